/*
 * Shows the user's favourite stations from the app-wide favourites store, either as a draggable
 * icon grid or as a plain list, and refreshes whenever that store notifies its observers.
 * initToolbar must run before initViews, because initViews ends with refreshList, which reads the
 * store that initToolbar fetches and observes. Row actions go back into the store, into playback
 * or into a popup menu, and deletions ask for confirmation first. Each time the fragment is
 * unhidden it shows a native ad, preferring a cached ready one, and a header offers a country flag
 * that opens the country picker and a search bar that carries the last hint into search.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import f.a.ads.AdLog;
import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;
import app.ads.tracking.AdTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.listener.Marker;
import radio.fmradio.podcast.liveradio.radiostation.search.SearchActivity;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.FavoritesHelper;
import radio.fmradio.podcast.liveradio.radiostation.station.StationListAdapter;
import radio.fmradio.podcast.liveradio.radiostation.station.StationListAdapter2;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.util.ConfirmDialog;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;
import radio.fmradio.podcast.liveradio.radiostation.util.ShareHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.AlarmSettingDialog;
import radio.fmradio.podcast.liveradio.radiostation.views.FavoritesPopup;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentGridLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.BaseToolbarFragment;
import radio.fmradio.podcast.liveradio.radiostation.widget.WidgetPinHelper;

public class FavouritesFragment extends BaseToolbarFragment implements Marker, Observer, View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Shared favourites store, set in initToolbar and fetched again in onDestroyView to unregister
     * this observer.
     */
    private FavouritesManager favouritesManager;
    private ProgressBar progressBar;
    private LinearLayout emptyView;
    private CardView adContainer;
    private ImageView flagView;
    /**
     * Starts at 1 and is set to 0 in initViews only when the stored country code is "us", in any
     * letter case.
     */
    private int flagMode = 1;
    private ConstraintLayout searchLayout;
    private Handler handler = new Handler();
    private TextView textView, textTempView;
    private ObjectAnimator hintAnimator;
    /**
     * Set only by setSearchHint and read by openSearch, so a hint reaches search only after it has
     * been shown.
     */
    private boolean hasSearchHint = false;
    private String searchHint = "";

    private void confirmDelete(DataRadioStation station) {
        // Returns early so that no dialog is built on an activity that is gone or closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new ConfirmDialog.DialogBuilder(getActivity())
                .message(R.string.alert_delete_favorites, null, null)
                .positive(R.string.action_delete, null, true,
                        (dialog) -> {
                            // Only the positive button removes the station; the negative button
                            // just dismisses.
                            removeFromFavourites(station, dialog);
                        })
                .cancelable(true)
                .negative(R.string.no, null, com.afollestad.materialdialogs.MaterialDialog::dismiss)
                .build()
                .buildDialog();
    }

    private void showNativeAd(final AdAdapter ad) {
        // Nothing is shown while no RadioAct is current, because the follow-up preload needs it as
        // its host.
        if (RadioAct.current != null) {
            // The layout is picked by ad type: "fb_native_banner" gets the fb template, the three
            // "adm" kinds get the gnt template, and every other type, such as "pg_banner",
            // "max_banner" or "pp", keeps the default template.
            int layoutId = R.layout.ad_at_small_template_view;
            if (TextUtils.equals("fb_native_banner", ad.getAdType())) {
                layoutId = R.layout.ad_fb_small_template_view;
            } else if (TextUtils.equals("adm", ad.getAdType()) || TextUtils.equals("adm_h", ad.getAdType()) || TextUtils.equals("adm_m", ad.getAdType())) {
                layoutId = R.layout.ad_gnt_small_template_view;
            }

            AdParams params = new AdParams.AdParamsBuilder(layoutId)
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


            // Only clicks are acted on here: each click is logged under the favourite native
            // placement.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(AdAdapter ad) {

                }

                @Override
                public void onAdFailed(String error) {
                }

                @Override
                public void onAdImpression(AdAdapter ad) {

                }

                @Override
                public void onAdClicked(AdAdapter ad) {
                    AdEventLogger.getInstance().logAdClick("favorite_native");
                }

                @Override
                public void onAdClosed(AdAdapter ad) {

                }
            });

            View adView = ad.createView(getContext(), params);
            // The container is filled only when both the ad view and the container exist, so an ad
            // that creates no view leaves the card unchanged.
            if (adView != null && adContainer != null) {
                // Clears the previous ad so that repeated shows never stack views in the card.
                adContainer.removeAllViews();
                if (TextUtils.equals("pg_banner", ad.getAdType())) {
                    // A "pg_banner" fills the whole card and is centred; other types keep their
                    // own layout params.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    adContainer.addView(adView, layoutParams);
                } else {
                    adContainer.addView(adView);
                }
                adContainer.setVisibility(View.VISIBLE);

                AdEventLogger.getInstance().logAdShowOfType("favorite_native", ad.getAdType());
                AdTracker.getInstance().trackShow(ad, "favorite_native");

                // Preloads into the "readly" loader that loadAd checks first, so the next time the
                // fragment is shown it can display an ad at once.
                AdManager.getLoader("favorite_native_readly", getActivity()).preload(RadioAct.current);

                // The "pp" type is logged as a promotion show instead of a normal ad show.
                if ("pp".equals(ad.getAdType())) {
                    AdEventLogger.getInstance().logEventAndNewUser("ad_favorite_promote_show");
                } else {
                    AdEventLogger.getInstance().logAdShow("favorite_native");
                }
            }

        }
    }

    private void loadFlag() {
        // Country source order: the stored "country_code", then the network country, then the SIM
        // country, then the stored "ip_cd" value. For example, with nothing stored and a network
        // ISO of "gb", the code becomes "GB".
        Context context = getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String countryCode = null;
        if (prefs != null) {
            countryCode = prefs.getString("country_code", "");
        }
        if (TextUtils.isEmpty(countryCode)) {
            // Without a context the fallbacks are skipped, and the empty code leaves the flag
            // unchanged.
            if (context != null) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryIso = manager.getNetworkCountryIso();
                if (TextUtils.isEmpty(countryIso)) {
                    countryIso = manager.getSimCountryIso();
                }
                countryCode = countryIso;
                if (TextUtils.isEmpty(countryIso)) {
                    countryCode = prefs.getString("ip_cd", "");
                }
                // Upper-casing has no effect on the lookup, since FlagDrawables lowercases the
                // code again.
                countryCode = countryCode.toUpperCase();
            }

        }

        if (!TextUtils.isEmpty(countryCode)) {
            // Uses the underscore variant of the flag resource, which is null when no such
            // drawable exists.
            Drawable flagDrawable = FlagDrawables.getInstance().getFlagDrawableUnderscore(requireContext(), countryCode);
            flagView.setImageDrawable(flagDrawable);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites;
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The store comes from the Application object, so every screen shares the same favourites
        // list.
        App app = (App) requireActivity().getApplication();
        favouritesManager = app.getFavoriteStore();
        // Registering here makes each store notification call update, which redraws the list.
        favouritesManager.addObserver(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        flagView = rootView.findViewById(R.id.view_flag);
        searchLayout = rootView.findViewById(R.id.view_search_layout);
        textView = rootView.findViewById(R.id.view_text);
        textTempView = rootView.findViewById(R.id.view_text_temp);
        rootView.findViewById(R.id.view_vip).setOnClickListener((view) -> openBilling(view));
        // Purchased users never see the upgrade button.
        if (App.isPurchased()) {
            rootView.findViewById(R.id.view_vip).setVisibility(View.GONE);
        }
        loadFlag();

        flagView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewStations);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_view);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        adContainer = (CardView) rootView.findViewById(R.id.ad_container);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.instance);
        String countryCode = sharedPref.getString("country_code", "");
        if (!TextUtils.isEmpty(countryCode) && "us".equalsIgnoreCase(countryCode)) {
            flagMode = 0;
        }
        StationListAdapter2 adapter;
        // The icon grid is used only when both "load_icons" and "icons_only_favorites_style" are
        // on; otherwise a one-column list is used.
        if (sharedPref.getBoolean("load_icons", false) &&
                sharedPref.getBoolean("icons_only_favorites_style", false)) {
            StationListAdapter iconAdapter = new StationListAdapter(getActivity(), R.layout.list_item_icon_only_station, StationSearch.ListStyle.LOCAL);
            // The grid adapter is stored as a StationListAdapter2, which the cast in refreshList
            // relies on for both branches.
            adapter = iconAdapter;

            Context context = getContext();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Despite its name this is the screen width in pixels, and getDimension also returns
            // pixels.
            int dpWidth = displayMetrics.widthPixels;
            int sizeDp = (int) context.getResources().getDimension(R.dimen.regular_style_icon_container_width);
            // Column count is the screen width divided by the icon container width, rounded down.
            // For example, 1080 px / 270 px gives 4 columns.
            int thresholdCondition = dpWidth / sizeDp;
            WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), thresholdCondition, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Attaches drag and swipe handling, which leads to the onStationMoved,
            // onStationDismissed and onDragStart callbacks below.
            iconAdapter.attachItemTouchHelper(recyclerView);
        } else {
            adapter = new StationListAdapter2(getActivity(), R.layout.list_item_station, StationSearch.ListStyle.LOCAL, true, true);
            WrapContentLinearLayoutManager myLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(myLayoutManager);
        }

        adapter.setActionListener(new StationListAdapter2.StationActionListener() {
            @Override
            public void onStationDismissed(DataRadioStation station) {
                // A swipe removes the station through FavoritesHelper and passes this fragment's
                // view to it.
                FavoritesHelper.removeFavorite(requireContext(), getView(), station);
            }

            @Override
            public void onStationMoved(int from, int to) {
                // Moves the station within the store's list using the adapter positions.
                favouritesManager.moveStation(from, to);
            }

            @Override
            public void onStationClicked(DataRadioStation station, int position) {
                playStation(station);
            }

            @Override
            public void onDragStart() {
                // Posted to the view's queue so that the save and notify run after the current
                // touch handling.
                requireView().post(() -> saveAndNotify());
            }

            @Override
            public void onShowMore(View caller, DataRadioStation station) {
                showPopupMenu(caller, station);
            }

            private void saveAndNotify() {
                // Persists the list first, then notifies observers, which includes this fragment's
                // update and so refreshList.
                favouritesManager.saveStations();
                favouritesManager.notifyObservers();
            }
        });
        refreshList();

    }

    /**
     * Gives the adapter the store's own stations list and switches between list and empty view.
     */
    public void refreshList() {
        ((StationListAdapter2) recyclerView.getAdapter()).setStations(this, favouritesManager.stations);
        // The progress bar is hidden only once there is at least one station; an empty store shows
        // the empty view and leaves the progress bar as it is.
        if (favouritesManager.stations.size() > 0) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void openBilling(View view) {
        startActivity(new Intent(getActivity(),
                GoogleBillingActivity.class).putExtra("where_enter", "mian_removead"));
        // The click is logged after the billing screen is started.
        AdEventLogger.getInstance().logEventAndNewUser("favorites_iap_click");
    }

    private void removeFromFavourites(DataRadioStation dataRadioStation, com.afollestad.materialdialogs.MaterialDialog dialog) {
        App app = (App) getActivity().getApplication();
        // The toast is shown only if the station is still a favourite, so removing it twice shows
        // no second toast.
        if (app.getFavoriteStore().containsStation(dataRadioStation.uuid)) {
            FavoritesHelper.removeFavorite(app, null, dataRadioStation);
            ToastHelper.makeText(app, app.getString(R.string.notify_unstarred), Toast.LENGTH_SHORT).show();
        }

    }

    private void showPopupMenu(View v, DataRadioStation station) {
        try {
            // Each menu action works on the station of the row whose more button was tapped.
            PopupWindow popupWindow = new FavoritesPopup(getActivity(), new FavoritesPopup.FavoritesActions() {
                @Override
                public void onShare() {
                    ShareHelper.shareStation(getActivity(),
                            "https://play.google.com/store/apps/details?id=radio.fmradio.podcast.liveradio.radiostation&referrer=utm_source%3Dplayer_share%26utm_content%3Dplayer_share",
                            station.name);
                }

                @Override
                public void onUnfavorite() {
                    // Unfavouriting goes through the confirmation dialog, not straight to removal.
                    confirmDelete(station);
                }

                @Override
                public void onRemoveHistory() {

                }

                @Override
                public void onAlarm() {
                    // The alarm dialog opens preset to the current hour and minute.
                    Calendar c = Calendar.getInstance();
                    AlarmSettingDialog alarmSettingDialog = new AlarmSettingDialog(getActivity(),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), new ArrayList<>(), 99999, station,
                            "play");
                    alarmSettingDialog.show();
                }

                @Override
                public void onAddShout() {
                    AdEventLogger.getInstance().logEventAndNewUser("favorite_widget_click");
                    WidgetPinHelper.requestAddWidget(getActivity(), station);
                }
            });

            // The popup is 60% of the screen width; for example, 1080 px gives 648 px.
            int width = (int) (DeviceUtils.getScreenWidth(getContext()) * 0.6);
            popupWindow.setWidth(width);
            // Placed 62 dp to the right of and 52 dp above the anchor's drop-down position.
            popupWindow.showAsDropDown(v, DeviceUtils.dpToPx(62), -DeviceUtils.dpToPx(52), Gravity.TOP);

        } catch (Exception e) {

        }
    }

    public void setSearchHint(String hint) {
        // Cancels any running slide so that two animations never drive the same view.
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }

        // Before initViews, textView is null, so the hint is dropped and hasSearchHint stays
        // false.
        if (textView != null) {
            // Slides the hint from 50 px below the placeholder's Y position to the placeholder's
            // current translation over 200 ms.
            hintAnimator = ObjectAnimator.ofFloat(textView, "translationY", new float[]{textTempView.getY() + 50.0f, textTempView.getTranslationY()});
            hintAnimator.setDuration(200);
            hasSearchHint = true;
            searchHint = hint;
            textView.setText(hint);
            hintAnimator.start();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_search_layout: {
                openSearch();
                break;
            }
            case R.id.view_flag: {
                // Only a live RadioAct host can open the country picker; other hosts ignore the
                // tap.
                if (getActivity() != null && (getActivity() != null && !getActivity().isFinishing()) &&
                        getActivity() instanceof RadioAct) {
                    ((RadioAct) getActivity()).pickCountry();
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the RecyclerView release its adapter when the view is
        // destroyed.
        recyclerView.setAdapter(null);
        favouritesManager = ((App) requireActivity().getApplication()).getFavoriteStore();
        // Unregisters so that later store notifications never call refreshList on destroyed views.
        favouritesManager.deleteObserver(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work runs only when the fragment becomes visible: it loads an ad and logs the show along
        // with the current favourite count.
        if (!hidden) {

            loadAd();
            AdEventLogger.getInstance().logEventAndNewUser("favorite_show");
            AdLog.logVerbose("ab_native onHiddenChanged SHOAD favorites");

            Bundle params = new Bundle();
            params.putString("num", String.valueOf(favouritesManager.stations.size()));
            AdEventLogger.getInstance().logEventAndNewUser("favorite_sum", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable o, Object arg) {
        refreshList();
    }

    void playStation(DataRadioStation station) {

        AdEventLogger.getInstance().logEventAndNewUser("s_connect_favorite");


        // Playback restarts only when nothing is playing or a station with a different name is
        // playing. Tapping the station that is already playing just opens the detail screen.
        if (!PlaybackController.isPlaying() || !station.name
                .equals(PlaybackController.getCurrentStation().name)) {
            PlaybackController.pause(PauseReason.USER);
            AppUtils.playStation(App.instance, station, getActivity().getSupportFragmentManager());
        }

        // The detail screen opens in both cases.
        startActivity(new Intent(getActivity(), RadioDetailActivity.class));

        try {
            // With more than 30 favourites, the playlist gets a copy of the first 29 (subList's
            // end index is exclusive). For example, 40 stations give indices 0 to 28. With 30 or
            // fewer, the store's own list is used, so 30 stations give all 30.
            if (favouritesManager.stations.size() > 30) {
                List<DataRadioStation> temp = favouritesManager.stations.subList(0, 29);
                ArrayList<DataRadioStation> list = new ArrayList();
                list.addAll(temp);
                AppUtils.playlist = list;
            } else {
                AppUtils.playlist = favouritesManager.stations;
            }

        } catch (Exception e) {
        }
    }

    public void openSearch() {
        // The hint is passed in a "search" bundle only when one has been shown and is not empty;
        // otherwise search opens plainly.
        if (hasSearchHint && !TextUtils.isEmpty(searchHint)) {
            Bundle bundle = new Bundle();
            bundle.putString("search_hint", searchHint);
            bundle.putString("search_ca", "");
            startActivity(new Intent(getActivity(),
                    SearchActivity.class).putExtra("search", bundle));
        } else {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    /**
     * Purchased users only log the event. Otherwise the network check gates the request. A
     * ready ad is shown at once when one is cached, else one load is started.
     */
    public void loadAd() {
        if (!App.isPurchased()) {
            if (common.network.ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("favorite_native");
                // Types accepted from the ready-ad cache. The same list is built again in onLoaded
                // for the retry lookup.
                List<String> adTypes = new ArrayList<>();
                adTypes.add("adm_h");
                adTypes.add("adm_m");
                adTypes.add("adm");
                adTypes.add("fb_native_banner");
                adTypes.add("pg_banner");
                adTypes.add("max_banner");
                AdAdapter adAdapter = AdManager.getReadyAd(RadioAct.current, adTypes, "favorite_native_readly", "favorite_native");
                String content = "history get ad: " + adAdapter;

                if (adAdapter != null) {
                    showNativeAd(adAdapter);
                } else {
                    // On load, the ready cache is checked again. If it still has no matching ad,
                    // nothing is shown.
                    AdManager.getLoader("favorite_native", RadioAct.current).load(RadioAct.current, 1, 500l, new EmptyAdListener() {
                        @Override
                        public void onLoaded() {
                            List<String> adTypes = new ArrayList<>();
                            adTypes.add("adm_h");
                            adTypes.add("adm_m");
                            adTypes.add("adm");
                            adTypes.add("fb_native_banner");
                            adTypes.add("pg_banner");
                            adTypes.add("max_banner");
                            AdAdapter adAdapter = AdManager.getReadyAd(RadioAct.current, adTypes, "favorite_native_readly", "favorite_native");
                            if (adAdapter != null) {

                                showNativeAd(adAdapter);
                            }
                        }

                    });
                }

            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("favorite_native");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("favorite_native");
        }
    }
}
