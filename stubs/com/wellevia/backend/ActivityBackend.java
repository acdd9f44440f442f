package com.wellevia.backend;

/**
 * Stand-in for the Activity SDK's back end (activity data) and the file storage, served by BackendServer from the requests it gets, in memory.
 */
public class ActivityBackend {

    static void register(BackendServer server) {
    }
}
