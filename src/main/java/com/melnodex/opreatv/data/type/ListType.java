/*
 * Maps list-category integer codes, such as those in server data, to enum constants and back
 * through code().
 */
package com.melnodex.opreatv.data.type;

public enum ListType {
	Unknown(0),
	Dance(1),
	Health(2),
	Music(3),
	Search(4),	
	Hotkey(5),
	YkFeed(6),
    TAIJI(21);

	ListType(int code) {
		mCode = code;
	}

	/**
	 * Any code without a case, including 0 and anything from 7 to 20, returns Unknown.
	 */
	public static ListType parse(int type) {
		switch (type) {
			case 1:
				return Dance;
			case 2:
				return Health;
			case 3:
				return Music;
			case 4:
				return Search;
			case 5:
				return Hotkey;
			case 6:
				return YkFeed;
            case 21:
                return TAIJI;
		default:
				return Unknown;
		}
	}

	public int code() {
		return mCode;
	}

	private int mCode = 0;
}
