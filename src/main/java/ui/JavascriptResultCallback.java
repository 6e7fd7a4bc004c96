/*
 * Turns a WebView script result into a favourite toggle for the selected day, then invalidates the
 * menu so the favourite item is rebuilt.
 */
package ui;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONTokener;

import de.nortezo.lebenistmehr.MainActivity;

import app.favorites.ToggleFavoriteTask;

/**
 * Receives the page title read by the favourite script and toggles the selected day with it.
 */
public final class JavascriptResultCallback implements ValueCallback<String> {
    public final MainActivity activity;

    public JavascriptResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        new ToggleFavoriteTask(activity, activity.getSelectedDate(), decode(value), 1).execute();
        activity.invalidateOptionsMenu();
    }

    /**
     * The script's result arrives as JSON: a quoted, escaped string, or null.
     */
    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            Object decoded = new JSONTokener(value).nextValue();
            // A JSON string is unwrapped, so a quoted "Tag" becomes Tag; JSON null, numbers and
            // objects give an empty title.
            return decoded instanceof String ? (String) decoded : "";
        } catch (JSONException e) {
            // Text that isn't valid JSON is used unchanged as the title.
            return value;
        }
    }
}
