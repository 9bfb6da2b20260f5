/*
 * Holds the last-upgrade result string on top of the fields inherited from HttpResult; toString
 * puts the parent's text before that field.
 */
package com.cydara.entity;

public class DeviceBindMasterResult extends HttpResult {
    private String LastUpgradeFlag; // 最后一次升级结果

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public void setLastUpgradeFlag(String lastUpgradeFlag) {
        LastUpgradeFlag = lastUpgradeFlag;
    }

    @Override
    public String toString() {
        return "DeviceBindMasterResult{" +
                super.toString() +
                "LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
                '}';
    }
}
