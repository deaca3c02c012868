/*
 * Drives the mine tab of MainActivity under Robolectric and checks both the screens and what the
 * inherited server field recorded for the account. Each test logs in, switches tabs with mineTab,
 * clicks an entry and takes the screen it opened with next. Steps that depend on a server reply
 * are gated by waitFor on a visible outcome, such as a toast or a finishing activity. Robolectric
 * does not pass a finished screen's result back, so the tests hand it over with receiveResult.
 * Image checks fetch the stored upload by its key and compare pixel sizes; width reads -1 until an
 * ImageView holds a bitmap.
 */
package com.telratec.my121peisong.peisong121project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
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

/** The mine tab - change photo, change password, complete-profile entry. */
public class ProfileTest extends AppHarness {

    /** 修改头像: gallery pick, three chained uploads, the new avatar on the mine tab and (via "updateImg") in the menu. */
    @Test
    public void changePhoto() throws Exception {
        // Registers AccountTest.Gallery under the MediaStore authority "media", so the gallery
        // pick resolves to its pictures.
        Robolectric.setupContentProvider(AccountTest.Gallery.class, "media");
        MainActivity main = mineTab(login("13800000001", "123456"));
        // The complete-profile entry stays hidden for this account, unlike 13800000002 in
        // completeProfileEntry.
        assertEquals(View.GONE, view(main, R.id.mine_rl3).getVisibility());
        view(main, R.id.mine_rl1).performClick();
        ResetPhotoActivity photo = next(main, ResetPhotoActivity.class);
        // Item 1 is the gallery; item 0 starts the camera, as cameraPhotoIsUploaded shows.
        shadowOf((ListView) view(photo, R.id.reset_photo_listView)).performItemClick(1);
        AccountTest.pick(photo);
        view(photo, R.id.reset_photo_btn).performClick();
        // The screen finishing is the signal that the chained uploads are done; asserting earlier
        // could read the old key.
        waitFor(photo::isFinishing);

        String key = server.account("13800000001").imgKey;
        // The account's image key must have moved off its starting value, which proves a new
        // upload was recorded.
        assertNotEquals("avatar1", key);
        assertEquals(10, shadowOf(photo).getResultCode());
        // Result code 10 must reach MainActivity by hand before either avatar can refresh.
        shadowOf(main).receiveResult(photo.getIntent(), 10, shadowOf(photo).getResultIntent());
        // the mine tab and the menu show the picture the server now holds: the one picked (40x30)
        int w = ImageIO.read(new URL("https://api.courier-service.example/uploads/" + key)).getWidth();
        assertEquals(40, w);
        ImageView mine = view(main, R.id.mine_ivPhoto);
        ImageView menu = view(main, R.id.sliding_ivPhoto);
        // Both views load on their own, so the test waits until each holds a bitmap whose width
        // equals the stored one; while a view has no bitmap, width returns -1 and the wait goes
        // on.
        waitFor(() -> width(mine) == w && width(menu) == w);
    }

    /** A big gallery picture goes up scaled down from the picked file (another picture is listed first). */
    @Test
    public void bigGalleryPhotoIsScaledDown() throws Exception {
        Robolectric.setupContentProvider(AccountTest.Gallery.class, "media");
        MainActivity main = mineTab(login("13800000001", "123456"));
        view(main, R.id.mine_rl1).performClick();
        ResetPhotoActivity photo = next(main, ResetPhotoActivity.class);
        shadowOf((ListView) view(photo, R.id.reset_photo_listView)).performItemClick(1);
        AccountTest.pick(photo, AccountTest.Gallery.BIG_PICTURE);
        view(photo, R.id.reset_photo_btn).performClick();
        waitFor(photo::isFinishing);
        String key = server.account("13800000001").imgKey;
        BufferedImage stored = ImageIO.read(new URL("https://api.courier-service.example/uploads/" + key));
        // This checks a bound, not an exact size, so any shrink by a factor of at least 2 passes;
        // the message shows the stored size.
        assertTrue(stored.getWidth() + "x" + stored.getHeight(), stored.getWidth() <= 600); // 1200x800 picked
    }

