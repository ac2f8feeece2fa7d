package com.melnodex.typeutil;

public final class Version {
	/**
	 * The Constant VERSION.
	 */
	public static final String VERSION = "2.8.5";

	/**
	 * Holds only the VERSION constant and cannot be instantiated from outside.
	 */
	private Version() {
		super();
		// Empty constructor
	}
}
