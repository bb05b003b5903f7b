/*
 * Builds the main screen: it inflates activity_main and gives the ViewPager an adapter over three
 * new fragments, in the order won, free, premium. The adapter pairs each index with a fixed title,
 * so this order decides which list sits under which title, and the tests open pages 0, 1 and 2
 * expecting exactly this order.
 */
package fx.com.fenixsol.fenixpalpite.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.matches.adapter.TipsPagerAdapter;
import app.tips.fragment.FreeTipsFragment;
import app.tips.fragment.PremiumTipsFragment;
import app.tips.fragment.WonTipsFragment;

import fx.com.fenixsol.fenixpalpite.R;

import java.util.Arrays;

/**
 * The three lists, one page each, in the order of the pager adapter's titles.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TipsPagerAdapter(getSupportFragmentManager(), Arrays.asList(
                WonTipsFragment.newInstance(), FreeTipsFragment.newInstance(),
                PremiumTipsFragment.newInstance())));
    }
}
