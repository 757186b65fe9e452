/*
 * Robolectric tests drive the rows of the home feed's lists in a launched MainActivity and check
 * both the row views and what the stub server lists afterwards. The public helpers work together:
 * list moves the pager to a tab and waits until its ListView shows item rows beyond the footers,
 * and row scrolls a position into view and returns its child. The String form of row scans
 * positions until a row's text matches, and item fetches a feed again over HTTP to find one entry
 * by id. Each test starts from Harness.launch, whose activity list needs.
 */
package com.velvevex.ppxiaohua.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.bean.Ad;
import com.velvevex.ppxiaohua.dialog.DownDialog;
import com.velvevex.ppxiaohua.utils.AdUtils;
import com.velvevex.ppxiaohua.view.PullListViewLayout;
import com.velvevex.ppxiaohua.view.VideoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cn.sharesdk.framework.Platform;

@RunWith(RobolectricTestRunner.class)
public class FeedRowTest {
    @Test
    public void treadThenPraiseReachTheServerAndTheRow() {
        // The image feed prefixes its fields with Img, so this reads Img_DownCount and Img_UpCount
        // of the item whose Img_ID is 1, on tab 2.
        switchVote(list(Harness.launch(), 2), "这只猫", "/image", "Img", 1, "Down", "Up");
    }

    @Test
    public void videoPraiseThenTreadReachTheServerAndTheRow() {
        // Video items use the prefix Vide and sit on tab 1. The same item kinds are checked in
        // both orders, here praise first.
        switchVote(list(Harness.launch(), 1), "猫咪第一次", "/video", "Vide", 10, "Up", "Down");
    }

    @Test
    public void videoTreadThenPraiseReachTheServerAndTheRow() {
        // A second video item, id 11, takes the opposite order, so each vote is withdrawn once in
        // the video tests.
        switchVote(list(Harness.launch(), 1), "一分钟看完", "/video", "Vide", 11, "Down", "Up");
    }

    /** The praise (Up) and tread (Down) button, number and icon of a row. */
    private static final Map<String, int[]> VOTE = Map.of(
            "Up", new int[]{R.id.pager_list_praise, R.id.pager_list_praise_number, R.id.pager_list_praise_iv},
            "Down", new int[]{R.id.pager_list_tread, R.id.pager_list_tread_number, R.id.pager_list_tread_iv});

    /** One vote, then the other on the same row: the server and the row end with the second alone. */
    private static void switchVote(ListView list, String text, String feed, String x, int id, String first, String second) {
        // The values one and two are VOTE triples of button, number view and icon. Index 0 is
        // clicked, index 1 is parsed as an integer and index 2 is checked for its selected state.
        View row = row(list, text);
        int[] one = VOTE.get(first), two = VOTE.get(second);
        // The counts are read before any click, so both the server and the row are compared with
        // them. For example, was1 = 4 means the server must first show 5, then fall back to 4
        // after the second vote.
        int was1 = number(row, one[1]), was2 = number(row, two[1]);
        // This is the number of error reports the server holds so far. The last assertion requires
        // that neither vote adds one.
        int errors = Harness.server().errors().size();
        row.findViewById(one[0]).performClick();
        // The field name is assembled from the prefix and the vote, for example Img + _ + Down +
        // Count gives Img_DownCount. Waiting on the server avoids racing the asynchronous request.
        Harness.waitFor("the first vote", () -> item(feed, x + "_ID", id).getIntValue(x + "_" + first + "Count") == was1 + 1);
        assertTrue(row.findViewById(one[2]).isSelected());
        row.findViewById(two[0]).performClick();
        Harness.waitFor("the second vote", () -> item(feed, x + "_ID", id).getIntValue(x + "_" + second + "Count") == was2 + 1);
        // The pause lets any late request or row rebind land before the final state is read, so a
        // stray extra call would still show.
        Harness.idle(500);
        JSONObject item = item(feed, x + "_ID", id);
        // A first count back at was1 shows the switch withdrew the first vote instead of keeping
        // both.
        assertEquals(was1, item.getIntValue(x + "_" + first + "Count"));
        assertEquals(was2 + 1, item.getIntValue(x + "_" + second + "Count"));
        // The server's propIs flags must name only the second vote.
        assertTrue(item.getBooleanValue("propIs" + second) && !item.getBooleanValue("propIs" + first));
        assertEquals(was1, number(row, one[1]));
        assertEquals(was2 + 1, number(row, two[1]));
        assertTrue(row.findViewById(two[2]).isSelected() && !row.findViewById(one[2]).isSelected());
        assertEquals(errors, Harness.server().errors().size());
    }

    @Test
    public void shareCountsOnTheServerAndTheRow() throws Exception {
        ListView list = list(Harness.launch(), 0);
        View row = row(list, 0);
        int before = number(row, R.id.pager_list_share_number), shares = Platform.shared.size();
        row.findViewById(R.id.pager_list_share).performClick();
        // The share button opens a popup, and the latest popup recorded by the application shadow
        // is that menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_wechat).performClick();
        // Platform.shared records each share that is made. The WeChat choice must add exactly one
        // entry.
        assertEquals(shares + 1, Platform.shared.size());
        String url = (String) Platform.shared.get(shares).get("url");
        // The id is the run of digits before .html in the shared URL. For example, a URL ending in
        // /123.html?a=1 gives 123.
        int id = Integer.parseInt(url.replaceAll(".*/(\\d+)\\.html.*", "$1"));
        // The home feed keys its items by id and keeps the share count in sharecount.
        Harness.waitFor("the share count", () -> item("/home", "id", id).getIntValue("sharecount") == before + 1);
        // The row is looked up again on each check instead of reusing row, so a rebound or
        // replaced view is still the one read.
        Harness.waitFor("the row's share count", () -> number(row(list, 0), R.id.pager_list_share_number) == before + 1);
        assertTrue(row(list, 0).findViewById(R.id.pager_list_share_iv).isSelected());
    }

