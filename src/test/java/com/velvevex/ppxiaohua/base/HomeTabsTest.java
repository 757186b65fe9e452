/*
 * Robolectric tests of the home screen cover its tab strip, pager fragments, feeds,
 * pull-to-refresh, title tap and double back. tab fetches a position's fragment from the pager's
 * adapter. open clicks that tab in the strip and waits until the fragment's data holds at least
 * one item. The tests compare list sizes with the stub server's itemCount per type, read the tip
 * TextView, check the cached homeDate row, and start refreshes through the fragment's pull layout.
 */
package com.velvevex.ppxiaohua.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.adapter.HomePagerAdapter;
import com.velvevex.ppxiaohua.data.HomeItemDate;
import com.velvevex.ppxiaohua.db.DBHelp;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StubServer;

/** The home screen's five tabs, their feeds, load more, the refresh tip and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private static BaseFragment<?> tab(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewPager);
        // The fragment returned by getItem is the one whose data is then watched, so the tests
        // rely on the adapter handing back its held instance for each position.
        return (BaseFragment<?>) ((HomePagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static BaseFragment<?> open(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.home_slidingTabs)).getChildAt(position).performClick();
        final BaseFragment<?> fragment = tab(main, position);
        // The wait needs data to be non-null and non-empty, so a tab whose feed stays empty never
        // counts as loaded.
        Harness.waitFor("tab " + position + " loaded", () -> fragment.data != null && fragment.data.size() > 0);
        return fragment;
    }

    @Test
    public void launchShowsFiveTabsAndTheRecommendedFeedWithTheServersNewCount() {
        // Everything on the server is newer than the last visit, so the tip counts all of it.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "hometime", "2000-01-01-00:00:00");
        MainActivity main = Harness.launch();
        // The strip's texts give the tab order that the type mapping below depends on.
        assertEquals("[推荐, 视频, 图片, 段子, 文章]", Harness.texts(main.findViewById(R.id.home_slidingTabs)).toString());
        BaseFragment<?> home = open(main, 0);
        StubServer server = Harness.server();
        TextView tip = (TextView) home.view.findViewById(R.id.toastText);
        // The tip must count every type-0 item on the server, because the stored visit time is
        // older than all of them.
        assertEquals("系统更新" + server.itemCount(0) + "条数据", tip.getText().toString());
        // The first feed's reply is cached in the homeDate table under the name tuijian, and its
        // content must include the JSON List key.
        Cursor c = new DBHelp(main).getReadableDatabase().rawQuery("select content from homeDate where name=?", new String[]{"tuijian"});
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0).contains("\"List\""));
        c.close();
    }

    @Test
    public void eachTabListsTheServersItemsOfItsTypeAndLoadMoreAddsTheRestWithoutRepeats() {
        MainActivity main = Harness.launch();
        StubServer server = Harness.server();
        @SuppressWarnings("unchecked")
        final BaseFragment<HomeItemDate> home = (BaseFragment<HomeItemDate>) open(main, 0);
        // The server pages by ten; reaching the last row asks for the rest.
        home.mListView.setSelection(home.data.size());
        Harness.waitFor("more rows", () -> home.data.size() >= server.itemCount(0));
        Set<String> seen = new HashSet<>();
        for (HomeItemDate item : home.data) {
            // Repeats are keyed on id and type together, so items of different types that share an
            // id are not treated as repeats.
            assertTrue("repeated " + item.getId(), seen.add(item.getId() + ":" + item.getType()));
        }
        assertEquals(server.itemCount(0), home.data.size());
        // Maps each tab index to its server type: tab 1 lists type 3, tab 2 type 1, tab 3 type 2
        // and tab 4 type 4. For example, the jokes tab at index 3 is compared with itemCount(2).
        int[] types = {0, 3, 1, 2, 4};
        for (int i = 1; i < types.length; i++) {
            assertEquals("tab " + i, server.itemCount(types[i]), open(main, i).data.size());
        }
    }

    @Test
    public void pullToRefreshOfAListShorterThanAPageAddsOnlyTheNewItems() {
        MainActivity main = Harness.launch();
        BaseFragment<?> jokes = open(main, 3);
        int listed = jokes.data.size();
        // A pull starts once the first load's tip has gone and the list is back at the top.
        Harness.waitFor("the first load's tip gone", () -> jokes.mListView.getTop() == 0 && !jokes.mPullLayout.isAnim);
        // Two new jokes are added, and their ids are removed in finally, so later tests see the
        // seeded items.
        List<Integer> added = Harness.server().addJokes(0, 2);
        try {
            // The call opens the pull header, which starts a refresh.
            jokes.mPullLayout.animateTopTo(main);
            TextView tip = (TextView) jokes.view.findViewById(R.id.toastText);
            Harness.waitFor("the refresh's tip", () -> "已为您加载2条数据".equals(tip.getText().toString()));
            Harness.waitFor("the new rows", () -> jokes.data.size() >= listed + 2);
            Harness.idle(500);
            // After the idle, exact equality catches a refresh that added items twice or re-added
            // old ones.
            assertEquals(listed + 2, jokes.data.size());
        } finally {
            Harness.server().removeItems(added);
        }
    }

    @Test
    public void aPullWhileTheHeaderIsOpenRefreshesOnce() {
        BaseFragment<?> jokes = open(Harness.launch(), 3);
        Harness.waitFor("the first load's tip gone", () -> jokes.mListView.getTop() == 0 && !jokes.mPullLayout.isAnim);
        int[] refreshes = new int[1];
        // The fragment's own refresh listener is replaced by a counter, so only the number of
        // refresh starts is observed.
        jokes.mPullLayout.setRefreshListener(() -> refreshes[0]++);
        for (int pull = 1; pull <= 2; pull++) { // the second starts where the first left the list
            jokes.mPullLayout.animateTopTo(jokes.getActivity());
            Harness.idle(1000);
            // Each pull must raise the count by exactly one, including the pull made while the
            // header is still open.
            assertEquals(pull, refreshes[0]);
        }
    }

    @Test
    public void titleTapScrollsUpAndBackTwiceExits() {
        MainActivity main = Harness.launch();
        BaseFragment<?> home = open(main, 0);
        home.mListView.setSelection(5);
        Harness.idle(500);
        main.findViewById(R.id.home_title).performClick();
        Harness.idle(500);
        // After scrolling to position 5, the title tap must bring the first visible row back to 0.
        assertEquals(0, home.mListView.getFirstVisiblePosition());
        // The first back press only shows the exit hint and leaves the activity running. The
        // second, sent right after, must finish it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
