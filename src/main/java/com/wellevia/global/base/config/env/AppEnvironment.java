package com.wellevia.global.base.config.env;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.config.reader.ConfigReader;

/**
 * The build's environment: its channel name comes from the manifest meta-data {@code channel_name}.
 */
public class AppEnvironment {
    private static final AppEnvironment sInstance = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return sInstance;
    }

    public String getChannelName() {
        return ConfigReader.getString(AppContextHolder.getContext(), "channel_name");
    }
}
