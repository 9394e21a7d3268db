/*
 * Exercises the commission list screen against the local server. Each test signs in, builds the
 * activity with Robolectric and polls the RecyclerView, because the screen's answers arrive later.
 * The cancel and delay actions on a row are checked for their toast and for the reloaded row. A
 * row's status decides which of cancel, delay and commission it shows. Paging, refresh, removal of
 * the receiver on destroy, and failure toasts once the server is stopped are also covered.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorsavel.ColumbusSquare.custom.VRefresh;
import com.dorsavel.ColumbusSquare.dialog.DataPickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CommisionCheckActivityTest extends AppTestBase {

    // the seeded orders, newest first: row 0 is order 8 (status 1), row 3 order 5 (status 5)

    @Test
    public void cancelAndDelayReloadTheList() throws Exception {
        // Row 0 is a status 1 order, so its cancel button is shown and can be clicked.
        final RecyclerView list = open();
        row(list, 0).findViewById(R.id.tv_item_commision_cancle).performClick();
        waitForToast("取消成功！");
        waitForText(list, 0, R.id.tv_statue, "已取消");
        // Once the order is cancelled, the reloaded row no longer offers cancel.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_item_commision_cancle).getVisibility());

        row(list, 7).findViewById(R.id.tv_item_commision_delay).performClick();
        // The delay click opens the date picker, and confirming it with its defaults sends the
        // delay.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_dialog_ok).performClick();
        waitForToast("延单成功！");
        // The row's time must equal the dialog's static date and time joined by one space, so the
        // delay stored what the picker held.
        waitForText(list, 7, R.id.tv_item_commission_time, DataPickerDialog.date + " " + DataPickerDialog.time);
        // The picker closes after it is confirmed.
        assertEquals(false, picker.isShowing());
    }

    @Test
    public void rowsFollowTheirStatus() throws Exception {
        RecyclerView list = open();
        // status 1: cancel and delay, no commission
        View row = row(list, 0);
        assertEquals("预约中", text(row, R.id.tv_statue));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_commision_cancle).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_commision_delay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_commision).getVisibility());
        // status 2: neither
        row = row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_commision_cancle).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_commision_delay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_commision).getVisibility());
        // status 5: the commission only
        row = row(list, 3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_commision).getVisibility());
        assertEquals("佣金：5000元", text(row, R.id.tv_item_commision));
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_commision_cancle).getVisibility());
    }

    @Test
    public void loadMoreAppendsAndRefreshOrCancelReplaces() throws Exception {
        // Four more orders make 12 with the 8 seeded ones, which is more than the first page of 10
        // holds.
        for (int i = 1; i <= 4; i++) {
            addOrder("新客户" + i);
        }
        signIn(PHONE, "1", 2);
        ActivityController<CommisionCheckActivity> controller = Robolectric.buildActivity(CommisionCheckActivity.class).setup();
        CommisionCheckActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_commision_check);
        loadMoreThenRefresh(list, activity, R.id.tv_item_commission_person, "");

        // after a load more, a cancel reloads from the first page too, and the row follows at once
        list.scrollBy(0, 100000);
        waitForCount(list, 12);
        row(list, 0).findViewById(R.id.tv_item_commision_cancle).performClick();
        waitForText(list, 0, R.id.tv_statue, "已取消");
        // Worked: the load more left 12 rows, and the cancel reloads only page 0, so 10 remain.
        assertEquals(10, list.getAdapter().getItemCount());

        loadMoreAfterANetworkError(list, 4);

        // leaving the screen drops its receiver
        controller.destroy();
        // Destroying the activity must unregister its receiver, so nothing matches the
        // SEND_GUANGBO action any more.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(CommisionCheckActivity.SEND_GUANGBO)));
    }

    @Test
    public void networkErrorsShowToastsAndAPullReloads() throws Exception {
        RecyclerView list = open();
        // With the server stopped after the list has loaded, both row actions fail.
        server.stop();
        row(list, 0).findViewById(R.id.tv_item_commision_cancle).performClick();
        waitForToast("取消失败");
        row(list, 0).findViewById(R.id.tv_item_commision_delay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitForToast("延单失败");
        // The failed cancel leaves row 0 showing its status 1 text.
        assertEquals("预约中", text(row(list, 0), R.id.tv_statue));

        // A fresh activity built while the server is down fails its first load, and the pull is
        // then expected to bring back all 8 orders.
        CommisionCheckActivity activity = Robolectric.buildActivity(CommisionCheckActivity.class).setup().get();
        waitForToast("网络不给力");
        pullAfterANetworkError((VRefresh) activity.findViewById(R.id.vfresh_commision), activity, "网络不给力",
                (RecyclerView) activity.findViewById(R.id.rv_commision_check), 8);
    }

    /**
     * Signs in as user 1 with type 2, opens the screen, and returns its list only once all 8
     * seeded orders are shown.
     */
    private RecyclerView open() throws Exception {
        signIn(PHONE, "1", 2);
        CommisionCheckActivity activity = Robolectric.buildActivity(CommisionCheckActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_commision_check);
        waitForCount(list, 8);
        return list;
    }

    /**
     * Polls until the row at position shows expected in view id. The row is looked up again on
     * each poll because a reload can rebind it.
     */
    private static void waitForText(final RecyclerView list, final int position, final int id,
                                    final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(row(list, position), id));
            }
        });
    }
}
