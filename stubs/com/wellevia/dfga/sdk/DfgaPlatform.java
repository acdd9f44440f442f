package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the DFGA analytics SDK (an outside service): keeps what it is given so a run can
 * read it back.
 */
public class DfgaPlatform {
    private static final DfgaPlatform sInstance = new DfgaPlatform();
    private DfgaConfig mConfig;
    private final String mUuid = UUID.randomUUID().toString();
    private final List<Event> mEvents = new ArrayList<>();

    /** One event as the SDK was given it; a net error's code, message and library are in params. */
    public static final class Event {
        public final int taskId;
        public final String name;
        public final Map<String, String> params;

        Event(int taskId, String name, Map<String, String> params) {
            this.taskId = taskId;
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return taskId + " " + name + " " + params;
        }
    }

    public static DfgaPlatform getInstance() {
        return sInstance;
    }

    public void setApplication(Application application) {
    }

    /** Keeps the config and hands the device's analytics id to its callback. */
    public void initAppInfo(Context context, DfgaConfig config) {
        mConfig = config;
        if (config.onGetUUID != null) {
            config.onGetUUID.onSuccess(mUuid);
        }
    }

    public synchronized void uploadEvent(Context context, int taskId, String event, Map<String, String> params) {
        mEvents.add(new Event(taskId, event, params == null ? new HashMap<>() : new HashMap<>(params)));
    }

    public synchronized void uploadNetError(Context context, int taskId, String event, String errCode, String errMsg,
                                            String lib, String libVersion, Map<String, String> params) {
        Map<String, String> kept = params == null ? new HashMap<>() : new HashMap<>(params);
        kept.put("errCode", errCode);
        kept.put("errMsg", errMsg);
        kept.put("lib", lib + " " + libVersion);
        mEvents.add(new Event(taskId, event, kept));
    }

    /** A new session: kept as an event named "onRestart". */
    public synchronized void onRestart(Context context) {
        mEvents.add(new Event(mConfig == null ? 0 : mConfig.taskId, "onRestart", new HashMap<>()));
    }

    /** The config initAppInfo was given, null before. */
    public DfgaConfig getConfig() {
        return mConfig;
    }

    /** The events kept so far (read back by the example and the tests). */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }
}
