/*
 * Groups two feature switches, join-group and share, each a nested bean of strings reached through
 * getters that return null until set. The nested classes are static, so they can be built and
 * filled without a SwitchBean instance and attached afterwards with the setters.
 */
package com.lorsalix.lzmanga.bean;

public class SwitchBean {

    private JoinGroupSwitchBean JoinGroupSwitch;
    private ShareSwitchBean ShareSwitch;

    public JoinGroupSwitchBean getJoinGroupSwitch() {
        return JoinGroupSwitch;
    }

    public void setJoinGroupSwitch(JoinGroupSwitchBean JoinGroupSwitch) {
        this.JoinGroupSwitch = JoinGroupSwitch;
    }

    public ShareSwitchBean getShareSwitch() {
        return ShareSwitch;
    }

    public void setShareSwitch(ShareSwitchBean ShareSwitch) {
        this.ShareSwitch = ShareSwitch;
    }

    public static class ShareSwitchBean {

        /**
         * switchs is text, not a boolean, so callers decide which string values mean on.
         */
        private String switchs;
        private String content;

        public String getSwitchs() {
            return switchs;
        }

        public void setSwitchs(String switchs) {
            this.switchs = switchs;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class JoinGroupSwitchBean {

        /**
         * The Android and iPhone values sit side by side; nothing in this class picks one by
         * platform.
         */
        private String switchs;
        private String androidKey;
        private String iphoneUid;
        private String iphoneKey;
        /**
         * This content is separate from ShareSwitchBean's content; setting one does not affect the
         * other.
         */
        private String content;

        public String getSwitchs() {
            return switchs;
        }

        public void setSwitchs(String switchs) {
            this.switchs = switchs;
        }

        public String getAndroidKey() {
            return androidKey;
        }

        public void setAndroidKey(String androidKey) {
            this.androidKey = androidKey;
        }

        public String getIphoneUid() {
            return iphoneUid;
        }

        public void setIphoneUid(String iphoneUid) {
            this.iphoneUid = iphoneUid;
        }

        public String getIphoneKey() {
            return iphoneKey;
        }

        public void setIphoneKey(String iphoneKey) {
            this.iphoneKey = iphoneKey;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
