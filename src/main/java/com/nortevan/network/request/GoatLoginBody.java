/*
 * Holds a login request; the constructor sets username, password and mode once, in that argument
 * order.
 */
package com.nortevan.network.request;

/**
 * Username and password login.
 */
public class GoatLoginBody {
    private String username;
    private String password;
    private String mode;

    public GoatLoginBody(String username, String password, String mode) {
        this.username = username;
        this.password = password;
        this.mode = mode;
    }
}
