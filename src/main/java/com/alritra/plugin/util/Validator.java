/*
 * Rejects null, empty and all-whitespace strings such as "  ".
 */
package com.alritra.plugin.util;

public class Validator
{
	public static boolean isValidString(String s)
	{
		return s != null && s.trim().length() > 0;
	}
}
