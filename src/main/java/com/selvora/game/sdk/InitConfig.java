package com.selvora.game.sdk;

import android.content.Context;

/**
 * The game's init settings.
 */
public class InitConfig {

    private InitConfig() {
    }

    public static class Builder {

        /**
         * The SDK takes its context from the application, so none is kept here.
         */
        public Builder(Context context) {
        }

        public InitConfig build() {
            return new InitConfig();
        }
    }
}
