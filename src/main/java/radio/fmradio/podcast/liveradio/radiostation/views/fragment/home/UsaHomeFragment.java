/*
 * Builds a home screen of radio stations from five sources: a history-based recent row, two fixed
 * horizontal rows and a three-entry news list decoded from embedded JSON, and a full vertical list
 * filled in onDataLoaded from the data the parent class loads. onCreateView finds the views, sets
 * up each section and attaches the full-list adapter before it calls onDataLoaded, which skips its
 * view work while no adapter is set. Every station tap goes through playStation, which starts
 * playback when needed, points AppUtils.playlist at the full list and opens the detail screen;
 * section handlers then repoint the playlist. A native ad slot, scroll-driven section tracking and
 * analytics events run alongside.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;
import common.network.ConnectivityChecker;
import app.ads.tracking.AdTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.HistoryManager;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.list.HomeUsaAdapter;
import radio.fmradio.podcast.liveradio.radiostation.list.RecentAdapter;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.listener.StationSelectListener;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.HomeStationAdapter;
import radio.fmradio.podcast.liveradio.radiostation.station.StationComparator;
import radio.fmradio.podcast.liveradio.radiostation.station.StationListAdapter2;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch.ListStyle;
import radio.fmradio.podcast.liveradio.radiostation.views.VerticalScrollView;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SortListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.CachedStationListFragment;

/**
 * Acts as its own listener for the scroll view's fixed-head callbacks, for touches on that scroll
 * view and for the three "see all" labels; the fixed-head callbacks switch nested scrolling on the
 * full station list on and off.
 */
public class UsaHomeFragment extends CachedStationListFragment implements StationSelectListener, VerticalScrollView.FixHeadListener, View.OnClickListener, View.OnTouchListener {

    /**
     * These static lists are shared by every instance. onDataLoaded empties and refills them; they
     * are also emptied in onCreateView.
     */
    public static ArrayList<DataRadioStation> topStations = new ArrayList();
    /**
     * Collects the 9th to 13th station kept by onDataLoaded, counted after each add, so it holds
     * at most five; with 12 kept stations it holds the 9th through the 12th.
     */
    public static ArrayList<DataRadioStation> shortList = new ArrayList<>();
    /**
     * Collects the 14th to 33rd kept station, so at most 20 entries; the 34th and later kept
     * stations go to neither static list.
     */
    public static ArrayList<DataRadioStation> longList = new ArrayList<>();
    private RecyclerView newReleaseRecycler;
    private RecyclerView newsRecycler;
    private RecyclerView musicRecycler;
    private TextView recentArrow;
    private TextView newsAll;
    private TextView musicAll;
    private TextView popularArrow;
    private VerticalScrollView scrollView;
    private LinearLayout filterEmpty;
    private RecentAdapter recentAdapter;
    private HomeUsaAdapter popularAdapter;
    private RecyclerView stationRecycler;
    private ViewGroup errorLayout;
    private ViewGroup noStationLayout;
    private Button refreshButton;
    private SharedPreferences preferences;
    private LottieAnimationView connectingAnimation;
    private LinearLayout connectLayout;
    private CardView adContainer;
    private LinearLayout recentLayout;
    private RecyclerView recentRecycler;
    private RecyclerView popularRecycler;
    private int columnCount = 2;
    /**
     * Set when onDataLoaded ends with no stations while offline; onLoadFailed reads it so the
     * no-network reason is not logged twice, and each onDataLoaded call clears it before doing
     * anything else.
     */
    private boolean noNetwork = false;
    private Handler scrollHandler = new Handler();
    /**
     * Recent-play history source; refreshRecentList shows the recent row only when it holds at
     * least two stations.
     */
    private HistoryManager stationList = App.instance.getStationStore();
    private String nameFilter = "";
    private String tagFilter = "";
    /**
     * Rebuilt on each onDataLoaded call with the first 40 kept stations, then handed to
     * AppUtils.cachedStations and the record store when it is not empty.
     */
    private ArrayList<DataRadioStation> cachedStations = new ArrayList<>(30);

    /**
     * AppUtils.homeStations and AppUtils.playlist are given this same list object, not a copy, so
     * clearing or refilling it here changes what they hold as well.
     */
    public ArrayList<DataRadioStation> stations = new ArrayList<>();

    List<DataRadioStation> pendingStations = new ArrayList<>();
    String searchQuery = "";
    /**
     * setScrollState always leaves these two flags opposite to each other; both start false, so
     * the first fixed-head callback of either kind always acts.
     */
    private boolean mainScrollActive = false;
    private boolean nestedScrollActive = false;
    /**
     * Scroll position read at the last check; it carries over between gestures, so a gesture that
     * ends where the previous check left off triggers no tracking at all.
     */
    private int lastScrollY = 0;
    /**
     * Message code that marks scroll-check messages; handleMessage ignores messages with any other
     * what value.
     */
    private int scrollMessageWhat = -9983761;

