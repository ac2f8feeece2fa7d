package com.melnodex.opreatv.data.type;

/**
 * 数据源的名字
 */
public enum SourceType {
	Melnodex ("melnodex"),
	Youku ("youku"),
	CCTV ("cctv");

	SourceType(String code) {
		mCode = code;
	}

	/**
	 * Matching is against toString(), which returns the lowercase code. Any other string,
	 * including null, falls back to Melnodex.
	 */
	public static SourceType parse(String source) {
		if (Youku.toString().equals(source)) {
			return Youku;
		} else if (CCTV.toString().equals(source)) {
			return CCTV;
		} else {
			return Melnodex;
		}
	}

	public String toString() {
		return mCode;
	}

	private String mCode = "melnodex";
}
