/*
 * Hosts a RadioStationFragment listing the stations for a state name passed as "search_query",
 * with a title based on that query and a sort dialog. onCreate sets up the toolbar and calls
 * readArguments, which builds the fragment and starts its by-state search. It then binds
 * PlaybackController, which onDestroy unbinds, and commits the fragment into content_detail. The
 * sort menu item opens a dialog; the chosen option is remembered in sortChoice and applied only
 * when confirmed.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.search.SearchActivity;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.RadioStationFragment;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class StateActivity extends BaseMentActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private String searchQuery;

    private RadioStationFragment contentFragment;

    /**
     * Always false here; it is passed to the fragment as "sort_country".
     */
    private boolean sortCountry = false;
    /**
     * Stays -1 only when there are no extras at all. If extras exist but lack "page_from", getInt
     * returns 0.
     */
    public int pageFrom = -1;

    /**
     * Remembered between dialog openings, so the dialog reopens with the last choice; it starts at
     * popular.
     */
    private int sortChoice = R.id.popular;

    /**
     * Must run before the fragment transaction in onCreate, because it creates contentFragment.
     * With no query, the fragment is created without starting a search.
     */
    private void readArguments() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            searchQuery = arguments.getString("search_query");
            pageFrom = arguments.getInt("page_from");
        }

        contentFragment = new RadioStationFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putBoolean("SEARCH_ENABLED", true);
        fragmentArgs.putBoolean("sort_country", sortCountry);
        fragmentArgs.putInt("page_from", pageFrom);

        fragmentArgs.putString("url", "");
        contentFragment.setArguments(fragmentArgs);
        // The state's stations come from the directory's by-state search.
        if (searchQuery != null) contentFragment.onSelected(StationSearch.SearchStyle.ByState, searchQuery);
    }

    /**
     * Only records the selection; nothing is sorted until the confirm button is pressed.
     */
    private void onSortChecked(RadioGroup group, int checkedId) {
        sortChoice = checkedId;
    }

    /**
     * Maps the checked option to a sort code: popular → 2, a2z → 0, z2a → 1. Any other id leaves
     * the order unchanged, but the dialog still closes.
     */
    private void applySort(Dialog dialog, View view) {
        switch (sortChoice) {
            case R.id.popular:
                contentFragment.sortStations(2);
                break;
            case R.id.a2z:
                contentFragment.sortStations(0);
                break;
            case R.id.z2a:
                contentFragment.sortStations(1);
                break;
            default:
                break;
        }

        dialog.dismiss();
    }

    private void showSortDialog() {
        final Dialog dialog = new Dialog(this);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sort_layout, null);
        RadioGroup group = (RadioGroup) root.findViewById(R.id.sort_choices);
        // The listener is attached before check, so restoring the last choice also passes through
        // onSortChecked with the same id.
        group.setOnCheckedChangeListener((group1, checkedId) -> this.onSortChecked(group1, checkedId));
        group.check(sortChoice);
        root.findViewById(R.id.sort_yes).setOnClickListener((view) -> this.applySort(dialog, view));
        root.findViewById(R.id.sort_cancel).setOnClickListener((view) -> {
            dialog.dismiss();
        });
        dialog.setContentView(root);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Makes the sort dialog span the full screen width.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * A query of exactly "radio" gets the explore_others title; any other query, including null,
     * goes through AppUtils.getDisplayTitle.
     */
    private void refresh() {
        if (toolbar == null) {
            return;
        }

        if (searchQuery != null && searchQuery.equals("radio")) {
            toolbar.setTitle(R.string.explore_others);
        } else {
            toolbar.setTitle(AppUtils.getDisplayTitle(searchQuery));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.detail_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar_detail);

        // Colours the status and navigation bars and treats the toolbar as the title bar.
        ImmersionBar.with(this).titleBar(R.id.toolbar_detail)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarColor(R.color.colorPrimary)
                .init();

        setSupportActionBar(toolbar);
        // The navigation icon goes to onClick, which finishes the activity.
        toolbar.setNavigationOnClickListener(this);
        readArguments();
        PlaybackController.bind(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_detail, contentFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_catagory, menu);
        // The search item from the shared menu is hidden here, leaving the sort action.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort1) {
            showSortDialog();
            return true;
        }
        if (itemId == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("from_category", true));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlaybackController.unbind(this);
    }

    /**
     * Refreshes the title on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (toolbar != null) {
            refresh();
        }
    }
}
