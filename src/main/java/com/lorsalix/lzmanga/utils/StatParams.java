package com.lorsalix.lzmanga.utils;

import com.lorsalix.lzmanga.StoragePaths;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters sent with every statistics event: app version and distribution channel.
 */
public class StatParams {
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("AppVersion", StoragePaths.versionName);
        params.put("Channel", String.valueOf(StoragePaths.downloadCount));
        return params;
    }
}