    /**
     * Polls the scroll view after a touch ends: while the position keeps changing it re-posts
     * itself 1 ms later and logs the visible sections, and it stops at the first check that finds
     * the position unchanged. Example: lastScrollY is 0 and the view reads 500, so it re-posts and
     * stores 500; if the next check also reads 500, polling ends.
     */
    Handler scrollCheckHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The view comes from the message object set by onTouch, and the scroll view is the
            // only view given this fragment as touch listener.
            View view = (View) msg.obj;
            if(msg.what == scrollMessageWhat){
                if(lastScrollY != view.getScrollY()){
                    scrollCheckHandler.sendMessageDelayed(scrollCheckHandler.obtainMessage(scrollMessageWhat, view), 1);
                    // Stored after the re-post is queued, so the next check compares against this
                    // reading rather than an older one.
                    lastScrollY = view.getScrollY();
                    trackVisibleSections();
                }
            }
        }
    };

    /**
     * Renders a ready ad into adContainer. The layout depends on the ad type string:
     * "fb_native_banner" gets one template, "adm", "adm_h" and "adm_m" share a second, and every
     * other type falls back to a third. AdParams tells the ad which view ids in that layout hold
     * the title, body, icon, call to action and the other parts.
     */
    private void showNativeAd(AdAdapter adAdapter) {
        // RadioAct.current is needed below to preload the next ad, so nothing is shown while it is
        // null.
        if (RadioAct.current == null) {
            return;
        }
        int layoutId;
        if (TextUtils.equals("fb_native_banner", adAdapter.getAdType())) {
            layoutId = R.layout.ad_fb_small_template_view;
        } else if (TextUtils.equals("adm", adAdapter.getAdType())
                || TextUtils.equals("adm_h", adAdapter.getAdType())
                || TextUtils.equals("adm_m", adAdapter.getAdType())) {
            layoutId = R.layout.ad_gnt_small_template_view;
        } else {
            layoutId = R.layout.ad_at_small_template_view;
        }
        AdParams adParams = new AdParams.AdParamsBuilder(layoutId)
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
        // Only clicks are logged from this listener; show events are logged below, once the view
        // has actually been placed.
        adAdapter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdAdapter adAdapter) {

            }

            @Override
            public void onAdImpression(AdAdapter adAdapter) {

            }

            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                AdEventLogger.getInstance().logAdClick("home_nativeus");
            }

            @Override
            public void onAdFailed(String message) {

            }

            @Override
            public void onAdClosed(AdAdapter adAdapter) {

            }
        });
        // createView may return null, and adContainer is null when the view was never created; in
        // either case nothing is shown and no show events are logged.
        View nativeAdView = adAdapter.createView(getContext(), adParams);
        if (nativeAdView != null && adContainer != null) {
            // Removing the previous ad first keeps one ad in the card, even though this runs on
            // every visible switch of the fragment.
            adContainer.removeAllViews();
            // "pg_banner" views are stretched to fill the card and centred; other types keep the
            // layout params their own view carries.
            if (TextUtils.equals("pg_banner", adAdapter.getAdType())) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                adContainer.addView(nativeAdView, layoutParams);
            } else {
                adContainer.addView(nativeAdView);
            }
            adContainer.setVisibility(View.VISIBLE);
            AdEventLogger.getInstance().logAdShowOfType("home_nativeus", adAdapter.getAdType());
            AdTracker.getInstance().trackShow(adAdapter, "home_nativeus");
            // After a show, the next ad is preloaded into the "home_nativeus_readly" slot, which
            // loadNativeAd asks first on its next call.
            AdManager.getLoader("home_nativeus_readly", getActivity()).preload(RadioAct.current);
            // "pp" ads log a promote event in place of the normal ad-show event.
            if ("pp".equals(adAdapter.getAdType())) {
                AdEventLogger.getInstance().logEvent("ad_home_nativeus_promote_show");
            } else {
                AdEventLogger.getInstance().logAdShow("home_nativeus");
            }
        }
    }


    /**
     * Playback of the connecting animation waits until Lottie reports its composition loaded;
     * onAnimationLoaded then starts it.
     */
    private void loadAnimation() {
        connectingAnimation.addLottieOnCompositionLoadedListener(composition -> {
            onAnimationLoaded(composition);
        });
    }


    /**
     * Fills the music row from embedded station JSON and wires taps to onMusicClick with the
     * filtered list, so a tapped position indexes the same list the row shows.
     */
    private void setupMusicList() {
        final ArrayList<DataRadioStation> topMostPopularStations = new ArrayList<>();
        List<DataRadioStation> stationList = DataRadioStation.decodeJson("[{\"stationuuid\":\"9609ed67-0601-11e8-ae97-52543be04c81\",\"serveruuid\":null,\"name\":\"Cryosleep\",\"url\":\"http://streams.echoesofbluemars.org:8000/cryosleep\",\"url_resolved\":\"http://streams.echoesofbluemars.org:8000/cryosleep\",\"homepage\":\"http://www.echoesofbluemars.org/cryosleep.php\",\"favicon\":\"https://assets.example/us/US_49_Cryosleep.jpg\",\"tags\":\"ambient,calm,music,nobeat,sleep,space\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"\",\"language\":\"english\",\"languagecodes\":\"en\",\"votes\":13224,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"c77c45c4-cf37-414c-ae34-868f7d9cd944\",\"serveruuid\":null,\"name\":\"FUNKY RADIO - Only Funk Music (60's 70's)\",\"url\":\"https://funkyradio.streamingmedia.it/play.mp3\",\"url_resolved\":\"https://funkyradio.streamingmedia.it/play.mp3\",\"homepage\":\"https://funky.radio/\",\"favicon\":\"https://funkyradio.streamingmedia.it/funkyradiologo.png\",\"tags\":\"60s,70s,70s disco,80s,black,black music,disco,funk,funky,motown,music,oldies,p-funk,r&b,r'n'b,rare groove,rnb,soul,usa\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"New York NY\",\"language\":\"english,italian\",\"languagecodes\":\"en,it\",\"votes\":6064,\"codec\":\"MP3\",\"bitrate\":0,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"4ecdc6ae-2ab9-457c-82c4-ffaa0ff2efed\",\"serveruuid\":null,\"name\":\"RNB and Hip Hop Radio\",\"url\":\"http://192.99.41.102:5429/\",\"url_resolved\":\"http://192.99.41.102:5429/\",\"homepage\":\"http://www.livefromthemia.com/\",\"favicon\":\"https://static.wixstatic.com/media/43eebf_ea643b2162264a799c515f29a2fa26ad~mv2.png/v1/fill/w_480,h_386,al_c,usm_0.66_1.00_0.01,blur_2,enc_auto/43eebf_ea643b2162264a799c515f29a2fa26ad~mv2.png\",\"tags\":\"1990s,90s,black,black music,classic hip hop,hiphop,house,r&b/urban,rnb,soul,urban,urban adult contemporary,urban contemporary\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"Florida\",\"language\":\"english\",\"languagecodes\":\"en\",\"votes\":4040,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"961aeb3b-0601-11e8-ae97-52543be04c81\",\"serveruuid\":null,\"name\":\"Ambient Modern\",\"url\":\"http://s.stereoscenic.com/mod-h.pls\",\"url_resolved\":\"http://radio.stereoscenic.com/mod-h\",\"homepage\":\"https://ambientmodern.com/\",\"favicon\":\"https://ambientmodern.com/wp-content/uploads/2020/05/cropped-ambient-modern-3000-180x180.png\",\"tags\":\"ambient,chillout,non-commercial,relaxation music,relaxing\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"\",\"language\":\"english\",\"languagecodes\":\"en\",\"votes\":1238,\"codec\":\"MP3\",\"bitrate\":256,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"820d9afb-91c1-4c8d-bd93-e858741059b9\",\"serveruuid\":null,\"name\":\"Your Classical Chamber Music\",\"url\":\"https://chambermusic.stream.publicradio.org/chambermusic.mp3\",\"url_resolved\":\"https://chambermusic.stream.publicradio.org/chambermusic.mp3\",\"homepage\":\"https://www.yourclassical.org/\",\"favicon\":\"https://www.yourclassical.org/apple-touch-icon.png\",\"tags\":\"chamber music,classical\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"Minnesota\",\"language\":\"\",\"languagecodes\":\"\",\"votes\":426,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"43718921-41a0-48f5-9645-c467d19a5095\",\"serveruuid\":null,\"name\":\"_Funky Corner Radio (USA)\",\"url\":\"https://ais-sa2.cdnstream1.com/2447_192.mp3\",\"url_resolved\":\"https://ais-sa2.cdnstream1.com/2447_192.mp3\",\"homepage\":\"https://www.funkycorner.it/\",\"favicon\":\"https://www.funkycorner.it/images/FCR%20Alexa.png\",\"tags\":\"70s,70s disco,80s,black,black music,disco,funk,funky,motown,music,musica,oldies,p-funk,philadelphia,r&b,r'n'b,rare groove,rnb,soul,the sound of philadelphia\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"Washington, DC\",\"language\":\"english\",\"languagecodes\":\"en\",\"votes\":1011,\"codec\":\"MP3\",\"bitrate\":192,\"hls\":0,\"has_extended_info\":false}]", false);
        for (DataRadioStation dataRadioStation : stationList) {
            // Entries whose working flag is false are dropped here, so adapter positions refer to
            // the filtered list, not to the decoded one.
            if (dataRadioStation.working) {
                topMostPopularStations.add(dataRadioStation);
            }
        }
        // The lambda captures the filtered list; onMusicClick later makes that same list the play
        // list.
        HomeUsaAdapter musicAdapter = new HomeUsaAdapter(getActivity(), topMostPopularStations, position -> onMusicClick(topMostPopularStations, position), false);
        musicRecycler.setAdapter(musicAdapter);
        musicRecycler.setNestedScrollingEnabled(false);
        musicRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        musicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag is logged, not every scroll step that follows it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AdEventLogger.getInstance().logEvent("home_popular_scroll");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        musicRecycler.setAdapter(musicAdapter);
        musicRecycler.setNestedScrollingEnabled(false);
        musicRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

    }


    /**
     * Builds the news list: decodes embedded JSON, picks three entries at random without repeats
     * and hands them to a vertical adapter whose taps play the station and then make the picked
     * list the play list.
     */
    private void setupNewsList() {

        // Filled below by the random pick; the click listener captures this list, so it must stay
        // the same object that is passed to setStations.
        List<DataRadioStation> topMostPopularStations = new ArrayList<>();
        StationListAdapter2 newsAdapter = new StationListAdapter2(getActivity(), R.layout.list_item_station_usa, ListStyle.GLOBAL,
                false, true);
        newsAdapter.setActionListener(new StationListAdapter2.StationActionListener() {
            @Override
            public void onStationDismissed(DataRadioStation dataRadioStation) {

            }

            @Override
            public void onStationMoved(int position, int icon) {

            }

            @Override
            public void onStationClicked(DataRadioStation dataRadioStation, int position) {
                playStation(dataRadioStation);
                try {
                    Bundle eventValue = new Bundle();
                    eventValue.putString("tab_list", "home_music_" + dataRadioStation.name);
                    AdEventLogger.getInstance().logEventAndNewUser("home_tab_list_click", eventValue);
                    Bundle eventValueNewUser = new Bundle();
                    eventValueNewUser.putString("tab_list_newuser", "home_music_" + dataRadioStation.name);
                    AdEventLogger.getInstance().logEventIfNewUser("home_tab_list_click", eventValueNewUser);
                } catch (Exception ignored) {
                }
                // playStation has just pointed AppUtils.playlist at the full home list; this line
                // must run after it so the news section becomes the play list instead.
                AppUtils.playlist = topMostPopularStations;
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onShowMore(View view, DataRadioStation dataRadioStation) {

            }
        });
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        newsRecycler.setLayoutManager(wrapContentLinearLayoutManager);
        newsRecycler.setAdapter(newsAdapter);
        // A mutable copy, since picked entries are removed from it so that none is picked twice.
        List<DataRadioStation> stationList = new ArrayList<>();
        List<DataRadioStation> dataRadioStations = DataRadioStation.decodeJson("[{\"stationuuid\":\"8b43d8b2-910d-4e10-ac9f-1aa8aabc5fb4\",\"serveruuid\":null,\"name\":\"CNN International\",\"url\":\"http://tunein2-sjc.streamguys1.com/CNNi\",\"url_resolved\":\"http://tunein2-sjc.streamguys1.com/CNNi\",\"homepage\":\"https://www.cnn.com/\",\"favicon\":\"https://raw.githubusercontent.com/AusIPTV/IPTVLogos/master/CNN_International_Logo.png\",\"tags\":\"news,tv news,world news\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"Atlanta GA\",\"language\":\"english\",\"languagecodes\":\"en\",\"votes\":7441,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"96225150-0601-11e8-ae97-52543be04c81\",\"serveruuid\":null,\"name\":\"VOA Voice of America Global English\",\"url\":\"http://voa-28.akacast.akamaistream.net/7/54/322040/v1/ibb.akacast.akamaistream.net/voa-28\",\"url_resolved\":\"http://n04.radiojar.com/t2n88q0st5quv?rj-ttl=5&rj-tok=AAABh0S462EAI05QNfwoP2iI_A\",\"homepage\":\"http://www.voanews.com/t/60.html\",\"favicon\":\"http://www.voanews.com/content/responsive/voa/img/webapp/ico-128x128.png\",\"tags\":\"news,world news\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"Washington, DC\",\"language\":\"english\",\"languagecodes\":\"en\",\"votes\":21194,\"codec\":\"MP3\",\"bitrate\":0,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"b2967ee1-f58f-4a0a-8799-73542c296958\",\"serveruuid\":null,\"name\":\"Fox News Radio\",\"url\":\"http://tunein.streamguys1.com/foxnews\",\"url_resolved\":\"http://tunein.streamguys1.com/foxnews\",\"homepage\":\"https://radio.foxnews.com/\",\"favicon\":\"https://radio.foxnews.com/wp-content/uploads/2017/10/default_logo-150x150.png\",\"tags\":\"conservative talk,news talk,talk radio\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"\",\"language\":\"american english\",\"languagecodes\":\"\",\"votes\":3031,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false}]", true);
        for (DataRadioStation dataRadioStation : dataRadioStations) {
            stationList.add(dataRadioStation);
        }
        Random rand = new Random();
        // Takes three entries, so the decoded list must hold at least three. Each pass draws an
        // index below the current size and removes that entry: with three entries the sizes run 3,
        // 2, 1, which yields all three in a random order each time the view is created.
        for (int i = 0; i < 3; i++) {
            int randomIndex = rand.nextInt(stationList.size());
            DataRadioStation randomItem = stationList.get(randomIndex);
            topMostPopularStations.add(randomItem);
            stationList.remove(randomIndex);
        }

        newsAdapter.setStations(null, topMostPopularStations);
    }

    /**
     * Same shape as setupMusicList, but taps go to onFeaturedClick and the adapter is kept in
     * popularAdapter.
     */
    private void setupPopularList() {
        final ArrayList<DataRadioStation> topMostPopularStations = new ArrayList<>();
        List<DataRadioStation> stationList = DataRadioStation.decodeJson("[{\"stationuuid\":\"9617a958-0601-11e8-ae97-52543be04c81\",\"serveruuid\":null,\"name\":\"Radio Paradise (320k)\",\"url\":\"http://stream-uk1.radioparadise.com/aac-320\",\"url_resolved\":\"http://stream-uk1.radioparadise.com/aac-320\",\"homepage\":\"https://www.radioparadise.com/\",\"favicon\":\"https://www.radioparadise.com/favicon.ico\",\"tags\":\"california,eclectic,free,internet,non-commercial,paradise,radio\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"California\",\"language\":\"english\",\"languagecodes\":\"\",\"votes\":80561,\"codec\":\"AAC\",\"bitrate\":320,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"c76686ca-a8b9-4db9-9839-1470c9599623\",\"serveruuid\":null,\"name\":\"102.7 KIIS FM\",\"url\":\"https://stream.revma.ihrhls.com/zc185\",\"url_resolved\":\"https://n4ba-e2.revma.ihrhls.com/zc185?rj-ttl=5&rj-tok=AAABhPmvULYA-e8CznEH-2x0GQ\",\"homepage\":\"https://kiisfm.iheart.com/\",\"favicon\":\"https://assets.example/us/KIIS_FM102.7.webp\",\"tags\":\"pop,top 40\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"Los Angeles CA\",\"language\":\"english\",\"languagecodes\":\"\",\"votes\":746,\"codec\":\"AAC\",\"bitrate\":0,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"b2967ee1-f58f-4a0a-8799-73542c296958\",\"serveruuid\":null,\"name\":\"Fox News Radio\",\"url\":\"http://tunein.streamguys1.com/foxnews\",\"url_resolved\":\"http://tunein.streamguys1.com/foxnews\",\"homepage\":\"https://radio.foxnews.com/\",\"favicon\":\"https://radio.foxnews.com/wp-content/uploads/2017/10/default_logo-150x150.png\",\"tags\":\"conservative talk,news talk,talk radio\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"\",\"language\":\"american english\",\"languagecodes\":\"\",\"votes\":1665,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"96156a3e-0601-11e8-ae97-52543be04c81\",\"serveruuid\":null,\"name\":\"Deep House Lounge\",\"url\":\"http://198.15.94.34:8006/stream\",\"url_resolved\":\"http://198.15.94.34:8006/stream\",\"homepage\":\"http://www.deephouselounge.com/\",\"favicon\":\"https://secureimg.stitcher.com/feedimagesplain328/42300.jpg\",\"tags\":\"deep house,disco,electronica,funky,house,jazzy,lounge,philadelphia,techno\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"Pennsylvania\",\"language\":\"english\",\"languagecodes\":\"\",\"votes\":27721,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"7ba4c184-fc2b-11e9-bbf2-52543be04c81\",\"serveruuid\":null,\"name\":\"NPR 24 Hour Program Stream\",\"url\":\"http://npr-ice.streamguys1.com/live.mp3\",\"url_resolved\":\"http://npr-ice.streamguys1.com/live.mp3\",\"homepage\":\"https://www.npr.org/2016/04/05/472557877/npr-program-stream\",\"favicon\":\"https://static-assets.npr.org/static/images/favicon/favicon-96x96.png\",\"tags\":\"news,news talk,political talk,politics,public radio,talk\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"\",\"language\":\"english\",\"languagecodes\":\"\",\"votes\":7353,\"codec\":\"MP3\",\"bitrate\":96,\"hls\":0,\"has_extended_info\":false},{\"stationuuid\":\"f4bfa5d0-a403-11e8-abb8-52543be04c81\",\"serveruuid\":null,\"name\":\"The Big 80s Station\",\"url\":\"http://158.69.114.190:8065/;\",\"url_resolved\":\"http://158.69.114.190:8065/;\",\"homepage\":\"http://www.thebig80sstation.com/\",\"favicon\":\"https://thebig80sstation.com/wp-content/uploads/2018/06/Big-80s-logo.jpg\",\"tags\":\"80s\",\"country\":\"The United States Of America\",\"countrycode\":\"US\",\"state\":\"New York\",\"language\":\"english\",\"languagecodes\":\"\",\"votes\":4500,\"codec\":\"MP3\",\"bitrate\":128,\"hls\":0,\"has_extended_info\":false}]", false);
        for (DataRadioStation dataRadioStation : stationList) {
            // Entries whose working flag is false are left out, so positions from the adapter
            // index this filtered list.
            if (dataRadioStation.working) {
                topMostPopularStations.add(dataRadioStation);
            }
        }
        popularAdapter = new HomeUsaAdapter(getActivity(), topMostPopularStations, position -> onFeaturedClick(topMostPopularStations, position), false);
        popularRecycler.setAdapter(popularAdapter);
        popularRecycler.setNestedScrollingEnabled(false);
        popularRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        popularRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AdEventLogger.getInstance().logEvent("home_popular_scroll");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        popularRecycler.setAdapter(popularAdapter);
        popularRecycler.setNestedScrollingEnabled(false);
        popularRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
    }


    private void onAnimationLoaded(LottieComposition response) {
        connectingAnimation.playAnimation();
    }

    /**
     * Plays the tapped popular station, logs the tap under a "home_populor_" key, then makes the
     * popular row the play list; playStation sets the full list first, so this assignment has to
     * come after it. home_Type is the adapter position.
     */
    private void onFeaturedClick(ArrayList<DataRadioStation> topMostPopularStations, int home_Type) {
        if (topMostPopularStations.get(home_Type) != null) {
            playStation(topMostPopularStations.get(home_Type));
            // Any exception while building or sending the events is ignored; playback has already
            // been started by playStation.
            try {
                Bundle eventValue = new Bundle();
                eventValue.putString("tab_list", "home_populor_" + topMostPopularStations.get(home_Type).name);
                AdEventLogger.getInstance().logEventAndNewUser("home_tab_list_click", eventValue);
                Bundle eventValueNewUser = new Bundle();
                eventValueNewUser.putString("tab_list_newuser", "home_populor_" + topMostPopularStations.get(home_Type).name);
                AdEventLogger.getInstance().logEventIfNewUser("home_tab_list_click", eventValueNewUser);
            } catch (Exception ignored) {
            }
            AppUtils.playlist = topMostPopularStations;
        }
    }

    /**
     * Same flow as onFeaturedClick, for the music row: play the station, log the tap, then make
     * the music list the play list.
     */
    private void onMusicClick(ArrayList<DataRadioStation> topMostPopularStations, int home_Type) {
        if (topMostPopularStations.get(home_Type) != null) {
            playStation(topMostPopularStations.get(home_Type));
            try {
                Bundle eventValue = new Bundle();
                eventValue.putString("tab_list", "home_populor_" + topMostPopularStations.get(home_Type).name);
                AdEventLogger.getInstance().logEventAndNewUser("home_tab_list_click", eventValue);
                Bundle eventValueNewUser = new Bundle();
                eventValueNewUser.putString("tab_list_newuser", "home_populor_" + topMostPopularStations.get(home_Type).name);
                AdEventLogger.getInstance().logEventIfNewUser("home_tab_list_click", eventValueNewUser);
            } catch (Exception ignored) {
            }
            AppUtils.playlist = topMostPopularStations;
        }
    }

    /**
     * Logs the retry tap even when offline; retryLoad then does nothing further without a
     * connection.
     */
    private void onRetryClick(View view) {
        AdEventLogger.getInstance().logEvent("home_networkerror_retry");
        retryLoad();
    }

    /**
     * Plays a recent station and logs it, but leaves the play list as the full home list that
     * playStation set.
     */
    private void onMostPlayedClick(List<DataRadioStation> recentStation, int position) {
        playStation(recentStation.get(position));
        try {
            Bundle eventValue = new Bundle();
            eventValue.putString("tab_list", "home_most_played_" + recentStation.get(position).name);
            AdEventLogger.getInstance().logEventAndNewUser("home_tab_list_click", eventValue);
            Bundle eventValueNewUser = new Bundle();
            eventValueNewUser.putString("tab_list_newuser", "home_most_played_" + recentStation.get(position).name);
            AdEventLogger.getInstance().logEventIfNewUser("home_tab_list_click", eventValueNewUser);
        } catch (Exception ignored) {
        }
    }

    private void enableScroll() {
        setScrollState(false);
    }

    /**
     * true hands scrolling to the nested list and false to the main scroll; after either call
     * exactly one of the two flags is set.
     */
    private void setScrollState(boolean disable) {

        if (disable) {
            nestedScrollActive = true;
            mainScrollActive = false;
        } else {
            mainScrollActive = true;
            nestedScrollActive = false;
        }

    }

    /**
     * Sets up the recent row and its header arrow, which opens the history list through
     * RadioAct.current. Taps index into recentStation, the list fetched when this runs.
     */
    private void setupRecentList() {
        recentArrow.setOnClickListener(view -> RadioAct.current.openHisList());
        List<DataRadioStation> recentStation = stationList.getStations();
        recentAdapter = new RecentAdapter(getActivity(), stationList.getStations(), position -> onMostPlayedClick(recentStation, position));
        recentRecycler.setAdapter(recentAdapter);
        recentRecycler.setNestedScrollingEnabled(false);
        recentRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
    }


    private void disableScroll() {
        setScrollState(true);
    }


    /**
     * Shows the recent row only with at least two history stations and a network connection, and
     * hides it otherwise. Example: one history entry keeps the row hidden even when online.
     */
    private void refreshRecentList() {
        if (stationList != null && stationList.getStations().size() >= 2 && ConnectivityChecker.isConnected(App.instance)) {
            recentLayout.setVisibility(View.VISIBLE);
            try {
                List<DataRadioStation> sortedList = stationList.getStations();
                // Sorted with StationComparator(3); if sorting throws, the adapter gets the
                // unsorted history instead.
                Collections.sort(sortedList, new StationComparator(3));
                recentAdapter.setStations(sortedList);
            } catch (Exception e) {
                recentAdapter.setStations(stationList.getStations());
            }
            // The show event is logged only when some part of the row is actually on screen.
            if (isViewVisible(getActivity(), recentLayout)) {
                AdEventLogger.getInstance().logEvent("home_most_played_show");
            }
        } else {
            recentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when nested scrolling is not already active, so repeated fixed-head hide callbacks
     * change nothing after the first one.
     */
    private void disableScrollFor(RecyclerView view) {
        if (view != null) {
            if (!nestedScrollActive) {
                disableScroll();
                view.setNestedScrollingEnabled(false);
            }
        }
    }


    /**
     * Mirror of disableScrollFor: acts only when main scrolling is not already the active mode.
     */
    private void enableScrollFor(RecyclerView view) {
        if (view != null) {
            if (!mainScrollActive) {
                enableScroll();
                view.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * Starts the station unless it is already playing, matched by name; in every case it then sets
     * the play list to the full home list, logs, and opens the detail screen. Example: tapping the
     * station now playing skips the pause and restart and only opens the detail screen.
     */
    void playStation(DataRadioStation station) {
        // With no current station stationId is empty; when nothing is playing the first condition
        // alone triggers playback.
        String stationId = PlaybackController.getCurrentStation() != null ? PlaybackController.getCurrentStation().name : "";
        if (!PlaybackController.isPlaying() ||
                !station.name.equals(stationId)) {//Chi load lai 1 url moi neu no khac voi dang play. Khong thi cu tiep tuc phat
            // The current stream is paused with USER as the reason before the new station is
            // started.
            PlaybackController.pause(PauseReason.USER);

            App.countryLog.append("0");
            AppUtils.playStation(App.instance, station, getActivity().getSupportFragmentManager());
        }
        // Callers that play from a section list reassign AppUtils.playlist after this call
        // returns.
        AppUtils.playlist = stations;
        AdEventLogger.getInstance().logEvent("s_connect_home_recom");
        AdEventLogger.getInstance().logEvent("home_list_click");
        startActivity(new Intent(getActivity(), RadioDetailActivity.class));
    }

    /**
     * Only when online: swaps the error view for the connecting view and asks the parent class to
     * reload; offline it leaves the views as they are.
     */
    public void retryLoad() {
        if (ConnectivityChecker.isConnected(App.instance)) {
            errorLayout.setVisibility(View.GONE);
            connectLayout.setVisibility(View.VISIBLE);
            reload(false);
        }
    }


    /**
     * Logs a show event for each home section that has some part inside the screen; the recent row
     * must also be VISIBLE, since it is hidden when history is short or the device is offline.
     */
    public void trackVisibleSections() {

        if (recentLayout != null && recentLayout.getVisibility() == View.VISIBLE && isViewVisible(getActivity(), recentLayout)) {
            AdEventLogger.getInstance().logEvent("home_most_played_show");
        }
        if (isViewVisible(getActivity(), popularRecycler)) {
            AdEventLogger.getInstance().logEvent("home_popular_show");
        }
        if (isViewVisible(getActivity(), newReleaseRecycler)) {
            AdEventLogger.getInstance().logEvent("home_newrelease_show");
        }
        if (isViewVisible(getActivity(), musicRecycler)) {
            AdEventLogger.getInstance().logEvent("home_music_show");
        }
        if (isViewVisible(getActivity(), newsRecycler)) {
            AdEventLogger.getInstance().logEvent("home_news_show");
        }
    }

    /**
     * Skipped for purchased users, who only log a close event. Online, it first asks for an ad
     * that is already loaded; if none is ready it starts a load and, once something loads, asks
     * again with the same type list and shows the result if there is one.
     */
    public void loadNativeAd() {
        if (!App.isPurchased()) {
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("home_nativeus");
                List<String> priorityList = new ArrayList<>();
                priorityList.add("adm_h");
                priorityList.add("adm_m");
                priorityList.add("adm");
                priorityList.add("fb_native_banner");
                priorityList.add("pg_banner");
                priorityList.add("max_banner");
                AdAdapter mAdAdapter = AdManager.getReadyAd(RadioAct.current, priorityList, "home_nativeus_readly", "home_nativeus");
                String log = "history get ad: " + mAdAdapter;
                if (mAdAdapter != null) {
                    showNativeAd(mAdAdapter);
                } else {
                    // The listener asks the ready slot again instead of using a loaded ad
                    // directly, so the same type list applies to both paths.
                    AdManager.getLoader("home_nativeus", RadioAct.current).load(RadioAct.current, 3, 500L, new EmptyAdListener() {
                        @Override
                        public void onLoaded() {
                            List<String> priorityList = new ArrayList<>();
                            priorityList.add("adm_h");
                            priorityList.add("adm_m");
                            priorityList.add("adm");
                            priorityList.add("fb_native_banner");
                            priorityList.add("pg_banner");
                            priorityList.add("max_banner");
                            AdAdapter mAdAdapter = AdManager.getReadyAd(RadioAct.current, priorityList, "home_nativeus_readly", "home_nativeus");
                            if (mAdAdapter != null) {
                                showNativeAd(mAdAdapter);
                            }
                        }
                    });
                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("home_nativeus");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("home_nativeus");
        }
    }

    @Override
    public void onSelected(StationSearch.SearchStyle searchStyle, String query) {
        String message = "query = " + query + " searchStyle=" + searchStyle;

    }


    /**
     * The fixed header showing hands scrolling to the full station list by turning on its nested
     * scrolling.
     */
    @Override
    public void onFixHeadShow() {
        enableScrollFor(stationRecycler);
    }

    /**
     * The fixed header hiding gives scrolling back to the outer scroll view.
     */
    @Override
    public void onFixHeadHide() {
        disableScrollFor(stationRecycler);
    }

    /**
     * The null checks let this run before the views exist. Offline, it logs the error view, and
     * logs the no-network reason only if onDataLoaded has not already logged it.
     */
    @Override
    protected void onLoadFailed() {
        if (connectLayout != null)
            connectLayout.setVisibility(View.GONE);
        if (errorLayout != null)
            errorLayout.setVisibility(View.VISIBLE);
        if (!ConnectivityChecker.isConnected(App.instance)) {
            AdEventLogger.getInstance().logEvent("home_connecting_error_show");
            if (!noNetwork) {
                Bundle eventValueNewUser = new Bundle();
                eventValueNewUser.putString("key_newUser_home_list_no_show", "no network");
                AdEventLogger.getInstance().logEventOnly("home_list_no_show", eventValueNewUser);
            }
        }
    }

    @Override
    protected void onDataReady() {

    }

    /**
     * Rebuilds the full list and the static lists from the parent's station data, then updates the
     * views. It returns early while the full-list recycler is absent or the parent reports no URL,
     * and skips all view work while the adapter is null, as after onDestroyView.
     */
    @Override
    public void onDataLoaded() {
        noNetwork = false;
        if (stationRecycler == null || !hasUrl()) {
            return;
        }
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
        // With "show_broken" off, stations whose working flag is false are left out of every list
        // built below.
        boolean showBroken = preferences.getBoolean("show_broken", false);
        if (stations != null) {
            stations.clear();
        } else {
            stations = new ArrayList<>();
        }
        shortList.clear();
        longList.clear();
        topStations.clear();
        cachedStations = new ArrayList<>(30);
        for (DataRadioStation dataRadioStation : DataRadioStation.decodeJson(getStationData(), true)) {
            if (showBroken || dataRadioStation.working) {
                stations.add(dataRadioStation);
                // Counts are taken after the add, starting at one: the 9th kept station is the
                // first in shortList and the 14th the first in longList. Example: with 20 kept
                // stations, shortList holds 5 and longList holds 7.
                if (stations.size() >= 9 && stations.size() <= 13)
                    shortList.add(dataRadioStation);
                else if (stations.size() >= 14 && stations.size() <= 33) {
                    longList.add(dataRadioStation);
                }
                // Capped at 40. Each load starts a new list, so the saved list holds this load's
                // first 40.
                if (cachedStations.size() < 40) {
                    cachedStations.add(dataRadioStation);
                }
                if (preferences == null)
                    preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                // Keeps up to four stations flagged popular, in load order.
                if (dataRadioStation.isPopular()) {
                    if (topStations.size() < 4)
                        topStations.add(dataRadioStation);
                }
            }
        }
        // An empty load leaves the previous cached list and record-store playlist in place.
        if (cachedStations.size() > 0) {
            AppUtils.cachedStations = cachedStations;
            try {
                // Failures while saving to the record store are ignored; AppUtils.cachedStations
                // has already been set.
                App.instance.getRecordStore().setPlaylist(AppUtils.cachedStations);
            } catch (Exception e) {
            }
        }
        AppUtils.homeStations = stations;
        // The cast expects the adapter set in onCreateView; it is null after onDestroyView.
        HomeStationAdapter adapter = (HomeStationAdapter) stationRecycler.getAdapter();

        if (adapter != null) {
            if (stations.size() > 0) {

                App.countryLog.append("3");
                connectLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                this.refreshRecentList();
                Bundle eventValue = new Bundle();
                eventValue.putString("key_home_list_show", String.valueOf(stations.size()));
                AdEventLogger.getInstance().logEventOnly("home_list_show", eventValue);
                if (App.instance.isNewUser()) {
                    Bundle eventValueNewUser = new Bundle();
                    eventValueNewUser.putString("key_newUser_home_list_show", String.valueOf(stations.size()));
                    AdEventLogger.getInstance().logEventOnly("home_list_show", eventValueNewUser);
                }
            } else if (stations.size() == 0) {
                Bundle eventValueNewUser = new Bundle();
                if (ConnectivityChecker.isConnected(App.instance)) {
                    // Inherited flag; while it is false an empty online result changes no view and
                    // logs nothing.
                    if (loaded) {
                        // The logged reason depends on whether the last JSON decode failed or
                        // simply produced no usable stations.
                        if (DataRadioStation.jsonDecodeFailed) {
                            eventValueNewUser.putString("key_newUser_home_list_no_show", "json decode error");
                            AdEventLogger.getInstance().logEventOnly("home_list_no_show", eventValueNewUser);
                        } else {
                            eventValueNewUser.putString("key_newUser_home_list_no_show", "no station in this area");
                            AdEventLogger.getInstance().logEventOnly("home_list_no_show", eventValueNewUser);
                        }
                        connectLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        noStationLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Offline with no stations: this flag stops onLoadFailed from logging the same
                    // reason again.
                    noNetwork = true;
                    eventValueNewUser.putString("key_newUser_home_list_no_show", "no network");
                    AdEventLogger.getInstance().logEventOnly("home_list_no_show", eventValueNewUser);
                    AdEventLogger.getInstance().logEvent("home_nonetwork_show");
                }
            }
            filterEmpty.setVisibility(View.GONE);
            // Runs for an empty result too, so an empty load also clears the full list on screen.
            adapter.setStations(null, stations);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Each "see all" label opens the sort list with its own section key and logs the tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.populor_arrow:
                SortListActivity.launch(getActivity(), "popular");
                AdEventLogger.getInstance().logEvent("home_popular_all");
                break;
            case R.id.news_all:
                SortListActivity.launch(getActivity(), "news");
                AdEventLogger.getInstance().logEvent("home_news_all");
                break;
            case R.id.music_all:
                SortListActivity.launch(getActivity(), "music");
                AdEventLogger.getInstance().logEvent("home_music_all_click");
                break;
        }
    }

    /**
     * Order matters: the views and the full-list adapter are set up before onDataLoaded, because
     * onDataLoaded returns or skips its view updates while the recycler or its adapter is missing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stations_remote_usa, container, false);
        stationRecycler = view.findViewById(R.id.recyclerViewStations);
        errorLayout = view.findViewById(R.id.layoutError);
        noStationLayout = view.findViewById(R.id.nostation);
        refreshButton = view.findViewById(R.id.btnRefresh);
        connectingAnimation = view.findViewById(R.id.connecting_image);
        connectLayout = view.findViewById(R.id.connectview);
        adContainer = view.findViewById(R.id.ad_container);
        recentLayout = view.findViewById(R.id.recent_layout);
        recentRecycler = view.findViewById(R.id.recent_recycler);
        popularRecycler = view.findViewById(R.id.populor_recycler);
        newReleaseRecycler = view.findViewById(R.id.new_recycler);
        musicRecycler = view.findViewById(R.id.music_recycler);
        newsRecycler = view.findViewById(R.id.news_recycler);
        recentArrow = view.findViewById(R.id.recent_arrow);
        musicAll = view.findViewById(R.id.music_all);
        newsAll = view.findViewById(R.id.news_all);
        popularArrow = view.findViewById(R.id.populor_arrow);
        popularArrow.setOnClickListener(this);
        musicAll.setOnClickListener(this);
        newsAll.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollview);
        filterEmpty = view.findViewById(R.id.filter_empty);
        scrollView.setFixHeadListener(this);
        scrollView.setOnTouchListener(this);
        // These static lists are shared across instances, so entries from an earlier view are
        // dropped before any loading.
        topStations.clear();
        shortList.clear();
        longList.clear();
        setupRecentList();
        setupPopularList();
        setupNewsList();
        setupMusicList();
        // Online, the connecting view stays up until onDataLoaded or onLoadFailed replaces it.
        if (ConnectivityChecker.isConnected(App.instance)) {
            connectLayout.setVisibility(View.VISIBLE);
            AdEventLogger.getInstance().logEvent("home_connecting_show");
        } else {
            // Offline, the recent row is hidden at once, whatever the history holds.
            recentLayout.setVisibility(View.GONE);
            AdEventLogger.getInstance().logEvent("home_nonetwork");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            String countryCode = "";
            if (preferences != null) {
                countryCode = preferences.getString("country_code", "");
            }
            // In these countries the connecting view stays visible while offline
            if (!TextUtils.isEmpty(countryCode) && StationFilterLists.BROADCAST_COUNTRY_CODES.contains(countryCode)) {
                AdEventLogger.getInstance().logEvent("home_connecting_show");
            } else {
                connectLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
        refreshButton.setOnClickListener(v -> {
            onRetryClick(v);
        });
        // The full vertical list; taps and play buttons both go through playStation, and only taps
        // are logged.
        final HomeStationAdapter stationAdapter = new HomeStationAdapter(getActivity(), R.layout.list_item_station_home, ListStyle.GLOBAL, true);
        stationAdapter.setListener(new HomeStationAdapter.HomeStationListener() {
            @Override
            public void onStationChanged(DataRadioStation dataRadioStation) {

            }

            @Override
            public void onItemMoved(int position, int nextPosition) {
            }

            @Override
            public void onStationClick(DataRadioStation station, int position) {
                playStation(station);
                try {
                    Bundle eventValue = new Bundle();
                    eventValue.putString("tab_list", "home_fulllist_" + station.name);
                    AdEventLogger.getInstance().logEventAndNewUser("home_tab_list_click", eventValue);
                    Bundle eventValueNewUser = new Bundle();
                    eventValueNewUser.putString("tab_list_newuser", "home_fulllist_" + station.name);
                    AdEventLogger.getInstance().logEventIfNewUser("home_tab_list_click", eventValueNewUser);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onPlayClick(DataRadioStation dataRadioStation) {
                playStation(dataRadioStation);
            }
        });
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        stationRecycler.setLayoutManager(wrapContentLinearLayoutManager);
        // Nested scrolling starts off; onFixHeadShow turns it on once the fixed header appears.
        stationRecycler.setNestedScrollingEnabled(false);
        stationRecycler.setAdapter(stationAdapter);
        App.countryLog.append("rp");


        // Fills the list straight away from data the parent already holds, if any.
        onDataLoaded();
        // Registered after the views exist; the animation starts once its composition has loaded.
        loadAnimation();
        return view;
    }

    /**
     * A new stations list replaces the old one, which AppUtils.homeStations and AppUtils.playlist
     * may still hold. Removing the adapter makes later onDataLoaded calls skip the views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stations = new ArrayList<>();
        stationRecycler.setAdapter(null);
    }

    /**
     * Refreshes the recent row and re-points AppUtils.homeStations only when at least two stations
     * are loaded; with zero or one it does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (stations.size() > 1) {
            this.refreshRecentList();
            AppUtils.homeStations = stations;
        }
    }

    /**
     * Schedules the first scroll check 300 ms after the finger lifts, giving a fling time to move
     * the view. Returning false lets the scroll view handle the touch itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float y = motionEvent.getRawY();
        if (action == MotionEvent.ACTION_UP) {//Bắt sự kiện khi user nhấc tay
            scrollCheckHandler.sendMessageDelayed(scrollCheckHandler.obtainMessage(scrollMessageWhat, view), 300);
        }
        return false;
    }

    /**
     * When shown, logs a device event and the visible sections unless the parent is switching
     * tabs, then loads the native ad on every show, tab switch or not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!HomeFragment.isSwitchingTabs) {
                DisplayMetrics displayMetrics = App.instance.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                Bundle eventValue = new Bundle();
                // Example: a display 1080 by 2340 pixels logs the brand followed by "_1080*2340".
                eventValue.putString("device", Build.BRAND + "_" + width + "*" + height);
                AdEventLogger.getInstance().logEventAndNewUser("home_newstyle_show", eventValue);
                Bundle eventValueNewUser = new Bundle();
                eventValueNewUser.putString("device_newuser", Build.BRAND + "_" + width + "*" + height);
                AdEventLogger.getInstance().logEventIfNewUser("home_newstyle_show", eventValueNewUser);
                if (recentLayout != null && recentLayout.getVisibility() == View.VISIBLE && isViewVisible(getActivity(), recentLayout)) {
                    AdEventLogger.getInstance().logEvent("home_most_played_show");
                }
                if (isViewVisible(getActivity(), popularRecycler)) {
                    AdEventLogger.getInstance().logEvent("home_popular_show");

                }
                if (isViewVisible(getActivity(), newReleaseRecycler)) {
                    AdEventLogger.getInstance().logEvent("home_newrelease_show");

                }
                if (isViewVisible(getActivity(), musicRecycler)) {
                    AdEventLogger.getInstance().logEvent("home_music_show");

                }
                if (isViewVisible(getActivity(), newsRecycler)) {
                    AdEventLogger.getInstance().logEvent("home_news_show");

                }

            }
            loadNativeAd();
        }
    }

    /**
     * Reports whether any part of the view is on screen: getLocalVisibleRect overwrites the
     * screen-sized rect and returns false when the view is fully clipped. A null view counts as
     * not visible.
     */
    public boolean isViewVisible(Context context, View view) {
        boolean localVisible = false;
        if (view != null) {
            int widthPixels = getScreenSize(App.instance).x;
            int heightPixels = getScreenSize(App.instance).y;
            Rect localRect = new Rect(0, 0, widthPixels, heightPixels);
            view.getLocationInWindow(new int[2]);
            localVisible = view.getLocalVisibleRect(localRect);
        }
        return localVisible;
    }


    /**
     * For any tag other than "Any", in any case, stores the tag and builds the list of loaded
     * stations whose tags contain it, ignoring case, and whose name or alternate name contains
     * nameFilter when one is set. Example: tag "jazz" matches tags "acid jazz,lounge"; while
     * nameFilter is empty every tag match passes.
     */
    public void filterByTag(String tag) {
        if (!"Any".equalsIgnoreCase(tag)) {
            tagFilter = tag;
            ArrayList<DataRadioStation> list = new ArrayList<>();
            for (int i = 0; i < stations.size(); i++) {
                DataRadioStation dataRadioStation = stations.get(i);
                boolean containTag = false;
                boolean containsName = false;
                if (dataRadioStation.tags != null) {
                    if (dataRadioStation.tags.toLowerCase().contains(tag.toLowerCase())) {
                        containTag = true;
                    }
                }
                if (!TextUtils.isEmpty(nameFilter)) {
                    if (dataRadioStation.name.toLowerCase().contains(nameFilter.toLowerCase())) {
                        containsName = true;
                    } else if (dataRadioStation.alternateName != null && dataRadioStation.alternateName.toLowerCase().contains(nameFilter.toLowerCase())) {
                        containsName = true;
                    }
                } else
                    containsName = true;
                if (containTag && containsName) {
                    list.add(dataRadioStation);
                }
            }
            // With no match, AppUtils.filteredList keeps its previous list, although tagFilter has
            // already been changed.
            if (list.size() < 1) {
                return;
            }
            AppUtils.filteredList = list;
        } else {
            tagFilter = "";
        }
    }

    /**
     * Width and height in pixels, taken from the display metrics of the given context.
     */
    public Point getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return new Point(width, height);
    }



}
