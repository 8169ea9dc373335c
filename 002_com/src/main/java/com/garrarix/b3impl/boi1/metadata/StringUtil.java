package com.garrarix.b3impl.boi1.metadata;

/**
 * String helpers for the <code>toString</code> methods of the metadata.
 */
final class StringUtil
{

    private StringUtil() {}

    /**
     * Appends the lines of a description to the p_buffer string buffer,
     * separated by spaces, with the special characters escaped.<br>
     *
     * @param p_buffer the string buffer to append to
     * @param p_description the lines of the description
     */
    static void appendDescription(StringBuffer p_buffer, String[] p_description)
    {
        for (int i = 0; i < p_description.length; i++) {
            if (i > 0) {
                p_buffer.append(' ');
            }
            // A null or empty line adds nothing but its separating space. {"a", "", "b"} gives "a
            // b" with two spaces.
            appendEscapedString(p_buffer, p_description[i], "");
        }
    }

    /**
     * Appends a string to the p_buffer string buffer with backslashes,
     * line ends and tabs escaped Java-like.<br>
     *
     * @param p_buffer the string buffer to append to
     * @param p_value the string to append
     * @param p_empty what to append instead if the string is <code>null</code> or empty
     */
    static void appendEscapedString(StringBuffer p_buffer, String p_value, String p_empty)
    {
        // For null or empty input, p_empty is appended as given, without escaping.
        if ((p_value == null) || (p_value.length() == 0)) {
            p_buffer.append(p_empty);
            return;
        }

        for (int i = 0; i < p_value.length(); i++) {
            final char c = p_value.charAt(i);

            // A line end becomes the two characters \ and n, so each description stays on one
            // output line. Quotes and other control characters pass unchanged.
            switch (c) {
                case '\\':
                    // Backslashes are doubled so a written \n cannot be confused with a real
                    // backslash followed by n.
                    p_buffer.append("\\\\");
                    break;
                case '\n':
                    p_buffer.append("\\n");
                    break;
                case '\r':
                    p_buffer.append("\\r");
                    break;
                case '\t':
                    p_buffer.append("\\t");
                    break;
                default:
                    p_buffer.append(c);
            }
        }
    }
}
