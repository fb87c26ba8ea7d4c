package com.selvora.game.sdk.recall;

/**
 * The returning-player event. No recall server exists for this build, so no event runs: there is
 * no recall version and no qualification.
 */
public class YJRecallState {
    private static final YJRecallState INSTANCE = new YJRecallState();

    public static YJRecallState get() {
        return INSTANCE;
    }

    public boolean isRecallVersion() {
        return false;
    }

    public boolean isRecallQualifications() {
        return false;
    }

    public String getQualificationsMsg() {
        return "暂无回归活动资格";
    }

    public boolean isEnterGame() {
        return false;
    }

    public String getRecallUrl() {
        return "";
    }

    public String getGetRecallUrlMsg() {
        return "暂无回归活动";
    }

    public String getReturnTime() {
        return "0";
    }

    /**
     * Epoch seconds.
     */
    public String getActEndTime() {
        return "0";
    }
}
