package com.bridemex;

/**
 * One server environment: the product id it serves and the base URLs (each ending in "/") of its
 * login pages and of its API.
 */
public class ServerAddr {
    public final String productId;
    public final String loginUrl;
    public final String apiUrl;

    public ServerAddr(String productId, String loginUrl, String apiUrl) {
        this.productId = productId;
        this.loginUrl = loginUrl;
        this.apiUrl = apiUrl;
    }
}
