/*
 * Carries upgrade details as plain fields with get/set pairs and no checks.
 */
package com.meltalia.bean;

/**
 * 版本实体
 */
public class Version {
    private String appUrl;//升级的地址
    /**
     * Held as a String rather than a boolean, so callers must compare its text; it is null when
     * never set.
     */
    private String isForce;//是否强制升级的标记
    private String upgradeContent;//版本信息
    /**
     * An int flag with no range check; it reads 0 when unset.
     */
    private int needUpgrade;

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public void setNeedUpgrade(int needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public int getNeedUpgrade() {
        return needUpgrade;
    }
}
