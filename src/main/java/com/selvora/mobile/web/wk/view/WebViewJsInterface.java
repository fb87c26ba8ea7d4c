package com.selvora.mobile.web.wk.view;

/**
 * The native side the SDK's H5 page talks to.
 */
public interface WebViewJsInterface {
    /**
     * Asks the page to log in again.
     */
    void reLogin();
}
