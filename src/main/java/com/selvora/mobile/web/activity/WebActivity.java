package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * A page that hosts the SDK's web content.
 */
public abstract class WebActivity extends Activity {

    public abstract ViewGroup getFrame();

    /**
     * What the page passes on to the web pages it opens: its own extras.
     */
    public Bundle getWebExtras() {
        return getIntent().getExtras() == null ? null : new Bundle(getIntent().getExtras());
    }
}
