/*
 * Tests the home screen. It checks the project list, the version text, and project images shown
 * again from their saved files after a pull. It also checks the load-error toast and a pull that
 * then fills the list. Signed in, the drawer shows the user's name and each entry starts its own
 * screen. Signed out, each entry starts the sign-in screen for a result, and the returned MyType
 * decides whether the sure entry is shown.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.volley.VolleyFileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the start's graphics mode, where a saved image is decoded from its file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTestBase {

    /**
     * Drawer entries, in the same order as the screens the signed-in test expects them to open.
     */
    private static final int[] ENTRIES = {R.id.rd_left_person, R.id.rd_left_information,
            R.id.rd_left_commision, R.id.rd_left_sure, R.id.rd_left_setting};

    @Test
    public void homeShowsTheProjectsAndVersionAndAPullShowsTheSavedImages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_project_view);
        // The home list holds 3 projects.
        waitForCount(list, 3);
        // the first image arrives and is saved
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the first project's image is saved, not empty, as p1.png in the
                // bitmap directory that VolleyFileManager reports.
                return new File(VolleyFileManager.getBitmapDirectory(), "p1.png").length() > 0;
            }
        });
        assertEquals("GLB V1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("哥伦布广场·上海店", projectName(list, 0));
        assertEquals("哥伦布广场·南京店", projectName(list, 2));

        // a pull shows it again from the saved copy
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.sfl_projects_list);
        // The pull reloads the list, and this time the image can come from the saved file.
        pull(refresh, activity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pull has ended once the layout stops refreshing.
                return !refresh.isRefreshing();
            }
        });
        assertEquals("哥伦布广场·上海店", projectName(list, 0));
        ImageView image = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_project);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The row shows a decoded bitmap that is 320 pixels wide.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void networkErrorThenAPullReloads() throws Exception {
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("网络错误");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_project_view);
        // After the failed load, no adapter is set on the list.
        assertEquals(null, list.getAdapter());

        // The pull is expected to bring back the 3 projects.
        pullAfterANetworkError((SwipeRefreshLayout) activity.findViewById(R.id.sfl_projects_list), activity, "网络错误", list, 3);
        assertEquals("哥伦布广场·杭州店", projectName(list, 1));
    }

    @Test
    public void signedInDrawerShowsNameAndOpensEachScreen() throws Exception {
        signIn(PHONE, "1", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.tv_login_name);
        // The name comes from an answer that arrives later, so it is polled.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张经理".equals(name.getText().toString());
            }
        });
        // Type 2, given at sign-in, shows the sure entry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rd_left_sure).getVisibility());
        Class<?>[] screens = {PersonInfoActivity.class, JpushActivity.class, CommisionCheckActivity.class,
                SureActivity.class, SettingActivity.class};
        // Each click is matched with the screen at the same index, and reading the started intent
        // consumes it so the next click's intent is the one seen.
        for (int i = 0; i < ENTRIES.length; i++) {
            activity.findViewById(ENTRIES[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedOutEntriesAskToSignInAndSureIsHiddenForType1() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View sure = activity.findViewById(R.id.rd_left_sure);
        // Signed out, the sure entry is hidden.
        assertEquals(View.GONE, sure.getVisibility());
        ShadowActivity shadow = shadowOf(activity);
        for (int id : ENTRIES) {
            activity.findViewById(id).performClick();
            // Peek reads the request without consuming it; the get that follows consumes it, so
            // each entry is checked on its own.
            assertEquals(LoginActivity.class.getName(),
                    shadow.peekNextStartedActivityForResult().intent.getComponent().getClassName());
            assertEquals(0, shadow.getNextStartedActivityForResult().requestCode);
        }
        // sign-in result: type 2 shows the entry, type 1 hides it again
        Intent login = new Intent(activity, LoginActivity.class);
        // receiveResult feeds the screen a sign-in result as if LoginActivity had returned it.
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("MyType", 2));
        assertEquals(View.VISIBLE, sure.getVisibility());
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("MyType", 1));
        assertEquals(View.GONE, sure.getVisibility());
    }

    private static String projectName(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Running the main looper for 100 ms lets the scroll lay out the row, so its holder
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tv_title_address)).getText().toString();
    }
}
