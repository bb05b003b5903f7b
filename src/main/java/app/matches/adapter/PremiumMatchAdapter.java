/*
 * Shows match tips in two sections, the first three matches under one header and the rest under a
 * second. The prediction of a pending tip stays hidden until the user watches a rewarded ad for
 * that tip. Binding a row fills its views, gets the local tip database and sets a click listener
 * on the prediction. A click on a pending tip that has no stored record opens a confirmation
 * dialog. Accepting loads a rewarded ad and shows it once it has loaded; earning the reward stores
 * a record under the match id and reveals the prediction. Later binds check that record, and one
 * field holds the loaded ad for all rows.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fx.com.fenixsol.fenixpalpite.R;
import fx.com.fenixsol.fenixpalpite.localdata.TipsLocalDatabase;

import app.tips.model.MatchItem;
import app.lib.core.shared.model.TipRecord;

import app.recycler.sections.SectionedAdapter;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import me.grantland.widget.AutofitTextView;

public class PremiumMatchAdapter extends SectionedAdapter<PremiumMatchAdapter.PremiumHeaderHolder, PremiumMatchAdapter.PremiumMatchHolder, PremiumMatchAdapter.PremiumEmptyHolder> {

    Activity activity;
    /**
     * Assigned on each bind before the click listener is set, so promptForAd and the reward
     * callback find it set.
     */
    private TipsLocalDatabase tipsDatabase;
    /**
     * Shared with the caller. Both section counts and the index mapping read its current size and
     * order.
     */
    ArrayList<MatchItem> matches;
    /**
     * Holds only the most recently loaded ad, so a load for one row replaces an ad loaded for
     * another. It is cleared when a load fails or a shown ad is dismissed.
     */
    private RewardedAd rewardedAd;

    /**
     * The list is not copied. Its order decides which three matches fill the first section.
     */
    public PremiumMatchAdapter(Activity activity, ArrayList<MatchItem> matches) {
        this.activity = activity;
        this.matches = matches;
    }

    @Override
    protected boolean hasFooter(int section) {
        return false;
    }


    @Override
    protected void onBindItemViewHolder(PremiumMatchAdapter.PremiumMatchHolder holder, int section, final int position) {
        // the second section continues after the three items of the first one
        int index;
        // With 10 matches, section 1 position 0 maps to index 3 and position 6 to index 9, the
        // last match.
        if (section == 0) {
            index = position;
        } else {
            index = position + 3;
        }

        final MatchItem currMatch = matches.get(index);
        String image_url = Html.fromHtml(System.getProperty("tips.logos", "https://tips.example") + "/uploads/league/" + currMatch.getLeagueImage()).toString();
        Log.e("hththt", image_url);
        RequestCreator target = Picasso.get().load(image_url);
        target.fit();
        target.into(holder.leagueImage);


        holder.leagueName.setText(currMatch.getLeagueName());
        holder.hostName.setText(currMatch.getHostName());
        holder.awayName.setText(currMatch.getAwayName());
        String time = String.valueOf(currMatch.getMatchTime()).substring(0, 5);
        holder.matchTime.setText(time);
        String input = currMatch.getMatchDate();
        LocalDate dtf = LocalDate.parse(input, org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd"));
        String date = dtf.toString("dd.MM.yyyy");
        holder.matchDate.setText(date);
        holder.prediction.setText(currMatch.getPrediction());
        holder.winLoseImage.setText(String.valueOf(currMatch.getOdds()));
        // Every premium row gets this label, whatever its tip type.
        holder.freeLabel.setText("TOP");

        // Fetched here so the field is set before any click on this row can reach promptForAd.
        tipsDatabase = TipsLocalDatabase.getInstance(activity);


        // Set on every bind. promptForAd decides at click time whether anything happens, so a
        // click on a non-pending or already recorded tip does nothing.
        holder.prediction.setOnClickListener(view -> promptForAd(currMatch, holder, view));


        if (currMatch.getSportType().equalsIgnoreCase("football")) {
            Picasso.get().load(R.drawable.ic_football).into(holder.matchTypeImage);
        } else if (currMatch.getSportType().equalsIgnoreCase("tennis")) {
            Picasso.get().load(R.drawable.ic_tennis).into(holder.matchTypeImage);
        } else {
            Picasso.get().load(R.drawable.ic_basketball).into(holder.matchTypeImage);
        }


        if (currMatch.getHomeScore().equalsIgnoreCase("-")) {
            holder.homeScore.setText("_");
        } else {
            holder.homeScore.setText(currMatch.getHomeScore());
        }

        if (currMatch.getAwayScore().equalsIgnoreCase("-")) {
            holder.awayScore.setText("_");
        } else {
            holder.awayScore.setText(currMatch.getAwayScore());
        }


        if (currMatch.getStatus().equalsIgnoreCase("won")) {
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_won_tip_icon, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#04a508"));
        } else if (currMatch.getStatus().equalsIgnoreCase("lost")) {
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lost_tip_icon, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#dd0a0a"));
        } else if (currMatch.getStatus().equalsIgnoreCase("pending")) {
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rotate, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#3AC8EB"));

            // a pending prediction stays hidden until the ad for this tip has been watched
            if (tipsDatabase.getTipsAdDao().findById(currMatch.getId()) == null) {
                // Replaces the prediction set earlier in this method. Having no record for the
                // match id means the ad has not been watched.
                holder.prediction.setText("CLIQUE PARA VER O PALPITE");
            } else {
                // Looks the record up a second time to log it as JSON, then shows the real
                // prediction.
                Log.e("IS AD VIEWED DAT", new com.google.gson.Gson().toJson(tipsDatabase.getTipsAdDao().findById(currMatch.getId())));
                holder.prediction.setText(currMatch.getPrediction());
            }

        } else if (currMatch.getStatus().equalsIgnoreCase("postponed")) {
            // Postponed tips show their prediction with no ad step.
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_postponed_tip_icon, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#607d8b"));
        }


    }

    /**
     * Repeats the pending and no-record checks when the user clicks, so a tip unlocked since the
     * row was bound opens no dialog.
     */
    private void promptForAd(MatchItem currMatch, PremiumMatchAdapter.PremiumMatchHolder holder, View view) {


        if (currMatch.getStatus().equalsIgnoreCase("pending")) {
            if (tipsDatabase.getTipsAdDao().findById(currMatch.getId()) == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Para ver o palpite é preciso assistir o anúncio, para continuar clique em sim");
                // Lets the user close the dialog with back or an outside touch, and then no ad is
                // loaded.
                builder.setCancelable(true);
                // Accepting starts the ad flow for this match and the holder that was clicked.
                builder.setPositiveButton("Sim", (dialog, id) -> loadRewardedAd(currMatch, holder, dialog, id));
                builder.setNegativeButton("Não", (dialog, id) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();

            }
        }


    }

    /**
     * Starts an asynchronous load with the ad unit id from string resources. The toast appears at
     * once, before the ad is ready. On success the callback stores the ad and shows it straight
     * away; on failure it only logs and clears the field, so the tip stays hidden.
     */
    private void loadRewardedAd(MatchItem currMatch, PremiumMatchAdapter.PremiumMatchHolder holder, DialogInterface dialog, int id) {
        Toast.makeText(activity, "Para liberar o palpite é necessário esperar o anúncio terminar", Toast.LENGTH_SHORT).show();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getString(R.string.rewarded_ad_video_free_tips), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Must be stored before showRewardedAd runs, since that method reads the field and
                // takes no ad parameter.
                rewardedAd = ad;
                Log.d("AD LOADED", "Ad was loaded.");
                showRewardedAd(currMatch, holder);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {


                Log.e("AD ERROR", loadAdError.getMessage());
                // A failed load shows nothing to the user beyond the earlier toast; another click
                // on the prediction tries again.
                rewardedAd = null;

            }
        });

    }

    /**
     * Attaches the full-screen callback, then shows the stored ad. Only the reward listener
     * unlocks the tip. Closing the ad without earning the reward stores nothing, so the next bind
     * still shows the prompt.
     */
    private void showRewardedAd(MatchItem currMatch, PremiumMatchAdapter.PremiumMatchHolder holder) {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {


            @Override
            public void onAdShowedFullScreenContent() {

                Log.d("AD SHOWN F", "Ad was shown.");

            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                // Called when ad fails to show.
                Log.d("ad failed to show", "Ad failed to show.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("ad dismissed", "Ad was dismissed.");
                // Dropping the shown ad means the next unlock request loads a new one.
                rewardedAd = null;
            }
        });

        if (rewardedAd != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                    Toast.makeText(activity, "O anúncio terminou, agora você já pode ver o palpite", Toast.LENGTH_SHORT).show();
                    Log.e("REWARDED VIDEO REWARDED", " VIDEO REWARDED");
                    // remember that the ad for this tip was watched
                    tipsDatabase.getTipsAdDao().insert(new TipRecord(currMatch.getId(), "cbhdcvdhcvdvc", "1"));
                    // Writes the prediction straight into the holder captured at click time. Later
                    // binds get the same result through the stored record.
                    holder.prediction.setText(currMatch.getPrediction());


                }
            });
        } else {
            Log.d("REWARD AD WASNT LOADED", "The rewarded ad wasn't ready yet.");
        }


    }

    @Override
    protected void onBindFooterViewHolder(PremiumMatchAdapter.PremiumEmptyHolder holder, int section) {

    }

    @Override
    protected void onBindHeaderViewHolder(PremiumMatchAdapter.PremiumHeaderHolder holder, int section) {

        // Section 0 holds the first three matches and section 1 the rest.
        if (section == 0)
            holder.sectionTitle.setText("PALPITES");
        else
            holder.sectionTitle.setText("MAIS PALPITES");

    }

    @Override
    protected PremiumMatchAdapter.PremiumMatchHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The premium row layout must have the same view ids that PremiumMatchHolder looks up.
        view = inflater.inflate(R.layout.premium_row_match_item, parent, false);
        return new PremiumMatchAdapter.PremiumMatchHolder(view);
    }

    @Override
    protected PremiumMatchAdapter.PremiumEmptyHolder onCreateFooterViewHolder(ViewGroup parent, int itemType) {
        // Returns no holder, since hasFooter reports no footer for any section.
        return null;

    }

    @Override
    protected PremiumMatchAdapter.PremiumHeaderHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(R.layout.matches_header, parent, false);
        return new PremiumMatchAdapter.PremiumHeaderHolder(view);
    }


    /**
     * With 10 matches the counts are 3 and 7, and with 2 matches 2 and 0.
     */
    @Override
    protected int getItemCountForSection(int section) {
        if (section == 0)
            return Math.min(3, matches.size());
        else
            return Math.max(0, matches.size() - 3);
    }


    @Override
    protected int getSectionCount() {
        // There are always two sections. With three matches or fewer, the second section has zero
        // items.
        return 2;
    }

    /**
     * Looks up the premium row's views once per holder and sets their font, so binding only sets
     * text, images, colours and the click listener.
     */
    public class PremiumMatchHolder extends RecyclerView.ViewHolder {

        // AssetManager is a class, which provides access to an application's raw
        // asset files.
        AssetManager assetManager;

        // holds the font, actually a type, from the assets folder.
        Typeface boldTypeface;

        // these are all text views like the name of the host team and away team and score
        TextView hostName
                , awayName
                , homeScore
                , awayScore
                , leagueName;

        // view draws and instantiates an image object
        ImageView matchTypeImage,
                leagueImage
                ;
        // these are all text views like the time, gametype,date,status
        AutofitTextView matchTime,
                matchDate,
                prediction,
                freeLabel,
                winLoseImage
                ;

        public PremiumMatchHolder(View viewItems) {
            super(viewItems);


            // Creates the font from the asset for each holder. createFromAsset throws
            // RuntimeException if the file is not in the assets.
            this.assetManager = PremiumMatchAdapter.this.activity.getApplicationContext().getAssets();
            this.boldTypeface = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Bold.ttf");

            // Each id must exist in premium_row_match_item. A missing id gives null, and the
            // setTypeface call after it then throws NullPointerException.
            this.hostName = viewItems.findViewById(R.id.hostNameTV);
            hostName.setTypeface(boldTypeface);
            this.awayName = viewItems.findViewById(R.id.AwayNameTV);
            awayName.setTypeface(boldTypeface);
            this.homeScore = viewItems.findViewById(R.id.HomeScoreTV);
            homeScore.setTypeface(boldTypeface);
            this.winLoseImage = viewItems.findViewById(R.id.WinLoseImg);
            winLoseImage.setTypeface(boldTypeface);
            this.matchTime = viewItems.findViewById(R.id.matchTimeTV);
            matchTime.setTypeface(boldTypeface);
            this.awayScore = viewItems.findViewById(R.id.AwayScoreTV);
            awayScore.setTypeface(boldTypeface);
            this.prediction = viewItems.findViewById(R.id.GamePrediction);
            prediction.setTypeface(boldTypeface);
            this.matchDate = viewItems.findViewById(R.id.MatchDatetv);
            matchDate.setTypeface(boldTypeface);
            this.leagueImage = viewItems.findViewById(R.id.LeagueMatchImg);
            this.matchTypeImage = viewItems.findViewById(R.id.match_type);
            this.freeLabel = viewItems.findViewById(R.id.freeTV);
            freeLabel.setTypeface(boldTypeface);
            this.leagueName = viewItems.findViewById(R.id.LeagueNameTv);
            leagueName.setTypeface(boldTypeface);
        }
    }

    /**
     * Holds the section title view and gives it the bold asset font. The title text itself is set
     * in onBindHeaderViewHolder.
     */
    public class PremiumHeaderHolder extends RecyclerView.ViewHolder {

        // AssetManager is a class, which provides access to an application's raw
        // asset files.
        AssetManager assetManager;

        // holds the font, actually a type, from the assets folder.
        Typeface boldTypeface;

        public TextView sectionTitle;



        public PremiumHeaderHolder(View headerView) {
            super(headerView);


            this.assetManager = PremiumMatchAdapter.this.activity.getApplicationContext().getAssets();
            this.boldTypeface = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Bold.ttf");

            this.sectionTitle = headerView.findViewById(R.id.person_video_list_honey_count);
            this.sectionTitle.setTypeface(boldTypeface);

        }
    }

    /**
     * Fills the footer type argument of the base adapter; this adapter never creates an instance.
     */
    public class PremiumEmptyHolder extends RecyclerView.ViewHolder {

        protected PremiumEmptyHolder() {
            super(null);
        }

    }
}
