/*
 * Lists the base airport codes, each paired with its Chinese city name.
 */
package com.zaldara.cmrs.application.constants;

public enum E_Base {

	CAN("广州"), CGO("郑州"), CGQ("长春"), CKG("重庆"), DLC("大连"), HAK("海口"), HHA(
			"长沙"), HRB("哈尔滨"), KWE("贵阳"), KWL("桂林"), PEK("北京"), SHE("沈阳"), SWA(
			"汕头"), SYX("三亚"), SZX("深圳"), URC("乌鲁木齐"), WUH("武汉"), ZUH("珠海");

	private final String cnName;

	private E_Base(String cnName) {
		this.cnName = cnName;
	}

	/**
	 * Matches the code case-insensitively against constant names and returns the city name, or an
	 * empty string for a null or unknown code.
	 */
	public static String code2CnName(String code) {
		for (E_Base base : values()) {
			if (base.name().equalsIgnoreCase(code)) {
				return base.cnName;
			}
		}
		return "";
	}
}
