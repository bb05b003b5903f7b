/*
 * Runs the app's jobs end to end against the local tips API server: splash timing, the pager and
 * its titles, each list's rows, the ad unlock and the pull-to-refresh. Host.start runs before
 * every test, so each gets the server, the tips.api setting and a fresh database handle. Expected
 * rows are Host.texts joins, so they follow both the data file and each row layout's view order.
 * getChildAt(i) matches adapter position i only while a list sits at its top, which holds right
 * after list() returns.
 */
package fx.com.fenixsol.fenixpalpite;

import static android.os.Looper.getMainLooper;
import static fx.com.fenixsol.fenixpalpite.Host.list;
import static fx.com.fenixsol.fenixpalpite.Host.main;
import static fx.com.fenixsol.fenixpalpite.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.matches.adapter.TipsPagerAdapter;
import app.tips.fragment.FreeTipsFragment;
import app.tips.fragment.PremiumTipsFragment;
import app.tips.fragment.WonTipsFragment;

import fx.com.fenixsol.fenixpalpite.activities.MainActivity;
import fx.com.fenixsol.fenixpalpite.activities.SplashActivity;
import fx.com.fenixsol.fenixpalpite.localdata.TipsLocalDatabase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, through the app's own classes as it joins them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void splashShowsItsLoadingViewThenOpensMainActivityThreeSecondsLater() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_view).getVisibility());
        // The main looper is paused, so its clock moves only under idleFor: nothing has started at
        // 2900 ms and the start comes by 3000 ms, pinning the delay to that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenHoldsTheThreeListsUnderTheirTitles() {
        ViewPager pager = main().findViewById(R.id.view_pager);
        TipsPagerAdapter adapter = (TipsPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("ACERTOS RECENTES", adapter.getPageTitle(0));
        assertEquals("PALPITES FREE", adapter.getPageTitle(1));
        assertEquals("PALPITES TOP", adapter.getPageTitle(2));
        assertTrue(adapter.getItem(0) instanceof WonTipsFragment);
        assertTrue(adapter.getItem(1) instanceof FreeTipsFragment);
        assertTrue(adapter.getItem(2) instanceof PremiumTipsFragment);
    }

    @Test
    public void wonTipsShowTwelveRowsUnderOneHeading() throws Exception {
        RecyclerView list = list(main(), 0);
        // 13 = 1 header + 12 won tips, with no footer.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("ÚLTIMOS PALPITES ACERTADOS", texts(list.getChildAt(0)));
        assertEquals("Campeonato Brasileiro|Corinthians|2|1|Bahia|16:00|11.12.2026|GRÁTIS|Vitória do Corinthians|1.70",
                texts(list.getChildAt(1)));
        assertEquals("Premier League|Leeds|1|1|Fulham|12:30|11.12.2026|PREMIUM|Ambas marcam|1.90",
                texts(list.getChildAt(2)));
        // The league logo arrives from the server behind tips.logos on another thread, hence the
        // wait.
        ImageView logo = list.getChildAt(1).findViewById(R.id.LeagueMatchImg);
        Host.waitUntil(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());
        // Position 12 lies below the screen, so Host.row scrolls to it before reading.
        assertEquals("Premier League|Tottenham|2|2|Brighton|16:00|06.12.2026|PREMIUM|Ambas marcam|1.80",
                texts(Host.row(list, 12)));
    }

    @Test
    public void freeTipsShowTheFirstThreeThenTheRestWithPendingOnesLocked() throws Exception {
        RecyclerView list = list(main(), 1);
        // 12 = header + 3 tips + header + 7 tips, the layout RulesTest checks position by
        // position.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("PALPITES", texts(list.getChildAt(0)));
        // This unsettled tip shows CLIQUE PARA VER O PALPITE where its prediction would be.
        assertEquals("Campeonato Brasileiro|Flamengo|_|_|Palmeiras|20:45|18.12.2026|FREE|CLIQUE PARA VER O PALPITE|1.85",
                texts(list.getChildAt(1)));
        assertEquals("MAIS PALPITES", texts(list.getChildAt(4)));
        // This row has no scores yet shows its prediction: RulesTest gives position 5 the
        // postponed icon, and only pending tips are locked.
        assertEquals("NBA|Lakers|_|_|Celtics|22:30|13.12.2026|FREE|Lakers -4.5|1.90", texts(list.getChildAt(5)));
    }

    @Test
    public void premiumTipsShowTheSameSectionsLabelledTop() throws Exception {
        RecyclerView list = list(main(), 2);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("PALPITES", texts(list.getChildAt(0)));
        assertEquals("Premier League|Liverpool|_|_|Everton|17:30|19.12.2026|TOP|CLIQUE PARA VER O PALPITE|1.45",
                texts(list.getChildAt(1)));
        assertEquals("MAIS PALPITES", texts(list.getChildAt(4)));
        // The premium row at position 5 stays locked like the first.
        assertEquals("ATP Finals|Medvedev|_|_|Zverev|12:00|20.12.2026|TOP|CLIQUE PARA VER O PALPITE|1.75",
                texts(list.getChildAt(5)));
    }

    @Test
    public void watchingTheAdUnlocksAPendingTipForGood() throws Exception {
        MainActivity main = main();
        RecyclerView list = list(main, 1);
        // Clicking a locked prediction opens an AlertDialog whose positive button starts the
        // rewarded ad.
        list.getChildAt(1).findViewById(R.id.GamePrediction).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // RewardedAd.load posts onAdLoaded to the main looper and show then reports shown, reward
        // and dismissal at once, so one idle runs the whole ad.
        shadowOf(getMainLooper()).idle();
        // A later toast follows this one, so it is no longer the latest, hence showedToast rather
        // than getTextOfLatestToast.
        assertTrue(ShadowToast.showedToast("Para liberar o palpite é necessário esperar o anúncio terminar"));
        assertEquals("O anúncio terminou, agora você já pode ver o palpite", ShadowToast.getTextOfLatestToast());
        assertEquals("Ambas marcam", texts(list.getChildAt(1).findViewById(R.id.GamePrediction)));
        // The unlock is stored under the tip's match id.
        assertEquals("101", TipsLocalDatabase.getInstance(main).getTipsAdDao().findById("101").matchId);
        // Rebinding every row proves the unlocked text comes from stored state, not only from the
        // view edited after the reward.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ambas marcam", texts(list.getChildAt(1).findViewById(R.id.GamePrediction)));
    }

    @Test
    public void swipingDownReloadsTheList() throws Exception {
        MainActivity main = main();
        RecyclerView list = list(main, 0);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // Proves the toast checked below comes from this refresh.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((SwipeRefreshLayout.OnRefreshListener) Host.page(main, 0)).onRefresh();
        assertTrue(refresh.isRefreshing());
        Host.waitUntil(() -> !refresh.isRefreshing());
        assertEquals("Palpites atualizados", ShadowToast.getTextOfLatestToast());
        // Still 13, so the reload replaces the rows rather than adding to them.
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
