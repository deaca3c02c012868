/*
 * Drives MessageActivity under Robolectric against the harness's server, reaching it the way a
 * user does: log in, then tap the sliding menu entry. The normal tab must list only type 0 notices
 * and the important tab only type 1. Pull-ups must append later pages without repeating rows. A
 * confirmed long press must delete one notice on the server and reload page 1, and opening a
 * notice must mark it read. `ids` reads back what the list's wrapped adapter holds, and `pullUp`
 * reproduces a finger drag. Each test waits on list content rather than on fixed delays, because
 * replies fill the lists later.
 */
package com.telratec.my121peisong.peisong121project;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.MessageActivity;
import com.telratec.my121peisong.peisong121project.activity.NoticeDetailActivity;
import com.telratec.my121peisong.peisong121project.json.MessageJsonData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: MessageActivity's two tabs, paging, delete, detail. */
public class MessagesTest extends AppHarness {

    /** Logs in and opens the messages from the sliding menu. */
    private static MessageActivity openMessages() throws InterruptedException {
        MainActivity main = login("13800000001", "123456");
        // This click starts MessageActivity, and `next` is relied on to hand back that activity
        // started from `main`.
        view(main, R.id.sliding_ll1).performClick();
        return next(main, MessageActivity.class);
    }

    /** The notice ids a list shows, in order, after checking each row's type. */
    private static List<Integer> ids(PullToRefreshListView ptr, int type) {
        // The pull-to-refresh list wraps its rows with loading header and footer views, so the
        // wrapped adapter is read to count and index notice rows alone.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ptr.getRefreshableView().getAdapter();
        List<Integer> ids = new ArrayList<>();
        // Before the first reply the adapter can be null; the loop then returns an empty list, so
        // predicates such as `size() == 7` stay false instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
            MessageJsonData.DataEntity.ListEntity row = (MessageJsonData.DataEntity.ListEntity) adapter.getWrappedAdapter().getItem(i);
            assertEquals(type, row.getType());
            ids.add(row.getId());
        }
        return ids;
    }

    /** The user's pull-up: the list scrolled to its end, dragged up past the footer, let go. */
    private static void pullUp(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        // Scrolls half a height once per item, header and footer included, which is enough to
        // reach the end whatever the row heights are.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // Lets the scroll settle so the list is at its end when the drag begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        int h = ptr.getHeight();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - 10, 0));
        // Moves upward in 40 px steps, all stamped at time `t`. With h = 800 the down event is at
        // 790, the moves run 760, 720, …, -760, and the release comes at -800, a drag of about
        // twice the view's height.
        for (int y = h - 40; y > -h; y -= 40) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, -h, 0));
    }

    @Test
    public void listDeleteAndReadNotice() throws Exception {
        MessageActivity messages = openMessages();
        PullToRefreshListView ptr = view(messages, R.id.normal_msg_PTRListView);
        // Page 1 of the normal tab holds 7 rows. Child 0 is the header, so position 1 is notice 16
        // and position 2 is notice 14.
        waitFor(() -> ids(ptr, 0).size() == 7);
        ListView list = ptr.getRefreshableView();
        // long press on the second row (14), cancel: the press is used up, so no detail screen opens
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // long press on the first row (16), confirm: deleted on the server, page 1 reloaded
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Twelve normal notices less 16 leaves eleven. The reloaded page 1 shows the first seven
        // of them, so 6 moves up from what was page 2.
        waitFor(() -> ids(ptr, 0).get(0) == 14);
        assertNull(server.notice(16));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(14, 13, 11, 10, 9, 7, 6), ids(ptr, 0));
        // click the first row (14, unread): detail shown, marked read on the server
        list.performItemClick(list.getChildAt(1), 1, 0);
        NoticeDetailActivity detail = next(messages, NoticeDetailActivity.class);
        TextView title = view(detail, R.id.notice_detail_tvTitle);
        waitFor(() -> "新手培训通知".equals(title.getText().toString()));
        // Status 1 is the read state the server records once the detail has loaded.
        assertEquals(1, server.notice(14).status);
    }

    @Test
    public void eachTabShowsOnlyItsTypeAndPagesWithoutDuplicates() throws Exception {
        MessageActivity messages = openMessages();
        PullToRefreshListView normal = view(messages, R.id.normal_msg_PTRListView);
        waitFor(() -> ids(normal, 0).size() == 7);
        // Notices 15, 12, 8 and 3 are type 1, so they are absent here.
        assertEquals(Arrays.asList(16, 14, 13, 11, 10, 9, 7), ids(normal, 0));
        pullUp(normal);
        waitFor(() -> ids(normal, 0).size() > 7);
        // The second page adds 5 rows, for 12 in all.
        assertEquals(Arrays.asList(16, 14, 13, 11, 10, 9, 7, 6, 5, 4, 2, 1), ids(normal, 0));
        // past the last page nothing more is added
        waitFor(() -> !normal.isRefreshing());
        pullUp(normal);
        // The pull does start a refresh, yet the count stays 12: there is no third page.
        assertTrue(normal.isRefreshing());
        waitFor(() -> !normal.isRefreshing());
        assertEquals(12, ids(normal, 0).size());

        view(messages, R.id.message_rbImportant).performClick();
        // Runs the tab click's queued work before the important list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView important = view(messages, R.id.important_msg_PTRListView);
        waitFor(() -> ids(important, 1).size() == 3);
        assertEquals(Arrays.asList(15, 12, 8), ids(important, 1));
        pullUp(important);
        waitFor(() -> ids(important, 1).size() > 3);
        assertEquals(Arrays.asList(15, 12, 8, 3), ids(important, 1));
        // long press on 12, cancel (the press is used up), then on 15, confirm: 15 alone is deleted and
        // page 1 reloaded
        ListView list = important.getRefreshableView();
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reload replaces the list with page 1 alone, so notice 3, appended earlier from page
        // 2, is no longer shown.
        waitFor(() -> ids(important, 1).equals(Arrays.asList(12, 8)));
        assertNull(server.notice(15));
    }

    /** With no network the first pages fail; a pull-up then has no page to follow, and the screen stays. */
    @Test
    public void pullUpAfterAFailedFirstLoad() throws Exception {
        MainActivity main = login("13800000001", "123456");
        // The network goes off only after login, so login succeeds and the message loads fail.
        network(false);
        view(main, R.id.sliding_ll1).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        settle();
        PullToRefreshListView normal = view(messages, R.id.normal_msg_PTRListView);
        pullUp(normal);
        waitFor(() -> !normal.isRefreshing());
        view(messages, R.id.message_rbImportant).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView important = view(messages, R.id.important_msg_PTRListView);
        pullUp(important);
        waitFor(() -> !important.isRefreshing());
        // With no rows loaded, `ids` yields an empty list.
        assertEquals(List.of(), ids(important, 1));
    }
}
