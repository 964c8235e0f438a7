package com.dortavel.testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.dongdong.account.LoginUIActivity;
import com.dortavel.service.AppContext;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.UserSessionUtil;

import com.dortavel.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Runs the app against the server stand-in: one server per test JVM (the app's Retrofit client keeps
 * the first base URL), services that the app starts are run as Android would, and the main looper is
 * idled while the app's background requests finish.
 */
public final class AppTestSupport {
    private static StubServer server;
    /** The app whose test last started afresh: each test starts from the seed data (and ButterKnife's clicks on) at its first server() call. */
    private static Application seeded;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("dongdong.baseUrl", server.baseUrl());
        }
        Application app = RuntimeEnvironment.getApplication();
        if (app != null && seeded != app) {
            seeded = app;
            server.db.load(StubServer.defaultSeed());
            // ButterKnife takes one click per frame and re-enables clicks on the next frame, which a
            // test that ended right after a click never ran
            try {
                java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.setBoolean(null, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the steps with the server stand-in stopped, then starts it again on the same port. */
    public static void withServerDown(Runnable steps) throws Exception {
        int port = server().port();
        server().stop();
        try {
            steps.run();
        } finally {
            server().start(port);
        }
    }

    /** Lets the app's time pass on the main looper and runs the services it started, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every service the app started since the last call. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
                } else {
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * What the splash (LoadActivity) does before the home screen: the app's init and the device
     * token from System/GetToken (GetTokenService). Screens started without the splash need it.
     */
    public static void authorise() {
        Application app = RuntimeEnvironment.getApplication();
        server();
        AppContext.isInit = 1;
        if (UserSessionUtil.hasStoredToken(app)) {
            return;
        }
        AppContext.getInstance().init();
        app.startService(new Intent(app, GetTokenService.class).putExtra("getCount", 3));
        waitUntil(() -> UserSessionUtil.hasStoredToken(app));
    }

    /**
     * Signs the seed user with this phone in through the SMS-code login screen: the code the
     * server issued (System/SendValid) is typed in and the screen stores the user as it does on login.
     */
    public static void signIn(String phone) {
        authorise();
        LoginUIActivity login = Robolectric.buildActivity(LoginUIActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_tel_num)).setText(phone);
        TextView getCode = (TextView) login.findViewById(R.id.tv_get_verificationcode);
        getCode.performClick();
        waitUntil(() -> getCode.getText().toString().startsWith("再次获取"));
        ((TextView) login.findViewById(R.id.et_verificationcode)).setText(server().smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_privacy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** The screen this one started last, which must be of this class, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes the activity's window as a PNG when -Dscreenshots=DIR is given. */
    public static void screenshot(Activity activity, String name) {
        String dir = System.getProperty("screenshots");
        if (dir == null || dir.isEmpty()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
