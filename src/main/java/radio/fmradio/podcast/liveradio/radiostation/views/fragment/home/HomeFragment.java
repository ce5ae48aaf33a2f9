/*
 * Builds the home screen: a four-page ViewPager (recommended stations, state, country, language)
 * with custom tabs, a country flag button, a search bar and a VIP button. initViews finds the
 * views and wires the listeners, then setupCountryAndTabs works out the country, picks the station
 * URL for page 0, reuses or creates the child fragments and sets the pager adapter. Last, it posts
 * setupTabs so the custom tab views are attached after layout. When the screen is shown again,
 * onHiddenChanged and later onResume calls log tab-show analytics and ask page 0 to load a native
 * ad. showSearchHint animates and stores a hint that openSearch later passes to SearchActivity.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.FlagDrawables;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.search.SearchActivity;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.BaseToolbarFragment;

public class HomeFragment extends BaseToolbarFragment implements View.OnClickListener {
    // True for a short while after the pager adapter has been set
    public static boolean isSwitchingTabs = false;
    /**
     * Default query sorted by click count; it is kept only when setupCountryAndTabs takes none of
     * the branches that rewrite it, for example when no country is saved and getContext() returns
     * null.
     */
    private String stationsUrl = "json/stations/bycountryexact/internet?order=clickcount&reverse=true";
    private String tagsUrl = "json/tags";
    private String countryCodesUrl = "json/countrycodes";
    private String languagesUrl = "json/languages";
    /**
     * Indexes 1 and 2 are passed as the "url" argument to the country and language pages in
     * setupCountryAndTabs.
     */
    private String[] jsonUrls = {tagsUrl, countryCodesUrl, languagesUrl};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * One slot per pager page, in adapter order; slot 0 is cast to UsaHomeFragment wherever it is
     * used, so it must hold that type.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * Stays false until the first onResume ends, so the first resume logs nothing and only later
     * resumes do.
     */
    private boolean hasResumed = false;
    private ImageView flagImage;
    private ConstraintLayout searchLayout;
    private TextView searchText;
    /**
     * Used only as the position reference for the search hint slide animation.
     */
    private TextView searchTextTemp;

    /**
     * Both are set together by showSearchHint; openSearch forwards the hint only when both show
     * one was given.
     */
    private boolean hasSearchHint = false;
    private String searchHint = "";
    private ObjectAnimator searchAnimator;
    private int currentTabIndex = -1;
    /**
     * Reads the title from the pager adapter, so the adapter must be set before this runs;
     * inflating with a null parent leaves the layout params to the TabLayout that receives the
     * view.
     */
    private View createTabView(int i) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tabtext);
        tv.setText("" + viewPager.getAdapter().getPageTitle(i));
        return view;
    }

    /**
     * setupWithViewPager rebuilds the tabs from the adapter's page titles, so the custom views are
     * set afterwards and would be lost if the order were swapped.
     */
    private void setupTabs(){
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected state on the title TextView lets its drawable or colour selectors
                // follow the tab; getCustomView is non-null here because every tab got one in the
                // loop above.
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                title.setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                title.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The "where_enter" extra tells the billing screen which entry point opened it; the click
     * event is logged after the activity is started.
     */
    private void openVipPage(View view) {
        startActivity(
                new Intent(getActivity(), GoogleBillingActivity.class)
                .putExtra("where_enter","mian_removead")
        );
        AdEventLogger.getInstance().logEventAndNewUser("main_iap_click");
    }

    /**
     * Runs from a posted runnable, by which time the fragment may have been detached; without a
     * context, createTabView would have no activity to inflate from.
     */
    private void setupTabsIfAttached() {
        if (getContext() != null) {
            setupTabs();
        }
    }

    /**
     * Slot 0 can still be null if the pages were never built, hence the check before asking it to
     * re-track its visible sections.
     */
    private void refreshRecommendFragment() {
       if(fragments[0] != null){
           ((UsaHomeFragment) fragments[0]).trackVisibleSections();
       }
    }



    /**
     * Country source order: the saved "country_code", then the network ISO, then the SIM ISO (only
     * if the network value is empty), then the saved "ip_cd". The result is upper-cased. For
     * example, network "de" gives "json/stations/bycountrycodeexact/DE?order=votes&reverse=true".
     */
    private void setupCountryAndTabs(ViewPager viewPager) {
        Context mContext = getContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String country = null;
        // A null preferences object leaves country null, which TextUtils.isEmpty treats as empty,
        // so detection runs.
        if(sharedPreferences!=null) {
            country = sharedPreferences.getString("country_code", "");
        }
        if (TextUtils.isEmpty(country)) {
            // Without a context nothing is detected or saved, country stays empty and stationsUrl
            // keeps its default value.
            if (mContext != null) {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeFromNetwork = telephonyManager.getNetworkCountryIso();
                if (TextUtils.isEmpty(countryCodeFromNetwork)) {
                    countryCodeFromNetwork = telephonyManager.getSimCountryIso();
                }

                // If both the network and SIM values are empty, the saved "ip_cd" is used.
                country = TextUtils.isEmpty(countryCodeFromNetwork) ? sharedPreferences.getString("ip_cd", "") : countryCodeFromNetwork;

                // Lets codes such as "de" and "DE" give the same saved value and URL.
                country = country.toUpperCase();

                // The detected value is logged even when it is empty.
                Bundle bundle = new Bundle();
                bundle.putString("key_country_default", country);
                AdEventLogger.getInstance().logEventAndNewUser("country_default",bundle);

                // Saving the code here means the next call takes the saved-code branch below and
                // skips detection.
                if (!TextUtils.isEmpty(country) && sharedPreferences!=null) {
                    sharedPreferences.edit().putString("country_code", country).apply();
                    // Only two-letter codes build a per-country URL; a non-empty code of another
                    // length leaves stationsUrl unchanged.
                    if (country.length() == 2) {
                        stationsUrl = "json/stations/bycountrycodeexact/" + country + "?order=votes&reverse=true";
                    }
                    // "real_cc" is written only once, so it keeps the first country resolved even
                    // if "country_code" changes later.
                    if(TextUtils.isEmpty(sharedPreferences.getString("real_cc", ""))){
                        sharedPreferences.edit().putString("real_cc", country)
                                .apply();
                    }
                }else{
                    // Fallback when nothing was detected: US stations sorted by votes, and "us"
                    // recorded as the first country if none was stored.
                    stationsUrl = "json/stations/bycountrycodeexact/us?order=votes&reverse=true";
                    if(TextUtils.isEmpty(sharedPreferences.getString("real_cc", ""))){
                        sharedPreferences.edit().putString("real_cc", "us")
                                .apply();
                    }
                }

            }
        } else {
            // A saved value is used as stored, without upper-casing; for example "FR" gives
            // "json/stations/bycountrycodeexact/FR?order=votes&reverse=true", while any length
            // other than 2 falls back to the US query.
            if (country.length() == 2) {
                stationsUrl = "json/stations/bycountrycodeexact/" + country + "?order=votes&reverse=true";
                if(TextUtils.isEmpty(sharedPreferences.getString("real_cc", ""))){
                    sharedPreferences.edit().putString("real_cc", country)
                            .apply();
                }
            }else {
                stationsUrl = "json/stations/bycountrycodeexact/us?order=votes&reverse=true";
                if(TextUtils.isEmpty(sharedPreferences.getString("real_cc", ""))){
                    sharedPreferences.edit().putString("real_cc", "us")
                            .apply();
                }
            }
        }
        // requireContext throws IllegalStateException if the fragment is no longer attached at
        // this point.
        if(!TextUtils.isEmpty(country)) {
            Drawable drawableCountry = FlagDrawables.getInstance().getFlagDrawableUnderscore(this.requireContext(), country);
            flagImage.setImageDrawable(drawableCountry);
        }

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so after
        // recreation the child manager may already hold them. Reusing those keeps the array and
        // the pager on the same instances, and a restored page 0 keeps its old "url" argument
        // rather than the new stationsUrl.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (restored != null) {
                fragments[i] = restored;
                continue;
            }
            Bundle bundleTemp = new Bundle();
            if (i == 0) {
                fragments[0] = new UsaHomeFragment();
                bundleTemp.putString("url", stationsUrl);
                fragments[0].setArguments(bundleTemp);
            } else if (i == 1) {
                fragments[1] = new StateFragment();
            } else if (i == 2) {
                fragments[2] = new CountryCategoryFragment();
                bundleTemp.putString("url", jsonUrls[1]);
                fragments[2].setArguments(bundleTemp);
            } else if (i == 3) {
                fragments[3] = new LanguageFragment();
                bundleTemp.putString("url", jsonUrls[2]);
                fragments[3].setArguments(bundleTemp);
            }
        }


        ((CountryCategoryFragment) fragments[2]).setSearchStyle(StationSearch.SearchStyle.ByCountryCodeExact);
        ((LanguageFragment) fragments[3]).setSearchStyle(StationSearch.SearchStyle.ByLanguageExact);

        // The order of the addFragment calls fixes the page positions that the analytics switches
        // in onPageSelected, onHiddenChanged and onResume map to names.
        FragmentManager fragManager = getChildFragmentManager();
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(fragManager);
        pagerAdapter.addFragment(fragments[0], R.string.tab_recommedn);
        pagerAdapter.addFragment(fragments[1], R.string.state);
        pagerAdapter.addFragment(fragments[2], R.string.action_countries);
        pagerAdapter.addFragment(fragments[3], R.string.action_languages);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive; from page 0, pages 1 and 2
        // stay created.
        viewPager.setOffscreenPageLimit(2);
        // The flag is static, so it is shared by every instance, and it is cleared 2000 ms later
        // by a runnable posted to the pager.
        isSwitchingTabs = true;
        viewPager.postDelayed(() -> isSwitchingTabs = false,  2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_usa;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }


    @Override
    protected void initViews() {
        super.initViews();

        tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        flagImage = (ImageView)rootView.findViewById(R.id.view_flag);



        searchLayout = (ConstraintLayout) rootView.findViewById(R.id.view_search_layout);
        searchText = (TextView) rootView.findViewById(R.id.view_text);
        searchTextTemp = (TextView) rootView.findViewById(R.id.view_text_temp);

        // The VIP entry is hidden for users for whom App.isPurchased() is true.
        rootView.findViewById(R.id.view_vip).setOnClickListener(this::openVipPage);
        if(App.isPurchased()){
            rootView.findViewById(R.id.view_vip).setVisibility(View.GONE);
        }



        flagImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        // Each page change is logged twice, once as a general event and once as a new-user-only
        // event with a different key.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 has no case and keeps this default name.
                String tabName = "recommend";
                switch (position){
                    case 1:
                        tabName="state";
                        break;
                    case 2:
                        tabName="country";
                        break;
                    case 3:
                        tabName="language";
                        break;
                    case 4:
                        tabName = "music";
                        break;
                    case 5:
                        tabName = "news";
                        break;
                    case 6:
                        tabName = "sports";
                        break;
                    case 7:
                        tabName = "talk";
                        break;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("tab_click",tabName);
                AdEventLogger.getInstance().logEventOnly("home_tab_click",bundle2);

                Bundle bundle = new Bundle();
                bundle.putString("tab_click_newuser",tabName);
                AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_click",bundle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // This reads the saved code before setupCountryAndTabs saves a detected one, so on a first
        // launch a detected US does not trigger toolbar setup yet.
        if("US".equalsIgnoreCase(App.preferences.getString("country_code",""))){
            initToolbar();
        }

        // Must run before the posted tab setup, because createTabView reads titles from the
        // adapter set here.
        setupCountryAndTabs(viewPager);

        // Posting defers the custom tab views until after the current layout pass.
        tabLayout.post(() -> {
            setupTabsIfAttached();
        });

    }

    /**
     * Passes filterText to the recommend page's filterByTag; any exception it throws, including a
     * failed cast, is swallowed so the caller is unaffected.
     */
    public void updateSearchHint(String filterText) {
        try {
            if (fragments[0] != null) {
                ((UsaHomeFragment) fragments[0]).filterByTag(filterText);
            }
        } catch (Exception ignore) {}
    }


    /**
     * Inner class, so getResources comes from the enclosing fragment and needs it to be attached.
     * The two lists are parallel and share the same index for each page; getItem returns the
     * fragments built beforehand rather than creating new ones.
     */
    class TabPagerAdapter extends FragmentPagerAdapter{
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<Integer> titleResIds = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(titleResIds.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Must be called before the adapter is handed to the pager, since getCount reads the list
         * size directly.
         */
        public void addFragment(Fragment fragment, int titleResId) {
            fragments.add(fragment);
            titleResIds.add(titleResId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_flag:
                // Reduces to requiring a non-null activity that is not finishing; the country
                // picker opens only when the host is RadioAct.
                if(getActivity()!=null&&(getActivity()==null|| !getActivity().isFinishing())){
                    if (getActivity() instanceof RadioAct) {
                        ((RadioAct) getActivity()).pickCountry();
                    }
                }
                break;
            case R.id.view_search_layout:
                openSearch();
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the screen is shown again, page 0 only reloads its native ad and logs nothing,
        // because tabName stays empty; the other pages log a tab-show event.
        if (!hidden) {

            String tabName = "";
            switch (viewPager.getCurrentItem()) {
                case 0:

                    if (fragments[0] != null) {
                        ((UsaHomeFragment) fragments[0]).loadNativeAd();

                    }

                    break;
                case 1:
                    tabName = "state";
                    break;
                case 2:
                    tabName = "country";
                    break;
                case 3:
                    tabName = "language";
                    break;
                case 4:
                    tabName = "music";
                    break;
                case 5:
                    tabName = "news";
                    break;
                case 6:
                    tabName = "sport";
                    break;
                case 7:
                    tabName = "talk";
                    break;
            }
            if(!TextUtils.isEmpty(tabName)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("tab_show", tabName);
                AdEventLogger.getInstance().logEventOnly("home_tab_show", bundle2);

                Bundle bundle = new Bundle();
                bundle.putString("tab_show_newuser", tabName);
                AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_show", bundle);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden, so this does not repeat the logging
        // done in onHiddenChanged; hasResumed skips the first resume.
        if (isVisible() && hasResumed){
            if(viewPager!=null) {
                String tabName = "";
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        if (fragments[0] != null) {
                            ((UsaHomeFragment) fragments[0]).loadNativeAd();
                            ((UsaHomeFragment) fragments[0]).trackVisibleSections();
                            // The device key combines brand and screen size in pixels, for example
                            // "<brand>_1080*2400".
                            DisplayMetrics dm = App.instance.getResources().getDisplayMetrics();
                            int screenWidth = dm.widthPixels;
                            int screenHeight = dm.heightPixels;
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("device", Build.BRAND + "_" + screenWidth + "*" + screenHeight);
                            AdEventLogger.getInstance().logEventOnly("home_newstyle_show", bundle2);

                            Bundle bundle = new Bundle();
                            bundle.putString("device_newuser", Build.BRAND + "_" + screenWidth + "*" + screenHeight);
                            AdEventLogger.getInstance().logNewUserOnlyEvent("home_newstyle_show", bundle);
                        }
                        break;
                    case 1:
                        tabName = "state";
                        break;
                    case 2:
                        tabName = "country";
                        break;
                    case 3:
                        tabName = "language";
                        break;
                    case 4:
                        tabName = "music";
                        break;
                    case 5:
                        tabName = "news";
                        break;
                    case 6:
                        tabName = "sport";
                        break;
                    case 7:
                        tabName = "talk";
                        break;
                }
                if(!TextUtils.isEmpty(tabName)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("tab_show", tabName);
                    AdEventLogger.getInstance().logEventOnly("home_tab_show", bundle2);

                    Bundle bundle = new Bundle();
                    bundle.putString("tab_show_newuser", tabName);
                    AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_show", bundle);
                }
            }
        }
        // Set after the check so the first resume never logs.
        hasResumed = true;
    }

    /**
     * The hint travels inside a Bundle under the "search" extra, with an empty "search_ca";
     * without a shown hint the search screen opens with no extras.
     */
    public void openSearch() {
        if(hasSearchHint&&!TextUtils.isEmpty(searchHint)) {
            Bundle bundle = new Bundle();
            bundle.putString("search_hint", searchHint);
            bundle.putString("search_ca","");
            startActivity(
                    new Intent(getActivity(), SearchActivity.class).putExtra("search", bundle)
            );
        }else{
            startActivity(
                    new Intent(getActivity(), SearchActivity.class)
            );
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper and throws if that thread has
     * none, so this must be called from a thread such as the main one.
     */
    public void scheduleRefresh() {
        new Handler().postDelayed(this::refreshRecommendFragment, 2500);
    }

    public void showSearchHint(String hint) {

        // Cancelling first stops a new hint from overlapping a slide that is still running.
        if (searchAnimator != null) {
            searchAnimator.cancel();
        }
        if(searchText!=null) {
            // Slides searchText from 50 px below searchTextTemp's y to searchTextTemp's current
            // translation; for example y 20 and translation 0 animate from 70 to 0 over 200 ms.
            // searchTextTemp is found in initViews alongside searchText, so it is assumed non-null
            // here.
            searchAnimator = ObjectAnimator.ofFloat(searchText, "translationY", new float[]{searchTextTemp.getY() + 50,  searchTextTemp.getTranslationY()});

            searchAnimator.setDuration(200);
            // The hint is stored only once the views exist, so a call before initViews is dropped
            // entirely.
            hasSearchHint = true;
            searchHint = hint;
            searchText.setText(hint);
            searchAnimator.start();
        }
    }
}
