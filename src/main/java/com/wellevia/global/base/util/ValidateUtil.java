package com.wellevia.global.base.util;

/**
 * The APJ account's password rule (global_lib_apj_pwd_error_detailed_hint): 8 to 32 printable
 * characters with an upper-case letter, a lower-case letter and a digit.
 */
public class ValidateUtil {

    public static boolean isValid(String pwd) {
        return pwd != null && pwd.matches("(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[\\x21-\\x7E]{8,32}");
    }
}
