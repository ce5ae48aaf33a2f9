/*
 * Builds the home tab: a vertical list of station results, a horizontal row of recently played
 * stations and one native ad slot. onCreateView binds the views, wires the list adapter and calls
 * onDataLoaded to fill the list from whatever station data the base class already holds.
 * onDataLoaded decodes the stations, keeps the working ones (or all of them when "show_broken" is
 * set), fills the shared static lists and the 40-entry playlist, and chooses which of the list,
 * connecting, error or no-station views to show. Ads load once the view exists and the page is
 * visible to the user. Every user-facing step logs an analytics event through AdEventLogger.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import app.ads.tracking.AdTracker;
import common.network.ConnectivityChecker;
import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.HistoryManager;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.listener.StationSelectListener;
import radio.fmradio.podcast.liveradio.radiostation.list.RecentAdapter;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.HomeStationAdapter;
import radio.fmradio.podcast.liveradio.radiostation.station.StationComparator;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.views.VerticalScrollView;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.CachedStationListFragment;

/**
 * Implements StationSelectListener and VerticalScrollView.FixHeadListener, so the scroll view's
 * fixed-head callbacks control nested scrolling of the station list.
 */
public class HomeFragment2 extends CachedStationListFragment implements StationSelectListener, VerticalScrollView.FixHeadListener

{
    /**
     * nestedScrollEnabled and nestedScrollDisabled record the last nested-scroll state applied to
     * stationRecycler. A second call for the same state is skipped. onCreateView resets both to
     * false, so the first show or hide after that always takes effect.
     */
    private boolean nestedScrollEnabled = false;

    private boolean nestedScrollDisabled = false;

    private LinearLayout emptyFilterLayout;
    private RecyclerView stationRecycler;

    private ViewGroup errorLayout, noStationLayout;
    private Button refreshButton;
    private SharedPreferences preferences;
    private LottieAnimationView connectingAnimation;

    private LinearLayout connectView;
    private int columns = 2;
    private RecentAdapter recentAdapter;
    private CardView adContainer;
    private boolean noNetworkShown = false;
    private LinearLayout recentLayout;
    private RecyclerView recentRecycler;
    private TextView recentArrow;
    private Handler handler = new Handler();
    /**
     * favoriteStations, sectionOneStations and sectionTwoStations are static, so other classes can
     * read them. They are cleared in onCreateView and at the start of each onDataLoaded pass that
     * has data.
     */
    public static ArrayList<DataRadioStation> favoriteStations = new ArrayList<>();
    public static ArrayList<DataRadioStation> sectionOneStations = new ArrayList<>();
    public static ArrayList<DataRadioStation> sectionTwoStations = new ArrayList<>();

    /**
     * Read once, when the fragment is constructed. It supplies the play history for the recent row
     * through getStations().
     */
    private HistoryManager stationRepository = App.instance.getStationStore();
    private String query = "";
    private String title = "";
    private VerticalScrollView scrollView;
    /**
     * Holds up to the first 40 visible stations. It is replaced by a new list on each load, not
     * cleared, so a list already handed to AppUtils.playlist or AppUtils.cachedStations keeps its
     * old contents.
     */
    private ArrayList<DataRadioStation> recentStations = new ArrayList<>(30);
    /**
     * The stations currently shown in the main list. It is published as AppUtils.homeStations
     * after each load and again in onResume.
     */
    public ArrayList<DataRadioStation> visibleStations = new ArrayList<>();

    /**
     * Indexes the list captured when setupRecentList ran, not whatever list the adapter holds
     * later. openStation then plays the station and opens the detail screen.
     */
    private void onRecentItemClick(List<DataRadioStation> recentHistoryStations, int index)
    {
        openStation(recentHistoryStations.get(index));
        AdEventLogger.getInstance().logEventAndNewUser("home_list_recent_click");
        AdEventLogger.getInstance().logEventAndNewUser("s_connect_home_recom_most");
    }

    private void enableNestedScroll()
    {
        setNestedScroll(false);
    }

