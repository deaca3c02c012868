package com.telratec.my121peisong.peisong121project;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratec.my121peisong.peisong121project.activity.BankListActivity;
import com.telratec.my121peisong.peisong121project.activity.OrderCompletedDetailActivity;
import com.telratec.my121peisong.peisong121project.activity.SendCountActivity;
import com.telratec.my121peisong.peisong121project.activity.WithdrawCashActivity;
import com.telratec.my121peisong.peisong121project.activity.WithdrawCashRuleActivity;
import com.telratec.my121peisong.peisong121project.adapters.BankListAdapter;
import com.telratec.my121peisong.peisong121project.json.CashAccountJsonData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics (SendCountActivity) and withdrawing (WithdrawCashActivity), after logging in. */
public class MoneyTest extends AppHarness {

    private static final String PHONE = "13800000001";

    /** Totals, a second page pulled up from the list's end, and a finished row of it opened. */
    @Test
    public void statisticsPageAndCompletedOrder() throws Exception {
        // five more taken orders, so the census has a second page (10 rows a page)
        for (int id = 1; id <= 5; id++) {
            server.order(id).courierId = 1;
            server.order(id).status = 1;
        }
        login(PHONE, "123456");
        SendCountActivity count = Robolectric.buildActivity(SendCountActivity.class).setup().get();
        waitFor(() -> text(count, R.id.send_count_tvTotalCount).equals("订单数量:13"));
        assertEquals("佣金:53.50", text(count, R.id.send_count_tvTotalMoney));
        assertEquals("已完成订单数量:6", text(count, R.id.send_count_tvCompleted));
        assertEquals("未完成订单数量:7", text(count, R.id.send_count_tvNotCompleted));
        PullToRefreshListView ptr = view(count, R.id.send_count_ptrListView);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getCount() == 10 + 2); // rows + the list's loading header and footer
        settle(); // both spinners asked for page one, and each reply sets a new adapter
        pullUp(ptr);
        waitFor(() -> list.getCount() == 13 + 2);

