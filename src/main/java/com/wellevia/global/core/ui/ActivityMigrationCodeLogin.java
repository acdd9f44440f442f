package com.wellevia.global.core.ui;

/**
 * The migration-code login screen (the codes issue fills it); its listener hears the result.
 */
public class ActivityMigrationCodeLogin {

    public interface MCodeLoginListener {
    }
}
