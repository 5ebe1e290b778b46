/*
 * Names the pages that host result cards. Each has a fixed key used in configs, prefs and reports,
 * and changeable ad slot ids for results, unlock and full-screen notice ads.
 */
package gallalix;

public enum PageType {

    /**
     * 多功能广告页
     */
    INNER_MULTI("landing"),

    /**
     * 内页单功能广告页
     */
    INNER_SINGLE("iscene"),

    /**
     * 僵尸页
     */
    OUTER_SCENE("oscene"),

    /**
     * 外页功能页 杀拦
     */
    OUTER_FUNC("ofunc"),

    /**
     * 全屏通知页
     */
    PROC_FULL("procfull");

    private final String key;

    /**
     * Slot ids start at 0 until a setter runs; each enum constant is a single instance, so a value
     * set on it is seen by every user of that page type.
     */
    private int resultSid;

    private int adUnlockSid;

    private int procFullSid;

    PageType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getResultSid() {
        return resultSid;
    }

    public void setResultSid(int resultSid) {
        this.resultSid = resultSid;
    }

    public int getAdUnlockSid() {
        return adUnlockSid;
    }

    public void setAdUnlockSid(int adUnlockSid) {
        this.adUnlockSid = adUnlockSid;
    }

    public void setAdProcFullSid(int procFullSid) {
        this.procFullSid = procFullSid;
    }

    public int getAdProcFullSid() {
        return procFullSid;
    }
}
