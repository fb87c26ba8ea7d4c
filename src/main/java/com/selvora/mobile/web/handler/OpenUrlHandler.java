package com.selvora.mobile.web.handler;

public interface OpenUrlHandler {
    /**
     * @return true when the url was handled here and the web view must not load it
     */
    boolean handle(String url) throws Exception;
}
