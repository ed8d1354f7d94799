/*
 * Builds a string map of attributes and passes it to Analytics.onEvent under an event id made by
 * prefixing VelroNor.SDK. to the given id. reportEvent and reportEventWithCondition add device
 * model, OS version and the common parameters from StatParams; the ad reporters send ADID and turn
 * durations into fixed range labels placed either in the error message or in the event id. The
 * methods share no state and each sends exactly one event.
 */
package com.lorsalix.lzmanga.utils;

import android.util.Log;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.middleware.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class VelroNorReporter
{


    public static void reportEvent(String id)
    {
        String reportId = "VelroNor.SDK." + id;
        Map<String,String> map = new HashMap<String, String>();
        map.put("Model", DeviceInfo.getModel());
        map.put("VersionCode",DeviceInfo.getOsVersion());
        Map<String, String> result = StatParams.getCommonParams();
        // Common parameters are copied after the device fields, so a common key named Model or
        // VersionCode overwrites them.
        for(Map.Entry<String ,String > entry : result.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            map.put(key, value);
            Log.e("VelroNor","key: " + key + " value " + value);
        }
        Analytics.onEvent(AppMain.getInstance(), reportId, map);
    }

    public static void reportEventWithCondition(String id, String condition)
    {
        String reportId = "VelroNor.SDK." + id;
        Map<String,String> map = new HashMap<String, String>();
        map.put("Model", DeviceInfo.getModel());
        // AppVer is the fixed string 1.0, not read from the package, and a common parameter with
        // that key replaces it.
        map.put("AppVer", "1.0");
        map.put("VersionCode",DeviceInfo.getOsVersion());
        map.put("CONDTION", condition);
        Map<String, String> result = StatParams.getCommonParams();
        for(Map.Entry<String ,String > entry : result.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            map.put(key, value);
            Log.e("VelroNor","key: " + key + " value " + value);
        }
        Analytics.onEvent(AppMain.getInstance(), reportId, map);
    }

    /**
     * Sends only ADID, without the device or common parameters the other event reporters add.
     */
    public static void reportAdId(String id, String adId)
    {
        String reportId = "VelroNor.SDK." +id;
        Map<String,String> map = new HashMap<String, String>();
        map.put("ADID", adId) ;
        Analytics.onEvent(AppMain.getInstance(), reportId, map);
    }

    public static void reportLoadResult(String id, String adId, String errorMsg, int errorCode, long duration)
    {
        String reportId = "VelroNor.SDK." +id;
        Map<String,String> map = new HashMap<String, String>();
        map.put("ErrCode", String.valueOf(errorCode));
        // Upper bounds are inclusive, e.g. duration 1200 falls in the range above 1000 and up to
        // 1500 and gives errorMsg_LoadTime_1500; negative durations match no range and land in the
        // 3000+ label.
        if(duration >= 0 && duration <= 500)
        {
            map.put("ErrMsg", errorMsg + "_LoadTime_500");
        }
        else if(duration > 500 && duration <= 1000)
        {
            map.put("ErrMsg", errorMsg + "_LoadTime_1000");
        }
        else if(duration > 1000 && duration <= 1500)
        {
            map.put("ErrMsg", errorMsg + "_LoadTime_1500");
        }
        else if(duration > 1500 && duration <= 2000)
        {
            map.put("ErrMsg", errorMsg + "_LoadTime_2000");
        }
        else if(duration > 2000 && duration <= 3000)
        {
            map.put("ErrMsg", errorMsg + "_LoadTime_3000");
        }
        else
        {
            map.put("ErrMsg", errorMsg + "_LoadTime_3000+");
        }

        map.put("ADID", adId);

        Analytics.onEvent(AppMain.getInstance(), reportId, map);
    }

    public static void reportShowResult(String id, String adId, String errorMsg, int errorCode, long duration, long loadTime)
    {
        String reportId = "VelroNor.SDK." +id;
        Map<String,String> map = new HashMap<String, String>();
        map.put("ErrCode", String.valueOf(errorCode));
        String error = errorMsg;
        // Show-time ranges stop at 2000, so anything above that or negative becomes
        // _ShowTime_2000+.
        if(duration >= 0 && duration <= 500)
        {
            error += "_ShowTime_500";
        }
        else if(duration > 500 && duration <= 1000)
        {
            error += "_ShowTime_1000";
        }
        else if(duration > 1000 && duration <= 1500)
        {
            error += "_ShowTime_1500";
        }
        else if(duration > 1500 && duration <= 2000)
        {
            error += "_ShowTime_2000";
        }
        else
        {
            error += "_ShowTime_2000+";
        }

        // A second label for loadTime is appended after the show label, e.g. duration 700 and
        // loadTime 1500000 give errorMsg_ShowTime_1000_LoadTime_30; a loadTime of 0 or less gets
        // _LoadTime_40+.
        if(loadTime > 0 && loadTime <= 1200000)
        {
            error += "_LoadTime_20";
        }
        else if(loadTime > 1200000 && loadTime <= 1800000)
        {
            error += "_LoadTime_30";
        }
        else if(loadTime > 1800000 && loadTime <= 2400000)
        {
            error += "_LoadTime_40";
        }
        else
        {
            error += "_LoadTime_40+";
        }
        map.put("ErrMsg", error);

        map.put("ADID", adId);

        Analytics.onEvent(AppMain.getInstance(), reportId, map);
    }

    public static void reportDuration(String id, String adId, long duration)
    {
        String reportId = "VelroNor.SDK." +id;
        Map<String,String> map = new HashMap<String, String>();
        map.put("ADID", adId) ;
        // Here the range label is appended to the event id instead of the attributes, e.g. id X
        // with duration 2500 reports VelroNor.SDK.X.Duration_3000; unlike the other reporters
        // there is no 1500 range.
        if(duration >= 0 && duration <= 500)
        {
            reportId += ".Duration_500";
        }
        else if(duration > 500 && duration <= 1000)
        {
            reportId += ".Duration_1000";
        }
        else if(duration > 1000 && duration <= 2000)
        {
            reportId += ".Duration_2000";
        }
        else if(duration > 2000 && duration <= 3000)
        {
            reportId += ".Duration_3000";
        }
        else
        {
            reportId += ".Duration_3000+";
        }
        Analytics.onEvent(AppMain.getInstance(), reportId, map);
    }


}
