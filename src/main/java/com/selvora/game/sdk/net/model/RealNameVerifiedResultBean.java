package com.selvora.game.sdk.net.model;

/**
 * Whether the account is verified (ret 1), with the year of birth on its ID.
 */
public class RealNameVerifiedResultBean extends BaseResultBean<Object> {
    public String yearOfBirth;
}
