package com.wellevia.global.core.bean;

import java.util.List;

/**
 * The announcements the back end answers (Gson bean).
 */
public class AnnounceList {
    private List<Announce> list;

    /** One announcement. */
    public static class Announce {
        private String id;
        private String title;
        private String content;
    }
}
