/*
 * Carries its day as a dd.MM.yyyy string in the fragment arguments, so the date survives
 * recreation of the fragment. Once the view exists, it builds the page address from the stored
 * setting plus that date and hands it to PageLoader together with the WebView.
 */
package components;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import de.nortezo.lebenistmehr.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.page.PageLoader;

/**
 * The page of one day, downloaded from the site and shown in a WebView.
 */
public final class DayFragment extends Fragment {
    /**
     * The setting that holds the day pages' address; the date follows as ?datum=dd.MM.yyyy.
     */
    public static final String PAGE_ADDRESS = "page_address";
    public static final String DEFAULT_PAGE_ADDRESS = "https://www.lebenistmehr.de/leben-ist-mehr.html";

    public static DayFragment newInstance(Date date) {
        DayFragment fragment = new DayFragment();
        Bundle arguments = new Bundle();
        // Formatted in the default locale; onViewCreated appends this same string to the query
        // unchanged.
        arguments.putString("date", new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String address = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString(PAGE_ADDRESS, DEFAULT_PAGE_ADDRESS);
        WebView webView = view.findViewById(R.id.webView);
        // This runs after onCreateView, so the inflated WebView is present; requireArguments
        // throws if the fragment was made without newInstance.
        new PageLoader(webView).execute(address + "?datum=" + requireArguments().getString("date"));
    }
}
