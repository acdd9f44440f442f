package com.wellevia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app stores behind the billing SDKs (Google Play behind the payment gateway,
 * Honor's IAP service): the products the operator lists, the purchases the store issues and the
 * consuming of them, in memory. At the pay sheet the player pays nothing: a purchase is issued only
 * when a {@link Player} that pays is plugged in (tests do, from src/test).
 */
public class AppStore {
    /** The person at the store's pay sheet. */
    public interface Player {
        /** Whether they complete the payment for the product. */
        boolean pays(String productId);
    }

    /** A purchase the store issued: its receipt (JSON) and the store's signature of it. */
    public static class Purchase {
        final String store;
        public final String productId;
        public final String token = UUID.randomUUID().toString();
        public final String receipt;
        public final String signature = UUID.randomUUID().toString();
        boolean consumed;

        Purchase(String store, String productId, String payload) {
            this.store = store;
            this.productId = productId;
            Map<String, Object> receipt = new LinkedHashMap<>();
            receipt.put("productId", productId);
            receipt.put("purchaseToken", token);
            receipt.put("purchaseState", 0);
            receipt.put("developerPayload", payload);
            this.receipt = new com.google.gson.Gson().toJson(receipt);
        }
    }

    private static final Map<String, String[]> sProducts = new LinkedHashMap<>();
    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static Player sPlayer = productId -> false;

    public static synchronized void setPlayer(Player player) {
        sPlayer = player;
    }

    /** The operator lists a product: its name, price in micro units and currency. */
    public static synchronized void addProduct(String productId, String name, long microPrice, String currency) {
        sProducts.put(productId, new String[]{name, String.valueOf(microPrice), currency});
    }

    /** The listed ones among the ids: id, name, micro price, currency. */
    public static synchronized List<String[]> products(List<String> productIds) {
        List<String[]> found = new ArrayList<>();
        for (String id : productIds) {
            String[] product = sProducts.get(id);
            if (product != null) {
                found.add(new String[]{id, product[0], product[1], product[2]});
            }
        }
        return found;
    }

    public static synchronized boolean isListed(String productId) {
        return sProducts.containsKey(productId);
    }

    /** The store's pay sheet: a purchase when the player pays, else null. */
    public static Purchase buy(String store, String productId, String payload) {
        Player player;
        synchronized (AppStore.class) {
            player = sPlayer;
        }
        if (!player.pays(productId)) {
            return null;
        }
        Purchase purchase = new Purchase(store, productId, payload);
        synchronized (AppStore.class) {
            sPurchases.add(purchase);
        }
        return purchase;
    }

    /** The store's purchases not consumed yet. */
    public static synchronized List<Purchase> owned(String store) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : sPurchases) {
            if (!purchase.consumed && purchase.store.equals(store)) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    /** Consumes the purchase of the token; false when there is no such unconsumed purchase. */
    public static synchronized boolean consume(String token) {
        for (Purchase purchase : sPurchases) {
            if (!purchase.consumed && purchase.token.equals(token)) {
                purchase.consumed = true;
                return true;
            }
        }
        return false;
    }

    /** Whether the store issued this receipt with this signature (the back end's check). */
    public static synchronized boolean issued(String receipt, String signature) {
        for (Purchase purchase : sPurchases) {
            if (purchase.receipt.equals(receipt) && purchase.signature.equals(signature)) {
                return true;
            }
        }
        return false;
    }
}
