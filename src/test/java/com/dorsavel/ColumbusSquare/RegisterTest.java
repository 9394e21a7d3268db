/*
 * Drives the sign-up and password-reset screens under Robolectric against the local backend held
 * in `server`, reading each issued verification code through `server.lastCode` instead of a
 * message. Each test builds an activity, fills its EditTexts through `setText`, clicks a button,
 * and then waits for a toast or for the screen to finish before checking the intents it started.
 * The helpers chain together: `enterPhoneOnly` runs the phone step, and `enterPhone` also waits
 * for that step to finish and returns the next screen's intent. That intent is passed on to
 * `submitCode` or to `ModifyPasswordActivity`; as the tests assert, the "type" extra is 1 on the
 * sign-up path and 2 on the reset path. `BackendServer.codeTtlMillis` is a static shared by the
 * whole process, so tests that shorten it restore it in `finally` and later tests still get the
 * normal lifetime.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up (RegisterPhone → RegisterVerifyCode, and RegisterActivity) and the password reset. */
public class RegisterTest extends AppTestBase {

    /**
     * The tests treat this number as unregistered, so a type 1 code request succeeds for it.
     * `PHONE` from the base class is treated as already registered.
     */
    private static final String NEW_PHONE = "13900000001";

    @Test
    public void signUpWithTheIssuedCodeSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // `getNextStartedActivity` removes the intent it returns, so it is read once here and then
        // handed to the next screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", 0));
        // The intent from the login link is reused, so the phone step receives the same type 1
        // extra that was just asserted.
        next = enterPhone(next, NEW_PHONE, RegisterVerifyCodeActivity.class);
        assertEquals(NEW_PHONE, next.getStringExtra("registerNum"));

