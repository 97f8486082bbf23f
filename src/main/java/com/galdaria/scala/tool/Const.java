/*
 * Shared constants: an internet-requirement flag set to false, and three messages for the start,
 * end and no-connection states.
 */
package com.galdaria.scala.tool;

public class Const {
	// Chuc nang
	static public final boolean isRequiredInternet = false;
	static public final String mfirst = "First";
	static public final String mlast = "End - Have a good time";
	static public final String mRequiredConnect = "Need internet to read";
}
