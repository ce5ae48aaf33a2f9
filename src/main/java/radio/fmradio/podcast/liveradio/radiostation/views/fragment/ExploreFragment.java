/*
 * Builds the explore screen: a search bar with an animated hint, a country flag, a two-column grid
 * of four "want to listen" tiles, a three-column grid of eleven genre tiles, and a card for a
 * native ad. Tapping a tile runs an exact-tag station search in SearchListActivity and logs the
 * choice. The ad flow starts each time the fragment is unhidden: loadNativeAd takes a ready ad by
 * type priority or loads one and retries, then showNativeAd inflates a layout that suits the ad
 * type. setupViews must run from initViews before any click, hint or ad callback touches the view
 * fields.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import common.network.ConnectivityChecker;

import app.ads.tracking.AdTracker;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.FlagDrawables;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.list.FindAdapter;
import radio.fmradio.podcast.liveradio.radiostation.list.WantToListenAdapter;
import radio.fmradio.podcast.liveradio.radiostation.search.SearchActivity;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentGridLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SearchListActivity;

public class ExploreFragment extends BaseToolbarFragment implements View.OnClickListener {
    /**
     * Passed with exploreTitles to WantToListenAdapter; the click index it reports is used to read
     * exploreNames and exploreTitles.
     */
    private final int[] exploreIcons = new int[]{
            R.drawable.ic_explore_decades, R.drawable.ic_explore_talk, R.drawable.ic_explore_sports, R.drawable.ic_explore_podcast
    };
    private final int[] exploreTitles = new int[]{
            R.string.explore_public_radio, R.string.pop_all_caps, R.string.explore_rock,R.string.explore_talk
    };
    /**
     * genreImages, genreCounts, genreTitles and genreNames are parallel: entry i of each describes
     * the same tile, so each holds eleven entries and an edit to one must be matched in the
     * others.
     */
    private final int[] genreImages=new int[]{
            R.drawable.ic_decades_pic, R.drawable.ic_sports_pic,R.drawable.ic_news_pic,R.drawable.ic_music_pic,
            R.drawable.ic_electronic_pic, R.drawable.ic_classic_pic,R.drawable.ic_dance_pic,R.drawable.ic_christons_pic,
            R.drawable.ic_jazz_pic,R.drawable.ic_country_pic, R.drawable.ic_others};
    /**
     * Handed to FindAdapter beside the images and titles at the same index; the fragment never
     * reads these values itself.
     */
    private final int[] genreCounts=new int[]{77,236,2521,2340,724,
            1524,821,780,792,509,1241};
    private final int[] genreTitles=new int[]{R.string.explore_decades,R.string.explore_sports,R.string.explore_news,R.string.explore_music,R.string.explore_electronic,
            R.string.explore_classical,R.string.explore_dance,R.string.explore_christian,R.string.explore_jazz,R.string.detail_country,R.string.explore_others};

     /**
      * Used both as the exact tag query and as the logged value for a tile, matched by index to
      * exploreTitles.
      */
     private String[] exploreNames=new String[]{"Public Radio","POP","Rock","Talk"};

    /**
     * Used as the exact tag query and as the logged value, except index 10, whose search uses
     * "radio" while its log still records "Others".
     */
    private String[] genreNames=new String[]{"Decades","sports","news","Music","Electronic","Classical","Dance","Christian","Jazz","Country","Others"};

    private RecyclerView genresRecycler;
    private FindAdapter genreAdapter;
    private ImageView flagView;
    private ConstraintLayout searchLayout;
    private TextView textView,tempTextView;
    private ObjectAnimator textAnimator;
    /**
     * Set only by setSearchHint; openSearch forwards the hint only when this flag is true and
     * searchHint is non-empty.
     */
    private boolean hasSearchHint=false;
    private String searchHint="";
    private CardView adContainer;

    /**
     * Shows a ready ad in adContainer, doing nothing when RadioAct.current is null.
     * "fb_native_banner" gets the fb template, "adm", "adm_h" and "adm_m" get the gnt template,
     * and every other type, such as "pg_banner" or "max_banner", falls through to the at template.
     */
    private void showNativeAd(final AdAdapter ad) {
        if (RadioAct.current==null){
            return;
        }
        int adLayoutId;
        if (TextUtils.equals("fb_native_banner", ad.getAdType())) {
            adLayoutId = R.layout.ad_fb_small_template_view;
        } else if (TextUtils.equals("adm", ad.getAdType()) || TextUtils.equals("adm_h", ad.getAdType()) || TextUtils.equals("adm_m", ad.getAdType())) {
            adLayoutId = R.layout.ad_gnt_small_template_view;
        } else {
            adLayoutId = R.layout.ad_at_small_template_view;
        }
        // Maps each part of the ad (title, body, icon, call to action, rating and the rest) to the
        // view id it fills inside the chosen layout, so every template must use these ids.
        AdParams adParams = new AdParams.AdParamsBuilder(adLayoutId)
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

        // Only the click callback acts, logging a click for the "explore_native" placement; load,
        // impression, failure and close are ignored here.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdAdapter ad) {

            }

            @Override
            public void onAdImpression(AdAdapter ad) {

            }

            @Override
            public void onAdClicked(AdAdapter ad) {
                AdEventLogger.getInstance().logAdClick("explore_native");
            }

            @Override
            public void onAdFailed(String errorCode) {

            }

            @Override
            public void onAdClosed(AdAdapter ad) {

            }
        });

        // When createView returns null, or the container is not yet bound, nothing is shown,
        // logged or preloaded.
        View view = ad.createView(getContext(), adParams);

        if (view != null && adContainer != null) {
            // Clears the card first so that showing an ad again on a later unhide replaces the old
            // ad instead of stacking a second one.
            adContainer.removeAllViews();
            // Only "pg_banner" views get match-parent, centred layout params; other types are
            // added with the container's default params.
            if (TextUtils.equals("pg_banner", ad.getAdType())) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                adContainer.addView(view, params);
            } else {
                adContainer.addView(view);
            }
            adContainer.setVisibility(View.VISIBLE);
            AdEventLogger.getInstance().logAdShowOfType("explore_native", ad.getAdType());

            AdTracker.getInstance().trackShow(ad, "explore_native");
            // After a show, asks the "explore_native_readly" loader to preload; this is the same
            // slot name loadNativeAd passes to getReadyAd, which is how the next visit can find an
            // ad without a fresh load.
            AdManager.getLoader("explore_native_readly", getActivity()).preload(RadioAct.current);

            // A "pp" ad is logged as a promotion show instead of the generic ad-show event for
            // this placement.
            if ("pp".equals(ad.getAdType())){
                AdEventLogger.getInstance().logEventAndNewUser("ad_explore_promote_show");
            }else {
                AdEventLogger.getInstance().logAdShow("explore_native");
            }
        }
    }


    /**
     * Resolves a country code in order: the saved "country_code", then the network ISO, the SIM
     * ISO and the saved "ip_cd". If every source is empty, the flag image is left as it was.
     */
    private void loadCountryFlag() {
        Context context = getContext();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String countryCode = null;
        if (sp != null) {
            countryCode = sp.getString("country_code", "");
        }
        // The telephony fallback runs only when the saved code is empty and a context exists; with
        // no context, an empty code skips the flag update.
        if (TextUtils.isEmpty(countryCode) && context != null) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            countryCode = tm.getNetworkCountryIso();
            // A null or empty network code moves on to the SIM country.
            if (TextUtils.isEmpty(countryCode)){
                countryCode=tm.getSimCountryIso();
            }
            if (TextUtils.isEmpty(countryCode)){
                countryCode=sp.getString("ip_cd","");
            }

            // Only codes from the fallback path are upper-cased, so a network value "de" becomes
            // "DE", while a saved "country_code" is used exactly as stored.
            countryCode=countryCode.toUpperCase();
        }

        if (!TextUtils.isEmpty(countryCode)) {
            Drawable flagDrawable = FlagDrawables.getInstance().getFlagDrawableUnderscore(requireContext(), countryCode);
            flagView.setImageDrawable(flagDrawable);
        }
    }
    /**
     * Binds views and builds both grids. initViews passes rootView as view, so the two lookups
     * read the same tree.
     */
    private void setupViews(View view) {
        flagView=rootView.findViewById(R.id.view_flag);
        searchLayout=rootView.findViewById(R.id.view_search_layout);
        textView=rootView.findViewById(R.id.view_text);
        tempTextView=rootView.findViewById(R.id.view_text_temp);
        rootView.findViewById(R.id.view_vip).setOnClickListener(this::onVipClick);
        // Purchasers never see the VIP button; it stays bound but hidden.
        if (App.isPurchased()){
            rootView.findViewById(R.id.view_vip).setVisibility(View.GONE);
        }
        loadCountryFlag();
        flagView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        adContainer = view.findViewById(R.id.ad_container);
        RecyclerView wantToListenRecycler =view.findViewById(R.id.explore_recycler_wantto_listen);
        genresRecycler =view.findViewById(R.id.explore_recycler_genres);

        WantToListenAdapter adapter = new WantToListenAdapter(getActivity(), exploreIcons, exploreTitles,
                this::onExploreClick);
        wantToListenRecycler.setAdapter(adapter);
        wantToListenRecycler.setNestedScrollingEnabled(false);

        // Two columns for the four explore tiles; vertical scrolling is forced on, and nested
        // scrolling of the list is turned off above.
        WrapContentGridLayoutManager manager = new WrapContentGridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        wantToListenRecycler.setLayoutManager(manager);

        // Clicks come back as tile indices to onGenreClick, which reads the parallel genre arrays
        // at that index.
        genreAdapter = new FindAdapter(getActivity(),
                genreNames,genreImages,genreCounts,genreTitles, this::onGenreClick,false);
        genresRecycler.setAdapter(genreAdapter);

        // Three columns for the eleven genre tiles, so the last row holds two.
        WrapContentGridLayoutManager genreManager = new WrapContentGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        genresRecycler.setLayoutManager(genreManager);
    }
    /**
     * Opens the billing screen with a "where_enter" extra that names this entry point, then logs
     * the purchase-button click.
     */
    private void onVipClick(View view){
        startActivity(new Intent(getActivity(), GoogleBillingActivity.class).putExtra("where_enter","mian_removead"));

        AdEventLogger.getInstance().logEventAndNewUser("gener_iap_click");
    }
    /**
     * Opens an exact-tag search for the tapped tile and logs its name under "explore_click". New
     * users get the same event a second time through the new-user-only logger, under a separate
     * key.
     */
    private void onExploreClick(int index){
        openSearchList(StationSearch.SearchStyle.ByTagExact,exploreNames[index],exploreTitles[index]);

        Bundle bundle=new Bundle();
        bundle.putString("key_explore_click",exploreNames[index]);
        AdEventLogger.getInstance().logEventOnly("explore_click",bundle);

        if (App.instance.isNewUser()){
            Bundle newUserBundle=new Bundle();
            newUserBundle.putString("key_newUser_explore_click",exploreNames[index]);
            AdEventLogger.getInstance().logNewUserOnlyEvent("explore_click",newUserBundle);
        }
    }
    /**
     * Runs the same search and logging as onExploreClick, but over the eleven genre arrays.
     */
    private void onGenreClick(int index){
        // The "Others" genre searches the generic radio tag
        if (index == 10) {
            openSearchList(StationSearch.SearchStyle.ByTagExact, "radio",R.string.explore_others);
        }else {
            openSearchList(StationSearch.SearchStyle.ByTagExact, genreNames[index], genreTitles[index]);
        }

        Bundle bundle=new Bundle();
        bundle.putString("key_explore_click",genreNames[index]);
        AdEventLogger.getInstance().logEventOnly("explore_click",bundle);

        if (App.instance.isNewUser()){
            Bundle newUserBundle=new Bundle();
            newUserBundle.putString("key_newUser_explore_click",genreNames[index]);
            AdEventLogger.getInstance().logNewUserOnlyEvent("explore_click",newUserBundle);
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    /**
     * setupViews reads rootView, so it must come after super.initViews has prepared the root view.
     */
    @Override
    protected void initViews() {
        super.initViews();

        setupViews(rootView);
    }
    /**
     * Starts SearchListActivity with the search style, query and title resource id, and always
     * asks for country sorting with page_from 2. The "explore_page_click" event is logged before
     * the launch, so it is recorded even when the launch throws, and that exception is only
     * logged.
     */
    public void openSearchList(StationSearch.SearchStyle searchStyle, String query, int nameId)
    {
        try {
            AdEventLogger.getInstance().logEventAndNewUser("explore_page_click");

            Intent intent = new Intent(getActivity(), SearchListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_style", searchStyle);
            bundle.putString("search_query", query);
            bundle.putInt("title_name", nameId);
            bundle.putBoolean("sort_country", true);
            bundle.putInt("page_from", 2);
            intent.putExtras(bundle);

            startActivity(intent);
        } catch (Exception e) {
            Log.e("SearchError", "" + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The country picker opens only when the host is a RadioAct that is not finishing; any
            // other host ignores the tap.
            case R.id.view_flag:
                if (getActivity() != null) {
                    if ((getActivity() == null || !getActivity().isFinishing()) && getActivity() instanceof RadioAct) {
                        ((RadioAct) getActivity()).pickCountry();
                    }
                }
                break;
            case R.id.view_search_layout:
                openSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Each time the fragment is shown again, it requests an ad, logs the view and appends "e" to
     * App.countryLog; hiding does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            loadNativeAd();
            AdEventLogger.getInstance().logEventAndNewUser("explore_show");

            App.countryLog.append("e");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // genreAdapter is null until initViews has run, so a resume before that is skipped.
        if (genreAdapter != null) {
            genreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With a stored, non-empty hint, SearchActivity receives it in a "search" bundle with an empty
     * "search_ca"; otherwise it opens with no extras.
     */
    public void openSearch() {
        if (hasSearchHint && !TextUtils.isEmpty(searchHint)) {
            Bundle bundle = new Bundle();
            bundle.putString("search_hint", searchHint);
            bundle.putString("search_ca", "");
            startActivity(new Intent(getActivity(), SearchActivity.class).putExtra(
                    "search", bundle
            ));
        } else {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }

    }

    /**
     * Purchasers only log an ad close, and an offline device only logs the missing network, so
     * neither makes a request. Otherwise a ready ad is taken from the pool in priority order, from
     * "adm_h" first to "max_banner" last, and shown at once.
     */
    public void loadNativeAd() {
        if (!App.isPurchased()) {
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("explore_native");

                List<String> adPriority = new ArrayList<>();
                adPriority.add("adm_h");
                adPriority.add("adm_m");
                adPriority.add("adm");
                adPriority.add("fb_native_banner");
                adPriority.add("pg_banner");

                adPriority.add("max_banner");

                // Returns null when no ready ad fits the priority list; that case falls back to an
                // explicit load below.
                final AdAdapter ad = AdManager.getReadyAd(RadioAct.current, adPriority, "explore_native_readly", "explore_native");

                String message = "history get ad: " + ad;

                if (ad != null) {
                    showNativeAd(ad);
                } else {
                    // Loads through the "explore_native" loader and, in onLoaded, takes a ready ad
                    // with the same priority and slot names; if that still yields null, nothing is
                    // shown.
                    AdManager.getLoader("explore_native", RadioAct.current).load(RadioAct.current, 1, 500L, new EmptyAdListener() {
                        @Override
                        public void onLoaded() {
                            // Rebuilt identically to the outer list; both must change together or
                            // the retry could pick a different ad type than the first attempt.
                            List<String> adPriority = new ArrayList<>();
                            adPriority.add("adm_h");
                            adPriority.add("adm_m");
                            adPriority.add("adm");
                            adPriority.add("fb_native_banner");
                            adPriority.add("pg_banner");

                            adPriority.add("max_banner");

                            final AdAdapter ad = AdManager.getReadyAd(RadioAct.current, adPriority, "explore_native_readly", "explore_native");

                            if (ad != null) {
                                showNativeAd(ad);
                            }
                        }
                    });
                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("explore_native");
            }
        }

        else {
            AdEventLogger.getInstance().logAdClose("explore_native");
        }
    }
    /**
     * Cancels any running hint animation, then slides textView along translationY over 200 ms,
     * starting 50 px below tempTextView's y and ending at tempTextView's own translation. For
     * example, tempTextView at y 120 with translation 0 gives a slide from 170 to 0.
     */
    public void setSearchHint(String searchHint) {
        if (textAnimator != null) {
            textAnimator.cancel();
        }
        // Before the views are bound, textView is null, so the hint is neither stored nor shown
        // and openSearch opens a plain search.
        if(textView!=null) {
            textAnimator = ObjectAnimator.ofFloat(textView, "translationY", tempTextView.getY() + 50, tempTextView.getTranslationY());
            textAnimator.setDuration(200);
            hasSearchHint = true;
            this.searchHint = searchHint;
            textView.setText(searchHint);
            textAnimator.start();
        }
    }

}
