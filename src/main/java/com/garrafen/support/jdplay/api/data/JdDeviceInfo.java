package com.garrafen.support.jdplay.api.data;

/**
 * A speaker as the link reports it; read from the link's JSON by field name.
 */
public class JdDeviceInfo {

    private String uuid;
    private String name;
    private String nickName;
    /** 1 online, 0 offline. */
    private int onlineStatus;
    private SoftwareInfo softwareInfo;

    public static class SoftwareInfo {
        private String os;
        private String release;

        public String getOs() {
            return os;
        }

        public String getRelease() {
            return release;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public SoftwareInfo getSoftwareInfo() {
        return softwareInfo;
    }
}
