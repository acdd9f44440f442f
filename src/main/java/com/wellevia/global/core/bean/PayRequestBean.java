package com.wellevia.global.core.bean;

/**
 * One pay as a channel gets it: the product, the user, the back end's order and the game's role
 * and server.
 */
public class PayRequestBean {
    private final String productId;
    private final String uid;
    private final String gatewayOrderId;
    private final String gameRoleId;
    private final String gameServerId;
    private final boolean sandBox;

    public PayRequestBean(String productId, String uid, String gatewayOrderId, String gameRoleId, String gameServerId, boolean sandBox) {
        this.productId = productId;
        this.uid = uid;
        this.gatewayOrderId = gatewayOrderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.sandBox = sandBox;
    }

    public String getProductId() { return productId; }
    public String getUid() { return uid; }
    public String getGatewayOrderId() { return gatewayOrderId; }
    public String getGameRoleId() { return gameRoleId; }
    public String getGameServerId() { return gameServerId; }
    public boolean isSandBox() { return sandBox; }
}
