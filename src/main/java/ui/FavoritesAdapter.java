/*
 * Acts at once as the favourites loader's listener, the list's adapter and its click handler. Each
 * load replaces the rows and wires the list to this adapter, each row turns the stored short date
 * into the long form, and a tap starts MainActivity with the stored date.
 */
package ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.nortezo.lebenistmehr.FavoritesActivity;
import de.nortezo.lebenistmehr.MainActivity;
import de.nortezo.lebenistmehr.room.Favorite;

import java.text.ParseException;
import java.util.List;

import app.favorites.FavoritesListener;

/**
 * Lists the stored favourites with their long date and title; a tap opens that day.
 */
public final class FavoritesAdapter extends ArrayAdapter<Favorite>
        implements FavoritesListener, AdapterView.OnItemClickListener {
    public final FavoritesActivity activity;

    public FavoritesAdapter(FavoritesActivity activity) {
        // Uses the two-line system layout; text1 is the field ArrayAdapter would fill, and getView
        // then overwrites both lines.
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
        this.activity = activity;
    }

    @Override
    public void onFavoritesLoaded(List<Favorite> favorites) {
        // Clearing first makes a repeated load replace the rows rather than add to them.
        clear();
        addAll(favorites);
        activity.favoritesList.setEmptyView(activity.emptyFavoritesView);
        // The list is bound here, when a load arrives, rather than when the adapter is created.
        activity.favoritesList.setAdapter(this);
        activity.favoritesList.setOnItemClickListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Favorite favorite = getItem(position);
        // Starts with the raw string, so the parse fallback needs no extra branch.
        String date = favorite.date;
        try {
            date = activity.longDateFormat.format(activity.shortDateFormat.parse(favorite.date));
        } catch (ParseException ignored) {
            // Shown as stored.
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(date);
        ((TextView) view.findViewById(android.R.id.text2)).setText(favorite.title);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Passes the stored short-form date, not the long text shown in the row.
        intent.putExtra("navigate_to_date", getItem(position).date);
        activity.startActivity(intent);
    }
}
