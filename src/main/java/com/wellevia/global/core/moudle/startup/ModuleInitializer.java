package com.wellevia.global.core.moudle.startup;

import com.wellevia.global.base.utils.Logger;

/**
 * Starts the SDK modules that wait for the init config.
 */
public class ModuleInitializer {

    public static void init() {
        Logger.i("ModuleInitializer init");
    }
}
