package com.talnono.bean;

/**
 * The app config that the control server answers to "appconfig", read with Gson. A non-null
 * close means the app is withdrawn; control_open "0" turns the notice dialog off.
 */
public class AppConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String close;
        private String control_open;
        private String is_alert_cancel;
        private String alert_content;
        private String group_qq;
        private String cs_qq;

        public String getClose() {
            return close;
        }

        public String getControl_open() {
            return control_open;
        }

        public String getIs_alert_cancel() {
            return is_alert_cancel;
        }

        public String getAlert_content() {
            return alert_content;
        }

        public String getGroup_qq() {
            return group_qq;
        }

        public String getCs_qq() {
            return cs_qq;
        }
    }
}
