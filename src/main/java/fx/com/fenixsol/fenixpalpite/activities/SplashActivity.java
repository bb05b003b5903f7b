/*
 * Decides at startup whether the app can continue. After inflating the splash layout, it checks
 * the network. When connected, it shows the loading view, then after 3000 ms on the main thread
 * hides it and starts MainActivity. When offline, it only shows the no-connection message and
 * stays on this screen.
 */
package fx.com.fenixsol.fenixpalpite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import fx.com.fenixsol.fenixpalpite.R;

import app.tips.util.NetworkUtil;
import app.lib.core.shared.util.StartupHelper;

public class SplashActivity extends AppCompatActivity {

    private LinearLayout loadingView;

    private void navigateToMain() {
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.INVISIBLE);
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(i);
                    }
                }, 3000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The helper is built with this activity before the views are looked up, and no reference
        // to it is kept.
        new StartupHelper(this);
        // Must be assigned before navigateToMain is called, because the delayed Runnable reads
        // this field when it fires.
        loadingView = findViewById(R.id.loading_view);
        if(NetworkUtil.isConnected(this)) {
            loadingView.setVisibility(View.VISIBLE);
            navigateToMain();
        } else {
            NetworkUtil.showNoConnection(this);
        }
    }
}
