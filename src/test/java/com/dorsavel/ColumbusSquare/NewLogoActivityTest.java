/*
 * Tests the brand screen for project 1. Brand types become tabs, and a pager shows either the
 * incoming list (InLogoFragment) or the signed list (DoneLogoFragment), switched by the tv_undone
 * and tv_done views. The helpers find the fragment whose user-visible hint is set and poll until
 * its list has an adapter and the wanted count. Lists are measured and laid out by hand so rows
 * have holders. Reused rows, a swipe up that loads a page without repeating brands, pulls after a
 * stopped server and recreation are also covered.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.custom.VRefresh;
import com.dorsavel.ColumbusSquare.fragment.DoneLogoFragment;
import com.dorsavel.ColumbusSquare.fragment.InLogoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Brand types as tabs, brands coming in (status 1) and signed (status 2), switched by the toggles. */
public class NewLogoActivityTest extends AppTestBase {

    @Test
    public void tabsListBrandsAndTogglesSwitch() throws Exception {
        NewLogoActivity activity = open();
        // The tab strip's first child holds one TextView per brand type.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_new_logo_tab)).getChildAt(0);
        assertEquals("零售", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("餐饮", ((TextView) tabs.getChildAt(1)).getText().toString());

        // status 1 of type 11: two brands coming in
        RecyclerView list = shownList(activity, InLogoFragment.class, R.id.rv_new_logo, 2);
        assertEquals("品牌1-11-甲", itemText(list, 0, R.id.tv_logo_name));
        swipeUpAddsNoBrandTwice(list, 2);

        activity.findViewById(R.id.tv_undone).performClick();
        list = shownList(activity, DoneLogoFragment.class, R.id.rv_projects_logo, 2);
        assertEquals("品牌1-11-丙", itemText(list, 0, R.id.tv_item_logo));
        // The signed list shows the first brand's commission.
        assertEquals("佣金：3500元", itemText(list, 0, R.id.img_item_commision));
        // a row reused for a brand with no commission yet shows none
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Binding position 1 into row 0's holder imitates a recycled row; that brand has no
        // commission, so the old text must be cleared.
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.img_item_commision));
        swipeUpAddsNoBrandTwice(list, 2);

        // tv_done switches back to the incoming list.
        activity.findViewById(R.id.tv_done).performClick();
        shownList(activity, InLogoFragment.class, R.id.rv_new_logo, 2);
    }

    @Test
    public void aPullAfterANetworkErrorReloadsEitherList() throws Exception {
        NewLogoActivity activity = open();
        RecyclerView list = shownList(activity, InLogoFragment.class, R.id.rv_new_logo, 2);
        server.stop();
        // The list's parent is the VRefresh the pull acts on, and the shown fragment is passed as
        // the page that reloads.
        pullAfterANetworkError((VRefresh) list.getParent(), (InLogoFragment) shown(activity), "网络错误", list, 2);

        activity.findViewById(R.id.tv_undone).performClick();
        list = shownList(activity, DoneLogoFragment.class, R.id.rv_projects_logo, 2);
        // The server is stopped once more before the second page's pull.
        server.stop();
        pullAfterANetworkError((VRefresh) list.getParent(), (DoneLogoFragment) shown(activity), "网络错误", list, 2);
    }

    @Test
    public void recreatedPagesKeepTheirBrandType() throws Exception {
        ActivityController<NewLogoActivity> controller = Robolectric.buildActivity(NewLogoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLogoActivity.class).putExtra("projectId", 1)).setup();
        shownList(waitForTabs(controller.get()), InLogoFragment.class, R.id.rv_new_logo, 2);
        // as on a rotation: the platform makes the pages anew through their no-arg constructors
        controller.recreate();
        RecyclerView list = shownList(waitForTabs(controller.get()), InLogoFragment.class, R.id.rv_new_logo, 2);
        assertEquals("品牌1-11-甲", itemText(list, 0, R.id.tv_logo_name));
    }

    /** the brands of project 1, once its brand types stand as two tabs */
    private static NewLogoActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLogoActivity.class).putExtra("projectId", 1);
        return waitForTabs(Robolectric.buildActivity(NewLogoActivity.class, intent).setup().get());
    }

    private static NewLogoActivity waitForTabs(NewLogoActivity activity) throws Exception {
        // The tabs come from an answer that arrives later, so this waits for the second tab.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_new_logo_tab)).getChildAt(0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildCount() == 2;
            }
        });
        return activity;
    }

    /** an upward swipe on a list that can't scroll loads the next page, which holds none of these brands */
    private static void swipeUpAddsNoBrandTwice(RecyclerView list, int count) throws Exception {
        // A one-cell array lets the anonymous observer set a flag that this method can read.
        final boolean[] answered = new boolean[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Any full data change counts as the page's answer.
                answered[0] = true;
            }
        });
        swipeUp(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0];
            }
        });
        // The count is unchanged after the answer.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** the fragment of the page that the pager shows */
    private static Fragment shown(NewLogoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The page the pager shows has its user-visible hint set.
            if (f.getUserVisibleHint()) {
                return f;
            }
        }
        // With no visible fragment, the test fails.
        throw new AssertionError("no page shown");
    }

    /** waits until the pager's current page is a fragment of this class whose list holds count rows */
    private static RecyclerView shownList(final NewLogoActivity activity, final Class<? extends Fragment> page,
                                          final int listId, final int count) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // every page has its answer, so that none is still loading when the toggle drops it
                list[0] = null;
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    // Pages of other classes, and pages without a view yet, are skipped.
                    if (!page.isInstance(f) || f.getView() == null) {
                        continue;
                    }
                    RecyclerView rv = (RecyclerView) f.getView().findViewById(listId);
                    // A page of this class whose list still has no adapter has not answered, so
                    // polling goes on.
                    if (rv.getAdapter() == null) {
                        return false;
                    }
                    if (f.getUserVisibleHint()) {
                        list[0] = rv;
                    }
                }
                // Polling is done once a visible page of this class exists and its list holds
                // count rows.
                return list[0] != null && list[0].getAdapter().getItemCount() == count;
            }
        });
        return list[0];
    }

    private static String itemText(RecyclerView list, int position, int id) {
        // Measuring and laying out at 1080 by 1920 creates holders for the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
