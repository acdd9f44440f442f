/*
 * Holds fixed integer codes: plain static constants for account kinds, and two enums that each tie
 * every constant to an int read back through its getter, so callers can pass a number instead of
 * the enum.
 */
package com.wellevia.global.bridge.commom;

public class Constant {

    public static final int GUEST = 0;
    public static final int FACEBOOK = 1;
    public static final int GOOGLE = 2;
    public static final int TWITTER = 3;
    public static final int LINE = 4;
    public static final int GOOGLEPLAY = 5;
    /**
     * The codes are not contiguous; 6, 8, 11 and 13 have no constant here.
     */
    public static final int PHONE = 7;
    public static final int VK = 9;
    public static final int NAVER = 10;
    public static final int WECHAT = 12;
    public static final int YANDEX = 14;
    public static final int MAILRU = 15;
    public static final int INFIPLAY = 16;
    public static final int HW = 17;
    public static final int SHARE_CODE = 18;

    public enum SharePlatform {
        Facebook(1),
        VK(9),
        Instagram(16),
        /**
         * WeChatSession and WeChatTimeLine both carry 12, so getSharePlatform alone cannot tell
         * them apart.
         */
        WeChatSession(12),
        WeChatTimeLine(12),
        Twitter(3),
        LINE(4),
        NAVERGAME(10),
        TIKTOK(17),
        DISCORD(19),
        TELEGRAM(18),
        ;

        private final int sharePlatform;

        SharePlatform(int sharePlatform) {
            this.sharePlatform = sharePlatform;
        }

        public int getSharePlatform() {
            return sharePlatform;
        }
    }

    public enum ShareType {
        /**
         * The codes skip 1: Link gives 0 and Image gives 2.
         */
        Link(0),
        Image(2);

        private final int shareType;

        ShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
