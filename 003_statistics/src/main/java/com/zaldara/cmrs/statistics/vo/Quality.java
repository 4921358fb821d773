/*
 * Holds one qualification code with an effective time and an expiry time in milliseconds, and
 * tests whether it applies at a given moment. equals and hashCode both use all three fields, so
 * entries with the same code and range collapse to one in sets.
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;

/**
 * 有效期内的资质代码（等级、护照、机型等），时间为毫秒，两端都包含
 */
public class Quality implements Serializable {

	private static final long serialVersionUID = 3208641526472719024L;

	private String code;
	private long effDate;
	private long expDate;

	public Quality() {
	}

	public Quality(String code, long effDate, long expDate) {
		this.code = code;
		this.effDate = effDate;
		this.expDate = expDate;
	}

	public boolean isAvailiable(String code, long date) {
		// A null code never matches, even when the queried code is also null.
		return this.code != null && this.code.equals(code) && isInDate(date);
	}

	public boolean isInDate(long date) {
		return date >= effDate && date <= expDate;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		// Folds each 64-bit time into an int by XOR of its high and low halves, as Long.hashCode
		// does.
		result = prime * result + (int) (effDate ^ (effDate >>> 32));
		result = prime * result + (int) (expDate ^ (expDate >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Quality other = (Quality) obj;
		// Two null codes compare equal here, unlike in isAvailiable.
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		return effDate == other.effDate && expDate == other.expDate;
	}
}
