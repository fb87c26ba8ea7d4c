/*
 * Immutable pair of an account name and its saved password, as returned by ILoginCredentials.
 */
package com.selvora.game.sdk.net.model;

public class AccountInfo {
    private final String name;
    private final String password;

    public AccountInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
