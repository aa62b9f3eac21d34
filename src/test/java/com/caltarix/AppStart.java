package com.caltarix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.State;
import stubserver.StubServer;

/**
 * The start (README): runs the app from the launcher activity that the manifest names, under
 * Robolectric, against the stand-in server on this machine, follows each activity the app starts
 * and writes each screen it reaches as a PNG (app/target/screens/NN-Activity.png).
 * Two launches: a fresh install, which reaches LoginActivity; then a second launch on a device
 * where an account is signed in, which reaches MainActivity. For that the host seeds the account in
 * the stand-in server (-Dstart.phone, -Dstart.password) and stores the token that the server issued
 * to it where the app keeps its login; it does not act as the user.
 * Not a test: its name leaves it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File dir = new File("target/screens");
    private int screens;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        dir.mkdirs();
        // Robolectric's native graphics look up their JNI classes on first use, which fails on a
        // background thread of the app (image loading); the host makes that first use here.
        File first = new File(dir, "first.png");
        try (OutputStream out = new FileOutputStream(first)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(first.getPath());
        first.delete();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        run(launcher);

        String phone = System.getProperty("start.phone", "13800000000");
        State.User user = server.state().addUser(phone, System.getProperty("start.password", "123456"), "玩家");
        PrefsUtils.getPrefs().edit().putString("access_token_key", server.state().issueToken(user.uid)).commit();
        System.out.println("second launch, signed in as " + phone);
        run(launcher);
        server.stop();
    }

    /** One launch: each activity until none is started within 5 s of the app's time. */
    private void run(Intent intent) throws Exception {
        AppHost host = new AppHost();
        while (intent != null) {
            Activity activity = host.open(intent);
            intent = host.next(5000);
            write(activity);
        }
        host.close();
    }

    private void write(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
