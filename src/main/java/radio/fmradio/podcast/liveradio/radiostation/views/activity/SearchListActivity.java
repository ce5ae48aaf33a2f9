/*
 * Screen that lists stations for a search or category passed in its launch intent. onCreate builds
 * the layout and toolbar, then loadArguments turns the extras into a title and a new
 * RadioStationFragment that is given its query, and that fragment is placed in the content area.
 * PlaybackController is bound in onCreate and unbound in onDestroy. The menu opens a sort dialog,
 * whose choice is kept in selection and applied only on confirm, or launches the search screen.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.search.SearchActivity;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.RadioStationFragment;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class SearchListActivity extends BaseMentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private RadioStationFragment resultsFragment;
    private String title;
    private boolean sortByCountry = false;
    public int pageFrom = -1;



    /**
     * Title precedence, later non-empty sources overriding earlier ones: the search query, a
     * string resource id in title_name, text in title_name, then country_name. Expects the launch
     * intent to carry extras.
     */
    private void loadArguments() {

        Bundle args = getIntent().getExtras();

        StationSearch.SearchStyle style =
                (StationSearch.SearchStyle) args.get("search_style"); //can be null.
        String finder = args.getString("search_query");

        title = finder;
        try {
            // getInt returns 0 for a missing key, so pageFrom becomes 0 rather than keeping its
            // -1, and a title_name of 0 leaves the title unchanged.
            pageFrom = args.getInt("page_from");
            int resTitle = args.getInt("title_name");
            if (resTitle != 0) {
                title = getResources().getString(resTitle);
            }
        } catch (Exception e) {
        }

        try {
            // title_name may hold text instead; getString returns null when it holds an int, so
            // the resource title set above is kept.
            String titleSrt = args.getString("title_name");
            if (!TextUtils.isEmpty(titleSrt)) {
                title = titleSrt;
            }
        } catch (Exception e) {

        }

        String countryName = args.getString("country_name");
        if (!TextUtils.isEmpty(countryName)) {
            title = countryName;
        }

        sortByCountry = args.getBoolean("sort_country", false);


        // The fragment gets the query twice: as the findsearch argument and through onSelected
        // below.
        resultsFragment = new RadioStationFragment();
        Bundle searchBundle = new Bundle();
        searchBundle.putBoolean("SEARCH_ENABLED", true);
        searchBundle.putBoolean("sort_country", sortByCountry);
        searchBundle.putInt("page_from", pageFrom);
        searchBundle.putString("url", "");
        searchBundle.putString("findsearch", finder);
        resultsFragment.setArguments(searchBundle);
        // "deutsch" is searched as "german"
        String queryToUse;
        // Only the onSelected call gets the swapped query; findsearch keeps the original text.
        if (TextUtils.equals("deutsch", finder)) queryToUse = "german";
        else queryToUse = finder;
        resultsFragment.onSelected(style, queryToUse);
    }

    /**
     * Last checked radio id in the sort dialog. It is updated on every change, even if the dialog
     * is later cancelled, so it reopens on that choice.
     */
    private int selection = R.id.popular;

    private void onSortChanged(RadioGroup group, int checkedId) {
        selection = checkedId;
    }

    private void onSortConfirmed(Dialog dialog, View view) {
        // Maps the radio id to the fragment's sort code: a2z is 0, z2a is 1 and popular is 2. Any
        // other id sorts nothing but still closes the dialog.
        switch (selection) {
            case R.id.a2z: {
                resultsFragment.sortStations(0);
                break;
            }

            case R.id.popular: {
                resultsFragment.sortStations(2);
                break;
            }
            case R.id.z2a: {
                resultsFragment.sortStations(1);
                break;
            }
        }
        dialog.dismiss();
    }

    private void showSortDialog() {
        final Dialog dialog = new Dialog(this);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sort_layout, null);
        RadioGroup group = layout.findViewById(R.id.sort_choices);
        group.setOnCheckedChangeListener((radioGroup, selection) -> {
            onSortChanged(radioGroup, selection);
        });
        group.check(selection);
        layout.findViewById(R.id.sort_yes).setOnClickListener(v -> {
            onSortConfirmed(dialog, v);
        });
        layout.findViewById(R.id.sort_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Stretches the dialog window to the full screen width in pixels.
        windowParams.width = metrics.widthPixels;
        window.setAttributes(windowParams);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's navigation icon is wired to this listener, so any click here closes
        // the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.detail_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar_detail);

        AppUtils.setupToolbar(this, R.id.toolbar_detail, false, false);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(this);
        // Must run before the transaction below, which needs resultsFragment to be non-null.
        loadArguments();


        PlaybackController.bind(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_detail, resultsFragment)
                .commit();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Returning true makes the menu with its sort and search actions display.
        inflater.inflate(R.menu.menu_catagory, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlaybackController.unbind(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_sort1: {
                showSortDialog();
                return true;
            }
            case R.id.action_search: {
                Intent searchIntent = new Intent(this, SearchActivity.class);
                // Marks the launch with from_category set to true for SearchActivity.
                searchIntent.putExtra("from_category", true);
                startActivity(searchIntent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toolbar != null) {
            // A title of exactly "radio" shows the explore_others string; any other title goes
            // through AppUtils.getDisplayTitle.
            if (title != null && title.equals("radio"))
                toolbar.setTitle(R.string.explore_others);
            else toolbar.setTitle(AppUtils.getDisplayTitle(title));
        }

    }
}
