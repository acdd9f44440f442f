/*
 * Translates third-party login names to the integer codes used in CUserInfo and back again,
 * through two switch tables. For the twenty named types the tables are exact inverses, so "line"
 * gives 4 and 4 gives "line". Unrecognised input is logged as an error and mapped to a sentinel
 * rather than rejected: -1 one way, an empty string the other.
 */
package com.wellevia.global.bridge.until;

import com.wellevia.global.bridge.LogHelper;

public class ConvertUtil {

    /**
     * Matching is exact and case-sensitive, so "Google" falls to the default and yields -1. A
     * String switch calls hashCode on its argument, so a null type throws NullPointerException
     * before any case is tried.
     */
    public static int clientToServer(String type){
        int result;
        // Codes 6, 13 and 20–23 have no name here. Keep this table in step with serverToClient
        // when adding types.
        switch (type){
            case "ge":
                result = 0;
                break;
            case "fb":
                result = 1;
                break;
            case "google":
                result = 2;
                break;
            case "twitter":
                result = 3;
                break;
            case "line":
                result = 4;
                break;
            case "gp":
                result = 5;
                break;
            case "phone":
                result = 7;
                break;
            case "email":
                result = 8;
                break;
            case "vk":
                result = 9;
                break;
            case "naver":
                result = 10;
                break;
            case "apple":
                result = 11;
                break;
            case "wechat":
                result = 12;
                break;
            case "yandex":
                result = 14;
                break;
            case "mailru":
                result = 15;
                break;
            case "infiplay":
                result = 16;
                break;
            case "huawei":
                result = 17;
                break;
            // shareCode is the only name in mixed case, and callers must pass it with exactly that
            // casing.
            case "shareCode":
                result = 18;
                break;
            case "honor":
                result = 19;
                break;
            case "apj":
                result = 24;
                break;
            case "cr":
                result = 25;
                break;
            // -1 lies outside every assigned code, so callers can test for it; CUserInfo.convert
            // does so and then parses the name as a number.
            default:
                LogHelper.e("不支持的三方类型（String）:" + type);
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Unknown codes are logged and return an empty string, never null.
     */
    public static String serverToClient(int type) {
        String result;
        // Negative inputs, including the -1 that clientToServer returns for unknown names, also
        // fall to the default.
        switch (type) {
            case 0:
                result = "ge";
                break;
            case 1:
                result = "fb";
                break;
            case 2:
                result = "google";
                break;
            case 3:
                result = "twitter";
                break;
            case 4:
                result = "line";
                break;
            case 5:
                result = "gp";
                break;
            case 7:
                result = "phone";
                break;
            case 8:
                result = "email";
                break;
            case 9:
                result = "vk";
                break;
            case 10:
                result = "naver";
                break;
            case 11:
                result = "apple";
                break;
            case 12:
                result = "wechat";
                break;
            case 14:
                result = "yandex";
                break;
            case 15:
                result = "mailru";
                break;
            case 16:
                result = "infiplay";
                break;
            case 17:
                result = "huawei";
                break;
            case 18:
                result = "shareCode";
                break;
            case 19:
                result = "honor";
                break;
            case 24:
                result = "apj";
                break;
            case 25:
                result = "cr";
                break;
            // An empty result does not round-trip: clientToServer("") falls to its own default and
            // gives -1, so an unknown code comes back as -1, not as itself.
            default:
                LogHelper.e("不支持的三方类型（int）:" + type);
                result = "";
                break;
        }
        return result;
    }


}
