package com.wellevia.dfga.sdk;

import android.app.Application;

/**
 * Stand-in for the DFGA analytics SDK (an outside service): keeps what it is given so a run can
 * read it back.
 */
public class DfgaPlatform {
    private static final DfgaPlatform sInstance = new DfgaPlatform();
    private Application mApplication;

    public static DfgaPlatform getInstance() {
        return sInstance;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }
}
