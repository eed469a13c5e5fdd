package com.cybezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.time.Duration;

/**
 * The app's start (README, "Start the app"), not a test: Robolectric hosts the app, which starts
 * from the launcher that its manifest names. Application.onCreate runs, the launcher screen opens
 * and the user grants the permissions it asks for; every screen the app then opens on its own is
 * followed. The class of the screen it ends on is printed and a picture of it saved (default
 * target/start.png). The replacement server is started on its port unless it already runs there.
 * Arguments: [picture] [--later] [--login ACCOUNT PASSWORD]: --later is a launch after the guide
 * was seen; --login a later launch of a user who logged in earlier.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    static String picture = "target/start.png";
    static boolean later;
    static String account, password;

    public static void main(String[] given) {
        // Maven hands the start arguments over as one word; they are split here.
        String[] args = String.join(" ", given).trim().split("\\s+");
        for (int i = 0; i < args.length; i++) {
            if (args[i].isEmpty()) {
                continue;
            }
            if (args[i].equals("--later")) {
                later = true;
            } else if (args[i].equals("--login") && i + 2 < args.length) {
                later = true;
                account = args[++i];
                password = args[++i];
            } else {
                picture = args[i];
            }
        }
        // The test below runs in Robolectric's own class loader, which sees these fields anew: they
        // go over as system properties.
        System.setProperty("start.picture", picture);
        System.setProperty("start.later", String.valueOf(later));
        if (account != null) {
            System.setProperty("start.account", account);
            System.setProperty("start.password", password);
        }
        try {
            StubServer server = StubServer.start(new File(StubServer.DEFAULT_SEED), StubServer.DEFAULT_PORT);
            System.out.println("Replacement server at " + server.getUrl());
        } catch (BindException e) {
            System.out.println("Replacement server already running on port " + StubServer.DEFAULT_PORT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Lets the app's posted and background work run for a while, as time passes on a device.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        picture = System.getProperty("start.picture", picture);
        later = Boolean.getBoolean("start.later");
        account = System.getProperty("start.account");
        password = System.getProperty("start.password");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(SystemPermissionHelper.REQUIRED_PERMISSIONS);
        if (later) {
            SettingProvider.setFirstLaunch(app, false);
        }
        if (account != null) {
            logInEarlier(app);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> target;
            try {
                target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("The app opens " + intent.getComponent().getClassName() + ", which is not in the build yet.");
                break;
            }
            screen = Robolectric.buildActivity(target, intent).setup().get();
            settle();
            intent = shadowOf(screen).getNextStartedActivity();
            if (intent == null) {
                // Screens opened from the application's context.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(picture).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Picture: " + file);
    }

    /** The login a user made on an earlier launch: checked by the server and kept by the app. */
    private static void logInEarlier(final Application app) throws Exception {
        final Exception[] failure = new Exception[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkManager manager = NetworkManager.getInstance(app);
                    DataTypes.LoginResponse answer = manager.login(account, password);
                    manager.saveLogin(answer.auth_token, answer.refresh_token, answer.user);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
