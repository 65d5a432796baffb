package com.selberix.android.videorecsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Runs the example game under Robolectric (its Android host here): starts the SDK, shows the
 * recorder console, opens the editor home, printing each step and saving a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleGameRun {
    private ExampleGameActivity game;
    private int step;

    @Test
    public void run() throws Exception {
        // The JVM host: libGDX's GL goes through Robolectric's GLES shadows, no native library.
        GdxNativesLoader.disableNativesLoading = true;
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        step("sdk-started", "SDK loaded through the shell");

        game.recorderButton.performClick();
        idle(500);
        step("recorder-guide", "recorder: first-run guide");
        click(R.id.iv_close);
        step("recorder-console", "recorder console showing");
        click(R.id.view_close);
        click(R.id.btn_dialog_confirm);
        step("recorder-closed", "recorder console closed (quit, confirmed)");

        game.editorButton.performClick();
        idle(3000);
        click(R.id.iv_dialog_close);
        step("editor-home", "editor home open (its guide closed)");
        controller.pause().stop().destroy();
    }

    private void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /** Taps the topmost shown view with this id, as a user would. */
    private void click(int id) throws InterruptedException {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                idle(500);
                return;
            }
        }
        throw new IllegalStateException("nothing to tap: 0x" + Integer.toHexString(id));
    }

    /** Draws every window of the game, bottom first, at its position, and saves it. */
    private void step(String name, String what) throws Exception {
        View decor = game.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && root != decor) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                at[0] = lp.x;
                at[1] = lp.y;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, String.format("%d-%s.png", ++step, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] " + step + ". " + what + " -> " + file.getPath());
    }
}
