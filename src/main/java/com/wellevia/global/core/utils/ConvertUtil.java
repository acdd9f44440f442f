package com.wellevia.global.core.utils;

import com.wellevia.global.core.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the back end's login data to the forms the SDK keeps.
 */
public class ConvertUtil {

    /** A copy of the server's login-type list; null stays an empty list. */
    public static List<Integer> convertTypeList(List<Integer> types) {
        return types == null ? new ArrayList<>() : new ArrayList<>(types);
    }

    /** A copy of the login answer's third accounts for the session's user. */
    public static List<UserInfo.ThirdUser> convertThirdUsers(List<UserInfo.ThirdUser> thirdUsers) {
        return thirdUsers == null ? new ArrayList<>() : new ArrayList<>(thirdUsers);
    }
}
