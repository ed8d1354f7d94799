/*
 * Keeps one process-wide instance that loads a native library, puts an asset package into the
 * app's user directory and passes ad load and show requests to native methods. Until initialize
 * succeeds, loadAd, showAd, getContext and getPref do nothing and return false or null.
 * Initialization also registers a package-change receiver, starts the task and service managers,
 * and starts a 50 ms timer that calls the native excute on each tick. Native results come back
 * through AdLoadCallBack and AdShowCallBack. Each result is wrapped in a Notify and posted to a
 * main-looper Handler, so listeners run on the main thread. release stops the timer, receiver and
 * managers before the native release.
 */
package com.velronor.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velronor.manager.AdxServiceManager;
import com.velronor.manager.AdxTaskManager;
import com.velronor.util.CommonUtils;
import com.velronor.kit.AdxPreferences;
import com.velronor.kit.SystemEx;
import com.velronor.kit.WeakRef;
import com.velronor.receiver.VelroNorReceiver;
import com.velronor.widget.AdView;

import java.io.File;
import java.lang.ref.WeakReference;

public class VelroNor {
    static {
        // The library is loaded in the static initializer, so the native methods below are bound
        // before any method of the class can run.
        System.loadLibrary("velronor-lib");
    }

    private static final int ONLOADED = 1;
    private static final int ONSHOW = 2;
    private static final int ONCLICK = 3;
    private static final int ONACTION = 4;
    private static final int ONCLOSE = 5;
    private static final int ONERROR = 6;

    /**
     * The handler is created with the instance, so it exists before any native callback can post
     * through sendNotify.
     */
    private VelroNor() {
        m_handler = new VelroNorHandler(this);
    }

    private native boolean initSDK(Context context, String strKey);

    private native boolean l_loadAd(String strAdID, boolean bCacheOnly, AdLoadListener mrCallBack);

    private native boolean l_showAd(WeakRef adview, WeakRef nativead, String strAdID, String strDesc, AdShowListener mrCallBack);

    private native boolean releaseSDK();

    private native boolean excute();

    private Context m_context;
    private AdxPreferences m_pf;

    private boolean m_bIsInitialzed;

    /**
     * Returns null until initialize has finished every step, because the flag it checks is set
     * last.
     */
    public static Context getContext() {
        if (!isInitialized())
            return null;
        return velroNor.m_context;
    }

    public static AdxPreferences getPref() {
        if (!isInitialized())
            return null;
        return velroNor.m_pf;
    }

    /**
     * Synchronized with release on the class, so the two never run at the same time. A second call
     * after success returns false and leaves the running instance untouched.
     */
    public static synchronized boolean initialize(Context context, String strKey) {
        if (null != velroNor && velroNor.m_bIsInitialzed)
            return false;
        velroNor = new VelroNor();
        if (velroNor.m_bIsInitialzed)
            return false;
        velroNor.m_context = context;

        velroNor.m_pf = AdxPreferences.getInstance(context);
        //extract helloadxvm.pkg into the user directory
        File dir = new File(SystemEx.userdir(context));

        if (!dir.exists())
            dir.mkdirs();

        StringBuffer buff = new StringBuffer();
        buff.append(dir.getAbsolutePath()).append("/");
        buff.append("helloadxvm.pkg");

        File file = new File(dir, "helloadxvm.pkg");
        // The flag defaults to true, so the package is extracted again on the first run even if a
        // file is already there. It is cleared only after initSDK succeeds.
        boolean bIsFirstExcute = AdxPreferences.getInstance(context).getBool("isFirstInitialzed", true);

        if (!file.exists() || bIsFirstExcute) {
            // Only the result of the second extraction decides whether initialization goes on; the
            // first call's result is ignored.
            CommonUtils.extractAsset(context, buff.toString(), "helloadxvm.pkg", false);
            if (!CommonUtils.extractAsset(context, file.getAbsolutePath(), "helloadxvm.pkg"))
                return false;
        }

        // Checked even when extraction was skipped, so initSDK is never reached without the
        // package on disk.
        if (!file.exists())
            return false;

        if (!velroNor.initSDK(context, strKey))
            return false;

        //如果程序已经执行成功了
        AdxPreferences.getInstance(context).putBool("isFirstInitialzed", false);

        // The three package broadcasts carry package: URIs, so the filter needs the "package" data
        // scheme to match them.
        velroNor.m_receiverPkg = new VelroNorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        velroNor.m_context.registerReceiver(velroNor.m_receiverPkg, filter);
        velroNor.m_receiverPkg.start();

        AdxTaskManager.getInstance().start();
        AdxServiceManager.getInstance().start();

        // The total time is Integer.MAX_VALUE ms, 2,147,483,647 ms or about 24.8 days, with a tick
        // every 50 ms. onFinish is empty, so the native excute calls stop after that span.
        velroNor.m_timer = new CountDownTimer(Integer.MAX_VALUE, 50) {
            @Override
            public void onFinish() {
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Reads the static field rather than a captured instance. release cancels this
                // timer before it clears anything else.
                velroNor.excute();
            }
        };
        velroNor.m_timer.start();
        // The flag is set last, so getContext, getPref, loadAd and showAd stay unavailable until
        // every step above has run. An early false return leaves velroNor assigned but not
        // initialized.
        velroNor.m_bIsInitialzed = true;
        return true;
    }

