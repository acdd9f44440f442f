package com.wellevia.activity.models;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps the game user info the game last set, in memory and in the SDK's preferences.
 */
public class GameUserInfoHolder {
    private static final String PREFS = "activity_sdk";
    private static final String KEY = "game_user_info";
    private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    private GameUserInfo mInfo;

    public static GameUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public void setGameUserInfo(Context context, GameUserInfo info) {
        mInfo = info;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, new Gson().toJson(info)).apply();
    }

    /** The info last set, or an empty one when the game has set none. */
    public GameUserInfo getGameUserInfoBean(Context context) {
        if (mInfo == null) {
            String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
            mInfo = json == null ? new GameUserInfo() : new Gson().fromJson(json, GameUserInfo.class);
        }
        return mInfo;
    }
}
