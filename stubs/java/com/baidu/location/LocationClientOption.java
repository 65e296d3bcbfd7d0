/*
 * Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls.
 * Settings of a LocationClient. The stand-in acts on the address setting; the others are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

    private String coorType = "gcj02";
    private boolean needAddress;
    private boolean needLocationDescribe;
    private boolean openGps;
    private boolean ignoreKillProcess = true;
    private boolean ignoreCacheException = true;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
