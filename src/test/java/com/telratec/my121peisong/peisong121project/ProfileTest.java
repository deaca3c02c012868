package com.telratec.my121peisong.peisong121project;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import javax.imageio.ImageIO;

import com.telratec.my121peisong.peisong121project.activity.ChangePasswordActivity;
import com.telratec.my121peisong.peisong121project.activity.LoginActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.RegistActivity2;
import com.telratec.my121peisong.peisong121project.activity.ResetPhotoActivity;

import static com.telratec.my121peisong.peisong121project.AccountTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the mine tab - change photo, change password, complete-profile entry. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppHarness {

    /** 修改头像: gallery pick, three chained uploads, the new avatar on the mine tab and (via "updateImg") in the menu. */
    @Test
    public void changePhoto() throws Exception {
        Robolectric.setupContentProvider(AccountTest.Gallery.class, "media");
        MainActivity main = mineTab(login("13800000001", "123456"));
        assertEquals(View.GONE, view(main, R.id.mine_rl3).getVisibility());
        view(main, R.id.mine_rl1).performClick();
        ResetPhotoActivity photo = next(main, ResetPhotoActivity.class);
        shadowOf((ListView) view(photo, R.id.reset_photo_listView)).performItemClick(1);
        AccountTest.pick(photo);
        view(photo, R.id.reset_photo_btn).performClick();
        waitFor(photo::isFinishing);

        String key = server.account("13800000001").imgKey;
        assertNotEquals("avatar1", key);
        assertEquals(10, shadowOf(photo).getResultCode());
        shadowOf(main).receiveResult(photo.getIntent(), 10, shadowOf(photo).getResultIntent());
        // the mine tab and the menu show the picture the server now holds (the old one is 96 px wide)
        int w = ImageIO.read(new URL("http://127.0.0.1:" + server.port() + "/uploads/" + key)).getWidth();
        assertNotEquals(96, w);
        ImageView mine = view(main, R.id.mine_ivPhoto);
        ImageView menu = view(main, R.id.sliding_ivPhoto);
        waitFor(() -> width(mine) == w && width(menu) == w);
    }

    /** 修改密码: a mismatched confirmation is refused on the screen; then the new password is set and login opens. */
    @Test
    public void changePassword() throws Exception {
        MainActivity main = mineTab(login("13800000001", "123456"));
        view(main, R.id.mine_rl2).performClick();
        ChangePasswordActivity pwd = next(main, ChangePasswordActivity.class);
        view(pwd, R.id.confirm_btnSmsCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(pwd, R.id.confirm_etSmsCode, server.smsCode("13800000001"));
        set(pwd, R.id.orgianl_psw, "123456");
        set(pwd, R.id.new_psw, "654321");
        set(pwd, R.id.confirm_psw, "654320");
        view(pwd, R.id.psw_submit).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountTest.MD5_123456, server.account("13800000001").password);

        set(pwd, R.id.confirm_psw, "654321");
        view(pwd, R.id.psw_submit).performClick();
        waitFor(pwd::isFinishing);
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountTest.MD5_654321, server.account("13800000001").password);
        shadowOf(main).receiveResult(pwd.getIntent(), shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /** Status 0 shows 完善个人信息 on the mine tab; it opens RegistActivity2. */
    @Test
    public void completeProfileEntry() throws Exception {
        MainActivity main = login("13800000002", "123456");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        View entry = view(mineTab(main), R.id.mine_rl3);
        assertTrue(texts(entry).contains("完善个人信息"));
        entry.performClick();
        next(main, RegistActivity2.class);
    }

    private static MainActivity mineTab(MainActivity main) throws InterruptedException {
        view(main, R.id.main_rbMine).performClick();
        waitFor(() -> main.findViewById(R.id.mine_rl1) != null);
        return main;
    }

    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
