/*
 * Wraps Android's show and dismiss calls in a check of the owning context. A toast, snackbar or
 * dialog raised after its activity is finishing or destroyed is dropped instead of shown. Every
 * show and dismiss goes through isRunning, and log only guards its message against null.
 */
package br.com.quaderen.developer.playyourmusic.utils.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

/**
 * Logging, and showing toasts, snackbars and dialogs only while their activity is still running.
 */
public class AlertUtil {

    public static void log(String tag, String msg) {
        // Concatenating with an empty string logs a null msg as the text "null" instead of passing
        // null on to Log.d.
        Log.d(tag, "" + msg);
    }

    public static void showAlert(Toast toast, Context context) {
        if (isRunning(context)) toast.show();
    }

    public static void showAlert(Snackbar snackbar, Context context) {
        if (isRunning(context)) snackbar.show();
    }

    public static void showAlert(AlertDialog dialog, Context context) {
        if (isRunning(context)) dialog.show();
    }

    public static void showAlert(AlertDialog.Builder builder, Context context) {
        if (isRunning(context)) builder.show();
    }

    public static void dismissWithCheck(Dialog dialog, Context context) {
        // While the activity is finishing or destroyed the dismiss is skipped, so a dialog still
        // showing at that point is left to the activity's own teardown.
        if (dialog != null && dialog.isShowing() && isRunning(context)) dialog.dismiss();
    }

    /**
     * False for null, or for an activity that is finishing or destroyed. Any other context counts
     * as running.
     */
    public static boolean isRunning(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that is not an Activity, such as the application, has no finishing state to
        // check, so it always counts as running.
        return true;
    }

    public static boolean canShow(Activity activity) {
        return activity != null && isRunning(activity);
    }
}
