package com.talnono.bean;

/** The asset info.json, read with Gson: the sub bundle this build reports to the control server. */
public class LocalInfo {
    private String sub_bundle;

    public String getSub_bundle() {
        return sub_bundle;
    }
}
