/*
 * Checks the rules under those jobs through the same Host helpers: how SectionedAdapter numbers
 * headers and items, how short lists fill their sections, each row's status icon and colour, that
 * unlocks persist in the database and touch only their tip, and how the app answers no network,
 * another key and a failed request. Two tests start their own server and repoint tips.api,
 * stopping it in finally; Host.start restores the setting before the next test.
 */
package fx.com.fenixsol.fenixpalpite;

import static android.os.Looper.getMainLooper;
import static fx.com.fenixsol.fenixpalpite.Host.list;
import static fx.com.fenixsol.fenixpalpite.Host.main;
import static fx.com.fenixsol.fenixpalpite.Host.row;
import static fx.com.fenixsol.fenixpalpite.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.lib.core.shared.model.TipRecord;
import app.recycler.sections.SectionedAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import fx.com.fenixsol.fenixpalpite.activities.MainActivity;
import fx.com.fenixsol.fenixpalpite.activities.SplashActivity;
import fx.com.fenixsol.fenixpalpite.localdata.TipsAdDao;
import fx.com.fenixsol.fenixpalpite.localdata.TipsLocalDatabase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tipsapi.TipsApiServer;

/** The rules that the jobs rest on: sections, statuses, the unlock, and the offline and error answers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void sectionsLayOutHeadersThenTheirItems() throws Exception {
        MainActivity main = main();
        SectionedAdapter<?, ?, ?> won = (SectionedAdapter<?, ?, ?>) list(main, 0).getAdapter();
        assertEquals(13, won.getItemCount());
        // View type -1 marks a header and -3 an item; no position here is a footer.
        assertEquals(-1, won.getItemViewType(0));
        assertEquals(-3, won.getItemViewType(12));
        SectionedAdapter<?, ?, ?> free = (SectionedAdapter<?, ?, ?>) list(main, 1).getAdapter();
        // 10 free tips: a header, 3 items, a header, 7 items, and no footers.
        assertEquals(12, free.getItemCount());
        for (int position = 0; position < 12; position++) {
            // With 3 tips in the first section, positions run: 0 header, 1 to 3 tips, 4 header, 5
            // to 11 tips.
            boolean header = position == 0 || position == 4;
            assertEquals(header, free.isHeaderPosition(position));
            assertFalse(free.isFooterPosition(position));
            assertEquals(header ? -1 : -3, free.getItemViewType(position));
        }
        // Position 3 is the last tip of the first section, position 7 the third of the second.
        assertEquals("Premier League|Arsenal|1|0|Chelsea|16:00|14.12.2026|FREE|Mais de 2.5 gols|1.95",
                texts(row(list(main, 1), 3)));
        assertEquals("ATP Finals|Ruud|2|0|Fritz|15:00|10.12.2026|FREE|Ruud vence|2.05",
                texts(row(list(main, 1), 7)));
    }

    @Test
    public void listsShorterThanTheirSectionsShowTheTipsTheyHave() throws Exception {
        // The first two won tips alone: one free and one premium.
        JsonArray tips = JsonParser.parseString(Files.readString(Host.DATA)).getAsJsonArray();
        JsonArray two = new JsonArray();
        two.add(tips.get(8));
        two.add(tips.get(9));
        // The second server gets its own port; tips.logos still points at the first, so logos keep
        // loading.
        Path data = Files.writeString(Files.createTempDirectory("tips").resolve("tips.json"), two.toString());
        HttpServer other = TipsApiServer.start(data, "YOUR_API_KEY");
        System.setProperty("tips.api", Host.address(other));
        try {
            MainActivity main = main();
            RecyclerView won = list(main, 0);
            // 3 = header + 2 won tips.
            assertEquals(3, won.getAdapter().getItemCount());
            assertEquals("Premier League|Leeds|1|1|Fulham|12:30|11.12.2026|PREMIUM|Ambas marcam|1.90", texts(row(won, 2)));
            // One tip each: a header, the tip, and the second header with no items.
            RecyclerView free = list(main, 1);
            assertEquals(3, free.getAdapter().getItemCount());
            assertTrue(texts(row(free, 1)).contains("Corinthians"));
            assertEquals("MAIS PALPITES", texts(row(free, 2)));
            RecyclerView premium = list(main, 2);
            assertEquals(3, premium.getAdapter().getItemCount());
            assertTrue(texts(row(premium, 1)).contains("Leeds"));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void eachStatusGetsItsIconAndColour() throws Exception {
        MainActivity main = main();
        RecyclerView free = list(main, 1);
        // Each status maps to one icon and one colour, the same on every page: rows 1, 3 and 6 of
        // the premium list match the free list's.
        assertStatus(row(free, 1), R.drawable.rotate, "#3AC8EB");
        assertStatus(row(free, 3), R.drawable.ic_lost_tip_icon, "#dd0a0a");
        assertStatus(row(free, 5), R.drawable.ic_postponed_tip_icon, "#607d8b");
        assertStatus(row(free, 6), R.drawable.ic_won_tip_icon, "#04a508");
        RecyclerView premium = list(main, 2);
        assertStatus(row(premium, 1), R.drawable.rotate, "#3AC8EB");
        assertStatus(row(premium, 3), R.drawable.ic_lost_tip_icon, "#dd0a0a");
        assertStatus(row(premium, 6), R.drawable.ic_won_tip_icon, "#04a508");
        assertStatus(row(list(main, 0), 1), R.drawable.ic_won_tip_icon, "#04a508");
    }

    private static void assertStatus(android.view.View row, int icon, String colour) {
        // WinLoseImg is a TextView: its text colour and its left compound drawable show the
        // status.
        TextView odds = row.findViewById(R.id.WinLoseImg);
        assertEquals(Color.parseColor(colour), odds.getCurrentTextColor());
        // Index 0 of getCompoundDrawables is the left drawable; the shadow gives the resource it
        // was loaded from.
        assertEquals(icon, shadowOf(odds.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void anUnlockedPremiumTipStaysUnlockedAfterANewDatabaseHandle() throws Exception {
        RecyclerView premium = list(main(), 2);
        // Unlocks the premium list's first tip through the dialog and the RewardedAd in stubs.
        row(premium, 1).findViewById(R.id.GamePrediction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Vitória do Liverpool", texts(row(premium, 1).findViewById(R.id.GamePrediction)));

        // A fresh handle follows, so the text below must come from the stored record.
        Host.newDatabaseHandle();
        premium = list(main(), 2);
        assertEquals("Vitória do Liverpool", texts(row(premium, 1).findViewById(R.id.GamePrediction)));
        // Other tips stay locked: an unlock covers one match id.
        assertEquals("CLIQUE PARA VER O PALPITE", texts(row(premium, 5).findViewById(R.id.GamePrediction)));

        TipsAdDao dao = TipsLocalDatabase.getInstance(premium.getContext()).getTipsAdDao();
        // Writing through the DAO directly: the record reads back with all its strings, and an id
        // with no record gives null.
        dao.insert(new TipRecord("105", "again", "2"));
        assertEquals("again", dao.findById("105").rewardId);
        assertEquals("2", dao.findById("105").adViewTimes);
        assertNull(dao.findById("108"));
    }

    @Test
    public void noOnlyClosesTheDialogAndOtherRowsDoNotAsk() throws Exception {
        RecyclerView free = list(main(), 1);
        row(free, 1).findViewById(R.id.GamePrediction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("CLIQUE PARA VER O PALPITE", texts(row(free, 1).findViewById(R.id.GamePrediction)));
        assertNull(TipsLocalDatabase.getInstance(free.getContext()).getTipsAdDao().findById("101"));

        // Rows 3 and 6 hold lost and won tips, which open no dialog, so the latest dialog is still
        // the first.
        row(free, 3).findViewById(R.id.GamePrediction).performClick();
        row(free, 6).findViewById(R.id.GamePrediction).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutANetworkTheSplashStaysAndARefreshStops() throws Exception {
        MainActivity main = main();
        // Loads the list first so going offline affects only the refresh.
        list(main, 0);
        Host.offline();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // Set by hand so the test can see onRefresh clear it; offline it does so at once, without
        // an idle.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) Host.page(main, 0)).onRefresh();
        assertFalse(refresh.isRefreshing());
        assertEquals("Sem conexão com a internet!", ShadowToast.getTextOfLatestToast());

        // Reset so the splash's toast cannot be mistaken for the refresh's.
        ShadowToast.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 5 s is past the splash's 3 s delay, yet it opens nothing while offline.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Sem conexão com a internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerWithOneKeyShowsAnError() throws Exception {
        // Same data, but a different second argument than Host passes; every page must then fail.
        HttpServer other = TipsApiServer.start(Host.DATA, "ANOTHER_KEY");
        System.setProperty("tips.api", Host.address(other));
        try {
            assertEachPageStopsWithAnError(main());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void aFailedRequestShowsAnError() throws Exception {
        // The base address gains /none; Host.start restores tips.api before the next test.
        System.setProperty("tips.api", System.getProperty("tips.api") + "/none");
        assertEachPageStopsWithAnError(main());
    }

    /** Each page's spinners stop after its request, with no list, and the error toast shows. */
    private static void assertEachPageStopsWithAnError(MainActivity main) throws InterruptedException {
        for (int page = 0; page < 3; page++) {
            // Switching pages lets each page's own request finish or fail.
            View view = Host.page(main, page).getView();
            SwipeRefreshLayout refresh = view.findViewById(R.id.refresh_layout);
            Host.waitUntil(() -> !refresh.isRefreshing());
            assertFalse(refresh.isRefreshing());
            // Failure leaves the progress bar INVISIBLE, not GONE, and never sets an adapter.
            assertEquals(View.INVISIBLE, view.findViewById(R.id.progressBar).getVisibility());
            assertNull(((RecyclerView) view.findViewById(R.id.matches_list)).getAdapter());
        }
        // Checked once, after all pages, as the latest toast.
        assertEquals("Ocorreu um erro", ShadowToast.getTextOfLatestToast());
    }
}
