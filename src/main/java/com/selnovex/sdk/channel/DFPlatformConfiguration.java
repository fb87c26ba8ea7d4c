/*
 * Holds the settings a channel SDK is configured with: an Android Context, an ad app id and key, a
 * channel and sub-channel, and a map of extra data. Instances are made only through the nested
 * Builder, whose setters chain and whose build() copies each field into a new object. clone()
 * seeds a builder from an existing configuration, so a copy with a few values changed can be built
 * from it. The map is assigned by reference, so the builder and every configuration built from it
 * share the same map object.
 */
package com.selnovex.sdk.channel;

import android.content.Context;

import java.util.Map;

public final class DFPlatformConfiguration {

    private Context context;
    private String adAppId;
    private String adAppKey;
    private String channel;
    private String subChannel;
    private Map<String, Object> extensionMap;

    /**
     * The constructor is private, so Builder.build() is the only way to create an instance; any
     * field not set on the builder stays null.
     */
    private DFPlatformConfiguration(Builder builder) {
        this.context = builder.context;
        this.adAppId = builder.adAppId;
        this.adAppKey = builder.adAppKey;
        this.channel = builder.channel;
        this.subChannel = builder.subChannel;
        this.extensionMap = builder.extensionMap;
    }

    public Context getContext()
    {
        return context;
    }

    public String getAdAppId()
    {
        return adAppId;
    }

    public String getAdAppKey()
    {
        return adAppKey;
    }

    public String getChannel(){
        return channel;
    }

    public String getSubChannel(){
        return subChannel;
    }

    public Map<String, Object> getExtensionData(){
        return extensionMap;
    }

    public static class Builder
    {
        private Context context;
        private String adAppId;
        private String adAppKey;
        private String channel;
        private String subChannel;
        private Map<String, Object> extensionMap;

        public Builder(Context context) {
           this.context = context;
        }

        /**
         * This constructor is private and leaves context null, so outside code must start from
         * Builder(Context).
         */
        private Builder() {

        }

        public Builder setAdAppId(String adAppId) {
            this.adAppId = adAppId;
            return this;
        }

        public Builder setAdAppKey(String adAppKey) {
            this.adAppKey = adAppKey;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setSubChannel(String subChannel) {
            this.subChannel = subChannel;
            return this;
        }

        public Builder setAdExtensionData(Map<String, Object> extensionMap) {
            this.extensionMap = extensionMap;
            return this;
        }

        /**
         * Overwrites every field of this builder with the given configuration's values, context
         * included; a null configuration leaves the builder unchanged. It returns this so setter
         * calls can follow it in a chain.
         */
        public Builder clone(DFPlatformConfiguration configuration)
        {
            if(configuration != null)
            {
                this.context = configuration.context;
                this.adAppId = configuration.adAppId;
                this.adAppKey = configuration.adAppKey;
                this.channel = configuration.channel;
                this.subChannel = configuration.subChannel;
                this.extensionMap = configuration.extensionMap;
            }
            return this;
        }

        public DFPlatformConfiguration build() {
            return new DFPlatformConfiguration(this);
        }
    }
}
