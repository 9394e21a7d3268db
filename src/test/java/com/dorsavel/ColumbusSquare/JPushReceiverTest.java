/*
 * Sends JPush broadcasts to the app and checks the receiver declared in the manifest. Each
 * received notification adds one to the static unread count and starts nothing. An opened
 * notification starts the message list screen in a new task and leaves the count unchanged.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorsavel.ColumbusSquare.app.InitApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JPushReceiverTest extends AppTestBase {

    @Test
    public void receivedPushesCountAndAnOpenedOneShowsTheMessages() {
        Application app = RuntimeEnvironment.getApplication();
        // The count is static and can carry over from other tests, so only the difference is
        // checked.
        int before = InitApplication.unReadNum;
        // JPush broadcasts to the receiver the manifest declares
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
        // Broadcasts are delivered when the main looper runs, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, InitApplication.unReadNum);
        // Receiving a notification alone starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JpushActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(before + 2, InitApplication.unReadNum);
    }

    private static Intent push(String action) {
        // The category and package are both the app's package, so the intent matches the declared
        // receiver.
        Intent intent = new Intent(action);
        intent.addCategory("com.dorsavel.ColumbusSquare");
        intent.setPackage("com.dorsavel.ColumbusSquare");
        return intent;
    }
}
