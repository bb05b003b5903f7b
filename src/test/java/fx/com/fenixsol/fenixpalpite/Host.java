/*
 * Shared test helpers. start must run before each test builds an activity: it starts the API
 * server only on its first call, repoints tips.api, registers Picasso's provider and drops the
 * database singleton. The other helpers move the paused main looper by hand: page switches the
 * pager and idles, list and waitUntil let answers and images from real threads land, and row and
 * texts read a row once it is laid out.
 */
package fx.com.fenixsol.fenixpalpite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.matches.adapter.TipsPagerAdapter;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import fx.com.fenixsol.fenixpalpite.activities.MainActivity;
import fx.com.fenixsol.fenixpalpite.localdata.TipsLocalDatabase;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tipsapi.TipsApiServer;

/**
 * The host's part of a run under Robolectric: the tips API stand-in on loopback, the settings that
 * point the app at it, the content provider that Android would create from the manifest, and time
 * for the main looper to pass while answers and images arrive.
 */
public final class Host {

    public static final Path DATA = Path.of("stubs/tipsapi/tips.json");

    private static HttpServer server;

    public static void start() throws Exception {
        if (server == null) {
            server = TipsApiServer.start(DATA, "YOUR_API_KEY");
            // Set only with the first server, so logos keep coming from it even while a test
            // points tips.api at another server.
            System.setProperty("tips.logos", address(server));
        }
        // Set on every call because RulesTest repoints tips.api at another server or a bad path;
        // this puts it back before the next test.
        System.setProperty("tips.api", address(server));
        // Repeated on each start because Robolectric gives each test a new application.
        Robolectric.setupContentProvider(PicassoProvider.class);
        newDatabaseHandle();
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Drops the app's database singleton, as a new start of the app would. */
    public static void newDatabaseHandle() throws Exception {
        // Reads the private static field by name, so renaming it in TipsLocalDatabase makes this
        // throw NoSuchFieldException.
        Field instance = TipsLocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((TipsLocalDatabase) instance.get(null)).close();
            // Cleared only after the close above, so the field never holds a closed handle.
            instance.set(null, null);
        }
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo then gives null, which NetworkUtil.isConnected reads as no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Lets the main looper run, 100 ms of its clock a step, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 steps give 20 s of looper clock and about 10 s of real sleep; the sleep lets the
        // server and image threads answer. On timeout it returns without failing, so callers
        // assert afterwards.
        for (int step = 0; step < 200 && !condition.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    public static Fragment page(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // No smooth scroll, so there is no animation to wait out; the idle below runs the page's
        // fragment creation.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TipsPagerAdapter) pager.getAdapter()).getItem(page);
    }

    /** The list of a page, once its tips have arrived. */
    public static RecyclerView list(MainActivity main, int page) throws InterruptedException {
        RecyclerView list = page(main, page).getView().findViewById(R.id.matches_list);
        // More than 0 children means at least one row is laid out; the wait gives up silently at
        // its limit.
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** The view at a position of a list, scrolled to. */
    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // without this scroll and idle, rows off screen would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a row's text views in their order, joined by "|". */
    public static String texts(View view) {
        // Worked example: a row whose children read A, an image and B gives A|B; an empty text
        // adds no separator, and nothing goes before the first non-empty text.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (!(view instanceof ViewGroup)) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? "|" : "").append(text);
        }
        return texts.toString();
    }
}
