/*
 * Covers MainActivity's tabs and the steps a courier takes with orders, under Robolectric: taking
 * orders on the home list, picking up and delivering them on the task list, a take the server
 * refuses, and accounts that may not take orders. The static helpers are shared with other test
 * classes. `list` waits for rows, `button` finds a row's action button, and `answer` checks and
 * confirms the latest AlertDialog. `tab` switches tabs, and `step` chains checking the button
 * text, clicking, confirming and waiting for the reply toast. Server state is read back after each
 * step through `server.order` and `server.account`.
 */
package com.telratec.my121peisong.peisong121project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.RegistActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, taking orders on the home tab, picking up and delivering them on the task tab. */
public class OrdersTest extends AppHarness {

    /** The list of a PullToRefreshListView once its rows are on the screen (row 1 is the newest order). */
    static ListView list(Activity activity, int id) throws InterruptedException {
        ListView list = ((PullToRefreshListView) view(activity, id)).getRefreshableView();
        // More than two children means at least one order row is laid out beside the header and
        // footer.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        return list;
    }

    static Button button(ListView list, int row) {
        // `row` is a child index, so 1 is the first order because child 0 is the header.
        return list.getChildAt(row).findViewById(R.id.ptrlistview_item_btn);
    }

    /** Answers the showing dialog, which must say message, with its button named answer. */
    static void answer(String message, String answer) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(answer, b.getText().toString());
        b.performClick();
        // Runs the work the click queued before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a tab of the main screen. */
    static void tab(MainActivity main, int id) {
        view(main, id).performClick();
        // Lets the tab click's handlers finish before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row button (it must read text), confirms and waits for the server's reply toast. */
    static void step(ListView list, int row, String text, String confirm, String reply) throws InterruptedException {
        assertEquals(text, button(list, row).getText().toString());
        button(list, row).performClick();
        // The confirm dialog's message is `confirm` and its positive button reads 确认. The reply
        // toast may be the server's refusal as well as success.
        answer(confirm, "确认");
        waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mainScreenSwitchesTabsAndOpensMenu() throws Exception {
        MainActivity main = login("13800000001", "123456");
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // status 1: no account dialog
        TextView title = view(main, R.id.main_tvTitle);
        assertEquals("接单首页", title.getText().toString());
        tab(main, R.id.main_rbTask);
        assertEquals("任务订单", title.getText().toString());
        // The task list fills later; 美味轩便当 is order 13's store.
        waitFor(() -> texts(view(main, R.id.main_frameLayout)).contains("美味轩便当")); // order 13
        assertFalse(view(main, R.id.home_PTRListView).isShown());
        tab(main, R.id.main_rbMine);
        assertEquals("个人资料", title.getText().toString());
        assertTrue(view(main, R.id.mine_rl1).isShown());
        assertFalse(view(main, R.id.orderDetail_PTRListView).isShown());
        tab(main, R.id.main_rbHome);
        assertEquals("接单首页", title.getText().toString());
        assertTrue(view(main, R.id.home_PTRListView).isShown());

        // The menu's exit entry is hidden until the sliding button is clicked.
        assertFalse(view(main, R.id.sliding_llExit).isShown());
        view(main, R.id.main_ivSliding).performClick();
        assertTrue(view(main, R.id.sliding_llExit).isShown());
        assertTrue(texts(view(main, R.id.sliding_relativeLayout)).contains("13800000001"));
    }

    @Test
    public void takenOrderMovesToTaskTab() throws Exception {
        MainActivity main = login("13800000001", "123456");
        tab(main, R.id.main_rbTask);
        // The task list is loaded once first, so the later visit shows it picking up the newly
        // taken order rather than a first load.
        list(main, R.id.orderDetail_PTRListView);
        tab(main, R.id.main_rbHome);
        ListView home = list(main, R.id.home_PTRListView);
        assertTrue(texts(home.getChildAt(2)).contains("邻家超市(共康店)")); // order 2
        step(home, 2, "我要接单", "确认接单", "接单成功");
        // Status 1 means taken, and courierId 1 is this courier.
        assertEquals(1, server.order(2).status);
        assertEquals(1, server.order(2).courierId);

        tab(main, R.id.main_rbTask);
        ListView task = list(main, R.id.orderDetail_PTRListView);
        // The taken order becomes the newest task row, now offering pickup.
        waitFor(() -> texts(task.getChildAt(1)).contains("邻家超市(共康店)"));
        assertEquals("取货完成", button(task, 1).getText().toString());
    }

    @Test
    public void taskOrdersArePickedUpAndDelivered() throws Exception {
        MainActivity main = login("13800000001", "123456");
        tab(main, R.id.main_rbTask);
        ListView task = list(main, R.id.orderDetail_PTRListView);
        MoneyTest.pullUp(view(main, R.id.orderDetail_PTRListView)); // no second page: the step reloads page 1
        settle();
        task.scrollListBy(-10000); // back to the top
        waitFor(() -> task.getFirstVisiblePosition() == 0 && task.getChildCount() > 2);
        // newest first: order 12 (taken), order 13 (picked up)
        step(task, 1, "取货完成", "确认取货", "取货成功");
        // Status 2 means picked up. After the reload, row 1 still holds order 12, whose button now
        // reads 配送完成.
        assertEquals(2, server.order(12).status);
        waitFor(() -> task.getChildCount() > 2 && "配送完成".equals(button(task, 1).getText().toString()));

        // Row 2 is order 13.
        step(task, 2, "配送完成", "确认完成", "配送完成");
        assertEquals(3, server.order(13).status);
        // The balance goes from 128.50 to 135.50. compareTo ignores a difference in scale between
        // the two values.
        assertEquals(0, new BigDecimal("135.50").compareTo(server.account("13800000001").amount));
        // Delivered orders leave the task list, and the menu's balance is refreshed.
        waitFor(() -> !texts(task).contains("美味轩便当"));
        waitFor(() -> texts(view(main, R.id.sliding_relativeLayout)).contains("135.50"));
    }

    /** With no network the first page of task orders fails; a pull-up then has no page to follow. */
    @Test
    public void pullUpAfterAFailedFirstLoad() throws Exception {
        MainActivity main = login("13800000001", "123456");
        // The network goes off after login, so only the task load fails.
        network(false);
        tab(main, R.id.main_rbTask);
        PullToRefreshListView task = view(main, R.id.orderDetail_PTRListView);
        waitFor(() -> "网络异常，请检查手机网络".equals(ShadowToast.getTextOfLatestToast()) && !task.isRefreshing());
        MoneyTest.pullUp(task);
        // A pull with no page loaded still ends its refresh.
        waitFor(() -> !task.isRefreshing());
    }

    @Test
    public void refusedStepShowsServerMessage() throws Exception {
        MainActivity main = login("13800000001", "123456");
        ListView home = list(main, R.id.home_PTRListView);
        synchronized (server) { // order 1 is taken by another courier meanwhile
            server.order(1).status = 1;
            server.order(1).courierId = 3;
        }
        // The server's refusal text is shown as the toast, and the order keeps its other courier.
        step(home, 1, "我要接单", "确认接单", "该订单已被抢");
        assertEquals(3, server.order(1).courierId);
        // the next row's take sends that order alone
        step(home, 2, "我要接单", "确认接单", "接单成功");
        assertEquals(1, server.order(2).courierId);
    }

    @Test
    public void unapprovedAndDisabledAccountsCannotTakeOrders() throws Exception {
        String unapproved = "您的帐号尚未通过审核，暂时无法接单, 请完善个人信息";
        MainActivity main = login("13800000002", "123456");
        // Account 2 is unapproved: the dialog appears at start, and 去完善 opens RegistActivity2. A
        // row button then brings the same dialog.
        answer(unapproved, "去完善");
        next(main, RegistActivity2.class);
        ListView home = list(main, R.id.home_PTRListView);
        button(home, 1).performClick();
        answer(unapproved, "去完善");
        next(main, RegistActivity2.class);

        String disabled = "您的帐号由于异常操作已被禁用，暂时无法接单, 请联系客服处理";
        main = login("13800000003", "123456");
        // Account 3 is disabled. Pass 0 answers the dialog shown at login; pass 1 first taps a row
        // button. Both passes must start a call to the same service number.
        for (int i = 0; i < 2; i++) { // at start, then on the row button
            if (i == 1) {
                button(list(main, R.id.home_PTRListView), 1).performClick();
            }
            answer(disabled, "联系客服");
            Intent call = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:000-00000000", call.getDataString());
        }
        // Order 1 is still waiting: neither account could take it.
        assertEquals(0, server.order(1).status);
    }
}
