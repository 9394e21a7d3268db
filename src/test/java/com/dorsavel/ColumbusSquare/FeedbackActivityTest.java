/*
 * Drives the feedback screen for project 2. The typed text and contact are submitted as a comment,
 * and the screen then opens the project's detail and finishes. Empty text, or a contact made only
 * of spaces, is refused with a toast. The comments helper queries the local server directly, so
 * the assertions check what was stored, not what a screen shows.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback on a project is sent as its comment and ends on the project's detail. */
public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void feedbackIsSubmittedAndEndsOnTheProject() throws Exception {
        signIn(PHONE, "1", 2);
        FeedbackActivity activity = start();
        type(activity, R.id.edit_feedback, "希望增加停车位");
        type(activity, R.id.edit_contact, PHONE);
        activity.findViewById(R.id.btn_feedback).performClick();
        // The success toast follows the server's answer, so it is awaited rather than asserted at
        // once.
        waitForToast("评论成功");

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened for the same project id that started the feedback screen.
        assertEquals(2, detail.getIntExtra("project_id", 0));
        assertTrue(activity.isFinishing());
        // the project's comments now start with it
        assertEquals("希望增加停车位", comments(2).getJSONObject(0).getString("content"));
        // Starting the detail from that very intent checks that it launches.
        Robolectric.buildActivity(ProjectDetailActivity.class, detail).setup();
    }

    @Test
    public void emptyTextAndEmptyContactAreRefused() throws Exception {
        signIn(PHONE, "1", 2);
        FeedbackActivity activity = start();
        type(activity, R.id.edit_contact, PHONE);
        // The text is left empty while the contact is filled, so only the text check can refuse
        // this click.
        activity.findViewById(R.id.btn_feedback).performClick();
        assertTrue(ShadowToast.showedToast("说点什么吧..."));

        type(activity, R.id.edit_feedback, "希望增加停车位");
        // Spaces alone count as an empty contact.
        type(activity, R.id.edit_contact, "  ");
        activity.findViewById(R.id.btn_feedback).performClick();
        assertTrue(ShadowToast.showedToast("请填写您的联系方式"));
        assertFalse(activity.isFinishing());
        // The count is still 2, so neither refused click posted a comment.
        assertEquals(2, comments(2).size());
    }

    private static FeedbackActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("project_id", 2);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void type(FeedbackActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** the project's comments as the stand-in holds them, newest first */
    private static JSONArray comments(int projectId) throws Exception {
        // Asks the server for the comments over plain HTTP, outside the app; setDoOutput makes
        // this a POST with a form body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/get_comment").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("page=0&size=10&projectId=" + projectId).getBytes("UTF-8"));
        out.close();
        // The \A pattern makes Scanner return the whole body as one token.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The comment list sits under data.content in the JSON answer.
        return JSON.parseObject(body).getJSONObject("data").getJSONArray("content");
    }
}
