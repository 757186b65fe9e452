/*
 * Tests the item detail screen, ContentActivity, opened from rows on the home screen's first tab
 * after Harness launches the app. The tests cover comments and replies reaching the server and
 * showing when the detail is reopened, an empty comment sending nothing, and reports of the item
 * and of a comment. They also cover the barrage setting and its display, counts handed back to the
 * row through the activity result, and loading the next comment page on a drag at the bottom.
 */
package com.velvevex.ppxiaohua.act;

import static com.velvevex.ppxiaohua.adapter.FeedRowTest.list;
import static com.velvevex.ppxiaohua.adapter.FeedRowTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.dialog.JuBaoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
    /**
     * These are the row texts the tests use to find rows; the GIF row's item already has comments
     * on the server.
     */
    private static final String JOKE = "老师：你为什么上课睡觉", GIF = "跳舞的小方块";

    @Test
    public void replyThenPlainCommentAppearInTheDetail() {
        MainActivity main = loggedIn();
        // The picture's author is member 2, the id the detail sends for a plain comment.
        ContentActivity detail = open(main, GIF);
        // The reply entry in the dropdown menu makes the next sent comment a reply.
        detail.findViewById(R.id.comment_dropdown).performClick();
        popup().findViewById(R.id.drop_reply).performClick();
        send(detail, "同意楼上");
        send(detail, "笑出声了");
        // Opened again as the row opened it, so its comments are the server's now.
        ContentActivity again = Harness.start(ContentActivity.class, detail.getIntent()).get();
        Harness.waitFor("the reply", () -> Harness.texts(again.findViewById(R.id.content_layout)).stream()
                .anyMatch(t -> t.startsWith("回复 ") && t.endsWith(" 同意楼上")));
        assertTrue(Harness.texts(again.findViewById(R.id.content_layout)).contains("笑出声了"));
    }

    @Test
    public void emptyCommentIsRefused() {
        ContentActivity detail = open(loggedIn());
        // Comparing the server's error count before and after shows that the empty send made no
        // failed request.
        int errors = Harness.server().errors().size();
        ((EditText) detail.findViewById(R.id.comment_ed)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        Harness.idle(1500);
        assertEquals(errors, Harness.server().errors().size());
    }

    @Test
    public void reportsOfTheItemAndOfACommentReachTheServer() {
        ContentActivity detail = open(Harness.launch());
        report(detail.findViewById(R.id.user_top_jubao));
        // A report is four fields joined by colons; for the comment report, the second field is
        // expected to be the dropdown's tag.
        assertTrue(Harness.server().reports().contains("2:4:2:0"));
        View dropdown = detail.findViewById(R.id.comment_dropdown);
        dropdown.performClick();
        report(popup().findViewById(R.id.drop_complaint));
        assertTrue(Harness.server().reports().contains("5:" + dropdown.getTag() + ":2:0"));
    }

    @Test
    public void theBarrageSettingOutlivesARestart() {
        ContentActivity detail = open(Harness.launch());
        // Both settings start on in a freshly launched app.
        assertTrue(MainActivity.isBarrage() && MainActivity.isContentQian());
        detail.findViewById(R.id.normal_more).performClick();
        popup().findViewById(R.id.more_barrage).performClick();
        assertFalse(MainActivity.isBarrage());
        Harness.launch();
        assertFalse(MainActivity.isBarrage());
    }

    @Test
    public void theBarrageShowsOneCommentPerTickAfterItIsTurnedOffAndOn() {
        ContentActivity detail = open(Harness.launch(), GIF);
        Harness.waitFor("the comments", () -> Harness.texts(detail.findViewById(R.id.content_layout)).contains("沙发没了"));
        // Two taps turn the barrage off and then on again.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.normal_more).performClick();
            popup().findViewById(R.id.more_barrage).performClick();
        }
        assertTrue(MainActivity.isBarrage());
        // Two seconds of app time must add exactly one comment view to the barrage layout.
        Harness.idle(2000);
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.content_barrageLayout)).getChildCount());
    }

    @Test
    public void countsAreHandedBackToTheRow() {
        MainActivity main = Harness.launch();
        ListView list = list(main, 0);
        int up = number(row(list, JOKE), R.id.pager_list_praise_number);
        ContentActivity detail = open(main);
        // The row started the detail for a result, so its request intent is kept to hand the
        // detail's result back to main.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        detail.findViewById(R.id.pager_list_praise).performClick();
        detail.finish();
        // Robolectric does not pass results between activities by itself, so the detail's result
        // code and intent are given to main here.
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        View row = row(list, JOKE);
        assertEquals(up + 1, number(row, R.id.pager_list_praise_number));
        assertTrue(row.findViewById(R.id.pager_list_praise_iv).isSelected());
    }

    @Test
    public void aDragAtTheBottomAsksForTheNextCommentPageOnce() {
        ContentActivity detail = open(loggedIn(), GIF);
        for (int i = 0; i < 9; i++) { // 20 comments or more: two pages
            send(detail, "第" + i + "条评论");
        }
        ContentActivity again = Harness.start(ContentActivity.class, detail.getIntent()).get();
        View comments = again.findViewById(R.id.content_layout);
        Harness.waitFor("the first page", () -> Harness.texts(comments).contains("第8条评论"));
        int shown = Harness.texts(comments).size();
        ScrollView scroll = again.findViewById(R.id.content_scrollView);
        // Scrolling by the content's full height reaches the bottom, because ScrollView clamps the
        // value.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        for (int i = 0; i < 3; i++) {
            // Three move events make the drag the screen watches for at the bottom.
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        }
        Harness.waitFor("the second page", () -> Harness.texts(comments).size() > shown);
        // The pid check pins the counter to a single next-page request.
        assertEquals(3, again.pid);
    }

    private static MainActivity loggedIn() {
        MainActivity main = Harness.launch();
        Harness.login("13800000001", "123456");
        return main;
    }

    private static ContentActivity open(MainActivity main) {
        return open(main, JOKE);
    }

    /** The detail of an item, opened from its row on the first tab. */
    private static ContentActivity open(MainActivity main, String text) {
        // row finds the list row showing the text, and clicking it starts the detail for a result.
        row(list(main, 0), text).performClick();
        ContentActivity detail = Harness.next(ContentActivity.class);
        // The praise count view appearing is taken as the sign that the detail has loaded.
        Harness.waitFor("the detail", () -> detail.findViewById(R.id.pager_list_praise_number) != null);
        return detail;
    }

    private static View popup() {
        // The latest popup window is whichever menu the last click showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void send(ContentActivity detail, String text) {
        EditText edit = detail.findViewById(R.id.comment_ed);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The editor clearing is taken as the sign that the comment was sent.
        Harness.waitFor("the comment sent", () -> edit.getText().length() == 0);
    }

    private static void report(View button) {
        button.performClick();
        // Harness.dialog picks the newest JuBaoDialog, since other dialogs may also be showing.
        JuBaoDialog dialog = Harness.dialog(JuBaoDialog.class);
        // One reason is picked and then confirmed; the dialog closing marks the server's answer.
        dialog.findViewById(R.id.jubao_se_layout).performClick();
        dialog.findViewById(R.id.jubao_sure).performClick();
        Harness.waitFor("the report's answer", () -> !dialog.isShowing());
    }

    private static int number(View row, int id) {
        // This throws if the count text is not a plain integer.
        return Integer.parseInt(((TextView) row.findViewById(id)).getText().toString());
    }
}
