/*
 * Declares one nested enum whose constants are left, center and right.
 */
package com.example.oto.enums;

public final class EnumsData {
	public static enum Type3Event{
		left,center,right;
	}

}
