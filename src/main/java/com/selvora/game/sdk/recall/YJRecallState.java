package com.selvora.game.sdk.recall;

/**
 * The returning-player event as the server last described it; no event runs until then.
 */
public class YJRecallState {
    private static final YJRecallState INSTANCE = new YJRecallState();
    public boolean recallVersion;
    public boolean recallQualifications;
    public String qualificationsMsg = "";
    public boolean enterGame;
    public String recallUrl = "";
    public String getRecallUrlMsg = "";
    public String returnTime = "0";
    public String actEndTime = "0";

    public static YJRecallState get() {
        return INSTANCE;
    }

    public boolean isRecallVersion() {
        return recallVersion;
    }

    public boolean isRecallQualifications() {
        return recallQualifications;
    }

    public String getQualificationsMsg() {
        return qualificationsMsg;
    }

    public boolean isEnterGame() {
        return enterGame;
    }

    public String getRecallUrl() {
        return recallUrl;
    }

    public String getGetRecallUrlMsg() {
        return getRecallUrlMsg;
    }

    public String getReturnTime() {
        return returnTime;
    }

    /**
     * Epoch seconds.
     */
    public String getActEndTime() {
        return actEndTime;
    }
}