    @Test
    public void aFetchedGifPlaysInItsRowOnATap() throws Exception {
        View row = row(list(Harness.launch(), 0), "跳舞的小方块");
        File cache = GlobApp.getLoader().getDiskCache().getDirectory();
        Harness.waitFor("the GIF fetched", () -> {
            // A fetch is recognised by content: some cache file whose first four bytes read GIF8
            // in ISO-8859-1, the start of the GIF signature. A file that cannot be read makes this
            // round answer false.
            for (File f : cache.listFiles()) {
                try (InputStream in = new FileInputStream(f)) {
                    if (new String(in.readNBytes(4), StandardCharsets.ISO_8859_1).equals("GIF8")) return true;
                } catch (IOException e) {
                    return false;
                }
            }
            return false;
        });
        VideoWebView gif = (VideoWebView) row.findViewById(R.id.pager_item_iv);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and at point (1,1) make up one tap on the view.
        gif.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        gif.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Harness.waitFor("the GIF playing", gif::isPlay);
        // The GIF must play inside the row, so no activity may have been started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theOwnAdOnTheFifthRowOpensItsPageOrItsDownload() {
        ListView list = list(Harness.launch(), 0);
        // Ads arrive asynchronously. getItemAd(5) is the ad placed on row 5, and it must exist
        // before the row is inspected.
        Harness.waitFor("the ads", () -> AdUtils.getAd(0) != null && AdUtils.getAd(0).getItemAd(5) != null);
        Ad ad = AdUtils.getAd(0).getItemAd(5);
        View slot = row(list, 5).findViewById(R.id.layout_pager_list_item_ad);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // Ad type 2 expects the details label, and any other type expects the download label. The
        // click then either starts an activity carrying the ad URL in window_my, or shows a
        // DownDialog.
        assertEquals(ad.getAd_Type() == 2 ? "查看详情" : "立即下载",
                ((TextView) slot.findViewById(R.id.home_item_ad_btn)).getText().toString());
        slot.performClick();
        if (ad.getAd_Type() == 2) {
            assertEquals(ad.getAd_Url(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("window_my"));
        } else {
            assertTrue(ShadowDialog.getLatestDialog() instanceof DownDialog);
        }
    }

    @Test
    public void theRowsRingColourCanBeSetBeforeItsFirstLayout() {
        // The test passes if setting the end colour on a new, never laid-out view does not throw.
        new VideoWebView(RuntimeEnvironment.getApplication()).setFgColorEnd(0xFFFF0000);
    }

    /** The list of a home tab (0 推荐 .. 4 文章) once its first rows are shown. */
    public static ListView list(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.home_viewPager)).setCurrentItem(tab);
        // A one-element array carries the found list out of the lambda, which can only capture
        // effectively final locals.
        ListView[] list = new ListView[1];
        Harness.waitFor("the rows of tab " + tab, () -> {
            View pull = null;
            // The tab's fragment is picked by its fragment_position argument and must already have
            // a view. Among several fragments, the last match wins.
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page.getArguments().getInt("fragment_position") == tab && page.getView() != null) {
                    pull = page.getView().findViewById(R.id.pages_pullListViewLayout);
                }
            }
            list[0] = pull == null ? null : ((PullListViewLayout<?>) pull).getListView();
            // The list counts as ready only with children and more items than footers, so a list
            // showing only its footer keeps the wait going.
            return list[0] != null && list[0].getChildCount() > 0 && list[0].getCount() > list[0].getFooterViewsCount();
        });
        return list[0];
    }

    /** The row view of an adapter position, scrolled into view. */
    public static View row(ListView list, int position) {
        list.setSelection(position);
        // The idle lets the list lay out after setSelection. The child index is the position minus
        // the first visible one, for example position 7 with first visible 5 gives child 2.
        Harness.idle(200);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row view of the item whose text starts so, scrolled into view. */
    public static View row(ListView list, String text) {
        // Footers are left out, and each position is scrolled to in turn, so reaching a late row
        // costs one idle for every earlier row.
        for (int p = 0; p < list.getCount() - list.getFooterViewsCount(); p++) {
            View row = row(list, p);
            // A row matches when any of its texts starts with the given prefix, so the first
            // matching position is returned.
            if (Harness.texts(row).stream().anyMatch(t -> t.startsWith(text))) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** An item as the server lists it now. */
    public static JSONObject item(String feed, String idKey, int id) {
        // The feed path is added to the server's base, and psize=100 asks for up to 100 entries in
        // one page, so the item need not be paged for.
        try (InputStream in = new URL("http://api.jokes.example" + feed + "?psize=100").openStream()) {
            for (Object o : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("List")) {
                if (((JSONObject) o).getIntValue(idKey) == id) return (JSONObject) o;
            }
        } catch (Exception e) {
            // Any network or parse failure fails the test as an AssertionError carrying the cause.
            throw new AssertionError(e);
        }
        throw new AssertionError("no item " + id);
    }

    static int number(View row, int id) {
        // Text that is not a plain integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(((TextView) row.findViewById(id)).getText().toString());
    }
}
