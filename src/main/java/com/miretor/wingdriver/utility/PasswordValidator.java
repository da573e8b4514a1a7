package com.miretor.wingdriver.utility;

import java.util.regex.Pattern;

/**
 * Password rule set: at least one lower case letter always, optional further requirements, and a
 * length range. buildValidator sets the rules that validatePassword then applies.
 */
public class PasswordValidator {

    /**
     * Shared by all callers: the latest buildValidator call decides the rules for everyone.
     */
    private static Pattern pattern;

    public static void buildValidator(boolean forceDigit, boolean forceCapitalLetter, boolean forceSpecialChar,
                                      int minLength, int maxLength) {
        // Each lookahead checks one rule anywhere in the text without consuming it, so the rules
        // can be in any order.
        StringBuilder regex = new StringBuilder("^(?=.*[a-z])");
        if (forceDigit) {
            regex.append("(?=.*\\d)");
        }
        if (forceCapitalLetter) {
            regex.append("(?=.*[A-Z])");
        }
        if (forceSpecialChar) {
            // Special means anything but a letter, digit or whitespace.
            regex.append("(?=.*[^a-zA-Z0-9\\s])");
        }
        // "." does not match line breaks, so a password containing one fails.
        regex.append(".{").append(minLength).append(',').append(maxLength).append("}$");
        pattern = Pattern.compile(regex.toString());
    }

    public static boolean validatePassword(String password) {
        // buildValidator must have run first; pattern is null until then.
        return pattern.matcher(password).matches();
    }
}
