/*
 * Extends Quality's code-and-date availability check with an international indicator that, when
 * set, must also match.
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;

public class NonAssign extends Quality implements Serializable {

    private static final long serialVersionUID = -8614334017552710999L;

    /**
     * A null value means the record applies whatever indicator is asked for.
     */
    private String intl_ind;

    public NonAssign() {
        super();
    }

    public NonAssign(String code, long effDate, long expDate, String intlInd) {
        super(code, effDate, expDate);
        this.setIntl_ind(intlInd);
    }

    /**
     * Example: with intl_ind "I", a query passing "D" fails even if code and date match; with
     * intl_ind null, any value, null included, passes the extra test.
     */
    public boolean isAvailiable(String code, long date, String intlInd) {
        return super.isAvailiable(code, date) && (getIntl_ind() == null || getIntl_ind().equals(intlInd));
    }

    public String getIntl_ind() {
        return intl_ind;
    }

    public void setIntl_ind(String intl_ind) {
        this.intl_ind = intl_ind;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((intl_ind == null) ? 0 : intl_ind.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Quality's equality runs first, so the inherited fields must match before the class and
        // the indicator are compared.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        NonAssign other = (NonAssign) obj;
        if (intl_ind == null) {
            if (other.intl_ind != null)
                return false;
        } else if (!intl_ind.equals(other.intl_ind))
            return false;
        return true;
    }

}
