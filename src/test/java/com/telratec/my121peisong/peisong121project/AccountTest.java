/*
 * Robolectric tests that drive the account screens end to end against the harness server:
 * registration, completing the profile with ID photos, password reset, and refusal of a wrong SMS
 * code. Each test clicks real views, waits for the expected toast with waitFor and follows started
 * activities with next. It then checks the account the server stored. The helpers fill text fields
 * and answer gallery picks. Gallery is a content provider backed by temp PNG files, installed
 * under the media authority by the profile test.
 */
package com.telratec.my121peisong.peisong121project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

import com.telratec.my121peisong.peisong121project.activity.LoginActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.RegistActivity1;
import com.telratec.my121peisong.peisong121project.activity.RegistActivity2;
import com.telratec.my121peisong.peisong121project.activity.RegistSuccessActivity;
import com.telratec.my121peisong.peisong121project.activity.ResetPwdActivity;
import com.telratec.my121peisong.peisong121project.activity.ResetPwdSuccessActivity;
import com.telratec.my121peisong.peisong121project.activity.UploadIdentifyPicSuccessActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, complete the profile, reset a forgotten password and their form checks. */
public class AccountTest extends AppHarness {

    /**
     * Expected values of account.password, checked after registering or resetting, and used to
     * show that a refused reset left the old password in place.
     */
    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    static final String MD5_654321 = "c33367701511b4f6020ec61ded352059";

