/*
 * SDKManager's "pay" command calls pay with the game's order fields when a listener is set.
 */
package com.alritra.plugin;

/**
 * 支付回调: a purchase in the game, handed to the hall.
 */
public interface FishPayListener {
    void pay(String productId, String productName, int price, String orderId);
}