    /**
     * Only updates the two flags. The callers make the matching RecyclerView call. The flags are
     * always set as opposites, so exactly one of them is true after any call.
     */
    private void setNestedScroll(boolean disable)
    {
        if (disable)
        {
            nestedScrollDisabled = true;
            nestedScrollEnabled = false;
        }
        else
        {
            nestedScrollEnabled = true;
            nestedScrollDisabled = false;
        }
    }

    private void setupRecentList()
    {
        final List<DataRadioStation> recentHistoryStations;

        // The arrow next to the recent row opens the full history list in the current RadioAct.
        recentArrow.setOnClickListener(v ->
                                       {
                                           RadioAct.current.openHisList();
                                       });


        // This captured list is what the click lambda indexes. The adapter gets its own list from
        // a second getStations() call.
        recentHistoryStations = stationRepository.getStations();

        recentAdapter = new RecentAdapter(getActivity(), stationRepository.getStations(),
                                          position -> onRecentItemClick(recentHistoryStations, position));
        recentRecycler.setAdapter(recentAdapter);
        recentRecycler.setNestedScrollingEnabled(false);
        // A horizontal manager for the recent row. Nested scrolling is turned off so the row does
        // not scroll along with the outer VerticalScrollView.
        recentRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });

    }


    private void disableNestedScroll()
    {
        setNestedScroll(true);
    }

    /**
     * Shows the recent row only when the history has at least two stations and the device is
     * online. For example, with a single played station the row stays GONE.
     */
    private void updateRecentVisibility()
    {
        if (stationRepository != null && stationRepository.getStations().size() >= 2 &&
            ConnectivityChecker.isConnected(App.instance))
        {
            recentLayout.setVisibility(View.VISIBLE);
            try
            {
                List<DataRadioStation> radioStations = stationRepository.getStations();
                // Sorts the history with StationComparator(3) before handing it to the adapter.
                // Any exception from sorting falls back to the unsorted history, so the row still
                // fills.
                Collections.sort(radioStations, new StationComparator(3));
                recentAdapter.setStations(radioStations);
            }
            catch (Exception e)
            {
                recentAdapter.setStations(stationRepository.getStations());

            }

            AdEventLogger.getInstance().logEventAndNewUser("home_list_recent_show");
        }
        else
        {
            recentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fires only when nested scrolling is not already disabled, so repeated onFixHeadHide
     * callbacks do not reapply the same state.
     */
    private void disableNestedScrollFor(RecyclerView recyclerView)
    {
        if (recyclerView != null && !nestedScrollDisabled)
        {
            disableNestedScroll();
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Mirrors disableNestedScrollFor: it acts only on the transition from disabled or unset to
     * enabled.
     */
    private void enableNestedScrollFor(RecyclerView recyclerView)
    {
        if (recyclerView != null && !nestedScrollEnabled)
        {
            enableNestedScroll();
            recyclerView.setNestedScrollingEnabled(true);
        }
    }

    /**
     * Shows nothing at all when RadioAct.current is null, so the ad is then neither displayed nor
     * logged.
     */
    private void showNativeAd(AdAdapter adAdapter)
    {
        if (RadioAct.current != null)
        {
            // The layout is picked from the ad's type string. "fb_native_banner" and the three
            // "adm" variants get their own templates, and any other type ("pg_banner",
            // "max_banner", "pp" and so on) keeps this default.
            int adLayoutId = R.layout.ad_at_small_template_view;
            if (TextUtils.equals("fb_native_banner", adAdapter.getAdType()))
            {
                adLayoutId = R.layout.ad_fb_small_template_view;
            }
            else if (TextUtils.equals("adm", adAdapter.getAdType()) ||
                     TextUtils.equals("adm_h", adAdapter.getAdType()) ||
                     TextUtils.equals("adm_m", adAdapter.getAdType()))
            {
                adLayoutId = R.layout.ad_gnt_small_template_view;
            }

            // Maps each ad element (title, body, icon, call-to-action, rating, close button and so
            // on) to a view id inside the chosen template, so the ad adapter knows where to bind
            // each part.
            AdParams adParams = new AdParams.AdParamsBuilder(adLayoutId).setTitleId(R.id.primary)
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
            // Of the callbacks, only a click has an effect: it logs "home_native". Load,
            // impression, failure and close are ignored here.
            adAdapter.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded(AdAdapter ad)
                {

                }

                @Override
                public void onAdImpression(AdAdapter ad)
                {

                }

                @Override
                public void onAdClicked(AdAdapter ad)
                {
                    AdEventLogger.getInstance().logAdClick("home_native");
                }

                @Override
                public void onAdFailed(String message)
                {

                }

                @Override
                public void onAdClosed(AdAdapter ad)
                {

                }
            });
            // The view is used only when createView returns one and the container exists.
            // Otherwise nothing is added and no show event is logged.
            View view = adAdapter.createView(getContext(), adParams);

            if (view != null)
            {
                if (adContainer != null)
                {
                    adContainer.removeAllViews();
                    // Only the "pg_banner" type gets MATCH_PARENT params with centred gravity.
                    // Other views go in with the container's default params.
                    if (TextUtils.equals("pg_banner", adAdapter.getAdType()))
                    {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                             ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.gravity = Gravity.CENTER;
                        adContainer.addView(view, layoutParams);
                    }
                    else
                    {
                        adContainer.addView(view);
                    }

                    // Once the ad is visible the show is logged and tracked. The
                    // "home_native_readly" loader then preloads the next ad, so the next
                    // loadNativeAd can find one ready.
                    adContainer.setVisibility(View.VISIBLE);

                    AdEventLogger.getInstance().logAdShowOfType("home_native", adAdapter.getAdType());
                    AdTracker.getInstance().trackShow(adAdapter, "home_native");
                    AdManager.getLoader("home_native_readly", getActivity()).preload(RadioAct.current);
                    // A "pp" ad logs a promote-show event instead of the generic ad-show event, so
                    // the two are counted apart.
                    if ("pp".equals(adAdapter.getAdType()))
                    {
                        AdEventLogger.getInstance().logEventAndNewUser("ad_home_native_promote_show");
                    }
                    else
                    {
                        AdEventLogger.getInstance().logAdShow("home_native");
                    }
                }
            }
        }
    }

    private void loadConnectingAnimation()
    {
        // Playback starts only after the Lottie composition has loaded; onAnimationLoaded then
        // calls playAnimation.
        connectingAnimation.addLottieOnCompositionLoadedListener(composition -> onAnimationLoaded(composition));
    }

    private void onAnimationLoaded(LottieComposition composition)
    {
        connectingAnimation.playAnimation();
    }

    /**
     * The retry button logs the retry and reuses showNetworkError, which reloads only if the
     * device is online again.
     */
    private void onRetryClick(View v)
    {
        AdEventLogger.getInstance().logEventAndNewUser("home_networkerror_retry");
        showNetworkError();
    }

    /**
     * Compares the requested station's name with the current station's name. Playback is restarted
     * only when nothing is playing or a different station is asked for, so tapping the playing
     * station just opens its detail screen.
     */
    void openStation(DataRadioStation station)
    {
        String url = "";
        if (PlaybackController.getCurrentStation() != null)
        {
            url = PlaybackController.getCurrentStation().name;
        }
        if (!PlaybackController.isPlaying() || !station.name.equals(url))
        {
            // The current stream is paused with reason USER before AppUtils.playStation starts the
            // new one.
            PlaybackController.pause(PauseReason.USER);
            App.countryLog.append("0");
            AppUtils.playStation(App.instance, station, getActivity().getSupportFragmentManager());
        }
        // The playlist is always set to the home list's first 40 stations, even when the tap came
        // from the recent row.
        AppUtils.playlist = recentStations;
        AdEventLogger.getInstance().logEventAndNewUser("s_connect_home_recom");
        AdEventLogger.getInstance().logEventAndNewUser("home_list_click");
        // Runs on every call, whether or not playback was restarted.
        startActivity(new Intent(getActivity(), RadioDetailActivity.class));
    }

    /**
     * Does nothing while offline. When online it swaps the error view for the connecting view and
     * asks the base class to reload, and the reloaded data arrives through onDataLoaded or
     * onLoadFailed.
     */
    public void showNetworkError()
    {
        if (ConnectivityChecker.isConnected(App.instance))
        {
            errorLayout.setVisibility(View.GONE);
            connectView.setVisibility(View.VISIBLE);
            reload(false);
        }
    }

    /**
     * Purchasers get no ad; only a close event is logged. Otherwise, while online, an ad already
     * ready is shown at once. When none is ready, a load is started and the lookup is repeated
     * when it completes.
     */
    public void loadNativeAd()
    {
        if (!App.isPurchased())
        {
            if (ConnectivityChecker.isConnected(App.instance))
            {
                AdEventLogger.getInstance().logAdWithNetwork("home_native");
                // Lists the accepted ad types in order for getReadyAd, which looks under both the
                // "home_native_readly" and "home_native" keys.
                List<String> nativeConfig = new ArrayList<>();
                nativeConfig.add("adm_h");
                nativeConfig.add("adm_m");
                nativeConfig.add("adm");
                nativeConfig.add("fb_native_banner");
                nativeConfig.add("pg_banner");
                nativeConfig.add("max_banner");
                AdAdapter ad = AdManager.getReadyAd(RadioAct.current, nativeConfig, "home_native_readly",
                                                                 "home_native");
                String log = "history get ad: " + ad;
                if (ad != null)
                {
                    showNativeAd(ad);
                }
                else
                {
                    // Asks the "home_native" loader to load with the arguments 3 and 500L. The
                    // listener only reacts to onLoaded.
                    AdManager
                            .getLoader("home_native", RadioAct.current)
                            .load(RadioAct.current, 3, 500L, new EmptyAdListener()
                            {
                                // Builds the same type list again and shows the ad only if one is
                                // now ready. A null result leaves the slot as it was.
                                @Override
                                public void onLoaded()
                                {
                                    List<String> nativeConfig = new ArrayList<>();
                                    nativeConfig.add("adm_h");
                                    nativeConfig.add("adm_m");
                                    nativeConfig.add("adm");
                                    nativeConfig.add("fb_native_banner");
                                    nativeConfig.add("pg_banner");
                                    nativeConfig.add("max_banner");
                                    AdAdapter ad = AdManager.getReadyAd(RadioAct.current, nativeConfig,
                                                                                     "home_native_readly", "home_native");
                                    if (ad != null)
                                    {
                                        showNativeAd(ad);
                                    }
                                }
                            });
                }
            }
            else
            {
                // Offline, the ad request is only logged as having no network.
                AdEventLogger.getInstance().logAdWithNoNetwork("home_native");
            }
        }
        else
        {
            AdEventLogger.getInstance().logAdClose("home_native");
        }
    }

    @Override
    public void onSelected(StationSearch.SearchStyle searchStyle, String searchQuery)
    {
        String log = "query = " + searchQuery + " searchStyle=" + searchStyle;
    }

    /**
     * When the scroll view reports the fixed head as shown, the station list may take part in
     * nested scrolling. onFixHeadHide turns it off again.
     */
    @Override
    public void onFixHeadShow()
    {
        enableNestedScrollFor(stationRecycler);

    }

    @Override
    public void onFixHeadHide()
    {
        disableNestedScrollFor(stationRecycler);
    }

    /**
     * Each view is checked for null because the fields stay null until onCreateView has run.
     */
    @Override
    protected void onLoadFailed()
    {
        if (connectView != null)
        {
            connectView.setVisibility(View.GONE);
        }
        if (errorLayout != null)
        {
            errorLayout.setVisibility(View.VISIBLE);
        }

        // When the device is offline the failure is logged as a connecting error. The "no network"
        // list event is skipped if onDataLoaded already logged it and set noNetworkShown.
        if (!ConnectivityChecker.isConnected(App.instance))
        {

            AdEventLogger.getInstance().logEventAndNewUser("home_connecting_error_show");
            if (!noNetworkShown)
            {
                Bundle bundle = new Bundle();
                bundle.putString("key_newUser_home_list_no_show", "no network");
                AdEventLogger.getInstance().logEventIfNewUser("home_list_no_show", bundle);
            }
        }
    }

    @Override
    protected void onDataReady()
    {
    }


    /**
     * Only runs when the station list view exists and the base class hasUrl() check passes.
     * Otherwise it leaves every list and view as it was.
     */
    @Override
    public void onDataLoaded()
    {
        // Cleared on each call; only the offline empty-list branch below sets it again.
        noNetworkShown = false;
        if (stationRecycler != null)
        {
            if(hasUrl()){
                if (preferences == null)
                {
                    preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                }

                // With the default false, only stations whose working flag is set are kept.
                boolean show_broken = preferences.getBoolean("show_broken", false);

                // visibleStations is cleared in place when it exists. The list previously
                // published as AppUtils.homeStations is therefore emptied too, until it is
                // refilled below.
                if (visibleStations != null)
                {
                    visibleStations.clear();
                }
                else
                {
                    visibleStations = new ArrayList<>();
                }
                favoriteStations.clear();
                sectionOneStations.clear();
                sectionTwoStations.clear();
                recentStations = new ArrayList<>(30);

                // Decodes the base class's station JSON. If decoding fails,
                // DataRadioStation.jsonDecodeFailed is checked further down to explain an empty
                // list.
                ArrayList<DataRadioStation> filterStations = DataRadioStation.decodeJson(getStationData(), true);
                for (DataRadioStation station : filterStations)
                {

                    if ((show_broken) || station.working)
                    {
                        visibleStations.add(station);

                        // visibleStations.size() is read after the add, so it is the 1-based rank
                        // of this station: ranks 9–13 (five stations) go to section one and ranks
                        // 14–33 (twenty stations) to section two. These static lists are cleared
                        // at the start of each load above, so each call fills them afresh.
                        if (visibleStations.size() >= 9 && visibleStations.size() <= 13)
                        {
                            sectionOneStations.add(station);
                        }
                        else if (visibleStations.size() >= 14 && visibleStations.size() <= 33)
                        {
                            sectionTwoStations.add(station);
                        }

                        // Caps the playlist at 40. For example, with 100 kept stations only the
                        // first 40 end up in recentStations.
                        if (recentStations.size() < 40)
                        {
                            recentStations.add(station);
                        }

                        if (preferences == null)
                        {
                            preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                        }
                        // Only the first four favourite stations in list order are kept.
                        if (station.isFavorite())
                        {
                            if (favoriteStations.size() < 4)
                            {
                                favoriteStations.add(station);
                            }
                        }
                    }
                }

                String country_name = "";

                if (preferences != null)
                {
                    country_name = preferences.getString("country_code", "");
                }

                // Users in Turkey get this station pinned at position 19, or at the top of a short list
                if (TextUtils.equals("TR", country_name))
                {
                    DataRadioStation dataRadioStation = new DataRadioStation();
                    dataRadioStation.uuid = "TR_dtnostaljicomtrDTNOSTALJ\u0130";
                    dataRadioStation.name = "DT NOSTALJ\u0130";
                    dataRadioStation.streamUrl = "https://canli.dtnostalji.com.tr/9999/stream";

                    dataRadioStation.iconUrl = "https://www.dtnostalji.com.tr/data/dtnostalji-logo.png";

                    // The pinned station is inserted at index 19 only when there are at least 20
                    // stations, otherwise at index 0. For 25 stations it lands at index 19 and the
                    // list grows to 26. The section lists were filled before this, so they never
                    // contain it.
                    int add_index = 19;
                    if (visibleStations.size() > 19)
                    {
                        visibleStations.add(19, dataRadioStation);
                    }

                    else
                    {
                        add_index = 0;
                        visibleStations.add(0, dataRadioStation);
                    }

                    // recentStations holds the first min(n, 40) stations, so index 19 is in range
                    // whenever it is used. With 40 or more stations the playlist is already full
                    // and the pinned station is left out of it.
                    if (recentStations.size() < 40)
                    {
                        recentStations.add(add_index, dataRadioStation);
                    }
                }

                // The playlist is cached and saved to the record store only when it has stations.
                // Any exception from saving is ignored, so a save failure never stops the list
                // from showing.
                if (recentStations.size() > 0)
                {
                    AppUtils.cachedStations = recentStations;
                    try
                    {
                        App.instance.getRecordStore().setPlaylist(AppUtils.cachedStations);
                    }
                    catch (Exception e)
                    {
                    }
                }
                AppUtils.homeStations = visibleStations;

                // Without an adapter no view state changes and the list is not updated.
                HomeStationAdapter adapter = (HomeStationAdapter) stationRecycler.getAdapter();

                if (adapter != null)
                {
                    // When there are stations, the connecting and error views are hidden and the
                    // recent row is re-evaluated. The list size is logged once, and a second time
                    // under the new-user key for new users.
                    if (visibleStations.size() > 0)
                    {
                        App.countryLog.append("3");
                        connectView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        updateRecentVisibility();

                        Bundle bundle = new Bundle();
                        bundle.putString("key_home_list_show", String.valueOf(visibleStations.size()));
                        AdEventLogger.getInstance().logEvent("home_list_show", bundle);

                        if (App.instance.isNewUser())
                        {
                            bundle = new Bundle();
                            bundle.putString("key_newUser_home_list_show", String.valueOf(visibleStations.size()));
                            AdEventLogger.getInstance().logEvent("home_list_show", bundle);
                        }

                    }
                    else if (visibleStations.size() == 0)
                    {
                        Bundle bundle = new Bundle();

                        if (ConnectivityChecker.isConnected(App.instance))
                        {
                            if (CachedStationListFragment.loaded)
                            {
                                if (DataRadioStation.jsonDecodeFailed)
                                {

                                    bundle.putString("key_newUser_home_list_no_show", "json decode error");
                                    AdEventLogger.getInstance().logEventIfNewUser("home_list_no_show", bundle);
                                }
                                else
                                {
                                    bundle.putString("key_newUser_home_list_no_show", "no station in this area");
                                    AdEventLogger.getInstance().logEventIfNewUser("home_list_no_show", bundle);
                                }
                                connectView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                                noStationLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            // Set so that onLoadFailed does not log the same "no network" event a
                            // second time.
                            noNetworkShown = true;
                            bundle.putString("key_newUser_home_list_no_show", "no network");
                            AdEventLogger.getInstance().logEventIfNewUser("home_list_no_show", bundle);
                            AdEventLogger.getInstance().logEventAndNewUser("home_nonetwork_show");
                        }
                    }

                    // Whatever the count, the filter-empty view is hidden and the adapter receives
                    // the list, so an empty result clears old rows.
                    emptyFilterLayout.setVisibility(View.GONE);
                    adapter.setStations(null,visibleStations);
                }
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated layout supplies the list, the recent row, the ad card and the connecting,
        // error, no-station and filter-empty views. Every field below must be bound before any of
        // them is used.
        View v = inflater.inflate(R.layout.fragment_stations_remote, container, false);
        stationRecycler = (RecyclerView) v.findViewById(R.id.recyclerViewStations);
        this.errorLayout = (ViewGroup) v.findViewById(R.id.layoutError);
        noStationLayout = (ViewGroup) v.findViewById(R.id.nostation);
        refreshButton = (Button) v.findViewById(R.id.btnRefresh);
        connectingAnimation = (LottieAnimationView) v.findViewById(R.id.connecting_image);
        connectView = (LinearLayout) v.findViewById(R.id.connectview);
        adContainer = (CardView) v.findViewById(R.id.ad_container);
        recentLayout = (LinearLayout) v.findViewById(R.id.recent_layout);
        this.recentRecycler = (RecyclerView) v.findViewById(R.id.recent_recycler);
        this.recentArrow = (TextView) v.findViewById(R.id.recent_arrow);
        this.scrollView = (VerticalScrollView) v.findViewById(R.id.scrollview);
        this.emptyFilterLayout = (LinearLayout) v.findViewById(R.id.filter_empty);
        // Registers this fragment for the fixed-head callbacks that switch nested scrolling on and
        // off.
        scrollView.setFixHeadListener(this);

        // The static lists may still hold the previous view's stations, so they are cleared before
        // the first fill.
        favoriteStations.clear();
        sectionOneStations.clear();
        sectionTwoStations.clear();
        // Must run before onDataLoaded, because updateRecentVisibility calls into recentAdapter.
        setupRecentList();

        // Online, the connecting view is shown until data arrives. Offline, the recent row is
        // hidden first.
        if (ConnectivityChecker.isConnected(App.instance))
        {
            connectView.setVisibility(View.VISIBLE);
            AdEventLogger.getInstance().logEventAndNewUser("home_connecting_show");
        }
        else
        {
            recentLayout.setVisibility(View.GONE);
            AdEventLogger.getInstance().logEventAndNewUser("home_nonetwork");

            String country_name = "";
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            if (sharedPreferences != null)
            {
                country_name = sharedPreferences.getString("country_code", "");
            }

            // While offline, the error layout is shown only when the stored country code is empty
            // or not in BROADCAST_COUNTRY_CODES. Otherwise the connecting view is left as inflated.
            if (TextUtils.isEmpty(country_name) || !StationFilterLists.BROADCAST_COUNTRY_CODES.contains(country_name))
            {
                connectView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                AdEventLogger.getInstance().logEventAndNewUser("home_connecting_show");
            }
        }
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)

            {
                onRetryClick(v);
            }
        });

        // Taps and play-button presses both go through openStation. A tap also logs two extra list
        // events. The other listener callbacks are ignored.
        HomeStationAdapter homeStationAdapter = new HomeStationAdapter(getActivity(), R.layout.list_item_station_home,
                                                                       StationSearch.ListStyle.GLOBAL, true);
        homeStationAdapter.setListener(new HomeStationAdapter.HomeStationListener()
        {
            @Override
            public void onStationChanged(DataRadioStation station)
            {

            }

            @Override
            public void onItemMoved(int from, int count)
            {

            }

            @Override
            public void onStationClick(DataRadioStation station, int position)
            {
                openStation(station);
                AdEventLogger.getInstance().logEventAndNewUser("s_connect_home_recom_list");
                AdEventLogger.getInstance().logEventAndNewUser("home_list_play");

            }

            @Override
            public void onLoadMore()
            {

            }

            @Override
            public void onPlayClick(DataRadioStation station)
            {
                openStation(station);
            }
        });
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(),
                                                                                         LinearLayoutManager.VERTICAL,
                                                                                         false)
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        };

        stationRecycler.setLayoutManager(layoutManager);
        // Both flags are reset with the view, so the first fixed-head callback after a recreate
        // always applies its state.
        stationRecycler.setNestedScrollingEnabled(false);
        nestedScrollEnabled = false;
        nestedScrollDisabled = false;

        // The adapter must be set before onDataLoaded, which returns early from the list update
        // when getAdapter() is null.
        stationRecycler.setAdapter(homeStationAdapter);
        App.countryLog.append("rp");
        // Fills the list at once from whatever data the base class already holds, so a recreated
        // view does not wait for a reload.
        onDataLoaded();
        loadConnectingAnimation();
        // The ad loads here only if the page is already visible. Otherwise setUserVisibleHint
        // loads it once the page is shown.
        if (getUserVisibleHint())
        {
            loadNativeAd();
        }
        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A new list replaces the old one, which AppUtils.homeStations may still hold.
        visibleStations = new ArrayList<>();
        // Detaching the adapter releases its rows along with the destroyed view.
        stationRecycler.setAdapter(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Needs at least two stations. The recent row is refreshed, because the history may have
        // grown while the user was away, and the current list is published again as
        // AppUtils.homeStations.
        if (visibleStations.size() > 1)
        {
            updateRecentVisibility();
            AppUtils.homeStations = visibleStations;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // While MainFragment reports a tab switch, the page-show event is not logged, though
            // the ad below may still load.
            if(!MainFragment.isTabSwitching){
                AdEventLogger.getInstance().logEventAndNewUser("home_local_show");
            }
            // Before the page has its view, onCreateView loads the ad, so a ready ad is not used up.
            if (getView() != null)
            {
                loadNativeAd();
            }
        }

    }

}
