/*
 * Plain server answer with Object data and no fields of its own.
 */
package com.selvora.game.sdk.net.model;

public class AlreadyReadResultBean extends BaseResultBean<Object> {
}
