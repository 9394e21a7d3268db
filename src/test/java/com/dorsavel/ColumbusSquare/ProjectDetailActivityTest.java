/*
 * Robolectric tests of ProjectDetailActivity, opened either from the home list or directly by
 * project_id, against the backend on port 18080. openDetail reaches project 1 through the home
 * screen once its image file is saved. It then waits until the five description sections and the
 * comment list are built, and fills the shared activity and sections fields that section and share
 * read. The tests check the sections, the image pager and its dots, the zoom and district image
 * screens it launches, the call popup and the share text. Some stop the backend to check the
 * network error path and that sharing waits for the detail to load.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.dorsavel.ColumbusSquare.bean.ProjectImage;
import com.dorsavel.ColumbusSquare.volley.VolleyFileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the start's graphics mode, where a saved image is decoded from its file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectDetailActivityTest extends AppTestBase {

    /**
     * The screen under test, set by openDetail or directly by a test and read by share.
     */
    private ProjectDetailActivity activity;
    /**
     * The ll_project_description container whose children are the description sections, read by
     * section.
     */
    private LinearLayout sections;

    /**
     * Opens project 1 from the home list once its image is saved, and waits for the detail's
     * sections and comments.
     */
    private void openDetail() throws Exception {
        // Goes through the home screen so its list saves p1.png first; the detail then shows that
        // copy without waiting for a download.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView projects = (RecyclerView) main.findViewById(R.id.lv_project_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs both the adapter and a non-empty saved file; a length of 0 means the file
                // is missing or not yet written.
                return projects.getAdapter() != null
                        && new File(VolleyFileManager.getBitmapDirectory(), "p1.png").length() > 0;
            }
        });
        // The first row's image view opens the detail, and the intent it starts is reused to build
        // the detail screen.
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_project).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        sections = (LinearLayout) activity.findViewById(R.id.ll_project_description);
        final RecyclerView comments = (RecyclerView) activity.findViewById(R.id.recy_comment_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Project 1 yields five sections; the comments load separately, so both are waited
                // for.
                return sections.getChildCount() == 5 && comments.getAdapter() != null;
            }
        });
    }

    /** The text a section's MoreTextView shows (its first child). */
    private static String more(View section) {
        // Expects the MoreTextView's first child to be the TextView holding the text.
        ViewGroup more = (ViewGroup) section.findViewById(R.id.more_tv_detail);
        return ((TextView) more.getChildAt(0)).getText().toString();
    }

    /** The section whose title is this text. */
    private View section(String title) {
        // Scans the sections by title; an unknown title fails the test with that title in the
        // message.
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (title.equals(text(sections.getChildAt(i), R.id.tv_project_item_title))) {
                return sections.getChildAt(i);
            }
        }
        throw new AssertionError("no section " + title);
    }

    @Test
    public void detailShowsSectionsPagerCommentsAndCallPopup() throws Exception {
        openDetail();
        assertEquals("哥伦布广场·上海店", text(activity.findViewById(R.id.tool_bar), R.id.toolbar_title));
        // the first image, shown at once from the copy that the home list saved
        ImageView image = (ImageView) currentPage((ViewPager) activity.findViewById(R.id.vpager_project_detail));
        // A width of 320 is the saved p1.png decoded in native mode.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        String intro = more(section("项目介绍"));
        assertTrue(intro, intro.startsWith("哥伦布广场·上海店位于上海核心商圈"));
        // The intro ends with the contact phone and address lines; the same phone number appears
        // later in the call popup.
        assertTrue(intro, intro.contains("联系电话：021-50000001") && intro.endsWith("项目地址：上海市浦东新区世纪大道100号"));
        assertTrue(more(section("项目定位")).startsWith("上海定位为城市家庭型购物中心"));
        assertEquals("查看更多>", text(section("管理团队"), R.id.tv_project_disteect_more));
        View area = section("A区 时尚零售");
        // Only district sections show the image button; it is gone for the intro.
        assertEquals(View.VISIBLE, area.findViewById(R.id.img_distrect).getVisibility());
        assertTrue(more(area).contains("共11个铺位"));
        assertEquals(View.GONE, section("项目介绍").findViewById(R.id.img_distrect).getVisibility());
        // 三张图三个点，第一个亮
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_points);
        // There is one dot per pager image, and the enabled dot marks the current page.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recy_comment_list)).getAdapter().getItemCount());

        // The call button opens a popup, and clicking its number starts ACTION_DIAL with a tel:
        // Uri.
        activity.findViewById(R.id.btn_is_call).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView number = (TextView) popup.getContentView().findViewById(R.id.tv_call_num);
        assertEquals("021-50000001", number.getText().toString());
        number.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-50000001", dial.getDataString());
    }

    @Test
    public void pagerImageOpensTheViewerAtItsPosition() throws Exception {
        openDetail();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpager_project_detail);
        // 翻到第二张：第二个点亮
        pager.setCurrentItem(1, false);
        final LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_points);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dots.getChildAt(1).isEnabled();
            }
        });
        assertFalse(dots.getChildAt(0).isEnabled());
        // Clicking the page at index 1 opens the viewer with position 2 and all 3 images; the
        // viewer then reads 2 of 3.
        currentPage(pager).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomViewPagerActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getIntExtra("position", 0));
        assertEquals(3, ((List<ProjectImage>) zoom.getSerializableExtra("topUrlImage")).size());
        ZoomViewPagerActivity viewer = Robolectric.buildActivity(ZoomViewPagerActivity.class, zoom).setup().get();
        assertEquals("2", text(viewer.getWindow().getDecorView(), R.id.tv_current_img));
        assertEquals("3", text(viewer.getWindow().getDecorView(), R.id.tv_all_img));
    }

    /** The page the pager shows: the child lying at its scroll position. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays pages side by side and scrolls to the current one, so the current
            // page's left edge equals scrollX: 0 for the first page.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    @Test
    public void areaImageOpensItsDistrictImages() throws Exception {
        openDetail();
        section("B区 餐饮娱乐").findViewById(R.id.img_distrect).performClick();
        // Each area passes its own district id, 102 for B and 101 for A; the B intent is checked
        // only for its id.
        assertEquals(102, shadowOf(activity).getNextStartedActivity().getIntExtra("districtImID", 0));
        section("A区 时尚零售").findViewById(R.id.img_distrect).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouchDistrictImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("districtImID", 0));
        TouchDistrictImageActivity images = Robolectric.buildActivity(TouchDistrictImageActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) images.findViewById(R.id.vp_discrit);
        // The district images load asynchronously; district 101 has two.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void shareMenuSharesProfileImageAndLink() throws Exception {
        openDetail();
        // The expected text is the intro's first sentence, then url_root plus the image path, then
        // url_root_Huang plus project id 1, one per line.
        assertEquals("哥伦布广场·上海店位于上海核心商圈，地铁直达，周边居住人口密集。\n"
                + activity.getString(R.string.url_root) + "img/p1.png\n"
                + activity.getString(R.string.url_root_Huang) + "1", share());
    }

    @Test
    public void shareWaitsForTheDetailAndNeedsNoImage() throws Exception {
        // With the backend stopped, project 3's detail cannot load.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("project_id", 3);
        activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        waitForToast("网络不给力");
        // The menu action is handled, but no share dialog appears while the detail is missing.
        assertTrue(((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_edit, 0));
        assertNull(ShadowDialog.getLatestDialog());

        // project 3 has no images yet
        server = BackendServer.start(18080);
        // A fresh activity is built against the backend restarted just above.
        activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        sections = (LinearLayout) activity.findViewById(R.id.ll_project_description);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sections.getChildCount() > 0;
            }
        });
        // Without images the share text has no image line: just the intro sentence, then the link
        // ending in id 3.
        assertEquals("哥伦布广场·南京店位于南京核心商圈，地铁直达，周边居住人口密集。\n"
                + activity.getString(R.string.url_root_Huang) + "3", share());
    }

    /** menu → share dialog → its last item, "more" (the system's chooser); returns the text sent */
    private String share() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
        // The last grid item is more, which hands off to the system chooser; it is clicked with a
        // view the adapter makes, as a real tap would supply.
        int last = grid.getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        // Picking an item must dismiss the dialog.
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its EXTRA_TEXT is the
        // share text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void detailShowsNetworkError() throws Exception {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class);
        intent.putExtra("project_id", 1);
        intent.putExtra("title", "哥伦布广场·上海店");
        activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        waitForToast("网络不给力");
        // With the backend down, no section is added.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_project_description)).getChildCount());
    }
}
