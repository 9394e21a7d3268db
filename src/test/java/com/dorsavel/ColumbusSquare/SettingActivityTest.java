/*
 * Checks the settings screen. Feedback starts a mailto send intent, "about us" opens
 * `AboutUsActivity`, and "version update" starts `UpdateService`. Robolectric only records that
 * start, so `updateFromSettings` builds and runs the service by hand. The three update tests share
 * that helper and differ only in the installed version code or in the server having been stopped.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dorsavel.ColumbusSquare.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (mail feedback, about us, version update). */
public class SettingActivityTest extends AppTestBase {

    @Test
    public void feedbackMailsAndAboutUsOpens() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        // The install intent is started from the application context rather than the settings
        // activity, so the application's shadow is polled.
        final Application app = RuntimeEnvironment.getApplication();
        updateFromSettings();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertTrue(apk.getPath().endsWith("ColumbusSquare.apk"));
        // The downloaded file must match, byte for byte, the app.apk served from the same data
        // folder the backend reads.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(System.getProperty("backend.data", "stubs/backend/data"), "app.apk").toPath()),
                Files.readAllBytes(new File(apk.getPath()).toPath())));
        waitForToast("发现新版本，正在下载");
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // the installed app already has the file's version (2)
        Application app = RuntimeEnvironment.getApplication();
        // The installed `versionCode` is raised to match the served version, so no download or
        // install intent should follow.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        updateFromSettings();
        waitForToast("当前已是最新版本");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableVersionFileFails() throws Exception {
        server.stop();
        updateFromSettings();
        waitForToast("更新失败");
    }

    /** taps "version update" and runs the UpdateService it starts */
    private static void updateFromSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_vesion_update).performClick();
        // Robolectric records the service start without running it, so the recorded intent is used
        // to build the service here.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        // `startCommand(0, 1)` passes flags 0 and start id 1, which runs the service's start
        // handling once.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }
}
