package com.alritra.gamesdk.pay.model;

/**
 * STAND-IN for the maker's product model ProductInfo (com.alritra.gamesdk). Called members only.
 */
public class ProductInfo {
    public String prodId;
    public int prodCount;
    public String prodPrice;
    public String appInfo;
}
