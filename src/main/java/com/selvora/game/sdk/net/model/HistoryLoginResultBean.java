package com.selvora.game.sdk.net.model;

import java.util.List;

/**
 * The accounts bound to a phone.
 */
public class HistoryLoginResultBean extends BaseResultBean<List<String>> {
}
