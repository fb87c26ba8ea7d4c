package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

/**
 * The SDK's look: the layout names its screens inflate. The app picks a theme with the meta-data
 * YJSDK_THEME; only "default" exists.
 */
public class YJThemeFactory {
    private static YJTheme theme = new YJTheme("default");

    public static class YJTheme {
        private final String name;

        YJTheme(String name) {
            this.name = name;
        }

        public String getThemeName() {
            return name;
        }

        public String loginLayout() {
            return "yj_login";
        }

        public String loginHistoryAccountItemLayout() {
            return "yj_login_history_item";
        }

        public String messageTipsLayout() {
            return "yj_message_tips";
        }

        /**
         * The float menu beside an icon on the right (10003) or the left (any other location).
         */
        public String floatViewMenu(int locationType) {
            return locationType == 10003 ? "yj_float_menu_right" : "yj_float_menu_left";
        }
    }

    public static void create(IPresenter presenter, Context context) {
        String name = presenter.getMetaData().getString("YJSDK_THEME", "default");
        theme = new YJTheme(name);
    }

    public static YJTheme get() {
        return theme;
    }
}
