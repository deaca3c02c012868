/*
 * Covers what StartActivity opens under different stored state: the guide on first run, the main
 * screen when an automatic re-login keeps the token, and the login page when the server has ended
 * the session. locate sets Robolectric's last known GPS fix, which the AMapLocationClient stub
 * reads, so each start can see a fix or none. The version saved under the "Version" preferences
 * decides whether the guide is shown. The login test also checks what is left in preferences after
 * a failed and then a successful login.
 */
package com.telratec.my121peisong.peisong121project;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.telratec.my121peisong.peisong121project.activity.GuideActivity;
import com.telratec.my121peisong.peisong121project.activity.LoginActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.StartActivity;
import com.telratec.my121peisong.peisong121project.utils.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start screen, first-run guide, log in. */
public class StartLoginTest extends AppHarness {

    private static final String PHONE = "13800000001";

    /** The device's GPS fix (lng 0: none). */
    private static void locate(double lng, double lat) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (lng != 0) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLongitude(lng);
            location.setLatitude(lat);
        }
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void start_firstRunGuides_thenReloginKeepsSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no saved version the start screen shows the guide first.
        next(start(), GuideActivity.class);

        // 已看过引导、登录过：按定位重新登录，令牌相同 -> 主页
        app.getSharedPreferences("Version", Context.MODE_PRIVATE).edit()
                .putString("version", PackageUtils.getPackageVersion(app)).commit();
        locate(121.49, 31.31);
        login(PHONE, "123456");
        String token = server.account(PHONE).token;
        locate(121.50, 31.32);
        // A fix at 121.50 is reported for the re-login, the token stays the same, and the start
        // screen opens MainActivity.
        next(start(), MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(token, server.account(PHONE).token);
        assertEquals(121.50, server.account(PHONE).lng, 1e-9);

        // 服务器上会话已结束：没有定位时用保存的位置登录，新令牌不同 -> 登录页
        server.account(PHONE).token = null;
        locate(0, 0);
        next(start(), LoginActivity.class);
        // (登录页一打开也没有定位，它的提示在后)
        assertTrue(ShadowToast.showedToast("登录信息已超时，请重新登录"));
        // With no fix the re-login sends the saved 121.49 from the first login, not the 121.50 of
        // the later one.
        assertEquals(121.49, server.account(PHONE).lng, 1e-9);
    }

    @Test
    public void guide_storesVersionAndGoesToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        view(guide, R.id.guide_btn).performClick();
        next(guide, LoginActivity.class);
        assertEquals(PackageUtils.getPackageVersion(app),
                app.getSharedPreferences("Version", Context.MODE_PRIVATE).getString("version", null));
        // 启动页不再引导（没有保存的账号 -> 登录页）
        next(start(), LoginActivity.class);
    }

    @Test
    public void login_wrongPasswordShowsMessage_thenOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.login_etPhone)).setText(PHONE);
        ((EditText) view(login, R.id.login_etPassword)).setText("654321");
        view(login, R.id.login_btnLogin).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A null token shows the server issued no session for the wrong password.
        assertNull(server.account(PHONE).token);

        ((EditText) view(login, R.id.login_etPassword)).setText("123456");
        view(login, R.id.login_btnLogin).performClick();
        next(login, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.account(PHONE).token);
        // The token the server issued is kept under "userInfo".
        assertEquals(server.account(PHONE).token, login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", null));
        // the typed password is not kept on the phone (the login form remembers the phone alone)
        assertNull(login.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
    }
}