        // The code comes from the backend's map, where the phone step just stored it; "abc123"
        // becomes the new account's password.
        final RegisterVerifyCodeActivity verify = submitCode(next, server.lastCode(NEW_PHONE), "abc123");
        // Finishing is the signal that the register reply has been handled, so the toasts and the
        // result are only checked after it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verify.isFinishing();
            }
        });
        assertTrue(ShadowToast.showedToast("注册成功"));
        // The push library's setAlias answers with code 0 at once in the test build, so this toast
        // needs no separate wait.
        assertTrue(ShadowToast.showedToast("注册极光成功")); // push alias set
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals(1, shadowOf(verify).getResultIntent().getIntExtra("MyType", 0));
        // The registered number is kept in the "username.xml" preferences under "phone".
        assertEquals(NEW_PHONE, verify.getSharedPreferences("username.xml", Context.MODE_PRIVATE)
                .getString("phone", null));
    }

    @Test
    public void signUpCodeRules() throws Exception {
        // 4003 on the phone step: the number is taken
        enterPhoneOnly(intentWithType(1), PHONE);
        waitForToast("号码已注册");
        // 4003 at register
        submitCode(verifyIntent(PHONE), "123456", "abc123");
        waitForToast("号码已存在");
        // 4002: not the code that was sent
        Intent next = enterPhone(intentWithType(1), NEW_PHONE, RegisterVerifyCodeActivity.class);
        // Picks a code that differs from the issued one: 000000 normally, and 111111 if 000000
        // happens to be the issued code.
        submitCode(next, "000000".equals(server.lastCode(NEW_PHONE)) ? "111111" : "000000", "abc123");
        waitForToast("验证码错误");
        // 4001: the code has expired
        long ttl = BackendServer.codeTtlMillis;
        // With a 1 ms lifetime, the code stored by the next phone step expires 1 ms after it is
        // issued.
        BackendServer.codeTtlMillis = 1;
        try {
            next = enterPhone(intentWithType(1), NEW_PHONE, RegisterVerifyCodeActivity.class);
            // After 20 ms the current time is past the stored expiry, so the code still matches
            // but is answered with 4001.
            Thread.sleep(20);
            final RegisterVerifyCodeActivity verify = submitCode(next, server.lastCode(NEW_PHONE), "abc123");
            waitForToast("验证码已过期");
            // The screen stays open after the expiry error, so the resend can be tapped on the
            // same activity.
            assertTrue(!verify.isFinishing());
            // the resend issues a new code, and that code completes the sign-up
            BackendServer.codeTtlMillis = ttl;
            ShadowToast.reset();
            // The resend stores a fresh code under the same number, replacing the expired one;
            // `lastCode` then returns the new code.
            verify.findViewById(R.id.tv_verify_code_again).performClick();
            waitForToast("验证码发送成功");
            setText(verify, R.id.edit_register_new_verify_code, server.lastCode(NEW_PHONE));
            verify.findViewById(R.id.btn_regist_verifycode_next).performClick();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return verify.isFinishing();
                }
            });
            assertTrue(ShadowToast.showedToast("注册成功"));
        } finally {
            BackendServer.codeTtlMillis = ttl;
        }
    }

    @Test
    public void registerScreenChecksThePhoneCountsDownAndRegisters() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final Button load = (Button) activity.findViewById(R.id.btn_register_verity_load);
        setText(activity, R.id.edit_register_phone_number, NEW_PHONE);
        activity.findViewById(R.id.btn_register_verify_code).performClick();
        // The countdown label reading "59后重发" shows that the code request was sent and the
        // countdown has begun.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "59后重发".equals(load.getText().toString());
            }
        });
        // The send button is hidden while the countdown button is shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_register_verify_code).getVisibility());
        assertEquals(View.VISIBLE, load.getVisibility());

        setText(activity, R.id.edit_register_verify_code, server.lastCode(NEW_PHONE));
        setText(activity, R.id.edit_register_password, "abc123");
        activity.findViewById(R.id.btn_register_commint).performClick();
        waitForToast("注册成功");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the new account signs in on the login screen that follows
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.edit_login_name, NEW_PHONE);
        setText(login, R.id.edit_login_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录成功");
    }

    @Test
    public void registerScreenRefusesBadInput() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The cases are an empty field, 11 digits that fail the format check, and only 10 digits.
        // These toasts are asserted without waiting, so the checks run before any request is made.
        String[][] phoneChecks = {{"", "输入的手机号不能为空"}, {"12345678901", "输入的手机号码有误"},
                {"1380000000", "输入的手机号码有误"}};
        for (String[] c : phoneChecks) {
            ShadowToast.reset();
            setText(activity, R.id.edit_register_phone_number, c[0]);
            activity.findViewById(R.id.btn_register_verify_code).performClick();
            assertTrue(c[1], ShadowToast.showedToast(c[1]));
        }
        // No code is stored for the refused number, which shows the check stopped it before it
        // reached the backend.
        assertNull(server.lastCode("12345678901"));
        // A single space as the code still counts as empty.
        String[][] fields = {{"", "1", "1", "手机号不能为空"}, {PHONE, " ", "1", "验证码不能为空"},
                {PHONE, "1", "", "密码不能为空"}};
        for (String[] c : fields) {
            ShadowToast.reset();
            setText(activity, R.id.edit_register_phone_number, c[0]);
            setText(activity, R.id.edit_register_verify_code, c[1]);
            setText(activity, R.id.edit_register_password, c[2]);
            activity.findViewById(R.id.btn_register_commint).performClick();
            assertTrue(c[3], ShadowToast.showedToast(c[3]));
        }
        // 4003: the seeded number is taken
        setText(activity, R.id.edit_register_password, "abc123");
        activity.findViewById(R.id.btn_register_commint).performClick();
        waitForToast("号码已存在");
    }

    @Test
    public void emptyCodeOrPasswordIsRefused() throws Exception {
        submitCode(verifyIntent(NEW_PHONE), "", "abc123");
        assertTrue(ShadowToast.showedToast("验证码不能为空"));
        submitCode(verifyIntent(NEW_PHONE), "123456", " ");
        assertTrue(ShadowToast.showedToast("密码不能为空"));
        // The same toast texts were already shown above, so resetting keeps the next assertion
        // from passing on an old toast.
        ShadowToast.reset();
        // `resetPassword` opens the reset screen straight from a `registerNum` intent, without the
        // phone step.
        resetPassword(PHONE, "", "abc123");
        assertTrue(ShadowToast.showedToast("验证码不能为空"));
        ShadowToast.reset();
        resetPassword(PHONE, "123456", "");
        assertTrue(ShadowToast.showedToast("密码不能为空"));
    }

    @Test
    public void forgottenPasswordResetThenSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The forgotten-password link opens a choice screen first; its `tv_forback` option leads
        // to the phone step with type 2.
        IsModifyActivity ask = Robolectric.buildActivity(IsModifyActivity.class, next).setup().get();
        ask.findViewById(R.id.tv_forback).performClick();
        next = shadowOf(ask).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", 0));
        // `PHONE` is registered, so the type 2 code request succeeds and the next screen is the
        // password form.
        next = enterPhone(next, PHONE, ModifyPasswordActivity.class);

        final ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, next).setup().get();
        setText(modify, R.id.edit_modify_new_verify_code, server.lastCode(PHONE));
        setText(modify, R.id.edit_modify_new_password, "654321");
        modify.findViewById(R.id.btn_modify_verifycode_next).performClick();
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());

        // Signing in with "654321" shows that the backend stored the new password.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.edit_login_name, PHONE);
        setText(login, R.id.edit_login_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录成功");
    }

    @Test
    public void passwordResetCodeRules() throws Exception {
        Intent next = enterPhone(intentWithType(2), PHONE, ModifyPasswordActivity.class);
        // 4002: not the code that was sent
        String wrong = "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000";
        resetPassword(PHONE, wrong, "654321");
        // The reset screen shows "手机号码不一致" for a wrong code (4002).
        waitForToast("手机号码不一致");
        // 4001: a code resent with a short life expires
        long ttl = BackendServer.codeTtlMillis;
        BackendServer.codeTtlMillis = 1;
        try {
            ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, next).setup().get();
            // The resend link on the reset screen issues a code under the 1 ms lifetime.
            modify.findViewById(R.id.tv_modify_password).performClick();
            waitForToast("验证发送成功");
            Thread.sleep(20);
            setText(modify, R.id.edit_modify_new_verify_code, server.lastCode(PHONE));
            setText(modify, R.id.edit_modify_new_password, "654321");
            modify.findViewById(R.id.btn_modify_verifycode_next).performClick();
            waitForToast("验证码已过期");
            assertTrue(!modify.isFinishing());
        } finally {
            BackendServer.codeTtlMillis = ttl;
        }
    }

    @Test
    public void networkErrorsAreShown() throws Exception {
        // With the server stopped, every request fails, and each screen shows its own failure
        // toast.
        server.stop();
        RegisterPhoneActivity phone = enterPhoneOnly(intentWithType(1), NEW_PHONE);
        waitForToast("网络不给力");
        // Nothing is started after a failed phone step.
        assertNull(shadowOf(phone).getNextStartedActivity());
        ShadowToast.reset();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        setText(register, R.id.edit_register_phone_number, NEW_PHONE);
        register.findViewById(R.id.btn_register_verify_code).performClick();
        waitForToast("网络不给力");
        submitCode(verifyIntent(NEW_PHONE), "123456", "abc123");
        waitForToast("注册失败");
        resetPassword(PHONE, "123456", "654321");
        waitForToast("修改失败");
    }

    private static Intent intentWithType(int type) {
        return new Intent().putExtra("type", type);
    }

    private static Intent verifyIntent(String phone) {
        return new Intent().putExtra("registerNum", phone);
    }

    /**
     * Returns without waiting, leaving the caller to decide what to wait for.
     */
    private static RegisterPhoneActivity enterPhoneOnly(Intent intent, String phone) {
        RegisterPhoneActivity activity = Robolectric.buildActivity(RegisterPhoneActivity.class, intent).setup().get();
        setText(activity, R.id.edit_ergister_phone_num, phone);
        activity.findViewById(R.id.btn_regist_phone_next).performClick();
        return activity;
    }

    /** The phone step; returns the intent of the next screen once the code has been sent. */
    private static Intent enterPhone(Intent intent, String phone, Class<?> nextScreen) throws Exception {
        final RegisterPhoneActivity activity = enterPhoneOnly(intent, phone);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(nextScreen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns right after the click; callers wait for the toast or for finishing.
     */
    private static RegisterVerifyCodeActivity submitCode(Intent intent, String code, String password) {
        RegisterVerifyCodeActivity activity = Robolectric.buildActivity(RegisterVerifyCodeActivity.class, intent)
                .setup().get();
        setText(activity, R.id.edit_register_new_verify_code, code);
        setText(activity, R.id.edit_register_new_password, password);
        activity.findViewById(R.id.btn_regist_verifycode_next).performClick();
        return activity;
    }

    private static ModifyPasswordActivity resetPassword(String phone, String code, String password) {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, verifyIntent(phone))
                .setup().get();
        setText(activity, R.id.edit_modify_new_verify_code, code);
        setText(activity, R.id.edit_modify_new_password, password);
        activity.findViewById(R.id.btn_modify_verifycode_next).performClick();
        return activity;
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
