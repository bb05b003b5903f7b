/*
 * Drives the app as a launch would and dumps each screen: the splash, then the MainActivity built
 * from the intent the splash started, then its three pages. show idles the looper a second, prints
 * every visible non-empty TextView and draws the decor view into a PNG, which NATIVE graphics mode
 * fills with real pixels. It asserts nothing, and a page that never loads is still shown once
 * waitUntil gives up.
 */
package fx.com.fenixsol.fenixpalpite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fx.com.fenixsol.fenixpalpite.activities.MainActivity;
import fx.com.fenixsol.fenixpalpite.activities.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, against the tips API stand-in: the splash as the
 * launcher starts it, then the MainActivity that it opens, page by page. Prints each screen's
 * visible texts and writes its screenshot to target/screen-N.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, 0);
        // With the 1 s that show already idled, 4 s of clock pass, enough for the splash's 3 s
        // delay to start MainActivity.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        for (int page = 0; page < 3; page++) {
            Host.page(main, page);
            // Waits for rows and images on the page now showing, up to waitUntil's limit.
            Host.waitUntil(() -> loaded(main.getWindow().getDecorView()));
            show(main, page + 1);
        }
    }

    /** Whether the shown list has rows and every shown image has arrived. */
    private static boolean loaded(View view) {
        List<View> shown = shown(view, new ArrayList<>());
        // Only shown views count: the pager keeps neighbouring pages built, and their lists and
        // images must not decide whether this page has loaded.
        return shown.stream().anyMatch(v -> v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0)
                && shown.stream().noneMatch(v -> v instanceof ImageView && ((ImageView) v).getDrawable() == null);
    }

    private static List<View> shown(View view, List<View> views) {
        // isShown alone passes views that sit outside the window, such as a neighbouring pager
        // page, so the visible-rect check is needed too.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }

    private static void show(Activity activity, int screen) throws Exception {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
        for (View view : shown(root, new ArrayList<>())) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                System.out.println(((TextView) view).getText());
            }
        }
        // Needs a laid-out root: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
