/*
 * Shows a home tab listing languages and opens a station search for the one the user taps. Each
 * time the fragment resumes, loadLanguages rebuilds the list: first the recently chosen languages
 * from PrefsStore, then the built-in catalog minus those recents, with a rank flag marking certain
 * rows. Tapping a row goes through selectLanguage, which saves the choice as recent, so the next
 * resume shows it at the top. When the tab becomes visible, loadAd fetches a ready native or
 * banner ad, or loads one, and showAd puts it into the card from the layout. onCreateView must run
 * first, because it sets up the views and the locale code that the other methods read.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.ads.tracking.AdTracker;

import common.network.ConnectivityChecker;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.PrefsStore;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.list.CountryAdapter;
import radio.fmradio.podcast.liveradio.radiostation.i1.ListEntry;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch.SearchStyle;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SearchListActivity;

public class LanguageFragment extends Fragment {
    private ProgressBar progressBar;
    private RecyclerView languageList;
    private SearchStyle searchStyle = SearchStyle.ByName;
    private boolean showAllLanguages = false;
    private SharedPreferences preferences;
    private String languageCode = "";
    /**
     * Station counts for the 48 catalog languages, read at the same index as R.array.language and
     * R.array.language_title. The loops in loadLanguages run to 48, so both resource arrays need
     * at least that many items.
     */
    private final int[] languageCounts =
            {8003, 3138, 2107, 1933, 3057, 1084, 902, 663, 524, 276, 903, 181, 246, 186, 431, 174, 143, 120, 143, 237,
                    89, 82, 114, 87, 137, 88, 90, 70, 75, 110, 83, 64, 71, 49, 37, 36, 21, 86, 903, 20, 37, 28, 73, 58, 38, 32, 38, 4822};
    private CardView adContainer;

    /**
     * Does nothing when no RadioAct is current, when the ad yields no view, or before onCreateView
     * has found the container. The ad type picks the template: "fb_native_banner" uses the fb
     * layout, "adm", "adm_h" and "adm_m" use the gnt layout, and any other type uses the at
     * layout.
     */
    private void showAd(AdAdapter ad) {
        if (null == RadioAct.current) {
            return;
        }
        int adLayout = TextUtils.equals("fb_native_banner",
                ad.getAdType()) ? R.layout.ad_fb_small_template_view : (TextUtils.equals("adm",
                ad.getAdType()) || TextUtils.equals("adm_h",
                ad.getAdType()) || TextUtils.equals("adm_m",
                ad.getAdType())) ? R.layout.ad_gnt_small_template_view : R.layout.ad_at_small_template_view;
        AdParams adParams =
                new AdParams.AdParamsBuilder(adLayout).setTitleId(R.id.primary).setBodyId(R.id.secondary).setIconImageId(R.id.ad_icon_image).setSponsoredLabelId(R.id.native_ad_sponsored_label).setIconId(R.id.icon).setCallToActionId(R.id.cta).setRatingBarId(R.id.rating_bar).setAdChoicesContainerId(R.id.ad_choices_container).setNotificationViewId(R.id.ad_notification_view).setCloseViewId(R.id.native_ad_close).setAdvertiserId(R.id.native_ad_from).setLogoContainerId(R.id.native_ad_logo).build();
        // Only clicks are reported. Load, impression, failure and close callbacks are left empty.
        ad.setAdListener(new AdListener() {
            @Override public void onAdLoaded(@NonNull AdAdapter ad) {

            }

            @Override public void onAdImpression(@NonNull AdAdapter ad) {

            }

            @Override public void onAdClicked(@NonNull AdAdapter ad) {
                AdEventLogger.getInstance().logAdClick("home_lingous");
            }

            @Override public void onAdFailed(@NonNull String error) {

            }

            @Override public void onAdClosed(@NonNull AdAdapter ad) {

            }
        });
        View adV = ad.createView(getContext(), adParams);
        if (null == adV) {
            return;
        }
        if (adContainer == null) {
            return;
        }
        // Clears any earlier ad first, so a repeat call replaces the ad instead of stacking a
        // second one.
        adContainer.removeAllViews();
        // Only "pg_banner" views are stretched to fill the card and centred. Other types keep
        // their own layout params.
        if (TextUtils.equals("pg_banner", ad.getAdType())) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            adContainer.addView(adV, lp);
        } else {
            adContainer.addView(adV);
        }
        adContainer.setVisibility(View.VISIBLE);
        AdEventLogger.getInstance().logAdShowOfType("home_lingous", ad.getAdType());
        AdTracker.getInstance().trackShow(ad, "home_lingous");
        // After an ad is shown, another one is preloaded into the "home_lingous_readly" pool,
        // which loadAd reads from first next time.
        AdManager.getLoader("home_lingous_readly", getActivity()).preload(RadioAct.current);
        if ("pp".equals(ad.getAdType())) {
            AdEventLogger.getInstance().logEvent("ad_home_lingous_promote_show");
        } else {
            AdEventLogger.getInstance().logAdShow("home_lingous");
        }
    }

    // Each recent entry is "name;count;title"; the first one gets type 1
    private void parseLanguages(String[] recentLanguages, List<ListEntry> result) {
        if (null == recentLanguages) {
            return;
        }
        for (int i = 0; i < recentLanguages.length; i++) {
            String[] items = recentLanguages[i].split(";");
            if (items.length <= 2) {
                continue;
            }
            String code = items[0];
            int count = Integer.parseInt(items[1]);
            String title = items[2];

            ListEntry entry = new ListEntry();
            entry.label = title;
            entry.name = code;
            entry.usageCount = count;
            if (i == 0) {
                entry.rank = 1;
            } else {
                entry.rank = 0;
            }
            result.add(entry);
        }
    }

    /**
     * The row position is not passed on. selectLanguage always gets 1.
     */
    private void onLanguageClick(ListEntry item, int position) {
        selectLanguage(item, 1);

    }

    /**
     * Starts SearchListActivity with the style, the query, country sorting off and page_from 4.
     * Any exception, such as one thrown while the fragment is detached, is logged and not
     * rethrown.
     */
    public void openSearch(SearchStyle searchStyle, String query) {
        try {
            Intent intent = new Intent(getActivity(), SearchListActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("search_style", searchStyle);
            b.putString("search_query", query);
            b.putBoolean("sort_country", false);
            b.putInt("page_from", 4);
            intent.putExtras(b);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("SearchError", e.toString() + "");
        }
    }

    /**
     * Saves the language to the recent list before searching, so the next loadLanguages puts it
     * first. The "Others" row searches for "english" instead of its own name. Both analytics
     * events are tagged "language_" plus the entry name.
     */
    void selectLanguage(final ListEntry entry, int position) {
        PrefsStore.saveRecentLanguage(getActivity().getApplication(), entry.name, entry.label, entry.usageCount);
        if ("Others".equals(entry.name)) {
            openSearch(searchStyle, "english");
        } else {
            openSearch(searchStyle, entry.name);
        }
        App.countryLog.append("p");
        Bundle b = new Bundle();
        b.putString("tab_list", "language" + ("_" + entry.name));
        AdEventLogger.getInstance().logEventOnly("home_tab_list_click", b);
        Bundle bn = new Bundle();
        bn.putString("tab_list_newuser", "language" + ("_" + entry.name));
        AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_list_click", bn);
    }

    /**
     * Returns early until onCreateView has created the list. The adapter receives a fresh list
     * each time, and the progress bar is hidden only when that list has at least one row.
     */
    protected void loadLanguages() {
        if (null == languageList) {
            return;
        }
        Context context = getContext();
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String[] languageCodes = getActivity().getResources().getStringArray(R.array.language);
        String[] languageTitles = getActivity().getResources().getStringArray(R.array.language_title);
        boolean singleUse = preferences.getBoolean("single_use_tags", false);
        String languageCode = "en";
        try {
            // Takes the first two letters of the locale string, for example "fr_CA" becomes "fr".
            // A code shorter than two characters makes substring throw, which leaves the default
            // "en".
            languageCode = this.languageCode.substring(0, 2).toLowerCase();
        } catch (Exception ignored) {
        }
        String languageTitle = StationFilterLists.LANGUAGE_NAMES.get(languageCode);
        String[] recentLanguages = PrefsStore.getLanguages(getActivity().getApplication());
        // This branch runs only when the locale's two-letter code is known and has a non-empty
        // mapped name. Otherwise the else branch ranks the first catalog row instead.
        if (StationFilterLists.LANGUAGE_CODES.contains(languageCode) && !TextUtils.isEmpty(languageTitle)) {
            // The system language is moved right behind the recent entries
            LinkedList<ListEntry> result = new LinkedList<>();
            parseLanguages(recentLanguages, result);
            boolean recentContainsSystem = false;
            for (int a = 0; a < 48; a++) {
                // When showAllLanguages is set and single_use_tags is off, every catalog row is
                // skipped and only the recents are listed.
                if (showAllLanguages && !singleUse) {
                    continue;
                }
                boolean skipLanguage = false;
                if (null != recentLanguages) {
                    // Recents are matched on their first field. A catalog row already in the
                    // recents is skipped so it is not listed twice. The same scan checks whether
                    // any recent equals the system language's mapped name. Once that flag is true,
                    // it stays true for every later row.
                    for (int ld = 0; ld < recentLanguages.length; ld++) {
                        String[] values = recentLanguages[ld].split(";");
                        String code = values[0];
                        if (TextUtils.equals(code, languageTitle)) {
                            recentContainsSystem = true;
                        }
                        if (TextUtils.equals(code, languageCodes[a])) {
                            skipLanguage = true;
                        }
                    }
                }
                if (skipLanguage) {
                    continue;
                }

                ListEntry entry = new ListEntry();
                entry.name = languageCodes[a];
                entry.label = languageTitles[a];
                entry.usageCount = languageCounts[a];
                // The insert position is the number of recent strings, which places the system
                // language right after the recents parsed at the head of the list.
                int offset = null == recentLanguages ? 0 : recentLanguages.length;
                // If the system language is already among the recents, it was skipped above, and
                // every remaining row is simply appended in catalog order.
                if (recentContainsSystem) {
                    result.addLast(entry);
                } else if (TextUtils.equals(entry.name, languageTitle)) {
                    // Rank 2 marks the system language when recents sit above it, and rank 3 when
                    // the list starts with it.
                    if (null != recentLanguages && recentLanguages.length != 0) {
                        entry.rank = 2;
                    } else {
                        entry.rank = 3;
                    }
                    result.add(offset, entry);
                } else {
                    result.addLast(entry);
                }
            }
            // With the system language among the recents, the row right after them takes rank 2
            // instead. For example, with two recent strings, the row at index 2, the first catalog
            // row, is marked.
            if (recentContainsSystem) {
                result.get(recentLanguages.length).rank = 2;
            }
            CountryAdapter adapter = (CountryAdapter) languageList.getAdapter();
            adapter.setCountries(result);
            if (result.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // Catalog rows go in plain order after the recents. Only the first row that is not
            // already a recent gets rank 2 or 3, by the same rule as above, and all later rows get
            // rank 0.
            ArrayList<ListEntry> result = new ArrayList<>();
            parseLanguages(recentLanguages, result);
            boolean placeholderAdded = false;

            for (int a = 0; a < 48; a++) {
                if (showAllLanguages && !singleUse) {
                    continue;
                }
                boolean skipLanguage = false;
                if (null != recentLanguages) {
                    for (int ld = 0; ld < recentLanguages.length; ld++) {
                        String[] values = recentLanguages[ld].split(";");
                        String code = values[0];
                        if (TextUtils.equals(code, languageCodes[a])) {
                            skipLanguage = true;
                        }
                    }
                }
                if (skipLanguage) {
                    continue;
                }
                ListEntry entry = new ListEntry();
                entry.name = languageCodes[a];
                entry.label = languageTitles[a];
                entry.usageCount = languageCounts[a];
                if (!placeholderAdded) {
                    placeholderAdded = true;
                    if (null != recentLanguages && recentLanguages.length != 0) {
                        entry.rank = 2;
                    } else {
                        entry.rank = 3;
                    }
                } else {
                    entry.rank = 0;
                }
                result.add(entry);
            }
            CountryAdapter adapter = (CountryAdapter) languageList.getAdapter();
            adapter.setCountries(result);
            if (result.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void setSearchStyle(SearchStyle searchStyle) {
        this.searchStyle = searchStyle;
    }

    /**
     * Purchasers get no ad and only a close event. Offline users get only a no-network event.
     * Otherwise the first ready ad of the listed types is taken from the "home_lingous_readly"
     * pool, or a load is started.
     */
    public void loadAd() {
        if (!App.isPurchased()) {
            Context context = App.instance;
            if (ConnectivityChecker.isConnected(context)) {
                AdEventLogger.getInstance().logAdWithNetwork("home_lingous");
                List<String> adList = new ArrayList<>();
                adList.add("adm_h");
                adList.add("adm_m");
                adList.add("adm");
                adList.add("fb_native_banner");
                adList.add("pg_banner");
                adList.add("max_banner");
                AdAdapter ad = AdManager.getReadyAd(RadioAct.current, adList, "home_lingous_readly", "home_lingous");
                String log = "history get ad: " + ad;
                if (ad != null) {
                    showAd(ad);
                } else {
                    // Once the load reports success, the pool is queried again with the same type
                    // list. The ad is shown only if one is now ready; otherwise nothing happens.
                    AdManager.getLoader("home_lingous", RadioAct.current).load(RadioAct.current, 3, 500L, new EmptyAdListener() {
                        @Override public void onLoaded() {
                            List<String> adList = new ArrayList<>();
                            adList.add("adm_h");
                            adList.add("adm_m");
                            adList.add("adm");
                            adList.add("fb_native_banner");
                            adList.add("pg_banner");
                            adList.add("max_banner");
                            AdAdapter ad = AdManager.getReadyAd(RadioAct.current, adList, "home_lingous_readly", "home_lingous");
                            if (ad != null) {
                                LanguageFragment.this.showAd(ad);
                            }
                        }
                    });
                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("home_lingous");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("home_lingous");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click listener forwards to onLanguageClick, so every tap on a row ends in
        // selectLanguage.
        CountryAdapter adapter = new CountryAdapter(R.layout.list_item_category);
        adapter.setOnItemClickListener((item, position) -> {
            onLanguageClick(item, position);
        });
        View view = inflater.inflate(R.layout.fragment_stations_cata_and_language, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_language);
        // The spinner stays visible until loadLanguages hands the adapter a list with at least one
        // row.
        progressBar.setVisibility(View.VISIBLE);
        // The anonymous subclass keeps vertical scrolling on by always returning true from
        // canScrollVertically.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override public boolean canScrollVertically() {
                return true;
            }
        };
        adContainer = (CardView) view.findViewById(R.id.ad_container);
        languageList = (RecyclerView) view.findViewById(R.id.recyclerViewStations);
        languageList.setAdapter(adapter);
        languageList.setLayoutManager(layoutManager);
        // Stores the full locale string, such as "en_US", and loadLanguages later cuts it to two
        // letters. If no locale is returned, the field keeps its initial value.
        Locale locale = AppUtils.getCurrentLocale();
        if (null != locale) {
            languageCode = locale.toString();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up a language saved by selectLanguage while the search
        // screen was open.
        loadLanguages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can be reported before onCreateView. A ready ad then reaches showAd while the
        // container is still null and is not shown, but the tab-show events are logged anyway.
        if (isVisibleToUser) {
            loadAd();
            Bundle b = new Bundle();
            b.putString("tab_show", "language");
            AdEventLogger.getInstance().logEventOnly("home_tab_show", b);
            Bundle bn = new Bundle();
            bn.putString("tab_show_newuser", "language");
            AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_show", bn);
        }
    }
}
