package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * Where DfgaManager hands its events: the DFGA analytics SDK (DefaultDfgaImpl) or the game's own.
 */
public interface IDfgaInterface {
    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap param);
}
