package com.selvora.game.sdk.utils;

/**
 * Passes a result back to the caller that asked for it.
 */
public interface MethodPasser {
    void onPass(Object... args);
}
