package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the float menu as a page over the game's own activity.
 */
public class YJMenuMiddleware extends BaseMenuMiddleware {

    /**
     * The menu needs no activity of its own.
     */
    @Override
    protected Intent getMenuActivityIntent(Activity context, Bundle extra) {
        return null;
    }

    public IMenu open(Activity activity, Bundle extra) {
        menuExtra = extra;
        IMenu menu = showActivityMenu(activity, this);
        onMenuOpen(menu);
        return menu;
    }
}
