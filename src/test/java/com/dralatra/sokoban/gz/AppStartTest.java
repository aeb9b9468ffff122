/*
 * Robolectric test of startup as the manifest drives it. The application object must be
 * MyApplication, which must have configured the event SDK (id collection allowed, debug off,
 * DebugReportConfig and EventSyncReporter installed) and requested ZtEventAlarmReportService. The
 * launcher activity is then started through the package's launch intent, and a UnityPlayer that is
 * also the activity's mUnityPlayer must be the first child of the content frame.
 */
package com.dralatra.sokoban.gz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;


import com.unity3d.player.UnityPlayer;
import com.zt.event.ZT;
import com.zt.event.service.ZtEventAlarmReportService;

import event.report.DebugReportConfig;
import event.report.EventSyncReporter;
import event.report.base.ReportConfigHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as Android starts it from the manifest: MyApplication, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsApplicationThenGameScreenWithUnityPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class named in the manifest, so this checks that
        // entry.
        assertEquals(MyApplication.class, app.getClass());
        assertTrue(ZT.getAllowCollectId());
        assertFalse(ZT.getDebug());
        assertEquals(DebugReportConfig.class, ReportConfigHolder.getBuilder().getConfig().getClass());
        assertEquals(EventSyncReporter.class, ReportConfigHolder.getBuilder().getReportTask().getClass());

        // The oldest service request made during application creation must be the alarm report
        // service.
        Intent alarm = shadowOf(app).getNextStartedService();
        assertEquals(ZtEventAlarmReportService.class.getName(), alarm.getComponent().getClassName());

        // Starting from the package's launch intent runs the activity as the home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        UnityPlayerActivity activity = Robolectric.<UnityPlayerActivity>buildActivity(
                UnityPlayerActivity.class, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // setup() has run create through resume, so the player view is already attached.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertEquals(UnityPlayer.class, content.getChildAt(0).getClass());
    }
}
