package com.selvora.mobile.web.activity;

/**
 * What the SDK's web pages may ask of the app.
 */
public interface SchemeWebViewJsInterface {
    void close();

    void gotoUri(String uri);

    void gotoUriForResult(String uri, int requestCode);

    void load(String url);

    void back();

    void loadJs(String js);

    void showTips(String tip);

    void open(String url);

    void showSDKWeb(String url);

    void showNoCloseSDKWeb(String url);

    void showSDKWebWithHost(String url, String host, boolean isClose);
}
