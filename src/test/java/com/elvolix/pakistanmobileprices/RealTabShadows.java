package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabHost (+ its ShadowTabSpec) / ShadowTabActivity / ShadowActivityGroup fake the tab
 * machinery: addTab() never adds indicators to the TabWidget, TabSpec.setContent(Intent) never
 * starts the child activity, and TabActivity.getTabHost() returns a detached TabHost.
 * Registering these empty shadows (robolectric.properties: shadows=...) replaces them, so the
 * real Android code runs (TabHost -> LocalActivityManager -> ActivityThread.startActivityNow).
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    /**
     * ShadowActivity.getParent() returns a field that only ShadowActivity.setParent() fills, so
     * a child activity started by LocalActivityManager would see getParent() == null although
     * Activity.mParent is set. Fall back to the real mParent.
     */
    @Implements(Activity.class)
    public static class ActivityWithRealParent extends ShadowActivity {
        @RealObject Activity realActivity;

        @Implementation
        @Override
        protected Activity getParent() {
            // A parent set through ShadowActivity.setParent() takes precedence.
            Activity p = super.getParent();
            // mParent is a private Activity field read by reflection. For a top-level activity it
            // is null, so null is still returned.
            return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * Without this shadow, TabSpec.setContent(Intent) would never start the child activity.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /**
     * Robolectric picks a shadow by the instance's class, so this shadow must extend
     * ActivityWithRealParent to keep the getParent() fallback.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ActivityWithRealParent {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ActivityWithRealParent {}

    /**
     * SDK 35 ActivityThread.performLaunchActivity (reached via LocalActivityManager.startActivity)
     * calls SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent);
     * Robolectric leaves mSystemContext null, so that NPEs. No sandbox here: answer false.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Answering false makes the launch proceed as an ordinary activity.
            return false;
        }
    }
}
