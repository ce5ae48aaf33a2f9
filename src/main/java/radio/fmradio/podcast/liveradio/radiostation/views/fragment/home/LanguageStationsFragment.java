/*
 * Shows a home-tab list of languages to search radio stations by, with a small native ad card
 * above or beside it. onCreateView attaches a CountryAdapter to the RecyclerView and records the
 * current locale. onResume then calls refreshList, which lists the user's recent languages from
 * PrefsStore first, followed by the remaining entries from the language resource arrays, and lifts
 * and ranks the device language or the first fresh entry. Tapping an entry stores it as a recent
 * and opens SearchListActivity, so the next resume shows it at the top. Each time the fragment
 * becomes visible, loadNativeAd takes a ready ad or loads one, and showNativeAd inflates it into
 * the ad card under the "home_lingo" placement.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.PrefsStore;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.i1.ListEntry;
import radio.fmradio.podcast.liveradio.radiostation.list.CountryAdapter;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SearchListActivity;

public class LanguageStationsFragment extends Fragment {

    private ProgressBar progressBar;
    private RecyclerView stationList;
    private SharedPreferences preferences;
    private CardView adContainer;
    /**
     * Sort style forwarded with every search launched from this list; it stays by-name until
     * setSortType changes it.
     */
    private StationSearch.SearchStyle sortType = StationSearch.SearchStyle.ByName;
    /**
     * Checked together with the "single_use_tags" preference in refreshList; while it is false, as
     * set here, that check never skips an entry.
     */
    private boolean hideUsed = false;
    /**
     * Per-index values copied into each fixed entry's usageCount. Index i lines up with
     * R.array.language and R.array.language_title, and the 48 items match the 48 iterations of
     * refreshList's loops.
     */
    private int[] languageCounts = {8003, 3138, 2107, 1933, 3057, 1084, 902, 663, 524, 276,
            903, 181, 246, 186, 431, 174, 143, 120, 143, 237, 89, 82, 114, 87, 137,
            88, 90, 70, 75, 110, 83, 64, 71, 49, 37, 36, 21, 86, 903,
            20, 37, 28, 73, 58, 38, 32, 38,4822};
    /**
     * Locale as text, filled in onCreateView; refreshList takes its first two letters as the
     * device language code, so "en_US" gives "en".
     */
    private String localeCode = "";


    /**
     * Inflates a ready native ad into adContainer and logs it. Facebook native banners and the
     * three adm types each get their own template layout, and every other type uses the default
     * one. Returns early while RadioAct.current is null, because the preload after a show needs
     * it.
     */
    private void showNativeAd(AdAdapter adAdapter) {
        if(RadioAct.current == null){
            return;
        }
        int layoutId = R.layout.ad_at_small_template_view;
        if (TextUtils.equals("fb_native_banner", adAdapter.getAdType())) {
            layoutId = R.layout.ad_fb_small_template_view;
        } else if (TextUtils.equals("adm", adAdapter.getAdType())
                || TextUtils.equals("adm_h", adAdapter.getAdType())
                || TextUtils.equals("adm_m", adAdapter.getAdType())) {
            layoutId = R.layout.ad_gnt_small_template_view;
        }
        AdParams adp = new AdParams.AdParamsBuilder(layoutId)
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
        // Only clicks are reported here; the impression, load, failure and close callbacks are
        // left empty.
        adAdapter.setAdListener(new AdListener() {
            @Override
            public void onAdImpression(AdAdapter adAdapter) {
            }

            @Override
            public void onAdLoaded(AdAdapter adAdapter) {
            }

            @Override
            public void onAdFailed(String message) {
            }

            @Override
            public void onAdClosed(AdAdapter adAdapter) {
            }

            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                AdEventLogger.getInstance().logAdClick("home_lingo");
            }
        });
        View adView = adAdapter.createView(getContext(), adp);
        // Nothing is shown if the ad produced no view or adContainer has not been bound by
        // onCreateView yet.
        if (adView != null && adContainer != null) {
            adContainer.removeAllViews();
            // pg_banner views are stretched to fill the card and centred; other types keep their
            // own layout params.
            if (TextUtils.equals("pg_banner", adAdapter.getAdType())) {

                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                adContainer.addView(adView, params);
            } else {
                adContainer.addView(adView);
            }

            adContainer.setVisibility(View.VISIBLE);
            AdEventLogger.getInstance().logAdShowOfType("home_lingo", adAdapter.getAdType());
            AdTracker.getInstance().trackShow(adAdapter, "home_lingo");
            // After a show, the "home_lingo_readly" pool is refilled so a later visit can get an
            // ad straight from getReadyAd.
            AdManager.getLoader("home_lingo_readly", getActivity()).preload(RadioAct.current);
            // "pp" ads log a promote event in place of the regular show count.
            if ("pp".equals(adAdapter.getAdType())) {
                AdEventLogger.getInstance().logEventAndNewUser("ad_home_lingo_promote_show");
            } else {
                AdEventLogger.getInstance().logAdShow("home_lingo");
            }
        }
    }

    /**
     * Parses stored recents of the form "name;count;label" and appends them to list in stored
     * order. Strings with fewer than three fields are skipped, and a non-numeric count throws
     * NumberFormatException. Only the string at index 0 gets rank 1, and only if it parses; all
     * others get rank 0.
     */
    private void addStationsFromStrings(String[] recentCountryStrings, List<ListEntry> list) {
        if (recentCountryStrings != null) {
            for (int i = 0; i < recentCountryStrings.length; i++) {
                String[] vals = recentCountryStrings[i].split(";");
                if (vals.length > 2) {
                    String name = vals[0];
                    int count = Integer.parseInt(vals[1]);
                    String label = vals[2];
                    ListEntry entry = new ListEntry();
                    entry.label = label;
                    entry.name = name;
                    entry.usageCount = count;
                    if (i == 0) {
                        entry.rank = 1;
                    } else {
                        entry.rank = 0;
                    }

                    list.add(entry);
                }
            }
        }
    }

    /**
     * Forwards every adapter tap to onLanguageSelected.
     */
    private void onCategoryClick(ListEntry item, int position) {
        onLanguageSelected(item, 1);
    }

    private void prepareLanguage() {

    }

    /**
     * Opens SearchListActivity with the style, the query, country sorting off and a fixed
     * page_from value in its extras. Any exception while building or starting the intent is logged
     * under "SearchError" and swallowed, so a failed launch leaves the user on this screen.
     */
    public void startSearch(final StationSearch.SearchStyle sortType, final String query) {
        try {
            Intent intent = new Intent(getActivity(), SearchListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_style", sortType);
            bundle.putString("search_query", query);
            bundle.putBoolean("sort_country", false);
            bundle.putInt("page_from", 4);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e){
            Log.e("SearchError",""+e.toString());
        }
    }

    /**
     * Saves the choice as a recent language before launching the search, so the next onResume
     * places it at the top. "Others" has no language of its own and searches "english" instead.
     */
    void onLanguageSelected(ListEntry item, int count) {

        PrefsStore.saveRecentLanguage(getActivity().getApplication(), item.name, item.label, item.usageCount);
        if("Others".equals(item.name)) {
            startSearch(sortType, "english");
        }else{
            startSearch(sortType, item.name);
        }
        // Appends the marker "p" to the shared App.countryLog for each language tap.
        App.countryLog.append("p");
        AdEventLogger.getInstance().logEventAndNewUser("language_list_click");
    }

    /**
     * Rebuilds the adapter's list. Recents come first, then each of the 48 resource languages not
     * already among them, in resource order. Does nothing until onCreateView has set stationList,
     * and reads index 0 to 47 of both language arrays.
     */
    protected void refreshList() {
        if (stationList == null) {
            return;
        }
        Context context = getContext();
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String[] valuesLanguage = getActivity().getResources().getStringArray(R.array.language);
        String[] titlesLanguage = getActivity().getResources().getStringArray(R.array.language_title);
        boolean singleTag = preferences.getBoolean("single_use_tags", false);
        String deviceLanguage = "en";
        // If localeCode is shorter than two characters, substring throws and the catch keeps the
        // "en" default.
        try {
            deviceLanguage = localeCode.substring(0, 2).toLowerCase();
        } catch (Exception e) {
        }
        String deviceLanguageName = StationFilterLists.LANGUAGE_NAMES.get(deviceLanguage);
        String[] recentCountryStrings = PrefsStore.getLanguages(getActivity().getApplication());
        // This branch runs only when the device code is a known language that also has a display
        // name. The device language is then moved to just after the recents; otherwise the else
        // branch keeps plain resource order.
        if (StationFilterLists.LANGUAGE_CODES.contains(deviceLanguage) && !TextUtils.isEmpty(deviceLanguageName)) {
            LinkedList<ListEntry> list = new LinkedList<>();
            addStationsFromStrings(recentCountryStrings, list);
            boolean deviceLanguageInRecents = false;
            for (int i = 0; i < 48; i++) {
                if (hideUsed && !singleTag) {
                    continue;
                }
                // Each resource language is compared by name with every recent, and a match skips
                // it because it is already listed at the top.
                if (recentCountryStrings != null) {
                    boolean usedAlready = false;
                    for (int j = 0; j < recentCountryStrings.length; j++) {
                        String[] vals = recentCountryStrings[j].split(";");
                        String shortname = vals[0];
                        if (TextUtils.equals(shortname, deviceLanguageName)) {
                            // This flag is set while checking index 0, so it is already true for
                            // every later index once the device language is among the recents.
                            deviceLanguageInRecents = true;
                        }
                        if (TextUtils.equals(shortname, valuesLanguage[i])) {
                            usedAlready = true;
                        }
                    }
                    if (usedAlready) {
                        continue;
                    }
                }

                ListEntry e = new ListEntry();
                e.name = valuesLanguage[i];
                e.label = titlesLanguage[i];
                e.usageCount = languageCounts[i];
                // Insert position right after the recent entries; for example, 2 stored recents
                // put the device language at index 2.
                int size = recentCountryStrings == null ? 0 : recentCountryStrings.length;

                // The device language goes right after the recent entries unless it is already among them
                if (deviceLanguageInRecents) {
                    list.addLast(e);
                } else if (TextUtils.equals(e.name, deviceLanguageName)) {
                    // The lifted device language gets rank 3 when there are no recents and rank 2
                    // otherwise; other fixed entries get no rank set here.
                    if (recentCountryStrings == null || recentCountryStrings.length == 0) {
                        e.rank = 3;
                    } else {
                        e.rank = 2;
                    }
                    list.add(size, e);
                } else {
                    list.addLast(e);
                }
            }
            // When the device language is already a recent, rank 2 goes instead to the entry right
            // after the recents, the first fixed language. With 3 recents that is list.get(3).
            if (deviceLanguageInRecents) {
                list.get(recentCountryStrings.length).rank = 2;
            }
            ((CountryAdapter) stationList.getAdapter()).setCountries(list);
            // The progress bar stays visible while the built list is empty.
            if (list.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            ArrayList<ListEntry> list = new ArrayList<>();
            addStationsFromStrings(recentCountryStrings, list);
            int labelCount = 0;

            for (int i = 0; i < 48; i++) {
                if (hideUsed && !singleTag) {
                    continue;
                }
                if (recentCountryStrings != null) {
                    boolean usedAlready = false;
                    for (int j = 0; j < recentCountryStrings.length; j++) {
                        String[] vals = recentCountryStrings[j].split(";");
                        String shortname = vals[0];
                        if (TextUtils.equals(shortname, valuesLanguage[i])) {
                            usedAlready = true;
                        }
                    }
                    if (usedAlready) {
                        continue;
                    }
                }

                ListEntry e = new ListEntry();
                e.name = valuesLanguage[i];
                e.label = titlesLanguage[i];
                e.usageCount = languageCounts[i];
                // Without a device language to lift, the first fixed entry actually added gets
                // rank 3 with no recents or 2 with recents, and later ones get 0. labelCount
                // counts only added entries, so skipped recents do not move the ranked slot.
                if (labelCount == 0) {
                    if (recentCountryStrings == null || recentCountryStrings.length == 0) {
                        e.rank = 3;
                    } else {
                        e.rank = 2;
                    }
                } else {
                    e.rank = 0;
                }

                list.add(e);
                labelCount++;
            }
            ((CountryAdapter) stationList.getAdapter()).setCountries(list);
            if (list.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Affects only searches started after the call.
     */
    public void setSortType(StationSearch.SearchStyle sortStyle){
        this.sortType = sortStyle;
    }

    /**
     * Runs the ad flow for the "home_lingo" placement. For purchasers it only logs a close event,
     * and when offline it logs a no-network event. Otherwise it asks for a ready ad of one of the
     * listed types. If none is ready, it starts the "home_lingo" loader and repeats the same
     * lookup once that loader reports it has loaded.
     */
    public void loadNativeAd() {
        if(!App.isPurchased()){
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("home_lingo");
                List<String> networkList = new ArrayList<>();
                networkList.add("adm_h");
                networkList.add("adm_m");
                networkList.add("adm");
                networkList.add("fb_native_banner");
                networkList.add("pg_banner");
                networkList.add("max_banner");
                AdAdapter adAd = AdManager.getReadyAd(RadioAct.current, networkList, "home_lingo_readly" ,"home_lingo");
                String logMsg = "history get ad: " + adAd;
                if (adAd != null) {
                    showNativeAd(adAd);
                } else {
                    // The callback rebuilds the same type list, so it repeats the first lookup
                    // exactly; if that still finds nothing, no ad is shown.
                    AdManager.getLoader("home_lingo", RadioAct.current).load(RadioAct.current, 3, 500L, new EmptyAdListener(){
                        @Override
                        public void onLoaded() {
                            List<String> networkList = new ArrayList<>();
                            networkList.add("adm_h");
                            networkList.add("adm_m");
                            networkList.add("adm");
                            networkList.add("fb_native_banner");
                            networkList.add("pg_banner");
                            networkList.add("max_banner");
                            AdAdapter adAd = AdManager.getReadyAd(RadioAct.current, networkList, "home_lingo_readly", "home_lingo");
                            if(adAd != null) {
                                showNativeAd(adAd);
                            }
                        }
                    });
                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("home_lingo");
            }
        }else{
            AdEventLogger.getInstance().logAdClose("home_lingo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taps go through onCategoryClick to onLanguageSelected.
        final CountryAdapter adapter = new CountryAdapter(R.layout.list_item_category);
        adapter.setOnItemClickListener((item, position1) -> {
            onCategoryClick(item, position1);
        });
        View root = inflater.inflate(R.layout.fragment_stations_cata_and_language, container, false);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_language);
        progressBar.setVisibility(View.VISIBLE);
        adContainer = (CardView) root.findViewById(R.id.ad_container);

        // The layout manager is forced to report that it can always scroll vertically.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        stationList = root.findViewById(R.id.recyclerViewStations);
        stationList.setAdapter(adapter);
        stationList.setLayoutManager(layoutManager);
        // The locale is read on each view creation, which runs before the onResume that calls
        // refreshList, so localeCode is set before refreshList reads it.
        Locale lo = AppUtils.getCurrentLocale();
        if(lo != null){
            localeCode = lo.toString();
        }
        prepareLanguage();

        return root;
    }

    @Override
    public void onResume() {
        // Refreshing on every resume shows the recents saved by onLanguageSelected when the user
        // comes back from search.
        super.onResume();
         refreshList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An ad load is tried each time the tab becomes visible.
        if (isVisibleToUser) {
            AdLog.logVerbose("ab_native onHiddenChanged SHOAD lingo");
            loadNativeAd();
            // The show event and the "l" marker are skipped only when both tab-switching flags are
            // set.
            if(!MainFragment.isTabSwitching || !HomeFragment.isSwitchingTabs) {
                AdEventLogger.getInstance().logEventAndNewUser("home_language_show");
                App.countryLog.append("l");
            }
        }
    }
}
