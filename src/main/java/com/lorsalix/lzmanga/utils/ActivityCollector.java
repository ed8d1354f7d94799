/*
 * Keeps a shared static list of activities passed to add; finishAll finishes each one in insertion
 * order and removes it, leaving the list empty.
 */
package com.lorsalix.lzmanga.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();
    public static void add(Activity activity){
        activities.add(activity);
    }
    public static void finishAll(){
        Iterator<Activity> iterator = activities.iterator();
        while(iterator.hasNext()){
            iterator.next().finish();
            iterator.remove();
        }
    }

}
