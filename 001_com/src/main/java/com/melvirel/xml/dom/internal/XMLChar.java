package com.melvirel.xml.dom.internal;

/**
 * Name checks of XML 1.0 (Fifth Edition).
 */
final class XMLChar {

    /**
     * Private constructor.
     */
    private XMLChar() {
    }

    /**
     * Takes a code point, not a char; the last range reaches above 0xFFFF, which a single char
     * cannot hold.
     */
    private static boolean isNameStartChar(int c) {
        return c == ':' || c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
                || (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || c == 0x200C || c == 0x200D
                || (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF)
                || (c >= 0x3001 && c <= 0xD7FF) || (c >= 0xF900 && c <= 0xFDCF)
                || (c >= 0xFDF0 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0xEFFFF);
    }

    /**
     * A name character is any start character plus digits, '-', '.', 0xB7 and the ranges listed
     * here.
     */
    private static boolean isNameChar(int c) {
        return isNameStartChar(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
                || (c >= 0x300 && c <= 0x36F) || c == 0x203F || c == 0x2040;
    }

    /**
     * Returns true if the name is a Name of XML 1.0.
     */
    static boolean isValidName(String name) {
        // Null and empty names are never valid; the first code point must be a start character.
        if (null == name || name.length() == 0 || !isNameStartChar(name.codePointAt(0))) {
            return false;
        }
        // Steps by Character.charCount so a surrogate pair counts as one code point; U+10000 takes
        // two chars and moves i by 2.
        for (int i = Character.charCount(name.codePointAt(0)); i < name.length(); i += Character
                .charCount(name.codePointAt(i))) {
            if (!isNameChar(name.codePointAt(i))) {
                return false;
            }
        }
        return true;
    }
}
