/*
 * Robolectric tests of the Alipay and bank account screens against BackendServer. Each test signs
 * in as the seeded user, fills or reads the form and taps submit. It then checks the toast,
 * whether the screen finished and what the server then holds. Screens are opened either from the
 * person centre's entry or directly with the ISNULL extra set to 1.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Alipay and bank accounts, reached from the person centre. */
public class AccountTest extends AppTestBase {

    @Test
    public void alipayIsPrefilledAndSaved() throws Exception {
        signIn(PHONE, "1", 2);
        // Opening through the person centre's entry gives the screen the intent that screen
        // builds, and the form starts filled with the seeded Alipay details.
        ZhifubaoActivity activity = Robolectric.buildActivity(ZhifubaoActivity.class, openFromPersonInfo(R.id.rl_zhifubao)).setup().get();
        assertEquals("张经理", text(activity.findViewById(R.id.edit_zhifubao_name)));
        assertEquals("zhang@example.com", text(activity.findViewById(R.id.edit_zhifubao_account)));

        ((EditText) activity.findViewById(R.id.edit_zhifubao_account)).setText("13800000000");
        activity.findViewById(R.id.btn_zhifubao_submit).performClick();
        // waitForToast also runs the main looper, where the Volley reply and the finish happen.
        waitForToast("添加成功");
        assertTrue(activity.isFinishing());
        // Read back over HTTP, so this checks what the server stored and not just the form.
        assertEquals("13800000000", personInfo().getString("alipayId"));
    }

    @Test
    public void bankIsAddedThenPrefilled() throws Exception {
        signIn(PHONE, "1", 2);
        BankActivity activity = Robolectric.buildActivity(BankActivity.class, openFromPersonInfo(R.id.rl_bank)).setup().get();
        // The seeded user has no bank account yet, so the form starts empty.
        assertEquals("", text(activity.findViewById(R.id.edit_bank_name)));
        ((EditText) activity.findViewById(R.id.edit_bank_name)).setText("张经理");
        ((EditText) activity.findViewById(R.id.edit_bank_account)).setText("6222000011112222");
        ((EditText) activity.findViewById(R.id.edit_bank)).setText("工商银行");
        activity.findViewById(R.id.btn_bank_submit).performClick();
        waitForToast("添加成功");
        assertTrue(activity.isFinishing());

        // opened again, the screen shows what the stand-in now holds
        BankActivity again = Robolectric.buildActivity(BankActivity.class, openFromPersonInfo(R.id.rl_bank)).setup().get();
        // The second screen is reached through a fresh person centre, so these values show that
        // the server kept the bank details.
        assertEquals("张经理", text(again.findViewById(R.id.edit_bank_name)));
        assertEquals("6222000011112222", text(again.findViewById(R.id.edit_bank_account)));
        assertEquals("工商银行", text(again.findViewById(R.id.edit_bank)));
    }

    @Test
    public void emptyAlipayFieldsAreRefused() throws Exception {
        signIn(PHONE, "1", 2);
        Intent intent = new Intent().putExtra("ISNULL", 1);
        ZhifubaoActivity activity = Robolectric.buildActivity(ZhifubaoActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_zhifubao_submit).performClick();
        // The name is checked before the account; the second tap shows the account check.
        assertTrue(ShadowToast.showedToast("姓名不能为空"));
        ((EditText) activity.findViewById(R.id.edit_zhifubao_name)).setText("李雷");
        activity.findViewById(R.id.btn_zhifubao_submit).performClick();
        assertTrue(ShadowToast.showedToast("账号不能为空"));
        assertFalse(activity.isFinishing());
        // Still the seeded value, so no refused tap changed the server's data.
        assertEquals("zhang@example.com", personInfo().getString("alipayId"));
    }

    @Test
    public void emptyBankFieldsAreRefused() throws Exception {
        signIn(PHONE, "1", 2);
        Intent intent = new Intent().putExtra("ISNULL", 1);
        BankActivity activity = Robolectric.buildActivity(BankActivity.class, intent).setup().get();
        // Each tap reports only the first empty field: name, then account, then bank.
        activity.findViewById(R.id.btn_bank_submit).performClick();
        assertTrue(ShadowToast.showedToast("请填写姓名"));
        ((EditText) activity.findViewById(R.id.edit_bank_name)).setText("李雷");
        activity.findViewById(R.id.btn_bank_submit).performClick();
        assertTrue(ShadowToast.showedToast("请填写银行账号"));
        ((EditText) activity.findViewById(R.id.edit_bank_account)).setText("6222000011112222");
        activity.findViewById(R.id.btn_bank_submit).performClick();
        assertTrue(ShadowToast.showedToast("请填写开户银行"));
        assertFalse(activity.isFinishing());
        // The bank id is still the seed's empty text.
        assertEquals("", personInfo().getString("bankId"));
    }

    @Test
    public void networkErrorKeepsTheForm() throws Exception {
        signIn(PHONE, "1", 2);
        Intent intent = new Intent().putExtra("ISNULL", 1);
        ZhifubaoActivity activity = Robolectric.buildActivity(ZhifubaoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_zhifubao_name)).setText("李雷");
        ((EditText) activity.findViewById(R.id.edit_zhifubao_account)).setText("li@example.com");
        // Stopped before the tap, so the submit request gets no answer.
        server.stop();
        activity.findViewById(R.id.btn_zhifubao_submit).performClick();
        waitForToast("网络不给力");
        // The form stays open with what was typed.
        assertFalse(activity.isFinishing());
    }

    /** taps the entry in the person centre and returns the intent it starts */
    private static Intent openFromPersonInfo(int entry) throws Exception {
        final PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(entry).performClick();
        // Runs the looper until the tap has started a screen.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(info).peekNextStartedActivity() != null;
            }
        });
        // peek left the intent in place; this call takes it.
        return shadowOf(info).getNextStartedActivity();
    }

    private static String text(Object view) {
        return ((EditText) view).getText().toString();
    }
}
