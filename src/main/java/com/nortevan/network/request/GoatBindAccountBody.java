/*
 * Holds the credentials and account kind for a bind request; the constructor copies its five
 * String arguments in field order, so two swapped arguments at a call site go unnoticed.
 */
package com.nortevan.network.request;

/**
 * Binds a username and password to the current account.
 */
public class GoatBindAccountBody {
    private String username;
    private String password;
    private String accountKind;
    private String userType;
    private String mode;

    public GoatBindAccountBody(String username, String password, String accountKind, String userType, String mode) {
        this.username = username;
        this.password = password;
        this.accountKind = accountKind;
        this.userType = userType;
        this.mode = mode;
    }
}
