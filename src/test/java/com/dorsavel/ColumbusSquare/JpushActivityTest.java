/*
 * Checks the push message list. The first page of 10 comes newest first, with unread dots, and a
 * scroll to the end appends the next page. A tap opens the message detail, whose WebView receives
 * the message HTML, and a refresh replaces the list. With the server stopped, both the list and
 * the detail toast a network error, and the pull and load-more helpers then run on the failed
 * list.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.dorsavel.ColumbusSquare.custom.VRefresh;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JpushActivityTest extends AppTestBase {

    @Test
    public void messagesPageAndOpenTheirDetail() throws Exception {
        signIn(PHONE, "1", 2);
        JpushActivity activity = Robolectric.buildActivity(JpushActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rview_push);
        // The first page holds 10 messages.
        waitForCount(list, 10);
        // newest first; unread messages show the red dot
        assertEquals("新年放假安排", text(row(list, 0), R.id.tv_jpush_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_jpush_unread).getVisibility());

        // scrolling to the end loads page 1 and appends it
        list.scrollBy(0, 100000);
        // Worked: 12 rows means page 1 added 2 rows after the first 10.
        waitForCount(list, 12);
        assertEquals("上海店开业通知", text(row(list, 11), R.id.tv_jpush_title));

        row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The newest message has id 12, which the detail receives as msgId.
        assertEquals(12, intent.getExtras().getInt("msgId"));
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) detail.findViewById(R.id.webview_msg_detail);
        // The detail loads its content later, so this polls until the WebView has received data
        // through loadDataWithBaseURL.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("元旦期间客服暂停服务三天。"));

        // a refresh asks for page 0 again and replaces the list; the read message lost its dot
        activity.onRefresh();
        waitForCount(list, 10);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_jpush_unread).getVisibility());
    }

    @Test
    public void networkErrorsShowAToastAndAPullReloads() throws Exception {
        signIn(PHONE, "1", 2);
        // Stopping the server before the screen opens makes its first load fail.
        server.stop();
        JpushActivity activity = Robolectric.buildActivity(JpushActivity.class).setup().get();
        waitForToast("网络不给力");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class);
        intent.putExtra("msgId", 1);
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview_msg_detail);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two toasts are expected: one from the list's failed load and one from the
                // detail's.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        // After its failure, the detail has loaded nothing into its WebView.
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rview_push);
        pullAfterANetworkError((VRefresh) activity.findViewById(R.id.vfresh_push), activity, "网络不给力", list, 10);
        // After the pull, the list also goes through a failed load more.
        loadMoreAfterANetworkError(list, 0);
    }
}
