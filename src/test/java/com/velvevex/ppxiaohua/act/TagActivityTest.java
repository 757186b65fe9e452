/*
 * Tests TagActivity, opened by clicking the first tag label of a home feed row, against the stub
 * server's tagged items. It checks one tag's title and row count, and that paging to the end and
 * refreshing list each of 20 items once. It also checks that a load-more during a network failure
 * does not block the next one, that a tag screen keeps asking for its own tag after another tag
 * screen opens, and that both scroll listeners set on PullListViewLayout hear each scroll. Tests
 * that add items remove them in finally so the shared server's counts stay as the other tests
 * expect.
 */
package com.velvevex.ppxiaohua.act;

import static com.velvevex.ppxiaohua.adapter.FeedRowTest.list;
import static com.velvevex.ppxiaohua.adapter.FeedRowTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.data.HomeItemDate;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
    /**
     * The text of a seeded home row; most tests open its first tag.
     */
    private static final String JOKE = "老师：你为什么上课睡觉";

    @Test
    public void aTagListsItsItems() {
        TagActivity tag = open(row(list(Harness.launch(), 0), JOKE));
        ListView list = rows(tag);
        // The footer counts toward getCount, so real rows are present only once the count exceeds
        // the footer count.
        Harness.waitFor("the tag's rows", () -> list.getCount() > list.getFooterViewsCount());
        assertEquals("搞笑", ((TextView) tag.findViewById(R.id.my_title)).getText().toString());
        // 搞笑 holds items 2, 3, 4, 7, 9 and 11
        assertEquals(6, list.getCount() - list.getFooterViewsCount());
        // The tag text must appear exactly once among that row's texts, so the label is not shown
        // twice.
        assertEquals(1, Harness.texts(row(list, "一分钟看完的搞笑合集")).stream().filter("搞笑"::equals).count());
    }

    @Test
    public void loadMoreAndRefreshListEachItemOnce() {
        View joke = row(list(Harness.launch(), 0), JOKE);
        // The tag's 6 seeded items plus 14 added make the 20 that the assertions expect.
        List<Integer> added = Harness.server().addJokes(1, 14); // 搞笑 then holds 20 items
        try {
            TagActivity tag = open(joke);
            ListView list = rows(tag);
            Harness.waitFor("the first page", () -> list.getCount() > list.getFooterViewsCount());
            // Each pass scrolls to the last row and idles 1500 ms to load the next page; the third
            // pass asks beyond the last item and must add nothing.
            for (int load = 0; load < 3; load++) { // the last asks past the last item
                list.setSelection(list.getCount() - 1);
                Harness.idle(1500);
            }
            PullListViewLayout<?> pull = tag.findViewById(R.id.my_pullListViewLayout);
            // Pulling to refresh must show the no-more tip and leave the data as it was.
            pull.animateTopTo(tag);
            TextView tip = tag.findViewById(R.id.toastText);
            Harness.waitFor("the refresh's tip", () -> "没有更多哦".equals(tip.getText().toString()));
            Harness.idle(1500);
            Set<String> listed = new HashSet<>();
            for (Object item : pull.getData()) {
                // Keys join id and type, so items sharing an id but differing in type count apart;
                // a set of 20 equal to the list size means nothing is listed twice.
                listed.add(((HomeItemDate) item).getId() + ":" + ((HomeItemDate) item).getType());
            }
            assertEquals(20, pull.getData().size());
            assertEquals(20, listed.size());
        } finally {
            Harness.server().removeItems(added);
        }
    }

    @Test
    public void aFailedLoadMoreLetsTheNextOneGo() throws Exception {
        View joke = row(list(Harness.launch(), 0), JOKE);
        List<Integer> added = Harness.server().addJokes(1, 14); // 搞笑 then holds 20 items
        try {
            ListView list = rows(open(joke));
            Harness.waitFor("the first page", () -> list.getCount() > list.getFooterViewsCount());
            // The socket takes a free port and closes at once, so nothing listens there; pointing
            // http.proxyPort at it is expected to make the next request fail.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
            list.setSelection(list.getCount() - 1); // the network is down
            Harness.idle(1500);
            Harness.server(); // and back
            // Scrolling to the top and back to the end asks for the page again; it must reach 20
            // rows, so the failed attempt must not leave loading blocked.
            list.setSelection(0);
            Harness.idle(200);
            list.setSelection(list.getCount() - 1);
            Harness.waitFor("the second page", () -> list.getCount() - list.getFooterViewsCount() == 20);
        } finally {
            Harness.server().removeItems(added);
        }
    }

    @Test
    public void aTagScreenKeepsItsTagWhenAnotherTagScreenOpens() {
        MainActivity main = Harness.launch();
        TagActivity first = open(row(list(main, 0), JOKE));
        ListView list = rows(first);
        Harness.waitFor("the first tag's rows", () -> list.getCount() > list.getFooterViewsCount());
        ListView other = rows(open(row(list(main, 0), "这只猫")));
        Harness.waitFor("the other tag's rows", () -> other.getCount() > other.getFooterViewsCount());
        Harness.idle(1500);
        // Two items are added to the second screen's tag. Refreshing the first screen must still
        // show the no-more tip rather than report two new items; waitFor accepts either tip so a
        // wrong tip fails the assertion instead of timing out.
        List<Integer> added = Harness.server().addJokes(2, 2); // two new items of the other tag, 萌宠
        try {
            TextView tip = first.findViewById(R.id.toastText);
            ((PullListViewLayout<?>) first.findViewById(R.id.my_pullListViewLayout)).animateTopTo(first);
            Harness.waitFor("the refresh's tip", () -> tip.getText().toString().matches("没有更多哦|已为您更新2条数据"));
            assertEquals("没有更多哦", tip.getText().toString());
        } finally {
            Harness.server().removeItems(added);
        }
    }

    @Test
    public void anOutsideScrollListenerHearsEachScrollOnce() {
        TagActivity tag = open(row(list(Harness.launch(), 0), JOKE));
        ListView list = rows(tag);
        Harness.waitFor("the tag's rows", () -> list.getCount() > list.getFooterViewsCount());
        int[] heard = new int[2];
        PullListViewLayout<?> pull = tag.findViewById(R.id.my_pullListViewLayout);
        // heard[0] counts the first listener and heard[1] the second; after a scroll both must be
        // non-zero and equal, so setting one neither replaces nor doubles the other.
        pull.setOnScrollListener(counting(heard, 0));
        pull.setOnScrollListener2(counting(heard, 1));
        list.setSelection(2);
        Harness.idle(500);
        assertTrue(heard[1] > 0);
        assertEquals(heard[1], heard[0]);
    }

    /**
     * Returns a listener that counts only onScroll calls, into heard[i].
     */
    private static AbsListView.OnScrollListener counting(int[] heard, int i) {
        return new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                heard[i]++;
            }
        };
    }

    private static TagActivity open(View row) {
        ((ViewGroup) row.findViewById(R.id.pager_list_laber_layout)).getChildAt(0).performClick();
        return Harness.next(TagActivity.class);
    }

    private static ListView rows(TagActivity tag) {
        return ((PullListViewLayout<?>) tag.findViewById(R.id.my_pullListViewLayout)).getListView();
    }
}
