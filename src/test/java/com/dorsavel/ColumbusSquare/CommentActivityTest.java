/*
 * Tests the comment flow between the project detail and the comment screen against BackendServer.
 * A signed-in post appears on top of the detail's reloaded comments. A signed-out tap leads to
 * sign-in. An empty comment produces no toast at all, while a failed post keeps the screen open.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the start's graphics mode: the reloaded comments show their saved photos again. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentActivityTest extends AppTestBase {

    /**
     * Set by openDetail; the test that starts CommentActivity directly leaves them null.
     */
    private ProjectDetailActivity detail;
    private RecyclerView comments;

    /** Opens project 1's detail (2 seeded comments) and waits for its comment list. */
    private void openDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class);
        intent.putExtra("project_id", 1);
        intent.putExtra("title", "哥伦布广场·上海店");
        detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        comments = (RecyclerView) detail.findViewById(R.id.recy_comment_list);
        // Project 1 is seeded with two comments, so the list is loaded once it holds two.
        waitForComments(2);
    }

    private void waitForComments(final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter() != null && comments.getAdapter().getItemCount() == count;
            }
        });
    }

    private static CommentActivity startComment(Intent intent) {
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    @Test
    public void postedCommentShowsOnTheDetail() throws Exception {
        signIn(PHONE, "1", 2);
        openDetail();
        detail.findViewById(R.id.btn_comment).performClick();
        // The tap starts the comment screen for a result; Robolectric only records it, so the
        // screen is built by hand below.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), started.intent.getComponent().getClassName());
        CommentActivity comment = startComment(started.intent);
        ((EditText) comment.findViewById(R.id.edit_coment)).setText("铺位很抢手，建议尽早预约。");
        comment.findViewById(R.id.btn_commit_com).performClick();
        waitForToast("发表成功");
        assertTrue(comment.isFinishing());
        // The comment screen finishes with result code 1.
        assertEquals(1, shadowOf(comment).getResultCode());
        // 评论页的广播让详情页重新加载评论，新的一条排在最前
        waitForComments(3);
        // The child at index 0 is the top row after the reload, where the newest comment goes.
        TextView first = (TextView) comments.getChildAt(0).findViewById(R.id.tv_comment);
        assertEquals("铺位很抢手，建议尽早预约。", first.getText().toString());
    }

    @Test
    public void signedOutUserIsSentToSignInBeforeCommenting() throws Exception {
        // There is no signIn here, because startBackend cleared the phone and user id.
        openDetail();
        detail.findViewById(R.id.btn_comment).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyCommentIsNotSentAndNetworkErrorKeepsTheScreen() throws Exception {
        signIn(PHONE, "1", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("projectId", 1);
        CommentActivity comment = startComment(intent);
        // Stopped first, so any request the empty tap sent would fail and show a toast.
        server.stop();
        // 空评论不发请求：后台停了也没有“发表失败”
        comment.findViewById(R.id.btn_commit_com).performClick();
        settle();
        // No toast at all: the empty comment was neither sent nor reported.
        assertEquals(0, ShadowToast.shownToastCount());

        ((EditText) comment.findViewById(R.id.edit_coment)).setText("好地方");
        comment.findViewById(R.id.btn_commit_com).performClick();
        // With text, the post is sent, fails with no server, and shows this toast.
        waitForToast("发表失败");
        assertFalse(comment.isFinishing());
    }

    /** Lets a request that may have been sent come back (half a second). */
    private static void settle() throws Exception {
        // A fixed half-second deadline; waitUntil keeps running the looper meanwhile.
        final long end = System.currentTimeMillis() + 500;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
