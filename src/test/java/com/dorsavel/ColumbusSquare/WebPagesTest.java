/*
 * Opens the screens that render HTML from the backend, namely the commission rules, the team page
 * and a message detail, each with a project or message id in its intent. The tests wait for the
 * WebView's `loadDataWithBaseURL` and then check the rendered HTML. They check the project's text,
 * images rewritten to a placeholder that keeps their address, and the linked asset stylesheet and
 * script. For a stopped server, or an id the backend has no data for, the screen shows the network
 * toast and never loads anything.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The commission rules and the team page render the stand-in's HTML. */
public class WebPagesTest extends AppTestBase {

    @Test
    public void commissionRulesAreRenderedWithImagesRewritten() throws Exception {
        // The commission screen reads its id from "project_id", whereas the team screen reads
        // "projectId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommisionActivity.class).putExtra("project_id", 1);
        CommisionActivity activity = Robolectric.buildActivity(CommisionActivity.class, intent).setup().get();
        String html = loadedHtml((WebView) activity.findViewById(R.id.webView));
        assertTrue(html, html.contains("哥伦布广场·上海店佣金规则"));
        assertRewritten(html, "http://127.0.0.1:18080/img/commission.png");
    }

    @Test
    public void teamPageIsRenderedWithImagesRewritten() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutTeamActivity.class).putExtra("projectId", 2);
        AboutTeamActivity activity = Robolectric.buildActivity(AboutTeamActivity.class, intent).setup().get();
        String html = loadedHtml((WebView) activity.findViewById(R.id.webview_team_more));
        assertTrue(html, html.contains("哥伦布广场·杭州店管理团队"));
        assertRewritten(html, "http://127.0.0.1:18080/img/team.png");
    }

    @Test
    public void networkErrorIsToldAndNothingRendered() throws Exception {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommisionActivity.class).putExtra("project_id", 1);
        assertToldAndNothingRendered(CommisionActivity.class, intent, R.id.webView);
    }

    @Test
    public void anImageSizeWithAUnitIsKept() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutTeamActivity.class).putExtra("projectId", 3);
        AboutTeamActivity activity = Robolectric.buildActivity(AboutTeamActivity.class, intent).setup().get();
        String html = loadedHtml((WebView) activity.findViewById(R.id.webview_team_more));
        // An image width that already has a unit, here 100%, is left as written.
        assertTrue(html, html.contains("哥伦布广场·南京店管理团队") && html.contains("width=\"100%\""));
    }

    /** a reply without data, as for an unknown project or message, is told as on a network error */
    @Test
    public void aReplyWithoutDataIsToldAndNothingRendered() throws Exception {
        // Id 99 matches no seeded project or message, so each request gets a reply without
        // content.
        Intent team = new Intent(RuntimeEnvironment.getApplication(), AboutTeamActivity.class).putExtra("projectId", 99);
        Intent rules = new Intent(RuntimeEnvironment.getApplication(), CommisionActivity.class).putExtra("project_id", 99);
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("msgId", 99);
        assertToldAndNothingRendered(AboutTeamActivity.class, team, R.id.webview_team_more);
        assertToldAndNothingRendered(CommisionActivity.class, rules, R.id.webView);
        assertToldAndNothingRendered(MsgDetailActivity.class, message, R.id.webview_msg_detail);
    }

    private static void assertToldAndNothingRendered(Class<? extends Activity> screen, Intent intent, int webViewId)
            throws Exception {
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitForToast("网络不给力");
        // A null last load means `loadDataWithBaseURL` was never called on this WebView.
        assertTrue(shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL() == null);
    }

    /** the image waits on the transparent placeholder, keeps its address, and the page links the assets */
    private static void assertRewritten(String html, String imageUrl) {
        assertTrue(html, html.contains("src=\"file:///android_asset/transparent.png\""));
        assertTrue(html, html.contains("ori_link=\"" + imageUrl + "\""));
        // Only the start of the local path is checked, not the file name that follows it.
        assertTrue(html, html.contains("src_link=\"file:///mnt/sdcard/test/"));
        assertTrue(html, html.contains("file:///android_asset/style.css"));
        assertTrue(html, html.contains("file:///android_asset/image.js"));
    }

    private static String loadedHtml(final WebView webView) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The HTML is loaded only after the reply arrives, so the test polls until a load
                // has been recorded.
                return shadowOf(webView).getLastLoadDataWithBaseURL() != null;
            }
        });
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
