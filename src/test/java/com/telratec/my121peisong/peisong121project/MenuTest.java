/*
 * Tests the main screen's sliding menu, the share screen and the push broadcast handling, each
 * after logging in through AppHarness. Most menu entries are checked by the intent each click
 * records; next builds the started screen where a test goes further. Toggling order taking and
 * logging out both pass through a confirmation dialog. Each is then checked on screen, by button
 * text or toast, and against the server's account record. The push test sends broadcasts to the
 * application, lets the main looper deliver them and inspects what the app forwards or starts.
 */
package com.telratec.my121peisong.peisong121project;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.activity.LoginActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.MessageActivity;
import com.telratec.my121peisong.peisong121project.activity.SendCountActivity;
import com.telratec.my121peisong.peisong121project.activity.ShareToFriendsActivity;
import com.telratec.my121peisong.peisong121project.activity.StartActivity;
import com.telratec.my121peisong.peisong121project.activity.WithdrawCashActivity;
import com.telratec.my121peisong.peisong121project.activity.WithdrawCashSettingActivity;
import com.telratec.my121peisong.peisong121project.utils.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sliding menu, share / invite, push receiver. */
public class MenuTest extends AppHarness {

    /**
     * Every test logs in with this number, and the server record read back through account(PHONE)
     * is the one that login used.
     */
    private static final String PHONE = "13800000001";

    /** Confirms the dialog the last click opened. */
    private static void confirm() {
        // Only the most recent dialog is confirmed, so confirm must follow right after the click
        // that opens it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void slidingMenuEntriesRestAndLogout() throws Exception {
        MainActivity main = login(PHONE, "123456");
        // The header checked next is only shown while the menu is open.
        view(main, R.id.main_ivSliding).performClick();
        assertTrue(view(main, R.id.sliding_relativeLayout).isShown());
        // header: mine tab, menu closed
        view(main, R.id.sliding_relativeLayout).performClick();
        // Idling runs the pending main-looper work, so the tab switch and the menu closing have
        // taken effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) view(main, R.id.main_rbMine)).isChecked());
        assertEquals("个人资料", ((TextView) view(main, R.id.main_tvTitle)).getText().toString());
        assertTrue(view(main, R.id.mine_rl1).isShown());
        assertFalse(view(main, R.id.sliding_relativeLayout).isShown());
        // each entry opens its screen
        int[] ids = {R.id.sliding_ll1, R.id.sliding_ll2, R.id.sliding_ll3, R.id.sliding_ll4, R.id.sliding_ll5};
        Class<?>[] screens = {MessageActivity.class, SendCountActivity.class, WithdrawCashActivity.class,
                WithdrawCashSettingActivity.class, ShareToFriendsActivity.class};
        // Entry i is paired with screens[i]; each click's intent is taken from the queue at once,
        // so a wrong or missing start fails at that entry.
        for (int i = 0; i < ids.length; i++) {
            view(main, ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // pause, then resume taking orders
        Button rest = view(main, R.id.sliding_btn);
        // The label switches between two texts only after the server replies to the confirmed
        // click, so it is polled.
        assertEquals("暂停接单", rest.getText().toString());
        rest.performClick();
        confirm();
        waitFor(() -> "开始接单".equals(rest.getText().toString()));
        // isRest on the server becomes 1 while paused and returns to 0 after resuming.
        assertEquals(1, server.account(PHONE).isRest);
        assertEquals("已暂停接单，好好休息一下吧", ShadowToast.getTextOfLatestToast());
        rest.performClick();
        confirm();
        waitFor(() -> "暂停接单".equals(rest.getText().toString()));
        assertEquals(0, server.account(PHONE).isRest);
        // log out
        view(main, R.id.sliding_llExit).performClick();
        confirm();
        // Once the server replies, logging out finishes the main screen, clears the stored token
        // and starts LoginActivity, which next then checks.
        waitFor(main::isFinishing);
        assertEquals("已安全退出", ShadowToast.getTextOfLatestToast());
        assertNull(server.account(PHONE).token);
        next(main, LoginActivity.class);
    }

    @Test
    public void shareSendsInviteCodeToFriend() throws Exception {
        MainActivity main = login(PHONE, "123456");
        view(main, R.id.sliding_ll5).performClick();
        ShareToFriendsActivity share = next(main, ShareToFriendsActivity.class);
        // The invite code shown here is checked again in the text of the friend's SMS.
        assertEquals("860001", ((TextView) view(share, R.id.share_tvInviteCode)).getText().toString());
        view(share, R.id.share_btnSend).performClick();
        // An empty phone is refused before any request, so the toast is read at once with no wait.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(share, R.id.share_etPhone)).setText("13900000009");
        view(share, R.id.share_btnSend).performClick();
        // The SMS is read from the server once it has been recorded there, and then the app's
        // toast is awaited.
        waitFor(() -> server.lastSms("13900000009") != null);
        assertTrue(server.lastSms("13900000009").contains("860001"));
        waitFor(() -> "邀请码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushMessageForwardedAndNotificationOpensMessages() throws Exception {
        login(PHONE, "123456");
        Application app = RuntimeEnvironment.getApplication();
        // The receiver should rebroadcast this message under MainActivity's action, with the
        // message and extras copied over.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新订单").putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The last matching broadcast is kept; if none matches, forwarded stays null and the
        // asserts below fail.
        Intent forwarded = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (MainActivity.MESSAGE_RECEIVED_ACTION.equals(i.getAction())) {
                forwarded = i;
            }
        }
        assertEquals("新订单", forwarded.getStringExtra(MainActivity.KEY_MESSAGE));
        assertEquals("{\"id\":3}", forwarded.getStringExtra(MainActivity.KEY_EXTRAS));
        // opened notification: StartActivity logs in again, then main screen, then messages
        app.getSharedPreferences("Version", 0).edit().putString("version", PackageUtils.getPackageVersion(app)).commit();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts the activity without an activity of its own, so the intent is read
        // from the application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("121peisong", open.getStringExtra("tag"));
        // StartActivity is built with the receiver's own intent, so the tag extra reaches it.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, open).setup().get();
        // The calls to next are chained: StartActivity must start MainActivity, which must in turn
        // start MessageActivity.
        next(next(start, MainActivity.class), MessageActivity.class);
    }
}
