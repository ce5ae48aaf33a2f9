/*
 * Builds the home screen: a toolbar with a country flag, a search box and a VIP button, over three
 * swipeable tabs for recommended stations, countries and languages. initViews binds the views and
 * calls setupPager. setupPager works out the country code from saved preferences, then the
 * network, then the SIM, then a saved IP-based code, and builds the recommended-stations URL from
 * it. It then creates the three page fragments and attaches them through TabPagerAdapter. Tabs are
 * wired afterwards in a posted runnable, because their titles come from the adapter.
 * showSearchHint records a hint that openSearch later forwards to SearchActivity.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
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
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SearchListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.BaseToolbarFragment;

public class MainFragment extends BaseToolbarFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView flagView;
    private TextView searchText, tempSearchText;
    private ObjectAnimator searchAnimator;
    /**
     * The default query, used only when setupPager can't build a country-code URL, for example
     * when there is no context and no saved code.
     */
    private String stationsUrl = "json/stations/bycountryexact/internet?order=clickcount&reverse=true";
    private String tagsUrl = "json/tags";
    private String countryCodesUrl = "json/countrycodes";
    private String languagesUrl = "json/languages";
    private ConstraintLayout searchLayout;
    /**
     * Filled from the field initializers above at construction. Index 0 is not read; page 0 gets
     * stationsUrl instead.
     */
    private String[] pageUrls = {tagsUrl, countryCodesUrl, languagesUrl};
    /**
     * Indexes 0 to 2 hold the recommended, country and language pages in tab order. onResume and
     * onHiddenChanged cast index 0 to HomeFragment2.
     */
    private Fragment fragments[] = new Fragment[4];
    private boolean hasResumed = false;
    private boolean hasSearchQuery = false;
    private String searchQuery = "";
    /**
     * Static, so it is shared across instances. It is set true when a pager is built and reset by
     * a runnable posted 2 seconds later.
     */
    public static boolean isTabSwitching = false;

    /**
     * Keeps fragments and title resources in two lists that share indexes, so each addFragment
     * call adds one page and its title together.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {


        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<Integer> titleResIds = new ArrayList<>();


        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves through the outer fragment's resources, so this only works while
            // MainFragment is attached.
            return getResources().getString(titleResIds.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, int titleId) {
            fragmentList.add(fragment);
            titleResIds.add(titleId);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);
        flagView = rootView.findViewById(R.id.view_flag);
        searchLayout = rootView.findViewById(R.id.view_search_layout);
        searchText = rootView.findViewById(R.id.view_text);
        tempSearchText = rootView.findViewById(R.id.view_text_temp);
        // The click listener is set even when the button is hidden below for purchased users.
        rootView.findViewById(R.id.view_vip).setOnClickListener(this::onVipClick);
        if (App.isPurchased()) {
            rootView.findViewById(R.id.view_vip).setVisibility(View.GONE);
        }
        
        flagView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {

                if ("US".equalsIgnoreCase(App.preferences.getString("country_code", ""))) {
                   
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter must exist before tabs are set up, because createTabView reads page titles
        // from it.
        setupPager(viewPager);

        // Deferred to the next layout pass. The check inside skips the work if the fragment has
        // lost its context by then.
        tabLayout.post(() -> {
            setupTabsIfAttached();
        });

    }
    

    private void onVipClick(View v) {
        Intent iGoogleBillingActivity = new Intent(getActivity(), GoogleBillingActivity.class);
         
            iGoogleBillingActivity.putExtra("where_enter", "mian_removead");
        
        startActivity(iGoogleBillingActivity);
        AdEventLogger.getInstance().logEventAndNewUser("main_iap_click");

    }


    private void setupTabsIfAttached() {
        if (getContext() != null) {
            
                setupTabs();
            
        }
    }

    private void setupTabs() {
        // Rebuilds the tabs from the adapter's page titles. The custom views below replace the
        // default tab labels.
        tabLayout.setupWithViewPager(viewPager);

        // Custom view for each tab
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }

        // Handle selection effect change
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = (TextView) view.findViewById(R.id.tabtext);
                tv.setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = (TextView) view.findViewById(R.id.tabtext);
                tv.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private View createTabView(int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tabtext);
        // Concatenation turns the CharSequence title into a String.
        tv.setText("" + viewPager.getAdapter().getPageTitle(position));
        return view;
    }

    private void setupPager(ViewPager viewPager) {

        Context context = getContext();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Resolution order: the saved "country_code", then the network ISO, then the SIM ISO, then
        // the saved "ip_cd". For example, an empty saved code and a network ISO of "de" give "DE",
        // which is saved. The URL then becomes
        // json/stations/bycountrycodeexact/DE?order=votes&reverse=true.
        String countryCode;
        if (preferences != null) {
            countryCode = preferences.getString("country_code", "");
        } else {
            countryCode = null;
        }
        if (TextUtils.isEmpty(countryCode)) {
            if (context != null) {
                //Country
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String codeNetwork = tm.getNetworkCountryIso();
                if (TextUtils.isEmpty(codeNetwork)) {
                    codeNetwork = tm.getSimCountryIso();
                }
                if (TextUtils.isEmpty(codeNetwork)) {
                    codeNetwork = preferences.getString("ip_cd", "");
                }

                // Uppercasing keeps detected codes in the same form as stored ones. An empty
                // detection stays empty and takes the "us" branch below.
                countryCode = codeNetwork.toUpperCase();
                Bundle bundle = new Bundle();
                bundle.putString("key_country_default", countryCode);
                AdEventLogger.getInstance().logEventAndNewUser("country_default", bundle);
                // Any non-empty code is saved, but only a two-letter code changes stationsUrl. A
                // longer code keeps the field's default URL.
                if (!TextUtils.isEmpty(countryCode) && preferences != null) {
                    preferences.edit().putString("country_code", countryCode).apply();
                    if (countryCode.length() == 2) {
                        stationsUrl = "json/stations/bycountrycodeexact/" + countryCode + "?order=votes&reverse=true";
                    }
                    // "real_cc" is written only once, the first time a code is resolved. Later
                    // country changes do not overwrite it.
                    String realCountryCode = preferences.getString("real_cc", "");
                    if (TextUtils.isEmpty(realCountryCode)) {
                        preferences.edit().putString("real_cc", countryCode).apply();
                    }
                } else {
                    stationsUrl = "json/stations/bycountrycodeexact/us?order=votes&reverse=true";
                    String realCountryCode = preferences.getString("real_cc", "");
                    if (TextUtils.isEmpty(realCountryCode)) {
                        preferences.edit().putString("real_cc", "us").apply();
                    }
                }
            }
        } else {
            // A saved code whose length is not 2 falls back to the "us" station list.
            if (countryCode.length() == 2) {
                stationsUrl = "json/stations/bycountrycodeexact/" + countryCode + "?order=votes&reverse=true";
                String realCountryCode = preferences.getString("real_cc", "");
                if (TextUtils.isEmpty(realCountryCode)) {
                    preferences.edit().putString("real_cc", countryCode).apply();
                }
            } else {
                stationsUrl = "json/stations/bycountrycodeexact/us?order=votes&reverse=true";
                String realCountryCode = preferences.getString("real_cc", "");
                if (TextUtils.isEmpty(realCountryCode)) {
                    preferences.edit().putString("real_cc", "us").apply();
                }
            }
        }
        // The flag is shown for any non-empty code, including ones not used in the URL.
        if (!TextUtils.isEmpty(countryCode)) {
            Drawable flagDrawable = FlagDrawables.getInstance().getFlagDrawableUnderscore(requireContext(), countryCode);
            flagView.setImageDrawable(flagDrawable);
        }
        for (int i = 0; i < fragments.length; i++) {
            Bundle args = new Bundle();
            if (i == 0) {
                fragments[0] = new HomeFragment2();
                args.putString("url", stationsUrl);
                fragments[0].setArguments(args);
            } else {
                if (i == 1) {
                    fragments[1] = new CountryStationsFragment();
                    args.putString("url", pageUrls[1]);
                    fragments[1].setArguments(args);
                } else if (i == 2) {
                    fragments[2] = new LanguageStationsFragment();
                    args.putString("url", pageUrls[2]);
                    fragments[2].setArguments(args);
                }
            }
        }
        // These casts hold because the loop above created these exact types at indexes 1 and 2.
        CountryStationsFragment c = (CountryStationsFragment) fragments[1];
        c.setSearchStyle(StationSearch.SearchStyle.ByCountryCodeExact);

        LanguageStationsFragment languageStationsFragment = (LanguageStationsFragment) fragments[2];
        languageStationsFragment.setSortType(StationSearch.SearchStyle.ByLanguageExact);

        FragmentManager supportFragmentManager = getChildFragmentManager();
        // FragmentPagerAdapter tags the pages it adds with this prefix plus the item id. Fragments
        // left over from an earlier pager, such as ones restored after recreation, would be reused
        // in place of the new instances. Calls like loadNativeAd on fragments[0] would then reach
        // a fragment that is not shown.
        String pageTagPrefix = "android:switcher:" + viewPager.getId() + ":";
        FragmentTransaction removeOldPages = null;
        for (Fragment old : supportFragmentManager.getFragments()) {
            if (old != null && old.getTag() != null && old.getTag().startsWith(pageTagPrefix)) {
                if (removeOldPages == null) {
                    removeOldPages = supportFragmentManager.beginTransaction();
                }
                removeOldPages.remove(old);
            }
        }
        if (removeOldPages != null) {
            // Runs right away, so the old pages are gone before setAdapter below asks for pages.
            removeOldPages.commitNowAllowingStateLoss();
        }
        TabPagerAdapter adapter = new TabPagerAdapter(supportFragmentManager);
        adapter.addFragment(fragments[0], R.string.tab_recommedn);
        adapter.addFragment(fragments[1], R.string.action_countries);
        adapter.addFragment(fragments[2], R.string.action_languages);
       
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive next to the current one.
        viewPager.setOffscreenPageLimit(2);
        
        // Flag the initial pager setup, cleared after 2 seconds
        isTabSwitching = true;
        viewPager.postDelayed(() -> {
            isTabSwitching = false;
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search_layout:
                openSearch();
                break;
           
            case R.id.view_flag:
                // The country picker opens only when the host is RadioAct and the activity is not
                // finishing.
                if (getActivity() != null && !(getActivity() != null && getActivity().isFinishing())) {
                    if (getActivity() instanceof RadioAct) {
                        ((RadioAct) getActivity()).pickCountry();
                    }
                }
                break;
        }
    }

    public void startSearch(StationSearch.SearchStyle searchStyle, String query) {
        // Uses the static RadioAct.current as the launch context, not this fragment's activity.
        // page_from 3 marks this entry point.
        Intent iSearchListActivity = new Intent(RadioAct.current, SearchListActivity.class); 
        Bundle bSearchListActivity = new Bundle();
        bSearchListActivity.putSerializable("search_style", searchStyle);
        bSearchListActivity.putString("search_query", query);
        bSearchListActivity.putInt("page_from", 3);
        iSearchListActivity.putExtras(bSearchListActivity);
        startActivity(iSearchListActivity);
        String search;
        if (viewPager != null) {
            search = "a Search = " + query;
        } else {
            search = "b Search = " + query;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        String info = "home resume: " + hasResumed;
        // hasResumed is false on the first resume, so the ad reload runs only on later resumes
        // while the fragment is visible and on the recommended page.
        if (isVisible() && hasResumed) {
            if (viewPager != null && viewPager.getCurrentItem() == 0) {
                if (fragments[0] != null) {
                    ((HomeFragment2) fragments[0]).loadNativeAd();
                }
            }
        }
        hasResumed = true;
    }

    /**
     * Runs when a fragment transaction shows or hides this fragment. On show, it logs the current
     * page and reloads the ad if page 0 is current.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 0) {
                    if (fragments[0] != null) {
                        ((HomeFragment2) fragments[0]).loadNativeAd();
                    }
                    AdEventLogger.getInstance().logEventAndNewUser("first_home_local_show");
                } else if (viewPager.getCurrentItem() == 1) {
                    
                    AdEventLogger.getInstance().logEventAndNewUser("home_coutries_show");
                } else if (viewPager.getCurrentItem() == 2) {
                   
                    AdEventLogger.getInstance().logEventAndNewUser("home_language_show");
                }
            }
        }
    }
    
    public void openSearch() {
        // Forwards the hint only after showSearchHint has stored one. The bundle goes under the
        // "search" extra with an empty category and page_from 1.
        if (hasSearchQuery && !TextUtils.isEmpty(searchQuery)) {
            Bundle bundle = new Bundle();
            bundle.putString("search_hint", searchQuery);
            bundle.putString("search_ca", "");
            bundle.putInt("page_from", 1);
            startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("search", bundle));
        } else {
            // 如果没有搜索查询，直接打开搜索页面
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    public void showSearchHint(String hint) {
      
        // Cancelling first keeps a running slide from clashing with the new one when hints arrive
        // quickly.
        if (searchAnimator != null) {
            searchAnimator.cancel();
        }
        // If the views are not bound yet, the hint is dropped, and openSearch will later open a
        // plain search.
        if (searchText == null) return;
        // Slides the text from 50 px below the hidden helper view's position up to that view's
        // translation offset, over 200 ms.
        searchAnimator = ObjectAnimator.ofFloat(searchText, "translationY", tempSearchText.getY() + 50f, tempSearchText.getTranslationY());
        searchAnimator.setDuration(200);
        hasSearchQuery = true;
        searchQuery = hint;
        searchText.setText(hint);
        searchAnimator.start();
    }
}
