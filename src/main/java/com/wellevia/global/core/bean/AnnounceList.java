package com.wellevia.global.core.bean;

/**
 * The announcements the back end answers (Gson bean; the content issue fills it).
 */
public class AnnounceList {
}