        // first row of page two
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        OrderCompletedDetailActivity detail = next(count, OrderCompletedDetailActivity.class);
        ApiServer.Order order = server.order(Integer.parseInt(detail.getIntent().getStringExtra("id")));
        assertEquals(3, order.status);
        ApiServer.Product product = order.product.get(0);
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains(product.name + "\nx" + product.num + "\n￥" + product.price + "\n"));
        assertTrue(texts(screen).contains(order.finishTime.toLocalDate() + "\n"));
        assertTrue(texts(screen).contains("￥" + order.commission.setScale(2) + "\n"));
    }

    /** ot (second spinner) narrows the counts; st (first spinner) the rows: "已完成" sends 3, "未完成" 4. */
    @Test
    public void censusFilters() throws Exception {
        login(PHONE, "123456");
        SendCountActivity count = Robolectric.buildActivity(SendCountActivity.class).setup().get();
        waitFor(() -> text(count, R.id.send_count_tvTotalCount).equals("订单数量:8"));
        assertEquals("已完成订单数量:6", text(count, R.id.send_count_tvCompleted));
        assertEquals("未完成订单数量:2", text(count, R.id.send_count_tvNotCompleted));

        ((Spinner) view(count, R.id.send_detail_spinner2)).setSelection(1); // 今天
        waitFor(() -> text(count, R.id.send_count_tvTotalCount).equals("订单数量:4"));
        assertEquals("已完成订单数量:2", text(count, R.id.send_count_tvCompleted));
        assertEquals("未完成订单数量:2", text(count, R.id.send_count_tvNotCompleted));
        assertEquals("佣金:20.00", text(count, R.id.send_count_tvTotalMoney));

        ListView list = ((PullToRefreshListView) view(count, R.id.send_count_ptrListView)).getRefreshableView();
        waitFor(() -> states(list, "已完成") == 2 && states(list, "未完成") == 2);
        ((Spinner) view(count, R.id.send_detail_spinner1)).setSelection(2); // 已完成, today still
        waitFor(() -> states(list, "已完成") == 2 && states(list, "未完成") == 0);
        ((Spinner) view(count, R.id.send_detail_spinner1)).setSelection(1); // 未完成
        waitFor(() -> states(list, "已完成") == 0 && states(list, "未完成") == 2);
        assertEquals("订单数量:4", text(count, R.id.send_count_tvTotalCount));
    }

    /** Balance, an account picked in BankListActivity, SMS code (type 4), amount; the rules link. */
    @Test
    public void withdraw() throws Exception {
        login(PHONE, "123456");
        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        waitFor(() -> text(withdraw, R.id.withdraw_cash_tvTotalMoney).equals("￥128.50"));
        pickAccount(withdraw);
        assertEquals("***", ShadowLog.getLogsForTag("bankNumber").get(0).msg); // no account number in the log
        assertEquals("招商银行", text(withdraw, R.id.withdraw_cash_tvBankName));
        assertEquals("尾号: 5678", text(withdraw, R.id.withdraw_cash_tvBankNumber));

        view(withdraw, R.id.withdraw_cash_btnCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(withdraw, R.id.withdraw_cash_et1)).setText("28.50");
        ((EditText) view(withdraw, R.id.withdraw_cash_et2)).setText(server.smsCode(PHONE));
        view(withdraw, R.id.withdraw_cash_btnSure).performClick();
        waitFor(() -> text(withdraw, R.id.withdraw_cash_tvTotalMoney).equals("￥100.00"));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(new BigDecimal("100.00"), server.account(PHONE).amount);
        assertEquals("", text(withdraw, R.id.withdraw_cash_et1));

        view(withdraw, R.id.withdraw_cash_tvRule).performClick();
        WithdrawCashRuleActivity rule = next(withdraw, WithdrawCashRuleActivity.class);
        assertTrue(texts(rule.getWindow().getDecorView()).contains(rule.getString(R.string.withdraw_rule)));
    }

    /** An empty amount is stopped on the phone; an amount above the balance is refused by the server. */
    @Test
    public void withdrawRefused() throws Exception {
        login(PHONE, "123456");
        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        waitFor(() -> text(withdraw, R.id.withdraw_cash_tvTotalMoney).equals("￥128.50"));
        view(withdraw, R.id.withdraw_cash_btnSure).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());

        pickAccount(withdraw);
        view(withdraw, R.id.withdraw_cash_btnCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(withdraw, R.id.withdraw_cash_et1)).setText("200");
        ((EditText) view(withdraw, R.id.withdraw_cash_et2)).setText(server.smsCode(PHONE));
        view(withdraw, R.id.withdraw_cash_btnSure).performClick();
        waitFor(() -> "提现金额不能大于可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new BigDecimal("128.50"), server.account(PHONE).amount);
        assertEquals("￥128.50", text(withdraw, R.id.withdraw_cash_tvTotalMoney));
        assertEquals("200", text(withdraw, R.id.withdraw_cash_et1));
        // a smaller amount then goes through, sent alone
        ((EditText) view(withdraw, R.id.withdraw_cash_et1)).setText("28.50");
        view(withdraw, R.id.withdraw_cash_btnSure).performClick();
        waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new BigDecimal("100.00"), server.account(PHONE).amount);
    }

    /** With no network the first census fails; a pull-up then has no page to follow, and the screen stays. */
    @Test
    public void statisticsPullUpAfterAFailedFirstLoad() throws Exception {
        login(PHONE, "123456");
        network(false);
        SendCountActivity count = Robolectric.buildActivity(SendCountActivity.class).setup().get();
        PullToRefreshListView ptr = view(count, R.id.send_count_ptrListView);
        waitFor(() -> "网络异常，请检查手机网络".equals(ShadowToast.getTextOfLatestToast()));
        pullUp(ptr);
        waitFor(() -> !ptr.isRefreshing());
        assertFalse(count.isFinishing());
    }

    /** A row of another bank bound into a recycled row that showed the cmb logo shows no logo. */
    @Test
    public void recycledBankRowKeepsNoOtherLogo() {
        List<CashAccountJsonData.DataEntity.ListEntity> rows = new ArrayList<>();
        for (int bankType : new int[]{1, 4}) {
            CashAccountJsonData.DataEntity.ListEntity row = new CashAccountJsonData.DataEntity.ListEntity();
            row.setCashType(1);
            row.setBankType(bankType);
            row.setAccount("6225880212345678");
            rows.add(row);
        }
        BankListAdapter adapter = new BankListAdapter(RuntimeEnvironment.getApplication(), rows);
        View row = adapter.getView(0, null, null);
        ImageView logo = row.findViewById(R.id.img_bank);
        assertNotNull(logo.getDrawable());
        adapter.getView(1, row, null);
        assertNull(logo.getDrawable());
    }

    /** Taps the account row and answers with what BankListActivity returns for its first row. */
    private static void pickAccount(WithdrawCashActivity withdraw) throws Exception {
        view(withdraw, R.id.withdraw_cash_rl).performClick();
        BankListActivity banks = next(withdraw, BankListActivity.class);
        ListView list = ((PullToRefreshListView) view(banks, R.id.bank_list_PTRListView)).getRefreshableView();
        waitFor(() -> texts(list).contains("6225 **** **** 5678"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(banks.isFinishing());
        shadowOf(withdraw).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(),
                shadowOf(banks).getResultIntent());
    }

    /** Drags the list up from its end as a finger would, past the point where letting go loads more. */
    static void pullUp(PullToRefreshListView ptr) throws Exception {
        ListView list = ptr.getRefreshableView();
        list.setSelection(list.getCount() - 2); // the last row (the footer cannot be selected)
        waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y - 20, y - 30, y - 1000, y - 1000};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** How many rows of the list show this state (each row as the list's adapter draws it). */
    private static int states(ListView list, String state) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            n += texts(list.getAdapter().getView(i, null, list)).endsWith("\n" + state + "\n") ? 1 : 0;
        }
        return n;
    }
}
