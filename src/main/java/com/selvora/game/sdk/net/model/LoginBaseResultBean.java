/*
 * Typed answer for the code, binding and password calls, with no fields of its own.
 */
package com.selvora.game.sdk.net.model;

public class LoginBaseResultBean extends BaseResultBean<Object> {
}
