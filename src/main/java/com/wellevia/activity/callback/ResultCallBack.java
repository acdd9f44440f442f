package com.wellevia.activity.callback;

/**
 * Answers one action a web page sent to the game.
 */
public interface ResultCallBack {
    void onResult(String value);
}
