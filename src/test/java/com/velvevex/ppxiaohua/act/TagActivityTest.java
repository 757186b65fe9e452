package com.velvevex.ppxiaohua.act;

import static com.velvevex.ppxiaohua.adapter.FeedRowTest.list;
import static com.velvevex.ppxiaohua.adapter.FeedRowTest.row;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
    @Test
    public void aTagListsItsItems() {
        ViewGroup tags = row(list(Harness.launch(), 0), "老师：你为什么上课睡觉").findViewById(R.id.pager_list_laber_layout);
        tags.getChildAt(0).performClick();
        TagActivity tag = Harness.next(TagActivity.class);
        ListView list = ((PullListViewLayout<?>) tag.findViewById(R.id.my_pullListViewLayout)).getListView();
        Harness.waitFor("the tag's rows", () -> list.getCount() > list.getFooterViewsCount());
        assertEquals("搞笑", ((TextView) tag.findViewById(R.id.my_title)).getText().toString());
        // 搞笑 holds items 2, 3, 4, 7, 9 and 11
        assertEquals(6, list.getCount() - list.getFooterViewsCount());
        assertEquals(1, Harness.texts(row(list, "一分钟看完的搞笑合集")).stream().filter("搞笑"::equals).count());
    }
}