    /**
     * velroNor stays null until the first initialize call. After a failed initialize it is set but
     * reports false.
     */
    public static boolean isInitialized() {
        if (null == velroNor)
            return false;
        return velroNor.m_bIsInitialzed;
    }

    public static boolean loadAd(String strAdId, AdLoadListener mrCallBack) {
        return loadAd(strAdId, false, mrCallBack);
    }

    /**
     * The listener is wrapped so that load results reach it on the main thread. When not
     * initialized, the method returns false without calling native code.
     */
    public static boolean loadAd(String strAdId, boolean bCacheOnly, AdLoadListener mrCallBack) {
        if (!isInitialized())
            return false;
        return velroNor.l_loadAd(strAdId, bCacheOnly, new AdLoadCallBack(velroNor, mrCallBack));
    }

    /**
     * The timer is cancelled first so excute stops running. Then the receiver is unregistered and
     * stopped, then the managers are stopped, and the native release comes last. If releaseSDK
     * returns false, the method returns false with the initialized flag still set.
     */
    public static synchronized boolean release() {
        if (!isInitialized())
            return false;
        if (null != velroNor.m_timer)
            velroNor.m_timer.cancel();
        velroNor.m_timer = null;
        if (null != velroNor.m_receiverPkg) {
            velroNor.m_context.unregisterReceiver(velroNor.m_receiverPkg);
            velroNor.m_receiverPkg.stop();
        }
        velroNor.m_receiverPkg = null;

        AdxTaskManager.getInstance().stop();
        AdxServiceManager.getInstance().stop();

        if (!velroNor.releaseSDK())
            return false;
        velroNor.m_bIsInitialzed = false;

        return true;
    }

    /**
     * Any null view or listener, or an empty ID or description, returns false before the view or
     * native code is touched.
     */
    public static boolean showAd(AdView adView, String strAdID, String strDesc, AdShowListener mrCallBack) {
        if (!isInitialized())
            return false;
        if (null == adView)
            return false;
        if (TextUtils.isEmpty(strAdID))
            return false;
        if (TextUtils.isEmpty(strDesc))
            return false;
        if (null == mrCallBack)
            return false;

        // AdShowCallBack holds the listener only weakly, so it is also handed to the view here.
        // Events for a listener that has been collected are dropped.
        adView.cleanReferenceObject();
        adView.referenceObject(mrCallBack);

        AdShowCallBack callback = new AdShowCallBack(velroNor, mrCallBack);
        // Native code gets the view's context and the view itself, each in a WeakRef tagged with
        // its kind.
        WeakRef weflAdview = new WeakRef(adView.getContext(), WeakRef.TYPE.TYPE_CONTEXT);
        WeakRef wefNative = new WeakRef(adView, WeakRef.TYPE.TYPE_ADVIEW);
        return velroNor.l_showAd(weflAdview, wefNative, strAdID, strDesc, callback);
    }

    /**
     * Runs posted Notify objects on the main thread. If the VelroNor instance has been collected,
     * the message is dropped.
     */
    private static class VelroNorHandler extends Handler {
        /**
         * Weak, so pending messages don't keep the instance alive. A message that arrives after
         * the instance is collected is ignored.
         */
        private WeakReference<VelroNor> m_wf;

        public VelroNorHandler(VelroNor velroNor) {
            // Bound to the main looper whatever thread builds the instance, so every Notify runs
            // on the UI thread.
            super(Looper.getMainLooper());
            m_wf = new WeakReference<VelroNor>(velroNor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VelroNor velroNor = m_wf.get();
            if (null == velroNor)
                return;
            Notify notify = (Notify) msg.obj;
            if (null != notify)
                notify.onNotify();
        }


    }

    /**
     * Can be called from any thread. The Notify travels in msg.obj and runs later in
     * handleMessage.
     */
    protected void sendNotify(Notify notify) {
        Message msg = m_handler.obtainMessage();
        msg.obj = notify;
        m_handler.sendMessage(msg);
    }

    private VelroNorHandler m_handler;

    private CountDownTimer m_timer;
    private static VelroNor velroNor;

    private VelroNorReceiver m_receiverPkg;

    /**
     * Holds the SDK instance strongly and the caller's listener weakly. Each event method stores
     * its arguments in a Notify and posts it. The listener is looked up only when the Notify runs.
     */
    private static class AdShowCallBack implements AdShowListener {
        private VelroNor m_velronor;
        private WeakReference<AdShowListener> m_mrAdShowlistener;

