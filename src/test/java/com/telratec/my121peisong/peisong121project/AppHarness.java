package com.telratec.my121peisong.peisong121project;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;

import javax.net.ssl.HttpsURLConnection;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import com.lidroid.xutils.HttpUtils;

import com.telratec.my121peisong.peisong121project.activity.LoginActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API server stand-in, which the app reaches through the
 * JVM's https proxy setting (its URLs stay as they are), trusting just the stand-in's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected ApiServer server;

    /**
     * Named in robolectric.properties: MediaStore.Images.Media runs the framework's own code, so
     * getBitmap decodes the picked picture (Robolectric's shadow returns a blank 100x100 bitmap).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkImages {
    }

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ApiServer.clientContext().getSocketFactory());
        // Spinner.setSelection then tells the listener once, after layout, as a user's pick does;
        // Robolectric otherwise calls it at once as well, and the app sends each request twice.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stopServer() {
        server.stop();
        // each request the app sent named each parameter once
        assertEquals(List.of(), server.repeated());
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until cond holds: replies arrive
     * from the network threads.
     */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The phone's network goes down (the requests it sends from then on cannot connect) or back up. */
    protected void network(boolean up) {
        System.setProperty("https.proxyPort", up ? String.valueOf(server.port()) : "1");
    }

    /** Waits until every request the app has sent is answered and its reply handled. */
    protected static void settle() throws Exception {
        Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as Android would, the activity that from asked for last; it must be of class cls. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** The texts a user sees on the screen, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Logs in through LoginActivity as the user would and returns the main screen it opens. */
    protected static MainActivity login(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.login_etPhone)).setText(phone);
        ((EditText) view(login, R.id.login_etPassword)).setText(password);
        view(login, R.id.login_btnLogin).performClick();
        return next(login, MainActivity.class);
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }
}
