package com.renvanex.platform.executor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renvanex.magicwindow.MagicWindowInterface;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.ui.widget.CheckBingDialog;
import com.renvanex.opensdk.R;
import com.renvanex.platform.PlatformSdkListener;
import com.renvanex.sharesdk.SharesdkInterface;
import com.renvanex.stubserver.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example host: plays the game and the platform that loads the plug-ins, under Robolectric.
 * Not a test (surefire's default names skip it); run it with
 * mvn -B test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class ExampleHost {

    @Test
    public void run() throws Exception {
        ReplacementServer.start();
        // The game: its activity starts the Account SDK (the application is OpenApplication).
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountApi.init(game);

        // The platform: loads its plug-ins with the game's activity and a listener.
        List<Integer> heard = new ArrayList<>();
        PlatformSdkListener listener = (code, msg) -> {
            heard.add(code);
            System.out.println("heard: " + code + " " + msg);
        };
        UserExecutor user = new UserExecutor();
        user.load(game, listener);
        user.load(new SharesdkInterface());
        user.load(new MagicWindowInterface());
        user.callFunction("magicwindow_get_uri");
        user.thirdLogin(listener);

        // Android shows the screen the login opened; its picture goes to a file.
        Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/login-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved a picture of " + screen.getClass().getSimpleName() + " to " + file.getAbsolutePath());

        // The player picks guest login (and binds no phone for now); the result reaches the platform.
        ViewGroup types = screen.findViewById(R.id.loginTypeLayout);
        types.getChildAt(0).findViewById(R.id.loginBtn).performClick();
        for (int i = 0; i < 1000 && !heard.contains(102); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof CheckBingDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.btnBindLater).performClick();
            }
            Thread.sleep(20);
        }
    }
}
