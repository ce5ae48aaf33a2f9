/*
 * Shows a list of countries and opens a station search for the one the user taps, with one native
 * ad slot above the list. onCreateView builds the RecyclerView and reads the saved country code.
 * Each onResume runs loadCountries, which puts recently opened countries first and the built-in
 * country table after them. A tap goes through openCountry, which saves the country as recent
 * before starting SearchListActivity, so the next resume moves it up. setUserVisibleHint starts
 * loadAd, which shows a ready ad at once or loads one and shows it in a callback.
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

import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.CountryNames;
import radio.fmradio.podcast.liveradio.radiostation.FlagDrawables;
import radio.fmradio.podcast.liveradio.radiostation.PrefsStore;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.list.CountryAdapter;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.i1.ListEntry;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch.SearchStyle;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SearchListActivity;

import common.network.ConnectivityChecker;
import app.ads.tracking.AdTracker;

public class CountryStationsFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private CardView adContainer;
    /**
     * Only ByCountryCodeExact lets loadCountries add countries from the built-in table; any other
     * style leaves only the recent entries.
     */
    private SearchStyle searchStyle = SearchStyle.ByCountryCodeExact;
    private boolean countryFilterActive = false;
    private String countryCode = "";
    /**
     * Read in parallel with countryUserCounts: the count for a code sits at the same index, so
     * both arrays must keep the same order and length.
     */
    private String[] countryCodes = {
            "US", "DE", "CN", "FR", "RU", "MX", "IT", "GR", "GB", "CA", "PL", "BR", "ES", "NL", "AR", "CH",
            "AU", "TR", "RS", "BE", "IN", "PE", "RO", "HU", "BG", "CL", "HR", "AT", "NZ", "PT", "CZ", "UA",
            "ID", "CO", "SE", "PH", "AF", "IE", "KE", "SK", "NO", "FI", "IL", "EC", "MA", "PK", "ZA", "DK",
            "SI", "TW", "KR", "JP", "LT", "TH", "UY", "TN", "LV", "DO", "BA", "BY", "BO", "SY", "SA", "EE",
            "LB", "MY", "DZ", "KZ", "VN", "AL", "SG", "CR", "EG", "GT", "CY", "LU", "NG", "HN", "LK", "SV",
            "IR", "VE", "MT", "PR", "IS", "MD", "BD", "GH", "GE", "PY", "TT", "AO", "AM", "JM", "PA", "VI",
            "XK", "VA", "CV", "LY", "AW", "BS", "CI", "KH", "MM", "PS", "AZ"
    };
    /**
     * Supplies usageCount for table entries, and for recent entries saved with a count of 0.
     */
    private int[] countryUserCounts = {
            5029, 3682, 2172, 1873, 1459, 1429, 1202, 1161, 987, 866, 771, 761, 690, 535, 471, 416, 352, 349,
            270, 262, 252, 245, 242, 237, 227, 222, 218, 214, 204, 200, 195, 162, 160, 153, 144, 136, 134,
            131, 119, 114, 114, 109, 107, 104, 101, 96, 84, 84, 76, 72, 70, 65, 62, 57, 53, 52, 51, 51, 50,
            48, 46, 40, 40, 39, 37, 37, 37, 35, 35, 35, 34, 33, 31, 30, 30, 29, 29, 29, 28, 27, 26, 25, 25,
            24, 24, 24, 22, 22, 22, 21, 16, 16, 15, 15, 13, 13, 13, 12, 12, 10, 10, 9, 9, 9, 9, 9, 9
    };
    /**
     * Fills adContainer with the given ad, replacing any earlier one, then logs the show and
     * preloads the next ad for the "home_land_readly" slot.
     */
    private void showNativeAd(AdAdapter adAdapter) {
        // Nothing is shown while RadioAct.current is null, because the preload below needs it.
        if (RadioAct.current != null) {
            // The layout depends on the ad type: "fb_native_banner" gets the fb template; "adm",
            // "adm_h" and "adm_m" get the gnt template; any other type, such as "pg_banner", gets
            // the at template.
            int layoutId = TextUtils.equals("fb_native_banner", adAdapter.getAdType()) ? R.layout.ad_fb_small_template_view
                    : !TextUtils.equals("adm", adAdapter.getAdType()) && !TextUtils.equals("adm_h", adAdapter.getAdType())
                    && !TextUtils.equals("adm_m", adAdapter.getAdType()) ? R.layout.ad_at_small_template_view
                    : R.layout.ad_gnt_small_template_view;
            AdParams adParams = new AdParams.AdParamsBuilder(layoutId).setTitleId(R.id.primary)
                    .setBodyId(R.id.secondary).setIconImageId(R.id.ad_icon_image)
                    .setSponsoredLabelId(R.id.native_ad_sponsored_label).setIconId(R.id.icon)
                    .setCallToActionId(R.id.cta).setRatingBarId(R.id.rating_bar)
                    .setAdChoicesContainerId(R.id.ad_choices_container)
                    .setNotificationViewId(R.id.ad_notification_view).setCloseViewId(R.id.native_ad_close)
                    .setAdvertiserId(R.id.native_ad_from).setLogoContainerId(R.id.native_ad_logo).build();
            // Of these callbacks, only a click does anything, and it logs an event under
            // "home_land".
            adAdapter.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(AdAdapter ad) {}

                @Override
                public void onAdImpression(AdAdapter ad) {}

                @Override
                public void onAdClicked(AdAdapter ad) {
                    AdEventLogger.getInstance().logAdClick("home_land");
                }

                @Override
                public void onAdFailed(String error) {}

                @Override
                public void onAdClosed(AdAdapter ad) {}
            });
            // If createView returns null, the container is left as it was and nothing is logged.
            View adView = adAdapter.createView(getContext(), adParams);
            if (adView != null) {
                FrameLayout container = this.adContainer;
                if (container != null) {
                    // Removing the old children first keeps a single ad in the card across
                    // repeated loadAd calls.
                    container.removeAllViews();
                    // A "pg_banner" view fills the card and is centred; other types are added with
                    // default layout params.
                    if (TextUtils.equals("pg_banner", adAdapter.getAdType())) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        this.adContainer.addView(adView, params);
                    } else {
                        this.adContainer.addView(adView);
                    }
                    this.adContainer.setVisibility(View.VISIBLE);
                    AdEventLogger.getInstance().logAdShowOfType("home_land", adAdapter.getAdType());
                    AdTracker.getInstance().trackShow(adAdapter, "home_land");
                    // Preloading after the show gives the next loadAd call a chance to find an ad
                    // already in "home_land_readly".
                    AdManager.getLoader("home_land_readly", getActivity()).preload(RadioAct.current);
                    // A "pp" ad logs a promote event in place of the usual show event.
                    if ("pp".equals(adAdapter.getAdType())) {
                        AdEventLogger.getInstance().logEvent("ad_home_land_promote_show");
                    } else {
                        AdEventLogger.getInstance().logAdShow("home_land");
                    }
                }
            }
        }
    }

    // Each saved entry has the form "CODE;COUNT"; a count of 0 falls back to the built-in table.
    private void addRecentCountries(String[] recentCountries, CountryNames countryNames, FlagDrawables flagDrawables,
                                    List<ListEntry> list) {
        // A null array adds nothing. Entries are added in saved order, so the first saved country
        // ends up at the top of the list.
        if (recentCountries != null) {
            for (int index = 0; index < recentCountries.length; index++) {
                String[] parts = recentCountries[index].split(";");
                String code = parts[0];
                int count = Integer.parseInt(parts[1]);
                String name = countryNames.getCountryName(code);
                ListEntry entry = new ListEntry();
                entry.label = name;
                entry.name = code;
                entry.icon = flagDrawables.getFlagDrawable(requireContext(), code);
                // Example: "DE;0" matches table index 1, giving usageCount 3682. A code missing
                // from the table leaves usageCount unset here.
                if (count == 0) {
                    int codeIndex = 0;
                    while (true) {
                        String[] codes = this.countryCodes;
                        if (codeIndex >= codes.length) {
                            break;
                        }
                        if (TextUtils.equals(code, codes[codeIndex])) {
                            entry.usageCount = countryUserCounts[codeIndex];
                            break;
                        }
                        codeIndex++;
                    }
                } else {
                    entry.usageCount = count;
                }
                // rank 1 marks the first recent entry. The remaining recents get 0.
                if (index == 0) {
                    entry.rank = 1;
                } else {
                    entry.rank = 0;
                }
                list.add(entry);
            }
        }
    }

    /**
     * The position from the adapter is ignored; openCountry always receives 1.
     */
    private void onItemClick(ListEntry entry, int position) {
        openCountry(entry, 1);
    }

    private void afterViewsCreated() {}

    void openCountry(ListEntry entry, int position) {
        // The country is stored as recent before the search opens. The next loadCountries, on
        // resume, then shows it at the top with this usageCount.
        PrefsStore.saveRecentCountry(getActivity().getApplication(), entry.name, entry.usageCount,
                PrefsStore.countryKey);
        openSearch(searchStyle, entry.name, entry.label);
        App.countryLog.append("p");
        AdEventLogger.getInstance().logEvent("country_list_click");
    }

    /**
     * Builds the full list on each call and hands it to the adapter. Recents come first; table
     * countries that are already recent are skipped. Which branch runs depends on whether a
     * country code was saved.
     */
    protected void loadCountries() {
        // The RecyclerView exists only after onCreateView, so an earlier call does nothing.
        if (recyclerView == null) {
            return;
        }
        Context context = getContext();
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String[] recentCountries = PrefsStore.getStringArrayPref(getActivity().getApplication(),
                PrefsStore.countryKey);
        // When countryFilterActive is set, table countries are added only if "single_use_tags" is
        // true.
        boolean singleUseTags = preferences.getBoolean("single_use_tags", false);
        // With no saved country code, table countries keep table order. Example: recents
        // ["DE;5","US;0"] give DE (rank 1, count 5), US (rank 0, count 5029), then CN with rank 2,
        // FR, RU and so on.
        if (TextUtils.isEmpty(countryCode)) {
            ArrayList<ListEntry> list = new ArrayList<>();
            CountryNames countryNames = CountryNames.getInstance();
            FlagDrawables flagDrawables = FlagDrawables.getInstance();
            addRecentCountries(recentCountries, countryNames, flagDrawables, list);
            // Counts only table entries actually added, so the first added one gets the section
            // rank even when earlier codes were skipped as recent.
            int added = 0;
            for (int index = 0; index < countryCodes.length; index++) {
                if ((!countryFilterActive || singleUseTags) && searchStyle == SearchStyle.ByCountryCodeExact) {
                    if (recentCountries != null) {
                        boolean alreadyListed = false;
                        for (int recentIndex = 0; recentIndex < recentCountries.length; recentIndex++) {
                            if (TextUtils.equals(recentCountries[recentIndex].split(";")[0], countryCodes[index])) {
                                alreadyListed = true;
                            }
                        }
                        if (alreadyListed) {
                            continue;
                        }
                    }
                    ListEntry entry = new ListEntry();
                    entry.label = countryNames.getCountryName(countryCodes[index]);
                    entry.name = countryCodes[index];
                    entry.icon = flagDrawables.getFlagDrawable(requireContext(), countryCodes[index]);
                    entry.usageCount = countryUserCounts[index];
                    if (added == 0) {
                        if (recentCountries != null && recentCountries.length != 0) {
                            entry.rank = 2;
                        } else {
                            entry.rank = 3;
                        }
                    } else {
                        entry.rank = 0;
                    }
                    list.add(entry);
                    added++;
                }
            }
            ((CountryAdapter) recyclerView.getAdapter()).setCountries(list);
            // The progress bar set visible in onCreateView stays up while the list is empty.
            if (list.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // A LinkedList is used because the user's own country may be inserted in the middle,
            // directly after the recents.
            LinkedList<ListEntry> list = new LinkedList<>();
            CountryNames countryNames = CountryNames.getInstance();
            FlagDrawables flagDrawables = FlagDrawables.getInstance();
            addRecentCountries(recentCountries, countryNames, flagDrawables, list);
            // Set while scanning the recents for each table index. The scan runs before any entry
            // is placed, so once it is set, every table entry from then on is appended in table
            // order.
            boolean ownCountryRecent = false;
            for (int index = 0; index < countryCodes.length; index++) {
                if ((!countryFilterActive || singleUseTags) && searchStyle == SearchStyle.ByCountryCodeExact) {
                    if (recentCountries != null) {
                        boolean alreadyListed = false;
                        for (int recentIndex = 0; recentIndex < recentCountries.length; recentIndex++) {
                            String code = recentCountries[recentIndex].split(";")[0];
                            if (TextUtils.equals(code, countryCode)) {
                                ownCountryRecent = true;
                            }
                            if (TextUtils.equals(code, countryCodes[index])) {
                                alreadyListed = true;
                            }
                        }
                        if (alreadyListed) {
                            continue;
                        }
                    }
                    ListEntry entry = new ListEntry();
                    entry.label = countryNames.getCountryName(countryCodes[index]);
                    entry.name = countryCodes[index];
                    entry.icon = flagDrawables.getFlagDrawable(requireContext(), countryCodes[index]);
                    entry.usageCount = countryUserCounts[index];
                    // The number of recent entries already in the list, which is where the own
                    // country goes.
                    int insertIndex = recentCountries == null ? 0 : recentCountries.length;
                    // If the own country is already among the recents, it was skipped above, and
                    // the table keeps its plain order.
                    if (ownCountryRecent) {
                        list.addLast(entry);
                    } else if (countryCode.equals(countryCodes[index])) {
                        // The user's own country goes first, right after the recent ones.
                        if (recentCountries != null && recentCountries.length != 0) {
                            entry.rank = 2;
                        } else {
                            entry.rank = 3;
                        }
                        // Example: code "FR" and no recents: US, DE and CN are appended, then FR
                        // is inserted at index 0 with rank 3, giving FR, US, DE, CN, RU and so on.
                        list.add(insertIndex, entry);
                    } else {
                        list.addLast(entry);
                    }
                }
            }
            // After the loop, the first table entry, which follows the recents, must carry the
            // section rank.
            int headerIndex = recentCountries == null ? 0 : recentCountries.length;
            if (ownCountryRecent) {
                // In this case the own country was among the recents, so recentCountries is
                // non-null and the first table entry after them gets rank 2.
                list.get(recentCountries.length).rank = 2;
            } else if (list.size() > headerIndex && list.get(headerIndex).rank == 0) {
                list.get(headerIndex).rank = recentCountries != null && recentCountries.length != 0 ? 2 : 3;
            }
            ((CountryAdapter) recyclerView.getAdapter()).setCountries(list);
            if (list.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts SearchListActivity with the style, query and country name as extras. "sort_country"
     * is false and "page_from" is 1.
     */
    public void openSearch(SearchStyle style, String query, String countryName) {
        try {
            Intent intent = new Intent(getActivity(), SearchListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_style", style);
            bundle.putString("search_query", query);
            bundle.putString("country_name", countryName);
            bundle.putBoolean("sort_country", false);
            bundle.putInt("page_from", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("SearchError", "" + e.toString());
        }
    }

    public void setSearchStyle(SearchStyle searchStyle) {
        this.searchStyle = searchStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taps are routed to onItemClick, which goes on to openCountry.
        CountryAdapter adapter = new CountryAdapter(R.layout.list_item_category);
        adapter.setOnItemClickListener((entry, position) -> onItemClick(entry, position));
        View view = inflater.inflate(R.layout.fragment_stations_cata_and_language, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_language);
        // Vertical scrolling is always reported as possible.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Stays visible until loadCountries hands over a non-empty list.
        progressBar.setVisibility(View.VISIBLE);
        (recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewStations)).setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adContainer = (CardView) view.findViewById(R.id.ad_container);
        // An empty value, the default, makes loadCountries use plain table order with no
        // own-country entry moved up.
        countryCode = PreferenceManager.getDefaultSharedPreferences(App.instance).getString("country_code", "");
        afterViewsCreated();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume shows a country saved by openCountry at the top after
        // returning from the search screen.
        loadCountries();
    }

    /**
     * Does nothing visible when App.isPurchased() is true or there is no connection; each of these
     * outcomes is only logged.
     */
    public void loadAd() {
        if (!App.isPurchased()) {
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("home_land");
                List<String> adTypes = new ArrayList<>();
                adTypes.add("adm_h");
                adTypes.add("adm_m");
                adTypes.add("adm");
                adTypes.add("fb_native_banner");
                adTypes.add("pg_banner");
                adTypes.add("max_banner");
                // First asks for an ad of one of these types that is already ready; a non-null
                // result is shown at once.
                AdAdapter adAdapter = AdManager.getReadyAd(RadioAct.current, adTypes, "home_land_readly", "home_land");
                String message = "history get ad: " + adAdapter;
                if (adAdapter != null) {
                    showNativeAd(adAdapter);
                } else {
                    // If none is ready, starts a load on the "home_land" loader and retries the
                    // same ready lookup once it finishes.
                    AdManager.getLoader("home_land", RadioAct.current).load(RadioAct.current, 3, 500L,
                            new EmptyAdListener() {
                                @Override
                                public void onLoaded() {
                                    // The callback builds its own type list, the same six types as
                                    // above, for the retry.
                                    List<String> adTypes = new ArrayList<>();
                                    adTypes.add("adm_h");
                                    adTypes.add("adm_m");
                                    adTypes.add("adm");
                                    adTypes.add("fb_native_banner");
                                    adTypes.add("pg_banner");
                                    adTypes.add("max_banner");
                                    AdAdapter loadedAd = AdManager.getReadyAd(RadioAct.current, adTypes,
                                            "home_land_readly", "home_land");
                                    if (loadedAd != null) {
                                        CountryStationsFragment.this.showNativeAd(loadedAd);
                                    }
                                }
                            });
                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("home_land");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("home_land");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadAd();
            // The show event and the "c" mark are skipped only when both tab-switching flags are
            // true; loadAd runs on every visible change regardless.
            if (!MainFragment.isTabSwitching || !HomeFragment.isSwitchingTabs) {
                AdEventLogger.getInstance().logEvent("home_coutries_show");
                App.countryLog.append("c");
            }
        }
    }
}
