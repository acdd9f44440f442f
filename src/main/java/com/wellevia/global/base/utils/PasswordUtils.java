package com.wellevia.global.base.utils;

/**
 * The SDK account's password rule (global_lib_phone_input_pwd_rule_hint): 6 to 20 characters,
 * letters and digits only, with at least one of each.
 */
public class PasswordUtils {

    public static boolean isValidPassword(String pwd) {
        return pwd != null && pwd.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,20}");
    }
}
