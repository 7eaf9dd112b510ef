/*
 * Holds fixed strings for the server base address and the code version.
 */
package com.briroza.findplug.tool;

public class LocalConsts {

	public static final String HOST = "https://api.example";
	public static final String CODE_VERSION = "1";

}
