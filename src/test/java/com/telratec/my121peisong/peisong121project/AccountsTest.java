/*
 * Drives the withdrawal-account screens end to end through AppHarness. Each test logs in, builds a
 * screen with Robolectric, clicks its views and polls the main looper until the server's replies
 * show up in lists or toasts. The settings test chains a delete, a bank card add and an Alipay add
 * on one WithdrawCashSettingActivity. It opens each add screen through add and feeds its result
 * back with returnTo, so the list it watches shrinks or grows in place. After each step, the test
 * reads the server's stored accounts back to check what was saved.
 */
package com.telratec.my121peisong.peisong121project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telratec.my121peisong.peisong121project.activity.AddAlipayActivity;
import com.telratec.my121peisong.peisong121project.activity.AddBankCardActivity;
import com.telratec.my121peisong.peisong121project.activity.BankCardManageActivity;
import com.telratec.my121peisong.peisong121project.activity.WithdrawCashSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal accounts: WithdrawCashSettingActivity with its two add screens, and BankCardManageActivity. */
public class AccountsTest extends AppHarness {

    /**
     * The server already holds two withdrawal accounts for this number, and the first checks in
     * each test rely on them.
     */
    private static final String PHONE = "13800000001";

    /** List, delete the Alipay account, add a bank card and an Alipay account; a refusal first on each. */
    @Test
    public void withdrawalAccounts() throws Exception {
        login(PHONE, "123456");
        WithdrawCashSettingActivity setting = Robolectric.buildActivity(WithdrawCashSettingActivity.class).setup().get();
        ListView list = view(setting, R.id.cash_setting_listView);
        // The list fills only after the server's reply is handled on the main looper, so its size
        // is polled rather than read at once.
        waitFor(() -> list.getChildCount() == 2);
        // texts joins every visible, non-empty TextView with newlines, so each row reads as one
        // block, and contains checks the row without fixing its position.
        assertTrue(texts(list).contains("招商银行\n王师傅\n开户行：张江支行\n6225 **** **** 5678\n删除\n"));
        assertTrue(texts(list).contains("支付宝\n王师傅\n开户行：支付宝\n1380 **** **** 0001\n删除\n"));

        // Row 1 is the Alipay account; its delete button opens a confirmation dialog, and only the
        // positive button goes on to the delete.
        list.getChildAt(1).findViewById(R.id.remove_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The one record left on the server must have id 1.
        assertEquals(1, server.cashAccounts(PHONE).size());
        assertEquals(1, server.cashAccounts(PHONE).get(0).id);

        // Choice 0 of the add dialog opens the bank card screen and choice 1 opens the Alipay
        // screen; add returns the started screen already set up.
        AddBankCardActivity card = add(setting, 0, AddBankCardActivity.class);
        ((EditText) view(card, R.id.add_bankcard_etName)).setText("王师傅");
        ((EditText) view(card, R.id.add_bankcard_etCardNumber)).setText("6225880287654321");
        ((EditText) view(card, R.id.add_bankcard_etBankName)).setText("陆家嘴支行");
        // The code is requested and its toast awaited before smsCode is read, so the server has
        // issued a code for this phone.
        view(card, R.id.add_bankcard_btnSmsCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        EditText code = view(card, R.id.add_bankcard_etSmsCode);
        // Appending a digit makes the code wrong; the screen must show the error toast and stay
        // open.
        code.setText(server.smsCode(PHONE) + "0");
        view(card, R.id.add_bankcard_btnSure).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());
        // Typing the right code on the same screen checks that a refused attempt does not block a
        // later one.
        code.setText(server.smsCode(PHONE));
        view(card, R.id.add_bankcard_btnSure).performClick();
        // returnTo waits for the screen to finish, checks its OK result and passes it to the
        // settings screen, whose list then grows back to two rows.
        returnTo(setting, card);
        waitFor(() -> list.getChildCount() == 2);
        // Unlike the rows checked before the delete, this expected text has no delete label at its
        // end.
        assertTrue(texts(list).contains("招商银行\n王师傅\n开户行：陆家嘴支行\n6225 **** **** 4321\n"));

        AddAlipayActivity alipay = add(setting, 1, AddAlipayActivity.class);
        ((EditText) view(alipay, R.id.add_Alipay_etName)).setText("王师傅");
        view(alipay, R.id.add_Alipay_btnSmsCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(alipay, R.id.add_Alipay_etSmsCode)).setText(server.smsCode(PHONE));
        // The account field is still empty, so this confirm must be refused with a toast while the
        // screen stays open.
        view(alipay, R.id.add_Alipay_btnSure).performClick();
        waitFor(() -> "请输入正确的支付宝账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alipay.isFinishing());
        ((EditText) view(alipay, R.id.add_Alipay_etCardNumber)).setText("wang@example.com");
        view(alipay, R.id.add_Alipay_btnSure).performClick();
        returnTo(setting, alipay);
        // The adapter's count is used, since a ListView only makes child views for the rows it
        // lays out and three rows need not all be children.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // The server keeps accounts in the order they were added: index 0 is the remaining card, 1
        // the new card and 2 the Alipay account.
        List<ApiServer.CashAccount> saved = server.cashAccounts(PHONE);
        assertEquals(3, saved.size());
        // Joining the fields with spaces lets one assert check cashType, number and branch
        // together; the card is expected with cashType 1.
        assertEquals("1 6225880287654321 陆家嘴支行", saved.get(1).cashType + " " + saved.get(1).account + " " + saved.get(1).bankName);
        // The Alipay record carries cashType 2, and the name typed on its screen is stored as
        // username.
        assertEquals("2 wang@example.com 王师傅", saved.get(2).cashType + " " + saved.get(2).account + " " + saved.get(2).username);
    }

    /** A reply that is no JSON (a broken gateway's page) shows the busy message, and the bank card screen stays. */
    @Test
    public void addBankCardUnreadableReply() throws Exception {
        login(PHONE, "123456");
        AddBankCardActivity card = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        // From here the server answers with this page, so both the code request and the confirm
        // get a reply the app cannot parse.
        server.gatewayPage("<html><body>502 Bad Gateway</body></html>");
        view(card, R.id.add_bankcard_btnSmsCode).performClick();
        // showedToast matches any toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast("网络繁忙,请稍后再试")); // (the main screen behind has its own)
        // Clearing the recorded toasts means the next wait can only pass on a toast shown after
        // the confirm click.
        ShadowToast.reset();
        view(card, R.id.add_bankcard_btnSure).performClick();
        waitFor(() -> ShadowToast.showedToast("网络繁忙,请稍后再试"));
        // The unreadable reply must not close the screen.
        assertFalse(card.isFinishing());
    }

    /** Not opened by the app: launched directly, it shows the server's accounts and then its nine fixed ones. */
    @Test
    public void bankCardManage() throws Exception {
        login(PHONE, "123456");
        BankCardManageActivity manage = Robolectric.buildActivity(BankCardManageActivity.class).setup().get();
        LinearLayout cards = view(manage, R.id.bank_list);
        // Two rows come from the server and nine are fixed, so the wait holds until both sets are
        // in the layout.
        waitFor(() -> cards.getChildCount() == 2 + 9);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // On this screen the server's rows show the branch without the prefix, while the fixed row
        // at child 2 keeps it.
        assertEquals("招商银行\n王师傅\n张江支行\n6225 **** **** 5678\n删除\n", texts(cards.getChildAt(0)));
        assertEquals("支付宝\n王师傅\n1380 **** **** 0001\n删除\n", texts(cards.getChildAt(1)));
        assertEquals("招商银行\n王五\n开户行：张江支行\n1234 **** **** 1234\n删除\n", texts(cards.getChildAt(2)));
        // The cast fails the test unless the first row's background is a plain ColorDrawable of
        // the yellow color.
        assertEquals(manage.getResources().getColor(R.color.bank_yellow),
                ((ColorDrawable) cards.getChildAt(0).getBackground()).getColor());
    }

    /** Opens the add dialog of the settings screen, picks choice `which` and confirms. */
    private static <T extends Activity> T add(WithdrawCashSettingActivity setting, int which, Class<T> cls) throws Exception {
        // This button opens a single-choice dialog; clickOnItem selects which before the positive
        // button confirms it.
        view(setting, R.id.cash_setting_ivOperation).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // next waits for the started intent, checks that it names cls and builds that activity
        // with the same intent.
        return next(setting, cls);
    }

    /** Waits for the add screen to close saved, and hands its result back as Android would. */
    private static void returnTo(Activity setting, Activity added) throws Exception {
        // Saving goes through the server, so the screen finishes some time after the click.
        waitFor(added::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(added).getResultCode());
        // receiveResult matches the request by the intent the settings screen started, which is
        // the added screen's intent, and delivers the result to it.
        shadowOf(setting).receiveResult(added.getIntent(), Activity.RESULT_OK, shadowOf(added).getResultIntent());
    }
}
