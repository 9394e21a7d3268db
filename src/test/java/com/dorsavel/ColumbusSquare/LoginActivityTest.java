/*
 * Tests signing in. A good phone and password store the session in the username.xml preferences
 * and set the static user id. The screen then finishes with RESULT_OK and the user's type as
 * MyType. Empty or blank fields are refused at once with a toast. A wrong password, an unknown
 * phone and a stopped server each show their own toast and store nothing.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dorsavel.ColumbusSquare.app.InitApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInStoresTheSessionAndReturnsMyType() throws Exception {
        final LoginActivity activity = signInWith(PHONE, PASSWORD);
        // The sign-in answer arrives later, so this waits for the activity to finish.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("MyType", 0));
        SharedPreferences sp = activity.getSharedPreferences("username.xml", Context.MODE_PRIVATE);
        assertEquals(PHONE, sp.getString("phone", null));
        assertEquals("1", sp.getString("userId", null));
        // Only the token's length, 36 characters, is checked.
        assertEquals(36, sp.getString("token", "").length());
        assertEquals(2, sp.getInt("type", 0));
        // The static user id in InitApplication is set too.
        assertEquals("1", InitApplication.userId);
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        // The cases are both fields empty, a password of only spaces, and an empty phone; each
        // must be refused.
        String[][] cases = {{"", ""}, {PHONE, "  "}, {"", PASSWORD}};
        for (String[] c : cases) {
            // Resetting the toasts keeps a toast from an earlier case from satisfying this one.
            ShadowToast.reset();
            LoginActivity activity = signInWith(c[0], c[1]);
            assertTrue(ShadowToast.showedToast("用户名或密码不能为空"));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void wrongPasswordUnknownPhoneAndNetworkErrorKeepSignedOut() throws Exception {
        LoginActivity activity = signInWith(PHONE, "654321"); // 4006
        waitForToast("密码错误");
        // A phone the server does not know gets the toast asking to register first.
        activity = signInWith("13900000009", PASSWORD);
        waitForToast("请先注册");
        server.stop();
        activity = signInWith(PHONE, PASSWORD);
        waitForToast("登录失败");
        assertFalse(activity.isFinishing());
        // After the three failures, nothing was saved to the preferences.
        assertNull(activity.getSharedPreferences("username.xml", Context.MODE_PRIVATE).getString("phone", null));
    }

    /**
     * Builds a fresh activity, fills both fields and clicks sign in, without waiting for the
     * answer.
     */
    private static LoginActivity signInWith(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_login_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }
}
