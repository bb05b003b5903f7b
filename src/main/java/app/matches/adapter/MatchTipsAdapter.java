/*
 * Renders a list of match tips as a two-section RecyclerView: the first three tips sit under one
 * header and the rest under a second, with no footers. Each row binding fills in the league logo,
 * teams, time, date, odds, scores and sport icon, then styles the result by status. A pending tip
 * stays hidden behind a prompt until the local database holds a record for its id. Tapping that
 * prompt opens a confirmation dialog, which loads a rewarded ad and shows it once loaded; the
 * reward stores the record and reveals the prediction.
 */
package app.matches.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.sections.SectionedAdapter;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fx.com.fenixsol.fenixpalpite.R;
import fx.com.fenixsol.fenixpalpite.localdata.TipsLocalDatabase;

import app.tips.model.MatchItem;
import app.lib.core.shared.model.TipRecord;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class MatchTipsAdapter extends
        SectionedAdapter<MatchTipsAdapter.HeaderViewHolder, MatchTipsAdapter.MatchViewHolder, MatchTipsAdapter.PlaceholderViewHolder> {

    /**
     * Serves as the context for inflating headers, building dialogs and toasts, loading ads and
     * reading font assets.
     */
    Activity activity;

    /**
     * Held as passed in, not copied; section sizes are recomputed from its size whenever the base
     * adapter rebuilds its position indices.
     */
    ArrayList<MatchItem> tips;

    /**
     * Set only when a load succeeds, and cleared when a load fails or the shown ad is dismissed.
     */
    private RewardedAd rewardedAd;

    /**
     * Assigned during item binding; the click and reward handlers read it later, which works
     * because the click listener is attached in the same binding, after the assignment.
     */
    private TipsLocalDatabase localDatabase;

    public MatchTipsAdapter(Activity activity, ArrayList<MatchItem> matchItems) {
        this.activity = activity;
        this.tips = matchItems;

    }

    @Override
    protected boolean hasFooter(int sectionIndex) {
        // Every section returns false, so the base adapter never creates a footer position, and
        // the footer create and bind methods are never reached.
        return false;
    }

    @Override
    protected int getItemCountForSection(int sectionIndex) {

        if (sectionIndex == 0){
            // Section 0 claims up to three rows and section 1 the remainder. E.g. 10 tips give 3
            // and 7, and 2 tips give 2 and 0.
            return Math.min(3, tips.size());
        }else {
            return Math.max(0, tips.size()-3);
        }
    }

    @Override
    protected int getSectionCount() {
        // Both headers always appear, even when the second section is empty; 2 tips give 2 headers
        // plus 2 rows, so 4 positions.
        return 2;
    }

    @Override
    protected HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerViewType) {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.matches_header, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(headerView);
        return holder;
    }

    @Override
    protected MatchViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_match_item, parent, false);
        return new MatchViewHolder(itemView);
    }

    @Override
    protected PlaceholderViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerViewType) {
        // No footer holder is built, since hasFooter is false for every section.
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(HeaderViewHolder holder, int sectionIndex) {
        // The title depends only on the section index: section 0 gets the first label and any
        // other section the second.
        String desc = "";
        if (sectionIndex == 0) {
            desc = "PALPITES";
        } else {
            desc = "MAIS PALPITES";
        }

        holder.sectionTitleView.setText(desc);
    }

    @Override
    protected void onBindItemViewHolder(MatchViewHolder matchViewHolder, int sectionIndex, int itemIndex) {

        // Maps the section-relative index back onto the flat list. Section 1 starts after the
        // three rows of section 0, so its item 2 reads tips index 5.
        int position;
        if (sectionIndex == 0){
            position = itemIndex;
        } else {
            position = itemIndex + 3;
        }

        MatchItem item = tips.get(position);

        // The logo address is the base read from a system property, with a built-in fallback, plus
        // a fixed path and the league image name. Html.fromHtml decodes any HTML entities in the
        // combined string.
        String leagueImageUrl = Html.fromHtml(System.getProperty("tips.logos", "https://media.example") + "/uploads/league/" + item.getLeagueImage()).toString();
        Log.e("hththt", leagueImageUrl);

        // fit() scales the image to the target view's size, so Picasso waits until the view has
        // been measured before loading.
        RequestCreator leagueImageRequest = Picasso.get().load(leagueImageUrl);
        leagueImageRequest.fit();
        leagueImageRequest.into(matchViewHolder.leagueImage);

        matchViewHolder.leagueNameView.setText(item.getLeagueName());
        matchViewHolder.hostNameView.setText(item.getHostName());
        matchViewHolder.awayNameView.setText(item.getAwayName());

        // Keeps the first five characters, so "18:30:00" shows as "18:30"; a shorter value makes
        // substring throw.
        String matchTime = String.valueOf(item.getMatchTime()).substring(0,5);
        matchViewHolder.matchTimeView.setText(matchTime);

        // Reformats a dash-separated year-month-day string into day.month.year with dots;
        // Joda-Time throws if the stored date does not match the pattern.
        org.joda.time.LocalDate date = org.joda.time.LocalDate.parse(item.getMatchDate(), org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd"));
        String fdate = date.toString("dd.MM.yyyy");

        matchViewHolder.matchDateView.setText(fdate);

        // The prediction text is set here first; for pending tips that are still locked, it is
        // overwritten below with the prompt.
        matchViewHolder.predictionView.setText(item.getPrediction());
        matchViewHolder.winLoseView.setText(String.valueOf(item.getOdds()));
        matchViewHolder.freeView.setText("FREE");


        // Fetched on every bind so that the field is set before any click handler or reward
        // callback uses it.
        localDatabase = TipsLocalDatabase.getInstance(this.activity);

        // Setting the listener on every bind replaces the one left on a recycled holder, so a tap
        // always refers to this row's item and holder.
        matchViewHolder.predictionView.setOnClickListener((view)->{
            onPendingTipClicked(item, matchViewHolder, view);
        });

        // Case-insensitive match; any sport type other than football or tennis gets the basketball
        // icon.
        if (item.getSportType().equalsIgnoreCase("football")){

            Picasso.get().load(R.drawable.ic_football)
                    .into(matchViewHolder.matchTypeImage);
        }else if (item.getSportType().equalsIgnoreCase("tennis")){
            Picasso.get().load(R.drawable.ic_tennis)
                    .into(matchViewHolder.matchTypeImage);
        }else {
            Picasso.get().load(R.drawable.ic_basketball)
                    .into(matchViewHolder.matchTypeImage);
        }

        // A score of "-" is shown as "_"; any other value is shown as stored.
        if (item.getHomeScore().equalsIgnoreCase("-")){
            matchViewHolder.homeScoreView.setText("_");
        }else {
            matchViewHolder.homeScoreView.setText(item.getHomeScore());
        }

        if (item.getAwayScore().equalsIgnoreCase("-")){
            matchViewHolder.awayScoreView.setText("_");
        }else {
            matchViewHolder.awayScoreView.setText(item.getAwayScore());
        }



        //Game state (won, lost, pending, postponed)

        if (item.getStatus().equalsIgnoreCase("won")){
            // Each status puts its own icon to the left of the odds text and sets its own text
            // color.
            matchViewHolder.winLoseView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_won_tip_icon, 0, 0, 0);
            matchViewHolder.winLoseView.setTextColor(Color.parseColor("#04a508"));
        } else if (item.getStatus().equalsIgnoreCase("lost"))
        {
            matchViewHolder.winLoseView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_lost_tip_icon, 0, 0, 0);
            matchViewHolder.winLoseView.setTextColor(Color.parseColor("#dd0a0a"));
        } else if (item.getStatus().equalsIgnoreCase("pending"))
        {
            matchViewHolder.winLoseView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.rotate, 0, 0, 0);
            matchViewHolder.winLoseView.setTextColor(Color.parseColor("#3AC8EB"));


            // A null lookup means no reward has been recorded for this tip's id yet, so the
            // prediction stays hidden behind a tap prompt.
            if (localDatabase.getTipsAdDao().findById(item.getId()) == null){

                matchViewHolder.predictionView.setText("CLIQUE PARA VER O PALPITE");


            }else {

                // Logs the stored record as JSON through Gson.
                Log.e("IS AD VIEWED DAT", new com.google.gson.Gson().toJson(localDatabase.getTipsAdDao().findById(item.getId())));

                matchViewHolder.predictionView.setText(item.getPrediction());

            }


        } else if (item.getStatus().equalsIgnoreCase("postponed"))
        {
            matchViewHolder.winLoseView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_postponed_tip_icon, 0, 0, 0);
            matchViewHolder.winLoseView.setTextColor(Color.parseColor("#607d8b"));
        }
    }

    @Override
    protected void onBindFooterViewHolder(PlaceholderViewHolder holder, int sectionIndex) {

    }

    /**
     * Ignores taps unless the tip is pending and no record exists yet for its id. An already
     * unlocked tip does not reopen the dialog.
     */
    private void onPendingTipClicked(MatchItem item, MatchViewHolder tipItemViewHolder, View v){

        if (item.getStatus().equalsIgnoreCase("pending")) { //Tip is pending

            // Ask to watch an ad only while the tip is still locked.
            if (localDatabase.getTipsAdDao().findById(item.getId()) == null) {

                // Cancelable, so back or an outside touch closes the dialog without starting the
                // ad.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Para ver o palpite \u00e9 preciso " +
                        "assistir o an\u00fancio, para continuar clique em sim");
                builder.setCancelable(true);
                // AlertDialog buttons dismiss the dialog on their own, so the ad flow starts with
                // the dialog already closing.
                builder.setPositiveButton("Sim", (dialog, which) -> {

                    onWatchAdClicked(item, tipItemViewHolder, dialog, which);

                });

                // Declining only closes the dialog, and the tip stays locked.
                builder.setNegativeButton("N\u00e3o", (dialog, which) -> dialog.dismiss() );


                AlertDialog dialog = builder.create();
                dialog.show();

            }
        }
    }

    /**
     * Each accepted dialog starts a fresh asynchronous rewarded-ad load, using the ad unit id from
     * string resources. The toast tells the user they must wait for the ad to finish.
     */
    private void onWatchAdClicked(MatchItem item, MatchViewHolder tipItemViewHolder, DialogInterface dialog, int which){

        Toast.makeText(activity,
                "Para liberar o palpite \u00e9 necess\u00e1rio esperar o an\u00fancio terminar", Toast.LENGTH_SHORT).show();

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callback either clears the field on failure or stores the
        // ad and shows it at once.
        RewardedAd.load(activity, activity.getString(R.string.rewarded_ad_video_free_tips),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.e("AD ERROR", loadAdError.getMessage());
                        // After a failed load nothing is shown, and the tip stays locked until the
                        // user taps again.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d("AD LOADED", "Ad was loaded.");

                        // The ad is shown straight from the load callback, so each successful load
                        // is shown once.
                        showRewardedAd(item, tipItemViewHolder);

                    }
                });
    }

    /**
     * Attaches full-screen callbacks to the loaded ad, then shows it. Only the reward listener
     * changes state: it stores the unlock record and reveals the prediction.
     */
    private void showRewardedAd(MatchItem item, MatchViewHolder tipItemViewHolder) {

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d("AD SHOWN F", "Ad was shown.");

            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                // Called when ad fails to show.
                Log.d("ad failed to show", "Ad failed to show.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d("ad dismissed", "Ad was dismissed.");
                // Cleared on dismissal so the ad that was already shown is not kept for reuse.
                rewardedAd = null;
            }
        });

        if (rewardedAd != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                    // Handle the reward: remember that the tip was unlocked and show it.

                    Toast.makeText(activity,
                            "O an\u00fancio terminou, agora voc\u00ea j\u00e1 pode ver o palpite", Toast.LENGTH_SHORT).show();

                    Log.e("REWARDED VIDEO REWARDED", " VIDEO REWARDED");

                    // Stores a record under the tip's id with two fixed values; later binds find
                    // it and show the prediction instead of the prompt.
                    localDatabase.getTipsAdDao().insert(new TipRecord(
                            item.getId(), "cbhdcvdhcvdvc", "1"));

                    // Updates the visible row at once instead of waiting for a rebind.
                    tipItemViewHolder.predictionView.setText(item.getPrediction());
                }
            });

        } else {
            // Reached only when the field is null at show time; nothing is displayed and the tip
            // stays locked.
            Log.d("REWARD AD WASNT LOADED", "The rewarded ad wasn't ready yet.");
        }

    }

    // ViewHolder for our item (the cell)
    public class MatchViewHolder extends RecyclerView.ViewHolder {

        /**
         * Text fields that each get the bold font in the constructor.
         */
        TextView hostNameView, awayNameView, homeScoreView, awayScoreView, leagueNameView;

        /**
         * AutofitTextView fields, also set to the bold font; the status icon and color are applied
         * to winLoseView.
         */
        AutofitTextView winLoseView, predictionView, freeView, matchTimeView, matchDateView;

        ImageView leagueImage, matchTypeImage;

        Typeface boldTypeface;
        AssetManager assetManager;


        /**
         * Looks up every row view once per holder and applies a bold font loaded from app assets
         * to the text views; the two image views keep their defaults.
         */
        public MatchViewHolder(View view) {
            super(view);

            assetManager = activity.getApplicationContext().getAssets();
            boldTypeface = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Bold.ttf");

            hostNameView = view.findViewById(R.id.hostNameTV);
            hostNameView.setTypeface(boldTypeface);

            awayNameView = view.findViewById(R.id.AwayNameTV);
            awayNameView.setTypeface(boldTypeface);

            homeScoreView = view.findViewById(R.id.HomeScoreTV);
            homeScoreView.setTypeface(boldTypeface);

            winLoseView = view.findViewById(R.id.WinLoseImg);
            winLoseView.setTypeface(boldTypeface);

            matchTimeView = view.findViewById(R.id.matchTimeTV);
            matchTimeView.setTypeface(boldTypeface);

            awayScoreView = view.findViewById(R.id.AwayScoreTV);
            awayScoreView.setTypeface(boldTypeface);

            predictionView = view.findViewById(R.id.GamePrediction);
            predictionView.setTypeface(boldTypeface);

            matchDateView = view.findViewById(R.id.MatchDatetv);
            matchDateView.setTypeface(boldTypeface);

            leagueImage = view.findViewById(R.id.LeagueMatchImg);

            matchTypeImage = view.findViewById(R.id.match_type);

            freeView = view.findViewById(R.id.freeTV);
            freeView.setTypeface(boldTypeface);

            leagueNameView = view.findViewById(R.id.LeagueNameTv);
            leagueNameView.setTypeface(boldTypeface);

        }



    }

    /**
     * Fills only the footer type parameter; no code here creates an instance, since footers are
     * turned off.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        protected PlaceholderViewHolder() {
            super(null);
        }

    }

    // ViewHolder for a section header
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionTitleView;

        Typeface typeface;
        AssetManager assetManager;

        /**
         * Looks up the section title view and gives it the same bold asset font as the rows.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);

            assetManager = activity.getApplicationContext().getAssets();
            typeface = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Bold.ttf");

            sectionTitleView = itemView.findViewById(R.id.person_video_list_honey_count);
            sectionTitleView.setTypeface(typeface);


        }

    }
}
