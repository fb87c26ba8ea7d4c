/*
 * Ad placement settings built through Builder: the slot id is required up front, while the size
 * and the host view group are optional. The built object's fields are final.
 */
package com.selnovex.sdk.channel.ad;

import android.view.ViewGroup;

/**
 * Where and how large an ad is shown.
 */
public class AdDisplayOptions {
    private final String slotId;
    private final int adWidth;
    private final int adHeight;
    private final ViewGroup adViewGroup;

    private AdDisplayOptions(Builder builder) {
        slotId = builder.slotId;
        adWidth = builder.adWidth;
        adHeight = builder.adHeight;
        adViewGroup = builder.adViewGroup;
    }

    public static class Builder {
        private final String slotId;
        private int adWidth;
        private int adHeight;
        private ViewGroup adViewGroup;

        /**
         * Width and height stay 0 and the view group stays null unless they are set.
         */
        public Builder(String slotId) {
            this.slotId = slotId;
        }

        public Builder setAdWidth(int adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            this.adHeight = adHeight;
            return this;
        }

        public Builder setAdViewGroup(ViewGroup adViewGroup) {
            this.adViewGroup = adViewGroup;
            return this;
        }

        /**
         * Copies the builder's current values, so one builder can make several options objects and
         * be changed between builds.
         */
        public AdDisplayOptions build() {
            return new AdDisplayOptions(this);
        }
    }
}
