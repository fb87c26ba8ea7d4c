package com.selvora.game.sdk;

import android.content.Context;

/**
 * The game's init settings.
 */
public class InitConfig {
    private final Context context;

    private InitConfig(Builder builder) {
        context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
