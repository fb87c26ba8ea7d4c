package com.selvora.game.sdk.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the float view shows: H5 login, hiding, the WeChat official account and extra menu entries.
 */
public class FloatWinInfoData implements Serializable {
    public boolean h5sdk;
    public boolean hideWin;
    public WxConfig wxConfig;
    public String lastGiftId;
    public ExtMenu extMenu;

    public static class WxConfig implements Serializable {
        public String wechatName;
        public String quitImage;
        public String qrcode;
        public List<String> title;
        public List<String> link;
    }

    public static class ExtMenu implements Serializable {
        public String link;
        public String icon;
        public String name;
    }
}
