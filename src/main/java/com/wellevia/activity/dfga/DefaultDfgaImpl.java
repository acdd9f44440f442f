package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands DfgaManager's events to the DFGA analytics SDK under the Activity SDK's task.
 */
public class DefaultDfgaImpl implements IDfgaInterface {
    /** The Activity SDK's task at the DFGA collector (the Global SDK reports as task 4). */
    static final int TASK_ID = 5;
    private Context mContext;

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap param) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Object key : param.keySet()) {
            params.put(String.valueOf(key), String.valueOf(param.get(key)));
        }
        DfgaPlatform.getInstance().uploadEvent(mContext, TASK_ID, eventKey, params);
    }
}
