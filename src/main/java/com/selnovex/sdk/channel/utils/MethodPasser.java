package com.selnovex.sdk.channel.utils;

/**
 * Passes a result back to the caller that asked for it.
 */
public interface MethodPasser {
    void onPass(Object... args);
}
