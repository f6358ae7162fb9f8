/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves. It holds only
 * what the app calls: success() makes a plain Toast with the given text and length; the icon flag
 * is taken and not drawn.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
