package com.dortavel.util;

public class InputValidator {

    /**
     * Topic names may not hold '@' or '#', which mark mentions and topics in post text.
     */
    public static boolean containsIllegalChars(String text) {
        return text != null && (text.contains("@") || text.contains("#"));
    }
}
