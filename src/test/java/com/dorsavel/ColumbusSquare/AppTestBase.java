package com.dorsavel.ColumbusSquare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.android.volley.toolbox.ImageLoader;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;
import com.dorsavel.ColumbusSquare.volley.VolleyRequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests run the app under Robolectric against the backend stand-in, started fresh (from its seed)
 * for each test on the port that url_root names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** the seeded account: type 2, userId "1" */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(18080);
        InitApplication.phone = null;
        InitApplication.userId = null;
        InitApplication.type = 1;
        // as in a new process: no image in memory, and an image loader with no delivery still
        // pending on an earlier test's looper
        Field images = BitmapCache.class.getDeclaredField("lruCache");
        images.setAccessible(true);
        ((LruCache<?, ?>) images.get(BitmapCache.getInstern())).evictAll();
        Field loader = VolleyManager.class.getDeclaredField("imageLoader");
        loader.setAccessible(true);
        loader.set(null, new ImageLoader(VolleyRequestQueue.getCacheQueue(), BitmapCache.getInstern()));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Stores the session as LoginActivity does, before a screen is started. */
    protected static void signIn(String phone, String userId, int type) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("username.xml", Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone).putString("userId", userId).putInt("type", type).commit();
        InitApplication.phone = phone;
        InitApplication.userId = userId;
        InitApplication.type = type;
    }

    /**
     * Runs the main looper, where Volley answers, until the condition holds (10 s at most). The
     * looper's clock moves on with the real one, so delayed posts (ImageLoader's batch) run too.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with this text has been shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** What the layout does on a pull: it shows the spinner and asks the screen to reload. */
    protected static void pull(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener screen) {
        layout.setRefreshing(true);
        screen.onRefresh();
    }

    /**
     * With the stand-in down, a pull tells of it and stops the spinner, so that the next pull is
     * taken; with the stand-in back, that pull reloads the list to count rows.
     */
    protected void pullAfterANetworkError(final SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener screen,
                                          String toast, final RecyclerView list, final int count) throws Exception {
        ShadowToast.reset();
        pull(layout, screen);
        waitForToast(toast);
        assertFalse(layout.isRefreshing());
        server = BackendServer.start(18080);
        pull(layout, screen);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !layout.isRefreshing() && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * For the order lists, with four new orders on top of the seeded eight: page 0 holds ten,
     * newest first; a scroll to the end appends the last two; a refresh shows page 0 alone again.
     * nameId is the row's customer text, shown as prefix + name.
     */
    protected static void loadMoreThenRefresh(RecyclerView list, SwipeRefreshLayout.OnRefreshListener screen,
                                              int nameId, String prefix) throws Exception {
        waitForCount(list, 10);
        assertEquals(prefix + "新客户4", text(row(list, 0), nameId));
        list.scrollBy(0, 100000);
        waitForCount(list, 12);
        assertEquals(prefix + "客户1", text(row(list, 11), nameId));
        screen.onRefresh();
        waitForCount(list, 10);
        assertEquals(prefix + "新客户4", text(row(list, 0), nameId));
    }

    /**
     * With the stand-in down, a load-more at the end of the list tells of it; with the stand-in
     * back (and the orders that the test had added, added again), the next load-more still asks
     * for the page that failed and appends its rows to twelve.
     */
    protected void loadMoreAfterANetworkError(RecyclerView list, int orders) throws Exception {
        ShadowToast.reset();
        server.stop();
        // to the end, which loads more where the list moved, then a swipe up, which loads more
        // where it was already there (a load-more that is running takes no second one)
        list.scrollBy(0, 100000);
        swipeUp(list);
        waitForToast("网络不给力");
        server = BackendServer.start(18080);
        for (int i = 1; i <= orders; i++) {
            addOrder("新客户" + i);
        }
        swipeUp(list);
        waitForCount(list, 12);
    }

    /** A finger that moves up over the list's refresh layout, as at the end of a list. */
    protected static void swipeUp(RecyclerView list) {
        View refresh = (View) list.getParent();
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Waits until the list has an adapter that holds count rows. */
    protected static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The row shown at this position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Books a viewing on the stand-in as OrderActivity does (a new status 1 order). */
    protected static void addOrder(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/commit_order").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("projectId=1&userId=1&company=c&date=2017-07-01&phone=13900000009&name="
                + java.net.URLEncoder.encode(name, "UTF-8")).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** the user as the stand-in holds it, asked the way the app asks */
    protected static JSONObject personInfo() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/person_info").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write("userId=1".getBytes("UTF-8"));
        out.close();
        return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
    }
}
