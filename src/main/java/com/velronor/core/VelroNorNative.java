/*
 * Holds the data of one loaded ad: text fields, an optional icon, an ad context string and a list
 * of image, video or GIF materials. The data is filled through protected setters and read through
 * public getters. A ReentrantLock guards only the material list, so adding, removing, copying and
 * serializing it can't interleave; other fields are unguarded. The view-event methods pass events
 * to the wrapped LVelroNorNative only when the ad context is non-empty and the view, and for touch
 * the event, are non-null; otherwise they log and return. getIconInfo and getMaterialListInfo turn
 * the icon and the list into JSON text.
 */
package com.velronor.core;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.velronor.util.Logger;
import com.velronor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class VelroNorNative {
    /**
     * Receives every forwarded view event. It is set only in the constructor.
     */
    private LVelroNorNative m_adxad;

    /**
     * A plain mutable record of a type, width, height and URL. It is used both for the icon and
     * for list entries.
     */
    public static class Material {
        public MATERAL_TYPE type;
        public int w;
        public int h;
        public String url;
    }

    /**
     * Codes 1, 2 and 3 map to IMAGE, VIDEO and GIF. Any other code, such as 0 or 7, becomes
     * INVALID, whose toInteger is 0.
     */
    enum MATERAL_TYPE {
        INVALID(0),
        IMAGE(1),
        VIDEO(2),
        GIF(3);

        private int m_nValue;

        MATERAL_TYPE(int i) {
            m_nValue = i;
        }

        public static MATERAL_TYPE fromInteger(int i) {
            switch (i) {
                case 1:
                    return IMAGE;
                case 2:
                    return VIDEO;
                case 3:
                    return GIF;
                default:
                    return INVALID;
            }
        }

        public int toInteger() {
            return m_nValue;
        }
    }

    private String m_subTitle;
    private String m_adid;

    private boolean m_bIsHtml = false;
    private String m_html;
    private String m_adctx;

    private String m_ad;

    private String m_pkgName;
    private String m_appName;

    private Material m_icon;

    private List<Material> m_listImg = new ArrayList<Material>();

    private String m_desc;
    private String m_title;

    protected VelroNorNative(LVelroNorNative l) {
        m_adxad = l;
    }

    /**
     * Builds the entry from raw values and appends it under the lock. An unknown type code is
     * stored as INVALID, and a repeated URL is added again.
     */
    protected void addMaterial(int type, int w, int h, String url) {
        try {
            lc_list.lock();
            Material img = new Material();
            img.type = MATERAL_TYPE.fromInteger(type);
            img.w = w;
            img.h = h;
            img.url = url;
            this.m_listImg.add(img);
        } finally {
            lc_list.unlock();
        }
    }

    protected String getAdInfo() {
        return m_ad;
    }

    protected String getAdctx() {
        return m_adctx;
    }

    protected String getAdid() {
        return m_adid;
    }

    public String getAppName() {
        return m_appName == null ? null : m_appName;
    }

    public String getDescription() {
        return m_desc == null ? null : m_desc;
    }

    public String getHtml() {
        return m_html;
    }

    public Material getIcon() {
        return m_icon == null ? null : m_icon;
    }

    protected String getIconInfo() {
        if (m_icon == null)
            return null;
        // The type is written as its numeric code. For example, an IMAGE icon of 120 by 80 gives
        // {"type":1,"w":120,"h":80,"url":...}.
        return String.format("{\"type\":%d,\"w\":%d,\"h\":%d,\"url\":\"%s\"}", m_icon.type.toInteger(), m_icon.w, m_icon.h, m_icon.url);
    }

    /**
     * Copies each Material field by field under the lock, so callers can change the result without
     * touching this ad. An empty list gives an empty copy, not null.
     */
    public List<Material> getMaterialList() {
        List<Material> listCopy = null;
        try {
            lc_list.lock();
            listCopy = new ArrayList<Material>();
            for (Material m : this.m_listImg) {
                Material mCopy = new Material();
                mCopy.type = m.type;
                mCopy.w = m.w;
                mCopy.h = m.h;
                mCopy.url = m.url;
                listCopy.add(mCopy);
            }
        } finally {
            lc_list.unlock();
        }
        return listCopy;
    }

    /**
     * Returns null for an empty list or when building the JSON throws. The early return still
     * passes through finally, so the lock is released.
     */
    protected String getMaterialListInfo() {
        String strRet = null;
        try {
            lc_list.lock();
            if (this.m_listImg.size() == 0)
                return strRet;

            JSONArray array = new JSONArray();
            for (int i = 0; i < this.m_listImg.size(); i++) {
                Material m = this.m_listImg.get(i);
                JSONObject object = new JSONObject();
                // Unlike getIconInfo, this puts the enum object itself rather than its numeric
                // code.
                object.put("type", m.type);
                object.put("w", m.w);
                object.put("h", m.h);
                object.put("url", m.url);
                array.put(object);
            }
            strRet = array.toString();
        } catch (Exception e) {
        } finally {
            lc_list.unlock();
        }
        return strRet;
    }

    public String getPackageName() {
        return m_pkgName == null ? null : m_pkgName;
    }

    public String getSubTitle() {
        return m_subTitle == null ? null : m_subTitle;
    }

    public String getTitle() {
        return m_title == null ? null : m_title;
    }

    public boolean isHtml() {
        return m_bIsHtml;
    }

    /**
     * 广告点击事件
     *
     * @param view 触发点击事件的View
     */
    public void onClick(View view) {
        // The context check comes first, so an ad without a context ignores events even when it is
        // given a valid view.
        if (TextUtils.isEmpty(m_adctx)) {
            Logger.log("没有找到广告上下文信息");
            return;
        }
        if (null == view) {
            Logger.log("view 不能为空");
            return;
        }
        m_adxad.onClick(view);
    }

    /**
     * 广告曝光事件
     *
     * @param view 要曝光广告的View
     */
    public void onExposed(View view) {
        if (TextUtils.isEmpty(m_adctx)) {
            Logger.log("没有找到广告上下文信息");
            return;
        }
        if (null == view) {
            Logger.log("view 不能为空");
            return;
        }
        m_adxad.onExposed(view);
    }

    /**
     * 获取touch事件信息
     *
     * @param view  触发touch事件的View
     * @param event MotionEvent的事件
     */
    public void onTouch(View view, MotionEvent event) {
        if (TextUtils.isEmpty(m_adctx)) {
            Logger.log("没有找到广告上下文信息");
            return;
        }
        if (null == view) {
            Logger.log("view 不能为空");
            return;
        }

        // Touch is the only event that also needs a MotionEvent; a null event is logged and
        // dropped.
        if (null == event) {
            Logger.log("event 不能为空");
            return;
        }
        m_adxad.onTouch(view, event);
    }

    /**
     * 视频播放完成
     *
     * @param view 播放完成事件的View
     */
    public void onVideoComplete(View view) {
        if (TextUtils.isEmpty(m_adctx)) {
            Logger.log("没有找到广告上下文信息");
            return;
        }
        if (null == view) {
            Logger.log("view 不能为空");
            return;
        }
        m_adxad.onVideoComplete(view);
    }

    /**
     * 视频开始播放回调
     *
     * @param view 开始播放事件的View
     */
    public void onVideoPlay(View view) {
        if (TextUtils.isEmpty(m_adctx)) {
            Logger.log("没有找到广告上下文信息");
            return;
        }
        if (null == view) {
            Logger.log("view 不能为空");
            return;
        }
        m_adxad.onVideoPlay(view);
    }

    /**
     * Reentrant lock for m_listImg only. Scalar fields and the icon are read and written without
     * it.
     */
    private ReentrantLock lc_list = new ReentrantLock();

    /**
     * Walks backward so that removing index i doesn't shift entries still to be checked. Every
     * match goes: a list [a, b, a] with URL a becomes [b].
     */
    protected void removeMaterial(String url) {
        try {
            lc_list.lock();
            int i = this.m_listImg.size() - 1;
            for (; i >= 0; i--) {
                if (CommonUtils.isSame(this.m_listImg.get(i).url, url))
                    this.m_listImg.remove(i);
            }
        } finally {
            lc_list.unlock();
        }
    }

    protected void setAdInfo(String adInfo) {
        this.m_ad = adInfo;
    }

    /**
     * This value gates every view-event method above. An empty or null context makes them all log
     * and return.
     */
    protected void setAdctx(String adctx) {
        this.m_adctx = adctx;
    }

    protected void setAdid(String adid) {
        this.m_adid = adid;
    }

    protected void setAppName(String appName) {
        this.m_appName = appName;
    }

    protected void setDescription(String strDesc) {
        m_desc = strDesc;
    }

    protected void setHtml(String html) {
        this.m_html = html;
    }

    /**
     * Reuses an existing icon object instead of creating a new one. A Material got earlier from
     * getIcon, which returns the same object, therefore sees the new values.
     */
    protected void setIconInfo(int type, int w, int h, String url) {
        if (m_icon == null)
            m_icon = new Material();
        m_icon.type = MATERAL_TYPE.fromInteger(type);
        m_icon.w = w;
        m_icon.h = h;
        m_icon.url = url;
    }

    protected void setIsHtml(boolean bIsHtml) {
        this.m_bIsHtml = bIsHtml;
    }

    protected void setPackageName(String pkgName) {
        this.m_pkgName = pkgName;
    }

    protected void setSubTitle(String subTitle) {
        m_subTitle = subTitle;
    }

    protected void setTitle(String title) {
        m_title = title;
    }
}
