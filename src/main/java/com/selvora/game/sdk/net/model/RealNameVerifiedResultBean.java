package com.selvora.game.sdk.net.model;

public class RealNameVerifiedResultBean extends BaseResultBean<Object> {
}
