/*
 * Shows a vertical list of states built from a string-array resource and a parallel array of fixed
 * counts, opens StateActivity for the tapped state, and fills an ad slot above the list.
 * onCreateView wires the adapter and RecyclerView, reads the saved country_code preference and
 * then calls loadStates, which builds the rows and moves the row matching that code to the top.
 * When the fragment becomes visible, setUserVisibleHint calls loadAds, which either shows a ready
 * ad at once or starts a load and shows an ad through showAd once it finishes. Navigation and ad
 * events are logged to AdEventLogger under the home_state and state names.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import f.a.ads.AdLog;
import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import app.ads.tracking.AdTracker;

import common.network.ConnectivityChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.CountryNames;
import radio.fmradio.podcast.liveradio.radiostation.FlagDrawables;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.list.CountryAdapter;
import radio.fmradio.podcast.liveradio.radiostation.i1.ListEntry;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch.SearchStyle;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.StateActivity;

public class StateFragment extends Fragment {

    private RecyclerView recyclerView;
    private CardView adContainer;
    /**
     * Passed to StateActivity and checked in loadStates; it is only assigned here, so every row
     * passes that check.
     */
    private SearchStyle searchStyle = SearchStyle.ByCountryCodeExact;
    private ProgressBar progressBar;
    /**
     * Stays false in this class, so the sortByCountry skip in loadStates never fires.
     */
    private boolean sortByCountry = false;
    /**
     * Fetched lazily on the first loadStates call.
     */
    private SharedPreferences preferences;

    /**
     * An empty string means no saved code, which selects the first branch of loadStates.
     */
    private String countryCode = "";

    /**
     * Read when the fragment is constructed, so App.instance must already exist by then; each item
     * serves as both the row name and the query passed on a tap.
     */
    private List<String> stateNames = Arrays.asList(App.instance.getResources().getStringArray(R.array.state_fragment));
    /**
     * Matched to stateNames by index and copied into usageCount; it holds 43 values, for example
     * index 4 gives 311 and index 42 gives 0.
     */
    private int[] stateCounts = new int[]{21, 41, 23, 12, 311, 56, 31, 40, 39, 13, 125, 40, 44, 18, 41, 40, 10, 24, 48, 58, 57, 66, 66, 9, 257, 32, 71, 81, 46, 46, 25, 73, 45, 6, 25, 80, 34, 134, 100, 120, 75, 21, 0};

    private void showAd(AdAdapter ad) {
        // Returns before anything else when there is no current activity, because the later
        // preload call is passed RadioAct.current.
        if (RadioAct.current == null) return;

        // The default template applies unless the type is fb_native_banner or one of the three adm
        // types, which get their own layouts.
        int id = R.layout.ad_at_small_template_view;
        if (TextUtils.equals("fb_native_banner", ad.getAdType())) {
            id = R.layout.ad_fb_small_template_view;
        } else if (TextUtils.equals("adm", ad.getAdType()) || TextUtils.equals("adm_h", ad.getAdType()) || TextUtils.equals("adm_m", ad.getAdType())) {
            id = R.layout.ad_gnt_small_template_view;
        }
        // Maps the view ids of the chosen layout onto ad parts, so each chosen layout is expected
        // to use these ids.
        AdParams adParams = new AdParams.AdParamsBuilder(id)
                .setTitleId(R.id.primary)
                .setBodyId(R.id.secondary)
                .setIconImageId(R.id.ad_icon_image)
                .setSponsoredLabelId(R.id.native_ad_sponsored_label)
                .setIconId(R.id.icon)
                .setCallToActionId(R.id.cta)
                .setRatingBarId(R.id.rating_bar)
                .setAdChoicesContainerId(R.id.ad_choices_container)
                .setNotificationViewId(R.id.ad_notification_view)
                .setCloseViewId(R.id.native_ad_close)
                .setAdvertiserId(R.id.native_ad_from)
                .setLogoContainerId(R.id.native_ad_logo)
                .build();
        // Only clicks are logged; the other callbacks do nothing.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdAdapter ad) {

            }

            @Override
            public void onAdImpression(AdAdapter ad) {

            }

            @Override
            public void onAdClicked(AdAdapter ad) {
                AdEventLogger.getInstance().logAdClick("home_state");
            }

            @Override
            public void onAdFailed(String error) {

            }

            @Override
            public void onAdClosed(AdAdapter ad) {

            }
        });

        View view = ad.createView(getContext(), adParams);
        // When createView returns null or the container is missing, nothing is shown, logged or
        // preloaded.
        if (view != null && adContainer != null) {
            // Clears any earlier ad so the card holds a single ad view.
            adContainer.removeAllViews();
            // A pg_banner fills the card and is centered; every other type is added with default
            // layout params.
            if (TextUtils.equals("pg_banner", ad.getAdType())) {
                FrameLayout.LayoutParams lP =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                lP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                adContainer.addView(view, lP);
            } else {
                adContainer.addView(view);
            }
            adContainer.setVisibility(View.VISIBLE);

            AdEventLogger.getInstance().logAdShowOfType("home_state", ad.getAdType());
            AdTracker.getInstance().trackShow(ad, "home_state");
            // After a show, the ready pool is refilled so that a later getReadyAd call in loadAds
            // can find an ad.
            AdManager.getLoader("home_state_readly", getActivity()).preload(RadioAct.current);

            // The "pp" type is logged as a promote show instead of the usual ad show.
            if ("pp".equals(ad.getAdType())) {
                AdEventLogger.getInstance().logEventAndNewUser("ad_home_state_promote_show");
            } else {
                AdEventLogger.getInstance().logAdShow("home_state");
            }
        }
    }

    private void onCategoryClick(ListEntry countryEntry, int position) {
        // The query is taken from the tapped entry, so it does not depend on the list order.
        String query = countryEntry.name;
        openState(query);
    }

    /**
     * Logs the tap with a "state_"-prefixed query (for example "state_X" for query X), records the
     * query on RadioAct, then launches StateActivity with that query.
     */
    void openState(String q) {
        Bundle b = new Bundle();
        b.putString("tab_list", "state_" + q);
        AdEventLogger.getInstance().logEventOnly("home_tab_list_click", b);
        Bundle b1 = new Bundle();
        b1.putString("tab_list_newuser", "state_" + q);
        AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_list_click", b1);


        // Runs outside the try block, so it depends on RadioAct.current being set.
        RadioAct.current.setHomeQuery(q);
        // Only the activity launch is guarded; a failure is logged under SearchError, and the
        // logging lines after the block still run.
        try {
            AdEventLogger.getInstance().logEventAndNewUser("explore_page_click");
            Intent intent = new Intent(getActivity(), StateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_style", searchStyle);
            bundle.putString("search_query", q);
            bundle.putBoolean("sort_country", true);
            bundle.putInt("page_from", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("SearchError", "" + e.toString());
        }
        // Appends "p" for a state tap to the shared log; setUserVisibleHint appends "c" when the
        // tab is shown.
        App.countryLog.append("p");
        AdEventLogger.getInstance().logEventAndNewUser("state_list_click");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        CountryAdapter adapter = new CountryAdapter(R.layout.list_item_category);
        // A tap goes through onCategoryClick to openState.
        adapter.setOnItemClickListener((entry, position) -> onCategoryClick(entry, position));

        View v = inflater.inflate(R.layout.fragment_stations_cata_and_language, container, false);
        progressBar = v.findViewById(R.id.progress_language);
        // Vertical scrolling is always reported as possible, whatever the wrap-content base class
        // would decide.
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        adContainer = v.findViewById(R.id.ad_container);
        // The spinner stays visible until loadStates hides it after filling at least one row.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = v.findViewById(R.id.recyclerViewStations);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Read before loadStates, because its emptiness picks which branch builds the list.
        countryCode = PreferenceManager.getDefaultSharedPreferences(App.instance).getString("country_code", "");


        loadStates();
        return v;
    }

    /**
     * Builds one ListEntry for each index, using the localized name as the label, the raw string
     * as the name and query, a flag drawable as the icon and the matching count, then replaces the
     * adapter's list.
     */
    protected void loadStates() {
        // Does nothing before onCreateView has set the RecyclerView.
        if (recyclerView == null) return;
        Context context = getContext();
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        // This flag only matters when sortByCountry is true.
        boolean singleUseTags = preferences.getBoolean("single_use_tags", false);
        if (TextUtils.isEmpty(countryCode)) {
            ArrayList<ListEntry> sortedcountries = new ArrayList<>();
            CountryNames countryNames = CountryNames.getInstance();
            FlagDrawables flagDrawables = FlagDrawables.getInstance();
            // Covers indices 0 to 42, so stateNames must hold at least 43 items.
            for (int i = 0; i < 43; i++) {
                if (sortByCountry && !singleUseTags)
                    continue;
                if (searchStyle != SearchStyle.ByCountryCodeExact)
                    continue;

                ListEntry listEntry = new ListEntry();
                listEntry.label = countryNames.getCountryName(stateNames.get(i));
                listEntry.name = stateNames.get(i);
                // requireContext throws if the fragment is not attached when the list is built.
                listEntry.icon = flagDrawables.getFlagDrawable(requireContext(), stateNames.get(i));
                listEntry.usageCount = stateCounts[i];
                sortedcountries.add(listEntry);
            }
            CountryAdapter countryAdapter = (CountryAdapter) recyclerView.getAdapter();
            countryAdapter.setCountries(sortedcountries);
            // An empty list leaves the spinner showing.
            if (sortedcountries.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }

        } else {
            LinkedList<ListEntry> sortedcountries = new LinkedList<>();
            CountryNames countryNames = CountryNames.getInstance();
            FlagDrawables flagDrawables = FlagDrawables.getInstance();
            // Covers indices 0 to 41, so this branch leaves out index 42, the entry whose count is
            // 0.
            for (int i = 0; i < 42; i++) {
                if (sortByCountry && !singleUseTags)
                    continue;
                if (searchStyle != SearchStyle.ByCountryCodeExact)
                    continue;

                ListEntry listEntry = new ListEntry();
                listEntry.label = countryNames.getCountryName(stateNames.get(i));
                listEntry.name = stateNames.get(i);
                listEntry.icon = flagDrawables.getFlagDrawable(requireContext(), stateNames.get(i));
                listEntry.usageCount = stateCounts[i];

                // The entry matching the saved code goes to the top
                if (countryCode.equals(stateNames.get(i))) {
                    // For example, if the code equals the string at index 5, that row (count 56)
                    // comes first and the rest follow in array order; if nothing matches, the
                    // order is plain array order.
                    sortedcountries.addFirst(listEntry);
                } else
                    sortedcountries.addLast(listEntry);
            }
            CountryAdapter countryAdapter = (CountryAdapter) recyclerView.getAdapter();
            countryAdapter.setCountries(sortedcountries);

            if (sortedcountries.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ads and tab-show events are driven from here rather than from onResume or onHiddenChanged,
     * both of which only call super.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AdLog.logVerbose("ab_native onHiddenChanged SHOAD state");
            loadAds();
            // The country-show event and the "c" marker are skipped only when both tab-switching
            // flags are true.
            if (!MainFragment.isTabSwitching || !HomeFragment.isSwitchingTabs) {
                AdEventLogger.getInstance().logEventAndNewUser("home_coutries_show");
                App.countryLog.append("c");
            }
            Bundle b = new Bundle();
            b.putString("tab_show", "state");
            AdEventLogger.getInstance().logEventOnly("home_tab_show", b);
            Bundle b1 = new Bundle();
            b1.putString("tab_show_newuser", "state");
            AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_show", b1);
        }
    }

    /**
     * Always logs an arrival first; purchased users only get a close log, and with no network only
     * a no-network log is written.
     */
    public void loadAds() {
        AdEventLogger.getInstance().logAdCome("home_state");
        if (!App.isPurchased()) {
            AdEventLogger.getInstance().logAdOpen("home_state");
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("home_state");
                List<String> types = new ArrayList<>();
                types.add("adm_h");
                types.add("adm_m");
                types.add("adm");
                types.add("fb_native_banner");
                types.add("pg_banner");
                types.add("max_banner");
                // Asks the home_state_readly pool for an ad of one of these six types, trying them
                // in the order listed.
                AdAdapter ad = AdManager.getReadyAd(RadioAct.current, types, "home_state_readly", "home_state");
                String message = "history get ad: " + ad;
                if (null != ad) {
                    showAd(ad);
                } else {
                    // On a miss, loads through the home_state loader; when it reports loaded, the
                    // same pool query is repeated, and if that also returns null nothing is shown.
                    AdManager.getLoader("home_state", RadioAct.current).load(RadioAct.current, 3, 500L, new EmptyAdListener() {
                        @Override
                        public void onLoaded() {
                            List<String> types = new ArrayList<>();
                            types.add("adm_h");
                            types.add("adm_m");
                            types.add("adm");
                            types.add("fb_native_banner");
                            types.add("pg_banner");
                            types.add("max_banner");
                            AdAdapter ad = AdManager.getReadyAd(RadioAct.current, types, "home_state_readly", "home_state");
                            if (null != ad) {
                                showAd(ad);

                            }
                        }
                    });

                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("home_state");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("home_state");
        }
    }


    /**
     * Only delegates to super, so hiding or showing through the fragment manager neither reloads
     * ads nor logs events.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }
}
