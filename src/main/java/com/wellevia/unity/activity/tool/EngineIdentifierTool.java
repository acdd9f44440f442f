package com.wellevia.unity.activity.tool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids that tie an answer from the game to the JS action or native message it answers.
 */
public class EngineIdentifierTool {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static String generateJsActionId() {
        return "jsAction_" + COUNTER.incrementAndGet();
    }

    public static String generateNativeMsgId() {
        return "nativeMsg_" + COUNTER.incrementAndGet();
    }
}
