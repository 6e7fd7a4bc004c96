/*
 * Shows the favorites screen. onCreate installs the toolbar with the favorites title and an up
 * arrow, looks up the list and empty-state views, and builds a numeric and a long date format. It
 * then hands the activity and a new FavoritesAdapter to LoadFavoritesTask, which is started last
 * so every public field is already set. Up navigation acts as a back press.
 */
package de.nortezo.lebenistmehr;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ui.FavoritesAdapter;

import app.favorites.LoadFavoritesTask;

import java.text.SimpleDateFormat;

public class FavoritesActivity extends AppCompatActivity {

	public static final int DEFAULT_INDEX = 0;

	public ListView favoritesList;
	public TextView emptyFavoritesView;
	public SimpleDateFormat shortDateFormat;
	public SimpleDateFormat longDateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.action_favorites));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		favoritesList = findViewById(R.id.favorites_list);
		emptyFavoritesView = findViewById(R.id.empty_favorites_view);

		// Both formats use the default locale, so the weekday and month names in the long form
		// follow the device language.
		shortDateFormat = new SimpleDateFormat("dd.MM.yyyy");
		longDateFormat = new SimpleDateFormat("EEEE, d. MMMM yyyy");

		FavoritesAdapter adapter = new FavoritesAdapter(this);

		new LoadFavoritesTask(this, adapter).execute();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

}
