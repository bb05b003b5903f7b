/*
 * Two static helpers over an Activity: isConnected asks the ConnectivityManager whether an active
 * network exists and is connected, and showNoConnection shows the offline toast through
 * TastyToast.
 */
package app.tips.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sdsmdg.tastytoast.TastyToast;

public class NetworkUtil {

    public static boolean isConnected(Activity activity) {
        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The tests' offline mode makes this null, hence the null check before isConnected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showNoConnection(Activity activity) {
        TastyToast.makeText(activity.getApplicationContext(), "Sem conexão com a internet!", 0, 3);
    }
}
