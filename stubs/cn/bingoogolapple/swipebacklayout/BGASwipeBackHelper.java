// Stand-in for BGASwipeBackLayout (cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper): lets the
// user drag an activity off to the right to go back. The helper wraps the activity's content in a
// BGASwipeBackLayout, passes the settings on to it and finishes the activity on back.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BGASwipeBackHelper {
    /** Live activities, oldest first; the WeChat style moves the one below along with the drag. */
    static final List<Activity> ACTIVITIES = new ArrayList<>();

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;
    private final BGASwipeBackLayout layout;

    /**
     * Starts tracking the application's activities. problemViewClassList names view classes
     * that handle horizontal drags themselves; this app passes none.
     */
    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { ACTIVITIES.add(a); }
            @Override public void onActivityDestroyed(Activity a) { ACTIVITIES.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        layout = new BGASwipeBackLayout(activity, delegate);
        if (delegate.isSupportSwipeBack())
            layout.attachToActivity(activity);
    }

    public BGASwipeBackHelper setSwipeBackEnable(boolean enable) {
        layout.enable = enable;
        return this;
    }

    /** true: a drag must start at the left edge; false: anywhere. */
    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        layout.onlyTrackingLeftEdge = onlyLeftEdge;
        return this;
    }

    /** true: the activity below moves along with the drag. */
    public BGASwipeBackHelper setIsWeChatStyle(boolean weChatStyle) {
        layout.weChatStyle = weChatStyle;
        return this;
    }

    public BGASwipeBackHelper setShadowResId(int shadowResId) {
        layout.shadow = activity.getResources().getDrawable(shadowResId);
        return this;
    }

    public BGASwipeBackHelper setIsNeedShowShadow(boolean needShowShadow) {
        layout.needShowShadow = needShowShadow;
        return this;
    }

    /** true: the shadow fades out as the activity slides away. */
    public BGASwipeBackHelper setIsShadowAlphaGradient(boolean alphaGradient) {
        layout.shadowAlphaGradient = alphaGradient;
        return this;
    }

    /** Share of the width past which a released drag finishes the activity. */
    public BGASwipeBackHelper setSwipeBackThreshold(float threshold) {
        layout.threshold = threshold;
        return this;
    }

    /** true: the content reaches under a translucent navigation bar. This layout leaves insets to the window either way. */
    public BGASwipeBackHelper setIsNavigationBarOverlap(boolean overlap) {
        return this;
    }

    public boolean isSliding() {
        return layout.isSliding();
    }

    /** Back without a drag: finish with a slide-out animation. */
    public void backward() {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** Back after a completed drag: the content is already off screen, so no animation. */
    public void swipeBackward() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
