package com.wellevia.global.core.ui;

/**
 * The migration-code login screen; its listener hears the result.
 */
public class ActivityMigrationCodeLogin {

    public interface MCodeLoginListener {
    }
}
