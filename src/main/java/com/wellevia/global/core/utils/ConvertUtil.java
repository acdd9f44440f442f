package com.wellevia.global.core.utils;

import com.wellevia.global.core.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the back end's login data to the forms the SDK keeps.
 */
public class ConvertUtil {

    /** The login type as the game's callbacks give it: the server's code as text. */
    public static String toCallbackType(int loginType) {
        return String.valueOf(loginType);
    }

    /** The login type as the records name it: the client name ("ge", "apple", ...), "" if unknown. */
    public static String toRecordType(int loginType) {
        return com.wellevia.global.bridge.until.ConvertUtil.serverToClient(loginType);
    }

    /** A copy of the server's login-type list; null stays an empty list. */
    public static List<Integer> convertTypeList(List<Integer> types) {
        return types == null ? new ArrayList<>() : new ArrayList<>(types);
    }

    /** A copy of the login answer's third accounts for the session's user. */
    public static List<UserInfo.ThirdUser> convertThirdUsers(List<UserInfo.ThirdUser> thirdUsers) {
        return thirdUsers == null ? new ArrayList<>() : new ArrayList<>(thirdUsers);
    }
}
