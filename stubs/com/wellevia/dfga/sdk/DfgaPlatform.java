package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** One event as it was given: task id, name and parameters. */
    public static class Event {
        public final int taskId;
        public final String name;
        public final Map<String, String> params;

        Event(int taskId, String name, Map<String, String> params) {
            this.taskId = taskId;
            this.name = name;
            this.params = params;
        }
    }

    private final List<Event> mEvents = new ArrayList<>();

    public synchronized void uploadEvent(Context context, int taskId, String event, Map<String, String> params) {
        mEvents.add(new Event(taskId, event, new LinkedHashMap<>(params)));
    }

    /** The events given so far, oldest first. */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }
}
