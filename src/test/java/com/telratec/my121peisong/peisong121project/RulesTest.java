/*
 * Checks helper rules other screens depend on: how StringUtils masks card numbers by length, the
 * hex form of MD5, and how the MyRequest callbacks turn replies into handler messages. Callbacks
 * either run inside a real AddAlipayActivity against the server or are called directly with a
 * recording handler. Because messages go through the main looper, each check first idles it, and
 * in the failure case it advances the clock to find the delayed message.
 */
package com.telratec.my121peisong.peisong121project;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.activity.AddAlipayActivity;
import com.telratec.my121peisong.peisong121project.json.LoginJsonData1;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData1;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData2;
import com.telratec.my121peisong.peisong121project.utils.MD5;
import com.telratec.my121peisong.peisong121project.utils.StringUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Rules the screens rest on: card masking, MD5, the two request callbacks. */
public class RulesTest extends AppHarness {

    @Test
    public void formatBankCard_masksByLength() {
        // Spaces are trimmed and the first and last four digits kept; 16 digits give three masked
        // groups of four. Lengths 17 and 18 add a group of three stars, and 19 adds a fourth group
        // of four.
        assertEquals("6225 **** **** 5678", StringUtils.formatBankCard(" 6225880212345678 "));
        assertEquals("6225 **** **** *** 6789", StringUtils.formatBankCard("62258802123456789"));
        assertEquals("6225 **** **** *** 7890", StringUtils.formatBankCard("622588021234567890"));
        assertEquals("6222 **** **** **** 0123", StringUtils.formatBankCard("6222021234567890123"));
    }

    @Test
    public void md5_is32LowercaseHex() {
        // Output is 32 lowercase hex characters with no separators.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
    }

    @Test
    public void myRequestCallBack_fallsBackToSecondShape() throws Exception {
        String phone = "13800000001";
        login(phone, "123456");
        // The activity is built directly after login, so it relies on the session that login
        // stored.
        AddAlipayActivity add = Robolectric.buildActivity(AddAlipayActivity.class).setup().get();
        ((EditText) view(add, R.id.add_Alipay_etName)).setText("王师傅");
        ((EditText) view(add, R.id.add_Alipay_etCardNumber)).setText("wang@example.com");
        ((EditText) view(add, R.id.add_Alipay_etSmsCode)).setText("123456");
        // 还没发过验证码：错误回复的 data 是 []，第一种解析失败 -> 第二种
        view(add, R.id.add_Alipay_btnSure).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request leaves the screen open, and the count of 2 shows no cash account was
        // added.
        assertFalse(add.isFinishing());
        assertEquals(2, server.cashAccounts(phone).size());
        // 第一种
        view(add, R.id.add_Alipay_btnSmsCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A sent code exists on the server, so the reply parsed as the first shape and its success
        // path ran.
        assertNotNull(server.smsCode(phone));
    }

    /** A main-looper handler that notes the code of each message it gets. */
    private static Handler recording(List<Integer> got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
    }

    @Test
    public void myRequestCallBack_neitherShapeOrEmpty300() {
        Context app = RuntimeEnvironment.getApplication();
        List<Integer> got = new ArrayList<>();
        Handler handler = recording(got);
        for (String body : new String[]{"<html>502 Bad Gateway</html>", ""}) {
            // Neither an HTML page nor an empty body parses as either shape, so each call must
            // yield code 300.
            new MyRequestCallBack(handler, app, new SMSJsonData1(), new SMSJsonData2(), 1, 2).onSuccess(new ResponseInfo<>(body));
        }
        // Messages reach the handler only when the main looper runs, so the list is empty until
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(300, 300), got);
    }

    @Test
    public void myRequestCallBack1_unparseable300_failure200OneSecondLater() {
        Context app = RuntimeEnvironment.getApplication();
        List<Integer> got = new ArrayList<>();
        Handler handler = recording(got);
        // A single-shape callback reports an unparseable body with 300 as well.
        new MyRequestCallBack1(handler, app, new LoginJsonData1(), 1).onSuccess(new ResponseInfo<>("<html>502 Bad Gateway</html>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(300), got);

        new MyRequestCallBack1(handler, app, new LoginJsonData1(), 1).onFailure(new HttpException("refused"), "refused");
        // The failure toast appears at once, while message 200 is posted with a delay.
        assertEquals("网络异常，请检查手机网络", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        // After 990 ms only the earlier 300 is recorded.
        assertEquals(List.of(300), got);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Ten more milliseconds reach 1000 ms, and the delayed 200 arrives.
        assertEquals(List.of(300, 200), got);
    }
}
