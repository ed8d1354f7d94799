/*
 * Holds an advertising configuration as plain fields with getters and setters and no logic. It has
 * a welcome section and a book-page section, each holding a list of ad entries, plus a top-level
 * chain_retry_max_time string. Nothing is validated or converted here, so unset object fields stay
 * null and unset ints stay 0 until a caller fills them.
 */
package com.lorsalix.lzmanga.entity;

import java.util.List;

public class ADConfigBean {
    /**
     * Null until set, and getAd_welcome returns it unchecked, so callers must test for null before
     * reading its list.
     */
    private AdWelcomeBean ad_welcome;
    private AdBookpageBean ad_bookpage;
    /**
     * Kept as a String here, while AdBookpageBean's field of the same name is an int. Callers must
     * parse this one themselves, and it reads as null when absent.
     */
    private String chain_retry_max_time;

    public String getChain_retry_max_time() {
        return chain_retry_max_time;
    }

    public void setChain_retry_max_time(String chain_retry_max_time) {
        this.chain_retry_max_time = chain_retry_max_time;
    }

    public AdWelcomeBean getAd_welcome() {
        return ad_welcome;
    }

    public void setAd_welcome(AdWelcomeBean ad_welcome) {
        this.ad_welcome = ad_welcome;
    }

    public AdBookpageBean getAd_bookpage() {
        return ad_bookpage;
    }

    public void setAd_bookpage(AdBookpageBean ad_bookpage) {
        this.ad_bookpage = ad_bookpage;
    }

    /**
     * Welcome-section settings: a min_interval string and this section's ad entries.
     */
    public static class AdWelcomeBean {

        /**
         * Stored as text with no parsing; this class fixes no unit or range for it.
         */
        private String min_interval;
        private List<AdListBean> ad_list;

        public String getMin_interval() {
            return min_interval;
        }

        public void setMin_interval(String min_interval) {
            this.min_interval = min_interval;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it reach this bean.
         * It returns null when never set.
         */
        public List<AdListBean> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<AdListBean> ad_list) {
            this.ad_list = ad_list;
        }

        /**
         * One welcome ad entry. It has every field of AdListBeanX plus skip and duration.
         */
        public static class AdListBean {

            private String id;
            /**
             * weight, skip, enable and time_out_time are ints that default to 0 when never set.
             * This class gives them no meaning and no range checks.
             */
            private int weight;
            private int skip;
            private int enable;
            private String source;
            private int time_out_time;
            private String svr_url;
            private String app_key;
            private String ad_unit_id;
            /**
             * Unlike the int time_out_time, duration is a String, so any numeric use needs
             * conversion by the caller.
             */
            private String duration;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            public int getSkip() {
                return skip;
            }

            public void setSkip(int skip) {
                this.skip = skip;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public int getTime_out_time() {
                return time_out_time;
            }

            public void setTime_out_time(int time_out_time) {
                this.time_out_time = time_out_time;
            }

            public String getSvr_url() {
                return svr_url;
            }

            public void setSvr_url(String svr_url) {
                this.svr_url = svr_url;
            }

            public String getApp_key() {
                return app_key;
            }

            public void setApp_key(String app_key) {
                this.app_key = app_key;
            }

            public String getAd_unit_id() {
                return ad_unit_id;
            }

            public void setAd_unit_id(String ad_unit_id) {
                this.ad_unit_id = ad_unit_id;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }
        }
    }

    /**
     * Book-page settings: an int retry limit and its own entry list, typed as AdListBeanX rather
     * than AdListBean.
     */
    public static class AdBookpageBean {

        /**
         * As an int, a missing value here reads as 0, whereas the top-level String field of the
         * same name reads as null.
         */
        private int chain_retry_max_time;
        private List<AdListBeanX> ad_list;

        public int getChain_retry_max_time() {
            return chain_retry_max_time;
        }

        public void setChain_retry_max_time(int chain_retry_max_time) {
            this.chain_retry_max_time = chain_retry_max_time;
        }

        public List<AdListBeanX> getAd_list() {
            return ad_list;
        }

        /**
         * Stores the caller's list reference directly; later changes to that list show through
         * getAd_list.
         */
        public void setAd_list(List<AdListBeanX> ad_list) {
            this.ad_list = ad_list;
        }

        /**
         * Book-page ad entry, with the same fields as the welcome entry minus skip and duration.
         * The two classes are separate types, so one cannot be passed where the other is expected.
         */
        public static class AdListBeanX {

            private String id;
            private int weight;
            /**
             * Like weight and time_out_time, this is an int defaulting to 0, and nothing here
             * restricts its values.
             */
            private int enable;
            private String source;
            private int time_out_time;
            private String svr_url;
            private String app_key;
            private String ad_unit_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public int getTime_out_time() {
                return time_out_time;
            }

            public void setTime_out_time(int time_out_time) {
                this.time_out_time = time_out_time;
            }

            public String getSvr_url() {
                return svr_url;
            }

            public void setSvr_url(String svr_url) {
                this.svr_url = svr_url;
            }

            public String getApp_key() {
                return app_key;
            }

            public void setApp_key(String app_key) {
                this.app_key = app_key;
            }

            public String getAd_unit_id() {
                return ad_unit_id;
            }

            public void setAd_unit_id(String ad_unit_id) {
                this.ad_unit_id = ad_unit_id;
            }
        }
    }
}