    /** 打开照相机: the photo just taken (150x100) is previewed and uploaded as it is. */
    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        // Reports external storage as mounted before the camera option is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = mineTab(login("13800000001", "123456"));
        view(main, R.id.mine_rl1).performClick();
        ResetPhotoActivity photo = next(main, ResetPhotoActivity.class);
        shadowOf((ListView) view(photo, R.id.reset_photo_listView)).performItemClick(0);
        // Robolectric only records the capture request, so the test acts as the camera by writing
        // the file itself.
        Intent asked = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // the camera writes its photo where it was asked to
        File shot = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The target folder may not exist in the test file system, and ImageIO.write would fail
        // without it.
        shot.getParentFile().mkdirs();
        Color blue = new Color(30, 90, 200);
        BufferedImage image = new BufferedImage(150, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = image.createGraphics();
        pen.setColor(blue);
        pen.fillRect(0, 0, 150, 100);
        ImageIO.write(image, "jpg", shot);
        // The null data intent means the activity must read the picture from the EXTRA_OUTPUT
        // file, not from the result.
        shadowOf(photo).receiveResult(asked, Activity.RESULT_OK, null);
        // A preview width of 150 means the shot is shown at full size, not scaled.
        assertEquals(150, width(view(photo, R.id.reset_photo_ivPhoto)));

        view(photo, R.id.reset_photo_btn).performClick();
        waitFor(photo::isFinishing);
        String key = server.account("13800000001").imgKey;
        BufferedImage stored = ImageIO.read(new URL("https://api.courier-service.example/uploads/" + key));
        assertEquals(150, stored.getWidth());
        assertEquals(100, stored.getHeight());
        Color middle = new Color(stored.getRGB(75, 50)); // JPEG quality 10 shifts colours a little
        // A margin below 30 on each channel tolerates JPEG loss while still telling blue from any
        // other fill.
        assertTrue(middle.toString(), Math.abs(middle.getRed() - blue.getRed()) < 30
                && Math.abs(middle.getGreen() - blue.getGreen()) < 30 && Math.abs(middle.getBlue() - blue.getBlue()) < 30);
    }

    /** 修改密码: a mismatched confirmation is refused on the screen; then the new password is set and login opens. */
    @Test
    public void changePassword() throws Exception {
        MainActivity main = mineTab(login("13800000001", "123456"));
        view(main, R.id.mine_rl2).performClick();
        ChangePasswordActivity pwd = next(main, ChangePasswordActivity.class);
        // Asks for an SMS code; the toast confirms the server issued one before it is read back.
        view(pwd, R.id.confirm_btnSmsCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.smsCode("13800000001");
        set(pwd, R.id.confirm_etSmsCode, "000000".equals(code) ? "111111" : "000000");
        set(pwd, R.id.orgianl_psw, "123456");
        set(pwd, R.id.new_psw, "654321");
        set(pwd, R.id.confirm_psw, "654321");
        view(pwd, R.id.psw_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())); // refused by the server
        set(pwd, R.id.confirm_etSmsCode, code);
        set(pwd, R.id.new_psw, "654321");
        set(pwd, R.id.confirm_psw, "654320");
        // The confirmation 654320 differs from 654321, so the screen refuses it without a request
        // and the toast can be checked at once.
        view(pwd, R.id.psw_submit).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // The stored password is still the digest of 123456, so the mismatch never reached the
        // server.
        assertEquals(AccountTest.MD5_123456, server.account("13800000001").password);

        set(pwd, R.id.confirm_psw, "654321");
        view(pwd, R.id.psw_submit).performClick();
        waitFor(pwd::isFinishing);
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountTest.MD5_654321, server.account("13800000001").password);
        // Passing the result back makes MainActivity open LoginActivity and finish itself.
        shadowOf(main).receiveResult(pwd.getIntent(), shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /** Status 0 shows 完善个人信息 on the mine tab; it opens RegistActivity2. */
    @Test
    public void completeProfileEntry() throws Exception {
        MainActivity main = login("13800000002", "123456");
        // This account gets a dialog after login; its negative button dismisses it so the mine tab
        // can be reached.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        View entry = view(mineTab(main), R.id.mine_rl3);
        assertTrue(texts(entry).contains("完善个人信息"));
        entry.performClick();
        next(main, RegistActivity2.class);
    }

    /**
     * Clicks the mine radio button and waits until the tab's views exist, because they appear only
     * after the switch.
     */
    private static MainActivity mineTab(MainActivity main) throws InterruptedException {
        view(main, R.id.main_rbMine).performClick();
        waitFor(() -> main.findViewById(R.id.mine_rl1) != null);
        return main;
    }

    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        // A null drawable or a non-bitmap drawable gives -1, which never equals a real width.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
