/*
 * Holds the share link, invite code and sharer name returned for an invite-code request. It is
 * Serializable, so the whole result can be passed on as one object.
 */
package com.cydara.entity;

import java.io.Serializable;

public class GetInviteCodeResult extends HttpResult implements Serializable {
    private String ShareLink; // 分享链接
    private String InviteCode;
    private String SharerName; // 分享人名称

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public String getSharerName() {
        return SharerName;
    }

    public void setSharerName(String sharerName) {
        SharerName = sharerName;
    }

    @Override
    public String toString() {
        // Leaves out super.toString(), so the inherited HttpResult fields are not printed.
        return "GetInviteCodeResult{" +
                "ShareLink='" + ShareLink + '\'' +
                ", InviteCode='" + InviteCode + '\'' +
                ", SharerName='" + SharerName + '\'' +
                '}';
    }
}
