/*
 * Robolectric tests of booking a viewing through OrderActivity, against the local backend on port
 * 18080. A test reaches the form in one of two ways: it taps the order button on project 1's
 * detail screen, which also checks that signed-in users land on OrderActivity and signed-out users
 * on LoginActivity, or it starts the form directly with project_id 1. fill overwrites all four
 * form fields, so one activity can be reused across cases. newestOrder reads back what a commit
 * stored by posting to the backend's order_lsit endpoint. Every test that submits signs in first.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderActivityTest extends AppTestBase {

    /** Taps the detail's order button on project 1 and returns the intent it starts. */
    private static Intent tapOrderOnDetail() {
        // The extras match what the detail screen is opened with. Only the started intent is
        // returned; the order screen itself is not built here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class);
        intent.putExtra("project_id", 1);
        intent.putExtra("title", "哥伦布广场·上海店");
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.btn_order).performClick();
        // Returns whatever the button started, so callers can tell from the component class
        // whether it was the order form or the sign-in screen.
        return shadowOf(detail).getNextStartedActivity();
    }

    private static OrderActivity startOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("project_id", 1);
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    /**
     * Sets every field on each call, so a case keeps no value from the previous one. The time goes
     * into a TextView because the form fills it from a picker, not from typing.
     */
    private static void fill(OrderActivity order, String company, String name, String tel, String time) {
        ((EditText) order.findViewById(R.id.edit_custom_logo)).setText(company);
        ((EditText) order.findViewById(R.id.edit_custom_name)).setText(name);
        ((EditText) order.findViewById(R.id.edit_custom_tel)).setText(tel);
        ((TextView) order.findViewById(R.id.edit_custom_time)).setText(time);
    }

    /** The user's newest order, as the commission list asks the stand-in for it. */
    private static JSONObject newestOrder() throws Exception {
        // POSTs userId 1 and page 0 as a form body to the same endpoint the commission list uses.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18080/order_lsit").openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write("userId=1&page=0".getBytes(StandardCharsets.UTF_8));
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream reports no more bytes, then decodes the whole body as UTF-8 so
        // the Chinese fields come through intact.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Takes element 0 of data, relying on page 0 listing the newest order first.
        return JSON.parseObject(out.toString("UTF-8")).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void bookedViewingIsStoredWithThePickedTime() throws Exception {
        signIn(PHONE, "1", 2);
        Intent intent = tapOrderOnDetail();
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The time is left blank, so the picker is the only way it can get a value.
        fill(order, "品牌公司甲", "王先生", "13911112222", "");
        TextView time = (TextView) order.findViewById(R.id.edit_custom_time);
        time.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker must close it and write a yyyy-MM-dd HH:mm string, such as
        // 2030-01-01 10:00, into the time field.
        picker.findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(picker.isShowing());
        String picked = time.getText().toString();
        assertTrue(picked, picked.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        order.findViewById(R.id.btn_custom_commit).performClick();
        // Waits for the success toast because the submit request completes asynchronously; the
        // activity finishes only after that.
        waitForToast("提交成功");
        assertTrue(order.isFinishing());
        JSONObject stored = newestOrder();
        assertEquals(1, stored.getIntValue("projectId"));
        assertEquals("王先生", stored.getString("customerName"));
        assertEquals("品牌公司甲", stored.getString("customerCompany"));
        assertEquals("13911112222", stored.getString("customerPhone"));
        // The stored time must equal the picked text exactly, which shows the field is sent as
        // displayed; a fresh booking is stored with status 1.
        assertEquals(picked, stored.getString("time"));
        assertEquals(1, stored.getIntValue("status"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        signIn(PHONE, "1", 2);
        OrderActivity order = startOrder();
        // Each row blanks one field. The phone row uses three spaces, so whitespace alone must
        // also count as empty.
        String[][] cases = {
                {"", "王先生", "13911112222", "2030-01-01 10:00"},
                {"品牌公司甲", "", "13911112222", "2030-01-01 10:00"},
                {"品牌公司甲", "王先生", "   ", "2030-01-01 10:00"},
                {"品牌公司甲", "王先生", "13911112222", ""}};
        for (String[] c : cases) {
            // Reset so the asserted toast comes from this iteration's click and not the previous
            // one.
            ShadowToast.reset();
            fill(order, c[0], c[1], c[2], c[3]);
            order.findViewById(R.id.btn_custom_commit).performClick();
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            // A refused submit must leave the form open for correction.
            assertFalse(order.isFinishing());
        }
    }

    @Test
    public void signedOutUserIsSentToSignInFirst() throws Exception {
        // There is no signIn here, so the detail's order button must route to LoginActivity
        // instead of the form.
        Intent intent = tapOrderOnDetail();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void orderShowsNetworkError() throws Exception {
        signIn(PHONE, "1", 2);
        OrderActivity order = startOrder();
        fill(order, "品牌公司甲", "王先生", "13911112222", "2030-01-01 10:00");
        // Stopping the backend after the form is filled makes only the submit request fail.
        server.stop();
        order.findViewById(R.id.btn_custom_commit).performClick();
        waitForToast("网络不给力");
        assertFalse(order.isFinishing());
    }
}
