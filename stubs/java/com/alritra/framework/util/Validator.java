package com.alritra.framework.util;

/**
 * STAND-IN for the maker's Validator (com.alritra.framework.util), doing its real work. Called
 * members only.
 */
public class Validator {

    public static boolean isValidString(String s) {
        return s != null && s.trim().length() > 0;
    }
}
