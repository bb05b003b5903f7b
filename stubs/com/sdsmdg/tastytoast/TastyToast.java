/*
 * Stand-in for TastyToast, which no registry here serves: the one call the app makes. It shows a
 * plain Android Toast with the text; the type (1 success, 3 error) only picks its style there.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