        public AdShowCallBack(VelroNor velronor, AdShowListener mrAdShowlistener) {
            super();
            m_mrAdShowlistener = new WeakReference<AdShowListener>(mrAdShowlistener);
            m_velronor = velronor;
        }

        @Override
        public void onAdAction(final AdView adview, final String strAdID, final String strFlag) {
            // Arguments fill m_objs in order: 0 view, 1 ad ID, 2 flag. onNotify casts them back by
            // the same index.
            Notify notify = new Notify(adview, strAdID, strFlag) {
                @Override
                public void onNotify() {
                    AdShowListener mrCallBack = m_mrAdShowlistener.get();
                    if (null != mrCallBack)
                        mrCallBack.onAdAction((AdView) m_objs[0], (String) m_objs[1], (String) m_objs[2]);
                }
            };
            m_velronor.sendNotify(notify);
        }

        @Override
        public void onAdClick(final AdView adview, final String strAdID, final String strFlag) {
            Notify notify = new Notify(adview, strAdID, strFlag) {
                @Override
                public void onNotify() {
                    AdShowListener mrCallBack = m_mrAdShowlistener.get();
                    if (null != mrCallBack)
                        mrCallBack.onAdClick((AdView) m_objs[0], (String) m_objs[1], (String) m_objs[2]);
                }
            };
            m_velronor.sendNotify(notify);
        }

        @Override
        public void onAdClose(final AdView adview, final String strAdID, final String strFlag) {
            Notify notify = new Notify(adview, strAdID, strFlag) {
                @Override
                public void onNotify() {
                    AdShowListener mrCallBack = m_mrAdShowlistener.get();
                    if (null != mrCallBack)
                        mrCallBack.onAdClose((AdView) m_objs[0], (String) m_objs[1], (String) m_objs[2]);
                }
            };
            m_velronor.sendNotify(notify);
        }

        @Override
        public void onAdShow(final AdView adview, final String strAdID, final String strFlag) {
            Notify notify = new Notify(adview, strAdID, strFlag) {
                @Override
                public void onNotify() {
                    AdShowListener mrCallBack = m_mrAdShowlistener.get();
                    if (null != mrCallBack)
                        mrCallBack.onAdShow((AdView) m_objs[0], (String) m_objs[1], (String) m_objs[2]);
                }
            };
            m_velronor.sendNotify(notify);
        }

        @Override
        public void onAdShowError(final AdView adview, final String strAdID, final String strFlag, final int errorid, final String msg) {
            // errorid is boxed into m_objs[3] and unboxed by the (int) cast. msg goes into
            // m_objs[4].
            Notify notify = new Notify(adview, strAdID, strFlag, errorid, msg) {
                @Override
                public void onNotify() {
                    AdShowListener mrCallBack = m_mrAdShowlistener.get();
                    if (null != mrCallBack)
                        mrCallBack.onAdShowError((AdView) m_objs[0], (String) m_objs[1], (String) m_objs[2], (int) m_objs[3], (String) m_objs[4]);
                }
            };
            m_velronor.sendNotify(notify);
        }
    }

    /**
     * Unlike the show callback, this one holds the listener strongly. onNotify calls it without a
     * null check.
     */
    private static class AdLoadCallBack implements AdLoadListener {
        private VelroNor m_velronor;

        private AdLoadListener m_mrAdLoaderlistener;

        public AdLoadCallBack(VelroNor velronor, final AdLoadListener mrAdLoaderlistener) {
            super();
            m_mrAdLoaderlistener = mrAdLoaderlistener;
            m_velronor = velronor;
        }

        @Override
        public void onAdLoadError(final String strAdID, final int error, final String msg) {
            Notify notify = new Notify(strAdID, error, msg) {
                @Override
                public void onNotify() {
                    m_mrAdLoaderlistener.onAdLoadError((String) m_objs[0], (int) m_objs[1], (String) m_objs[2]);
                }
            };
            m_velronor.sendNotify(notify);
        }

        @Override
        public void onAdLoaded(final String strAdID, final VelroNorNative adx, final String strFlag) {
            Notify notify = new Notify(strAdID, adx, strFlag) {
                @Override
                public void onNotify() {
                    m_mrAdLoaderlistener.onAdLoaded((String) m_objs[0], (VelroNorNative) m_objs[1], (String) m_objs[2]);
                }
            };
            m_velronor.sendNotify(notify);
        }
    }

    /**
     * Base for deferred callbacks. The varargs array is stored as given, so each subclass reads
     * its values back by position.
     */
    protected abstract static class Notify {
        public Object[] m_objs;

        public Notify(Object... objs) {
            m_objs = objs;
        }

        public abstract void onNotify();
    }
}
