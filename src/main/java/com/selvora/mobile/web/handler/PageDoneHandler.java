/*
 * Callback run with the address of a page once it has finished loading; it may throw.
 */
package com.selvora.mobile.web.handler;

public interface PageDoneHandler {
    void handle(String url) throws Exception;
}
