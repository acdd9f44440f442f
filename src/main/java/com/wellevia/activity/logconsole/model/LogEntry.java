package com.wellevia.activity.logconsole.model;

/**
 * One line of the log console: the module it comes from, its text and the core that wrote it.
 */
public class LogEntry {
    public final String module;
    public final String content;
    public final String core;

    public LogEntry(String module, String content, String core) {
        this.module = module;
        this.content = content;
        this.core = core;
    }

    @Override
    public String toString() {
        return "[" + core + "][" + module + "] " + content;
    }
}