    /** 注册 -> code, phone, password, invite code -> RegistSuccessActivity -> login; the server has the account. */
    @Test
    public void register() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.login_tvRegist).performClick();
        RegistActivity1 reg = next(login, RegistActivity1.class);
        set(reg, R.id.regist1_etPhone, "13900000009");
        view(reg, R.id.regist1_btnCode).performClick();
        // The code request finishes asynchronously, so the test waits for the toast before it
        // reads the code the server issued.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(reg, R.id.regist1_etCode, server.smsCode("13900000009"));
        set(reg, R.id.regist1_etPassword, "654321");
        set(reg, R.id.regist1_etInviteCode, "860001");
        view(reg, R.id.regist1_btnNext).performClick();

        RegistSuccessActivity done = next(reg, RegistSuccessActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(done.getWindow().getDecorView()).contains("注册成功"));
        // A fresh account has status 0; completeProfile uses an account in that state to get the
        // profile dialog.
        ApiServer.Account account = server.account("13900000009");
        assertEquals(0, account.status);
        assertEquals(MD5_654321, account.password);
        view(done, R.id.regist_success_btn).performClick();
        next(done, LoginActivity.class);
    }

    /** The status-0 dialog's 去完善 -> ID number and two gallery photos -> UploadIdentifyPicSuccessActivity. */
    @Test
    public void completeProfile() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainActivity main = login("13800000002", "123456");
        // Logging in with a status-0 account shows a dialog asking the user to complete the
        // profile.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("请完善个人信息"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RegistActivity2 reg = next(main, RegistActivity2.class);
        set(reg, R.id.regist2_etNumber, "310113199202023456");
        // Each add-photo click starts a gallery pick, which pick answers at once before the next
        // one is asked.
        view(reg, R.id.regist2_ivAddZheng).performClick();
        pick(reg);
        view(reg, R.id.regist2_ivAddFan).performClick();
        pick(reg);
        // first with no network: the button comes back, and the second submit sends each field once
        network(false);
        view(reg, R.id.regist2_btnSubmit).performClick();
        waitFor(() -> "网络异常，请检查手机网络".equals(ShadowToast.getTextOfLatestToast()));
        // Runs queued main-thread work over one simulated second so the failure has settled before
        // the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        network(true);
        view(reg, R.id.regist2_btnSubmit).performClick();

        UploadIdentifyPicSuccessActivity done = next(reg, UploadIdentifyPicSuccessActivity.class);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(done.getWindow().getDecorView()).contains("资料已提交"));
        ApiServer.Account account = server.account("13800000002");
        // The second submit stored the ID number and both photos on the server account.
        assertEquals("310113199202023456", account.identifyCode);
        assertNotNull(account.identifyPic1);
        assertNotNull(account.identifyPic2);
    }

    /** 忘记密码 -> code and new password -> ResetPwdSuccessActivity -> login with the new password. */
    @Test
    public void resetPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.login_tvForget).performClick();
        ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        set(reset, R.id.reset_etPhone, "13800000001");
        view(reset, R.id.reset_btnCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(reset, R.id.reset_etCode, server.smsCode("13800000001"));
        set(reset, R.id.reset_etPassword, "654321");
        view(reset, R.id.reset_btnNext).performClick();

        ResetPwdSuccessActivity done = next(reset, ResetPwdSuccessActivity.class);
        assertTrue(texts(done.getWindow().getDecorView()).contains("密码重置成功"));
        // The reset stored the expected hash for the new password on this existing account.
        assertEquals(MD5_654321, server.account("13800000001").password);
        view(done, R.id.reset_pwd_success_btn).performClick();
        LoginActivity again = next(done, LoginActivity.class);
        set(again, R.id.login_etPhone, "13800000001");
        set(again, R.id.login_etPassword, "654321");
        view(again, R.id.login_btnLogin).performClick();
        // Reaching MainActivity shows that the new password is accepted.
        next(again, MainActivity.class);
    }

    /** Form checks: a wrong SMS code is refused by the server and shown, on register and on reset; a new code then goes through. */
    @Test
    public void wrongSmsCodeRefused() throws Exception {
        RegistActivity1 reg = Robolectric.buildActivity(RegistActivity1.class).setup().get();
        set(reg, R.id.regist1_etPhone, "13900000009");
        view(reg, R.id.regist1_btnCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(reg, R.id.regist1_etCode, wrong(server.smsCode("13900000009")));
        set(reg, R.id.regist1_etPassword, "654321");
        view(reg, R.id.regist1_btnNext).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code created no account and opened no next screen.
        assertNull(server.account("13900000009"));
        assertNull(shadowOf(reg).getNextStartedActivity());
        // a new code once the countdown is over, then the right one registers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        view(reg, R.id.regist1_btnCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(reg, R.id.regist1_etCode, server.smsCode("13900000009"));
        view(reg, R.id.regist1_btnNext).performClick();
        next(reg, RegistSuccessActivity.class);

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        set(reset, R.id.reset_etPhone, "13800000001");
        view(reset, R.id.reset_btnCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(reset, R.id.reset_etCode, wrong(server.smsCode("13800000001")));
        set(reset, R.id.reset_etPassword, "654321");
        view(reset, R.id.reset_btnNext).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused reset must leave the original password hash unchanged.
        assertEquals(MD5_123456, server.account("13800000001").password);
        assertNull(shadowOf(reset).getNextStartedActivity());
        // The same wait as on the register screen, so the code button takes a second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        view(reset, R.id.reset_btnCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(reset, R.id.reset_etCode, server.smsCode("13800000001"));
        view(reset, R.id.reset_btnNext).performClick();
        next(reset, ResetPwdSuccessActivity.class);
    }

    /**
     * Returns a six-digit code that always differs from the real one. A real code of "000000"
     * gives "111111", and any other real code gives "000000".
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /**
     * Replaces the whole text of the EditText with the given id; a view of another type throws
     * ClassCastException.
     */
    static void set(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** Answers the gallery the activity asked for last, as the user picks the picture. */
    static void pick(Activity activity) {
        // Defaults to the small 40x30 picture.
        pick(activity, Gallery.PICTURE);
    }

    static void pick(Activity activity, Uri picture) {
        // Takes the latest startActivityForResult intent, which must also be the next started
        // activity. Reading it there removes it, so a later next() does not find it.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(asked, shadowOf(activity).getNextStartedActivity()); // answered: not left for next()
        // The request must be ACTION_GET_CONTENT; anything else fails the test.
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // Delivers RESULT_OK with the picture uri as data, as if the user had chosen it.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The media provider with two pictures in the gallery: 1 (40x30 PNG file) and 2 (1200x800). */
    public static class Gallery extends ContentProvider {
        /**
         * Items 1 and 2 under the images path; any other uri is treated as the whole table.
         */
        static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
        static final Uri BIG_PICTURE = Uri.parse("content://media/external/images/media/2");
        /**
         * Filled in onCreate: index 0 is the 40x30 picture and index 1 the 1200x800 one.
         */
        private final File[] files = new File[2];

        @Override
        public boolean onCreate() {
            try {
                for (int i = 0; i < 2; i++) {
                    files[i] = File.createTempFile("gallery", ".png");
                    // Deleted when the JVM exits, so test runs leave no files behind.
                    files[i].deleteOnExit();
                    // Writes a blank RGB image: i = 0 gives 40x30 and i = 1 gives 1200x800.
                    ImageIO.write(new BufferedImage(i == 0 ? 40 : 1200, i == 0 ? 30 : 800, BufferedImage.TYPE_INT_RGB), "png", files[i]);
                }
            } catch (IOException e) {
                // If the files cannot be created, provider setup fails rather than serving missing
                // pictures.
                throw new IllegalStateException(e);
            }
            return true;
        }

        /** The whole table lists both pictures, picture 1 first; a picture's own uri its row alone. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column with each file's path is served; projection, selection, args
            // and sort are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // BIG_PICTURE yields files[1] alone, PICTURE yields files[0] alone, and any other uri
            // yields both in index order.
            for (File file : uri.equals(BIG_PICTURE) ? new File[]{files[1]} : uri.equals(PICTURE) ? new File[]{files[0]} : files) {
                cursor.addRow(new Object[]{file.getPath()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any uri other than BIG_PICTURE opens the small file, read-only.
            return ParcelFileDescriptor.open(files[uri.equals(BIG_PICTURE) ? 1 : 0], ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PNG, whatever it names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The gallery is read-only: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
