/*
 * Called with the url each time the web view finishes loading a page.
 */
package com.selnovex.sdk.channel.webview.handler;

public interface PageDoneHandler {
    void handle(String url) throws Exception;
}
