/*
 * Shows the home tab's country list and opens a station search for the tapped country, with a
 * native ad above the list. onCreateView builds the RecyclerView, its CountryAdapter and the
 * spinner, and reads the user's country code. onResume then calls loadCategories. That method puts
 * the recent countries saved in PrefsStore first, then rows from the built-in
 * countryCodes/countryCounts table, and hands the result to the adapter. A tap goes through
 * onCategoryClick and openCountrySearch, which saves the country as recent and starts
 * SearchListActivity. setUserVisibleHint runs loadAd, which gets a ready or freshly loaded ad and
 * passes it to showNativeAd.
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

import com.almefen.commom.banner.util.LogUtils;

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

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.CountryNames;
import radio.fmradio.podcast.liveradio.radiostation.FlagDrawables;
import radio.fmradio.podcast.liveradio.radiostation.PrefsStore;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.i1.ListEntry;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.list.CountryAdapter;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch.SearchStyle;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SearchListActivity;

public class CountryCategoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private SharedPreferences sharedPrefs;


    private ProgressBar progressBar;
    private CardView adContainer;

    /**
     * Only ByCountryCodeExact lets loadCategories add built-in countries; with any other style
     * every table row is skipped, so only recent countries are listed.
     */
    private SearchStyle searchStyle=SearchStyle.ByCountryCodeExact;

    /**
     * When this is true and the "single_use_tags" preference is false, both loops in
     * loadCategories stop before adding any built-in country.
     */
    private boolean hasFilter=false;

    /**
     * Filled in onCreateView from the "country_code" preference. An empty value selects the first
     * branch of loadCategories, and any other value selects the branch that moves this country up.
     */
    private String userCountryCode = "";

    /**
     * Parallel to countryCounts: index j in one pairs with index j in the other, so both arrays
     * must keep the same length and order. The loops in loadCategories read every index of
     * countryCodes.
     */
    private String[] countryCodes = new String[]{"US", "DE", "CN", "FR", "RU", "MX", "IT", "GR", "GB", "CA", "PL", "BR", "ES", "NL", "AR", "CH", "AU", "TR", "RS",
            "BE", "IN", "PE", "RO", "HU", "BG", "CL", "HR", "AT", "NZ", "PT", "CZ", "UA", "ID", "CO", "SE", "PH", "AF", "IE", "KE", "SK", "NO", "FI", "IL",
            "EC", "MA", "PK", "ZA", "DK", "SI", "TW", "KR", "JP", "LT", "TH", "UY", "TN", "LV", "DO", "BA", "BY", "BO", "SY", "SA", "EE", "LB", "MY", "DZ",
            "KZ", "VN", "AL", "SG", "CR", "EG", "GT", "CY", "LU", "NG", "HN", "LK", "SV", "IR", "VE", "MT", "PR", "IS", "MD", "BD", "GH", "GE", "PY", "TT",
            "AO", "AM", "JM", "PA", "VI", "XK", "VA", "CV", "LY", "AW", "BS", "CI", "KH", "MM", "PS", "AZ"};
    /**
     * Supplies usageCount for built-in rows. It is also the fallback count for a recent tag saved
     * with count 0, for example "DE;0" takes index 1, giving 3682.
     */
    private int[] countryCounts = new int[]{5029, 3682, 2172, 1873, 1459, 1429, 1202, 1161, 987, 866, 771, 761, 690, 535, 471, 416, 352, 349, 270, 262, 252, 245,
            242, 237, 227, 222, 218, 214, 204, 200, 195, 162, 160, 153, 144, 136, 134, 131, 119, 114, 114, 109, 107, 104, 101, 96, 84, 84, 76,
            72, 70, 65, 62, 57, 53, 52, 51, 51, 50, 48, 46, 40, 40, 39, 37, 37, 37, 35, 35, 35, 34, 33, 31, 30, 30, 29, 29, 29, 28, 27,
            26, 25, 25, 24, 24, 24, 22, 22, 22, 21, 16, 16, 15, 15, 13, 13, 13, 12, 12, 10, 10, 9, 9, 9, 9, 9, 9};

    /**
     * Returns early when RadioAct.current is null or the adapter yields no view. The layout is
     * chosen by ad type: "fb_native_banner" uses the fb template, "adm", "adm_h" and "adm_m" keep
     * the gnt template, and every other type, such as "max_banner" or "pg_banner", uses the at
     * template.
     */
    private void showNativeAd(AdAdapter adAdapter) {
        if (RadioAct.current == null) {
            return;
        }
        int layout = R.layout.ad_gnt_small_template_view;
        if(TextUtils.equals("fb_native_banner", adAdapter.getAdType())){
            layout = R.layout.ad_fb_small_template_view;
        }else if(!TextUtils.equals("adm", adAdapter.getAdType()) && !TextUtils.equals("adm_h", adAdapter.getAdType()) && !TextUtils.equals("adm_m", adAdapter.getAdType())){
            layout = R.layout.ad_at_small_template_view;
        }
        AdParams adParams = new AdParams.AdParamsBuilder(layout)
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
                .setLogoContainerId(R.id.native_ad_logo).build();

        // Of the listener callbacks, only clicks are recorded, under the "home_landus" placement.
        adAdapter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdAdapter ad) {

            }
            @Override
            public void onAdImpression(AdAdapter ad) {

            }
            @Override
            public void onAdClicked(AdAdapter ad) {
                AdEventLogger.getInstance().logAdClick("home_landus");
            }

            @Override
            public void onAdFailed(String error) {

            }

            @Override
            public void onAdClosed(AdAdapter ad) {

            }
        });
        View adView = adAdapter.createView(getContext(), adParams);

        if (adView == null) {
            return;
        }
        if (adContainer != null) {
            // Clears the container first so a repeated load replaces the previous ad instead of
            // stacking a second one.
            adContainer.removeAllViews();
            // A "pg_banner" view is added with MATCH_PARENT size and centered gravity. Other types
            // get the default layout params of addView.
            if(TextUtils.equals("pg_banner",adAdapter.getAdType())){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                adContainer.addView(adView, params);
            }else{
                adContainer.addView(adView);
            }
            adContainer.setVisibility(View.VISIBLE);
            AdEventLogger.getInstance().logAdShowOfType("home_landus", adAdapter.getAdType());
            AdTracker.getInstance().trackShow(adAdapter, "home_landus");
            // Preloads into the "home_landus_readly" pool, which is the pool loadAd checks first
            // the next time the tab is shown.
            AdManager.getLoader("home_landus_readly", getActivity()).preload(RadioAct.current);

            // A "pp" ad is logged as a promote event instead of a normal ad show.
            if ("pp".equals(adAdapter.getAdType())) {
                AdEventLogger.getInstance().logEventAndNewUser("ad_home_landus_promote_show");
            } else {
                AdEventLogger.getInstance().logAdShow("home_landus");
            }
        }
    }

    /**
     * Each tag has the form "CODE;count". A tag without ';' or with a non-numeric count makes
     * split or parseInt throw, and a null array adds nothing. A count of 0 takes the built-in
     * count. For example, "FR;0" gives 1873 while "FR;7" gives 7, and a code missing from the
     * table keeps whatever usageCount ListEntry starts with.
     */
    private void addCountries(final String[] tags, CountryNames countryNameLookup, FlagDrawables flagDrawables, final List<ListEntry> stations) {
        if (tags != null) {
            for (int tagIdx = 0; tagIdx < tags.length; tagIdx++) {
                String[] parts = tags[tagIdx].split(";");
                String name = parts[0];  // country tag
                int countryCount = Integer.parseInt(parts[1]);

                String label = countryNameLookup.getCountryName(name);
                ListEntry entry = new ListEntry();
                entry.label = label;
                entry.name = name;  // the searchable tag
                entry.icon = flagDrawables.getFlagDrawable(requireContext(), name);

                if (countryCount == 0) {
                    for (int j = 0; j < countryCodes.length; j++) {
                        if (TextUtils.equals(name, countryCodes[j])) {
                            entry.usageCount = countryCounts[j];
                            break;
                        }
                    }
                } else {
                    entry.usageCount = countryCount;
                }
                // Only the first recent tag is ranked 1, and the remaining tags are ranked 0.
                if (tagIdx == 0) {
                    entry.rank = 1;
                } else {
                    entry.rank = 0;
                }

                stations.add(entry);
            }
        }
    }

    /**
     * The category argument is not used, and every tap goes through openCountrySearch with from
     * set to 1.
     */
    private void onCategoryClick(ListEntry entry, int category) {
        openCountrySearch(entry, 1);
    }

    /**
     * Logs the tap twice, once as a general event and once as a new-user event. The from argument
     * is not read. The country is saved under PrefsStore.countryKey, the same key loadCategories
     * reads recent tags from, before the search activity starts.
     */
    void openCountrySearch(ListEntry entry, int from){
        Bundle bundle = new Bundle();
        bundle.putString("tab_list", "country_" + entry.label);
        AdEventLogger.getInstance().logEvent("home_tab_list_click", bundle);

        Bundle newUserBundle = new Bundle();
        newUserBundle.putString("tab_list_newuser", "country_" + entry.label);
        AdEventLogger.getInstance().logEventIfNewUser("home_tab_list_click", newUserBundle);

        LogUtils.d("Name"+entry.name+",Lable:"+entry.label);
        PrefsStore.saveRecentCountry(getActivity().getApplication(), entry.name, entry.usageCount, PrefsStore.countryKey);

        // Passes the country code as the search query and its display label as the filter name.
        startSearchActivity(searchStyle, entry.name, entry.label);
        App.countryLog.append("p");
    }

    protected void loadCategories() {
        // Does nothing until onCreateView has set up the list, which also makes progressBar
        // non-null for the calls below.
        if (this.recyclerView == null) {
            return;
        }

        Context context = getContext();

        if (this.sharedPrefs == null) {
            this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        // Together with hasFilter, this preference decides whether built-in countries are added at
        // all.
        boolean showLocaleLanguage = this.sharedPrefs.getBoolean("single_use_tags", false);
        final String[] countryTags = PrefsStore.getStringArrayPref(getActivity().getApplication(), PrefsStore.countryKey);

        // With no user country, the built-in rows follow the recent ones in table order, and codes
        // already present as recent tags are skipped. For example, with tags ["FR;5"] the list
        // reads FR(rank 1), US(rank 2), DE, CN, MX and so on, and FR is not repeated.
        if( TextUtils.isEmpty(userCountryCode)) {

            List<ListEntry> stations = new ArrayList<>();

            CountryNames countryNameLookup = CountryNames.getInstance();
            FlagDrawables countryFlagDrawables = FlagDrawables.getInstance();

            addCountries(countryTags, countryNameLookup, countryFlagDrawables, stations);

            int offset=0;
            for(int j = 0; j < countryCodes.length; ++j) {
                if( !showLocaleLanguage && hasFilter ) {
                    break;
                }
                if( this.searchStyle == SearchStyle.ByCountryCodeExact ) {
                    if (countryTags != null) {
                        boolean countryMatches = false;

                        // Every tag is split again for each table code, so the cost grows with the
                        // table size times the number of recent tags.
                        for (int i = 0; i < countryTags.length; i++) {
                            String name = countryTags[i].split(";")[0];
                            if( TextUtils.equals(name,countryCodes[j])){
                                countryMatches = true;
                            }
                        }
                        if (countryMatches) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }

                ListEntry entry = new ListEntry();
                entry.label = countryNameLookup.getCountryName(countryCodes[j]);
                entry.name = countryCodes[j];  // the searchable tag
                entry.icon = countryFlagDrawables.getFlagDrawable(requireContext(),countryCodes[j]);
                entry.usageCount = countryCounts[j];
                // offset counts the built-in rows added so far, so only the first one gets a
                // non-zero rank: 3 when there are no recent tags, otherwise 2.
                if (offset == 0) {
                    if (countryTags == null || countryTags.length == 0) {
                        entry.rank=3;
                    } else {
                        entry.rank = 2;
                    }
                } else {
                    entry.rank = 0;
                }

                stations.add(entry);

                offset++;
            }

            // The cast relies on onCreateView having installed a CountryAdapter on this
            // RecyclerView.
            CountryAdapter adapter = ((CountryAdapter) this.recyclerView.getAdapter());
            adapter.setCountries(stations);
            // With an empty list the spinner stays visible, because it is only hidden here.
            if(stations.size()>0){
                progressBar.setVisibility(View.GONE);
            }
        }else {

            // A LinkedList is used because the user's country may be inserted at a position in the
            // middle of the list, not only appended.
            LinkedList<ListEntry> stations = new LinkedList<>();

            CountryNames countryNameLookup = CountryNames.getInstance();
            FlagDrawables countryFlagDrawables = FlagDrawables.getInstance();

            addCountries(countryTags, countryNameLookup, countryFlagDrawables, stations);
            // Set while recent tags are scanned on the first pass that reaches the inner loop, and
            // that pass reads every tag. From then on the flag is final for the rest of the loop.
            boolean containsUserLang = false;

            for(int j = 0; j < countryCodes.length; ++j) {
                if( !showLocaleLanguage && hasFilter ) {
                    break;
                }

                if( this.searchStyle == SearchStyle.ByCountryCodeExact ) {
                    if (countryTags != null) {
                        boolean countryMatches = false;

                        for (int i = 0; i < countryTags.length; i++) {
                            String name = countryTags[i].split(";")[0];
                            if( TextUtils.equals(name,userCountryCode)){
                                containsUserLang = true;
                            }
                            if( TextUtils.equals(name,countryCodes[j])){
                                countryMatches = true;
                            }
                        }
                        if (countryMatches) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }

                ListEntry entry = new ListEntry();
                entry.label = countryNameLookup.getCountryName(countryCodes[j]);
                entry.name = countryCodes[j];  // the searchable tag
                entry.icon = countryFlagDrawables.getFlagDrawable(requireContext(),countryCodes[j]);
                entry.usageCount = countryCounts[j];
                // offset is the number of recent tags, so inserting at it puts the user's country
                // right after the recent entries and ahead of built-in rows appended earlier. For
                // example, with user "IT" and tags ["FR;5"], IT is met at index 6 and inserted at
                // position 1, giving FR, IT(rank 2), US, DE, and so on.
                int offset = 0;
                if (countryTags != null) {
                    offset = countryTags.length;
                }

                // When a recent tag already names the user's country, no row is moved and every
                // built-in row is appended in table order. Rows other than the user's own get no
                // rank in this branch.
                if (containsUserLang) {
                    stations.addLast(entry);
                } else {
                    if( userCountryCode.equals(countryCodes[j]) ){
                        if (countryTags == null || countryTags.length == 0) {
                            entry.rank=3;
                        } else {
                            entry.rank = 2;
                        }
                        stations.add(offset,  entry);
                    }else {
                        stations.addLast(entry);
                    }
                }
            }
            // Here the first built-in row, right after the recent entries, gets rank 2. For
            // example, with tags ["IT;3"] and user "IT", the list reads IT(rank 1), US(rank 2),
            // DE, and so on.
            if(containsUserLang){
                stations.get(countryTags.length).rank = 2;
            }

            CountryAdapter adapter = ((CountryAdapter) this.recyclerView.getAdapter());
            adapter.setCountries(stations);
            if(stations.size()>0){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The extras carry the search style, query, filter name, sort_country=false and page_from=1.
     * Any exception while building or starting the intent is logged under "SearchError" and not
     * rethrown.
     */
    public void startSearchActivity(SearchStyle style, String query, String filterName) {
        try {
            Intent intent = new Intent(getActivity(), SearchListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_style", style);
            bundle.putString("search_query", query);
            bundle.putString("country_name", filterName);
            bundle.putBoolean("sort_country", false);
            bundle.putInt("page_from", 1);

            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("SearchError", "" + e.toString());
        }
    }
    public void setSearchStyle(SearchStyle style) {
        this.searchStyle = style;
    }

    /**
     * Purchased users only get an ad-close log, and offline users only a no-network log. Otherwise
     * a ready ad of a supported type is taken from the "home_landus_readly" pool. If none is
     * ready, the "home_landus" loader is started, and the same type list is queried again once it
     * reports a load.
     */
    public void loadAd() {
        if (!App.isPurchased()) {
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("home_landus");

                List<String> supportTypes = new ArrayList<>();
                supportTypes.add("adm_h");
                supportTypes.add("adm_m");
                supportTypes.add("adm");
                supportTypes.add("fb_native_banner");
                supportTypes.add("pg_banner");
                supportTypes.add("max_banner");
                AdAdapter adAdapter = AdManager.getReadyAd(RadioAct.current, supportTypes, "home_landus_readly", "home_landus");
                String log = "history get ad: " + adAdapter;
                if (adAdapter != null) {
                    showNativeAd(adAdapter);
                } else {
                    // The callback may run after the tab has gone away; showNativeAd itself checks
                    // RadioAct.current and adContainer.
                    AdManager.getLoader("home_landus", RadioAct.current).load(RadioAct.current, 3, 500L, new EmptyAdListener() {
                        @Override
                        public void onLoaded() {
                            List<String> supportTypes = new ArrayList<>();
                            supportTypes.add("adm_h");
                            supportTypes.add("adm_m");
                            supportTypes.add("adm");
                            supportTypes.add("fb_native_banner");
                            supportTypes.add("pg_banner");
                            supportTypes.add("max_banner");
                            AdAdapter adAdapter = AdManager.getReadyAd(RadioAct.current, supportTypes, "home_landus_readly", "home_landus");
                            if(adAdapter != null) {
                                showNativeAd(adAdapter);
                            }
                        }
                    });
                }

            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("home_landus");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("home_landus");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Item clicks are routed to onCategoryClick with the tapped entry and its category.
        CountryAdapter countryAdapter = new CountryAdapter(R.layout.list_item_category);
        countryAdapter.setOnItemClickListener((entry, category) -> {
            onCategoryClick(entry, category);
        });
        View view = inflater.inflate(R.layout.fragment_stations_cata_and_language, container, false);
        this.progressBar = view.findViewById(R.id.progress_language);
        // The anonymous subclass makes canScrollVertically always return true.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        adContainer = view.findViewById(R.id.ad_container);
        // The spinner stays visible until loadCategories produces a non-empty list.
        progressBar.setVisibility(View.VISIBLE);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewStations);
        this.recyclerView.setAdapter(countryAdapter);
        this.recyclerView.setLayoutManager(layoutManager);

        // The country code is read here, before onResume, so loadCategories sees it on the first
        // load.
        this.userCountryCode = PreferenceManager.getDefaultSharedPreferences(App.instance).getString("country_code", "");

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Reloads on every resume, so a country saved as recent during a search shows at the top after
     * returning.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadCategories();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call with true loads an ad and logs a tab show twice, once as a general event and
        // once as a new-user event. Calls with false do nothing beyond the superclass.
        if(isVisibleToUser){
            loadAd();
            Bundle bundle = new Bundle();
            bundle.putString("tab_show", "country");
            AdEventLogger.getInstance().logEvent("home_tab_show", bundle);
            Bundle bundleNew = new Bundle();
            bundleNew.putString("tab_show_newuser", "country");
            AdEventLogger.getInstance().logEventIfNewUser("home_tab_show", bundleNew);
        }
    }
}
