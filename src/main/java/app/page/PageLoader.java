/*
 * Downloads a page on a background thread, buffers the body in memory, then shows it in a WebView
 * with a local stylesheet link inserted after the cookie consent stylesheet. doInBackground packs
 * the text or an error message into a PageResult. onPostExecute, on the UI thread, either loads
 * that text or clears the view and shows a toast. The WebView is held weakly, so a finished
 * download does nothing once the view is gone.
 */
package app.page;

import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import de.nortezo.lebenistmehr.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PageLoader extends AsyncTask<String, Integer, PageResult> {

    // Inject the local override stylesheet right after the cookie consent stylesheet
    private final static String REPLACE_OLD = "<link rel=\"stylesheet\" href=\"navig/css/cookieconsent.min.css\">";
    private final static String REPLACE_NEW =
            REPLACE_OLD + "\n" +
            "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/override.css\">";

    public final WeakReference<WebView> viewRef;

    public PageLoader(final WebView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public final PageResult doInBackground(final String... params) {
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            // Only the first parameter is read, as the page URL.
            final URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Any status other than 200 becomes a failed result whose message is the status code
            // and text.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new PageResult(
                        params[0],
                        "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage(),
                        true);
            }

            // This is -1 when the server sends no length, and then no progress is published.
            final int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new ByteArrayOutputStream();

            final byte[] data = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Returning null on cancel is allowed because AsyncTask then calls onCancelled
                // instead of onPostExecute.
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                if (fileLength > 0) { // only if total length is known
                    // Percent done, e.g. 8192 of 16384 bytes gives 50; total is a long, so total
                    // times 100 cannot overflow.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (final Exception e) {
            // The exception text travels in the html field, flagged as failed.
            return new PageResult(params[0], e.toString(), true);
        } finally {
            // Closing a ByteArrayOutputStream keeps its buffer, so output is still read after this
            // block.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (final IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        // This point is reached only after a complete read, so output is a ByteArrayOutputStream
        // here.
        try {
            return new PageResult(params[0],
                    ((ByteArrayOutputStream) output).toString("UTF-8"),
                    false);
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, the platform default charset is used instead.
            return new PageResult(params[0],
                    ((ByteArrayOutputStream) output).toString(),
                    false);
        }
    }

    @Override
    public final void onPostExecute(final PageResult result) {
        final String url = result.url;
        final WebView view = viewRef.get();
        if (view == null) {
            return;
        }

        if (result.failed) {
            view.loadUrl("about:blank");
            Toast.makeText(view.getContext(), R.string.download_failed, Toast.LENGTH_LONG).show();
        } else {
            // The fixed base URL lets the page's relative links resolve, and the download URL
            // becomes the history entry. A null MIME type is treated as HTML, and the stylesheet
            // is inserted only where the markup matches exactly.
            view.loadDataWithBaseURL("https://www.lebenistmehr.de/",
                    result.html.replace(REPLACE_OLD, REPLACE_NEW), null, "UTF-8", url);
        }
    }
}
