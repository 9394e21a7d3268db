/*
 * Exercises `SureActivity`, the list of viewing orders for a user signed in through `signIn(PHONE,
 * "1", 2)`, against the seeded orders. Rows show each order's status text, and only status 2 rows
 * respond to a tap, which confirms the order and updates the row. A load more appends the next
 * page, while a pull, a refresh or the `SEND_SURE` broadcast reloads from the first page. `open()`
 * signs in and waits for all 8 seeded rows before a test reads them.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.custom.VRefresh;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SureActivityTest extends AppTestBase {

    // the seeded orders, newest first: row 0 is order 8 (status 1), row 1 order 7 (status 2)

    @Test
    public void aStatus2RowConfirms() throws Exception {
        SureActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_sure_list);
        // Row 1 holds order 7, the first status 2 row, so its status view is tappable.
        TextView status = (TextView) row(list, 1).findViewById(R.id.tv_sure_statue);
        assertEquals("预约确认", status.getText().toString());
        status.performClick();
        waitForToast("确认成功");
        // The row's text changes as soon as the confirmation succeeds, before any reload.
        assertEquals("看场确认", status.getText().toString());
        // bound again, as after scrolling away and back, the row is seen and takes no second tap
        list.getAdapter().notifyItemChanged(1);
        status = (TextView) row(list, 1).findViewById(R.id.tv_sure_statue);
        assertEquals("已看铺", status.getText().toString());
        // `performClick` returns false when the view has no click listener, so a seen row really
        // takes no tap.
        assertEquals(false, status.performClick());
        // the stand-in now holds the viewing as seen (status 3)
        activity.onRefresh();
        waitForText(list, 1, "已看铺");
    }

    @Test
    public void rowsFollowTheirStatus() throws Exception {
        SureActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_sure_list);
        // In status terms, newest first: 1, 2, 6, 5, 4, 3, 2, 1.
        String[] expected = {"预约中", "预约确认", "已取消", "已结算", "已签约", "已看铺", "预约确认", "预约中"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(row(list, i), R.id.tv_sure_statue));
        }
        // only status 2 rows can be tapped, also after scrolling has reused the rows
        for (int i = 0; i < expected.length; i++) {
            // Rows 1 and 6 are the two status 2 rows, so they are the only ones whose click
            // returns true.
            assertEquals("row " + i, i == 1 || i == 6, row(list, i).findViewById(R.id.tv_sure_statue).performClick());
        }
    }

    @Test
    public void loadMoreAppendsAndRefreshReplaces() throws Exception {
        // Four more orders on top of the eight seeded give 12, more than the page size of 10, so a
        // second page exists.
        for (int i = 1; i <= 4; i++) {
            addOrder("新客户" + i);
        }
        signIn(PHONE, "1", 2);
        ActivityController<SureActivity> controller = Robolectric.buildActivity(SureActivity.class).setup();
        SureActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_sure_list);
        loadMoreThenRefresh(list, activity, R.id.tv_item_sure_man_name, "看铺人:");

        // after a load more, a confirmation broadcast reloads from the first page too
        list.scrollBy(0, 100000);
        waitForCount(list, 12);
        // The broadcast reloads page 0 only, so the count drops back from 12 to 10.
        activity.sendBroadcast(new Intent(SureActivity.SEND_SURE));
        waitForCount(list, 10);

        loadMoreAfterANetworkError(list, 4);

        // leaving the screen drops its receiver
        controller.destroy();
        // No receiver for `SEND_SURE` remains after `destroy()`.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(SureActivity.SEND_SURE)));
    }

    @Test
    public void networkErrorsShowAToastAndAPullReloads() throws Exception {
        SureActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_sure_list);
        server.stop();
        // The server is stopped before the tap, so the confirmation fails and the row keeps its
        // status 2 text.
        TextView status = (TextView) row(list, 1).findViewById(R.id.tv_sure_statue);
        status.performClick();
        waitForToast("网络不给力");
        assertEquals("预约确认", status.getText().toString());

        pullAfterANetworkError((VRefresh) activity.findViewById(R.id.vfresh_sure), activity, "网络不给力", list, 8);
    }

    private SureActivity open() throws Exception {
        signIn(PHONE, "1", 2);
        SureActivity activity = Robolectric.buildActivity(SureActivity.class).setup().get();
        // The 8 seeded orders fit in one page of 10, so a single load fills the list.
        waitForCount((RecyclerView) activity.findViewById(R.id.recy_sure_list), 8);
        return activity;
    }

    private static void waitForText(final RecyclerView list, final int position, final String expected)
            throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(row(list, position), R.id.tv_sure_statue));
            }
        });
    }
}
