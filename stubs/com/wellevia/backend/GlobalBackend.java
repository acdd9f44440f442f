package com.wellevia.backend;

/**
 * Stand-in for the Global SDK's back end (config, accounts and tokens, codes, orders and receipts, announcements, roles, redeem codes), served by BackendServer from the requests it gets, in memory.
 */
public class GlobalBackend {

    static void register(BackendServer server) {
    }
}
