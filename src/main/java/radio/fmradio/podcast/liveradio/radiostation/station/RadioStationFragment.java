/*
 * Shows a list of radio stations in a RecyclerView, fed by JSON that the StationUrlFragment base
 * loads, and lets the user play, favourite, share or report a station. onCreateView reads the
 * fragment arguments and builds a StationListAdapter2, plus its StationSearch filter when search
 * is on. onDataLoaded decodes the JSON into the adapter and re-runs the filter. Filter states
 * reported by the adapter go to onStateChanged, which may move stations of the user's country to
 * the front and publishes the list to AppUtils.filteredList. The last search style and query are
 * kept so refresh and view re-creation can repeat the search, and playing a station always opens
 * RadioDetailActivity.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.listener.StationSelectListener;
import radio.fmradio.podcast.liveradio.radiostation.util.FeedbackHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.SearchFilter;
import radio.fmradio.podcast.liveradio.radiostation.util.ShareHelper;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.StationUrlFragment;

public class RadioStationFragment extends StationUrlFragment implements StationSelectListener {
    private RecyclerView stationsRecycler;
    private ViewGroup errorLayout;
    private Button refreshButton;
    private SharedPreferences prefs;

    private StationListAdapter2 adapter;
    private LinearLayout connectView;
    private LottieAnimationView connectingAnimation;
    /**
     * Set from the SEARCH_ENABLED argument; when false no search manager is created, so onSelected
     * only stores the query and the refresh button gets no listener.
     */
    private boolean searchEnabled = false;
    /**
     * Set from the sort_country argument; makes onStateChanged move stations matching countryCode
     * to the front.
     */
    private boolean sortByCountry = false;
    private StationSearch searchManager;

    /**
     * Last search style and query given to onSelected, replayed by the refresh button and when the
     * view is re-created.
     */
    private StationSearch.SearchStyle searchStyle = StationSearch.SearchStyle.ByName;
    private String query = "";

    /**
     * After a non-error filter state this is the same list object as adapter.stations, so
     * sortStations reorders the adapter's own list in place.
     */
    private List<DataRadioStation> stations = new ArrayList<>();
    /**
     * Replaced in onCreateView by the country_code preference (empty if unset), then compared
     * case-insensitively with each station's code.
     */
    private String countryCode = " ";
    /**
     * From the page_from argument: values 1 to 4 pick which events playStation logs, and 2 also
     * enables the result count store in onStateChanged; -1 when absent.
     */
    private int pageFrom = -1;
    /**
     * Preference key under which onStateChanged stores the number of sorted stations when pageFrom
     * is 2.
     */
    private String findSearchQuery;

    private void shareStation(Dialog dialog, DataRadioStation radioStation, View view) {
        dialog.dismiss();
        ShareHelper.shareStation(getActivity(), radioStation.streamUrl, radioStation.name);
    }


    /**
     * The feedback text is the station name and its url field, not the stream URL used for
     * sharing.
     */
    private void feedbackStation(DataRadioStation radioStation, Dialog dialog, View view) {
        FeedbackHelper.send(getActivity(), radioStation.name + " " + radioStation.url);
        dialog.dismiss();
    }



    /**
     * Opens a full-width bottom dialog with play, favourite, share, feedback and cancel actions
     * for one station; every action dismisses the dialog. A null station opens nothing.
     */
    private void showStationMenu(final DataRadioStation radioStation) {
        if (radioStation == null) return;

        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.recommend_menu, null);
        layout.findViewById(R.id.play_action).setOnClickListener((View v) -> {
            onPlayClicked(dialog, radioStation, v);
        });
        layout.findViewById(R.id.play_favorite).setOnClickListener((View v) -> {
            dialog.dismiss();
            // Favourites are matched by uuid, so a station already stored only shows a notice
            // and is not added twice.
            boolean starred = App.instance.getFavoriteStore().containsStation(radioStation.uuid);
            if (starred) {
                ToastHelper.makeText(App.instance, App.instance.getString(R.string.notify_starred), Toast.LENGTH_SHORT).show();
            } else {
                FavoritesHelper.addFavorite(App.instance, radioStation);
            }
        });
        layout.findViewById(R.id.play_share).setOnClickListener((View v) -> {
            shareStation(dialog, radioStation, v);
        });
        layout.findViewById(R.id.play_feedback).setOnClickListener((View v) -> {
            feedbackStation(radioStation, dialog, v);
        });
        layout.findViewById(R.id.menu_cancel).setOnClickListener((View v) -> {
            dialog.dismiss();
        });
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = getResources().getDisplayMetrics().widthPixels;

        int measuredHeight;
        // measure(0, 0) passes UNSPECIFIED specs, so the layout reports its natural height, which
        // becomes the window height and lets the sheet wrap its content at the bottom edge.
        layout.measure(0, 0);
        measuredHeight = layout.getMeasuredHeight();


        wl.height = measuredHeight;
        wl.alpha = 1.0f;
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * Playback of the connecting animation starts only after its composition has loaded; with no
     * animation view nothing is registered.
     */
    private void setupConnectingAnimation() {
        if (connectingAnimation != null) {
            connectingAnimation.addLottieOnCompositionLoadedListener((e) -> onAnimationComposition(e));
        }
    }

    private void onAnimationComposition(com.airbnb.lottie.LottieComposition e) {
        connectingAnimation.playAnimation();
    }

    /**
     * The list is hidden while it is updated and shown again at the end, and the error layout is
     * visible only for ERROR. For other states the adapter's list becomes the shared stations list
     * and AppUtils.filteredList, and the connecting view is hidden.
     */
    private void onStateChanged(StationSearch.FilterStatus state) {
        if (stationsRecycler != null) {
            stationsRecycler.setVisibility(View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(state == StationSearch.FilterStatus.ERROR ? View.VISIBLE : View.GONE);
        }
        if (state != StationSearch.FilterStatus.ERROR) {
            //sort
            if (sortByCountry && adapter != null) {
                //load stations in country, then other stations
                try {
                    // addFirst puts country matches ahead in reverse order of arrival and addLast
                    // keeps the rest in order; stations not marked working are dropped. With
                    // countryCode US and [A(US), B(DE), C(US)] the result is [C, A, B].
                    LinkedList<DataRadioStation> sortStations = new LinkedList<DataRadioStation>();
                    for (DataRadioStation data : adapter.stations) {
                        if (data.working) {
                            if (countryCode.equalsIgnoreCase(data.countryCode)) {
                                sortStations.addFirst(data);
                            } else {
                                sortStations.addLast(data);
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.setStations(null, sortStations);
                            // On the page_from 2 screen with a findsearch key, the sorted count is
                            // written with commit, which blocks until the value is stored.
                            if (pageFrom == 2 && !TextUtils.isEmpty(findSearchQuery)) {
                                    if (prefs == null)
                                        prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
                                    prefs.edit().putInt(findSearchQuery, sortStations.size()).commit();
                            }
                    }
                } catch (Exception e) {
                }

                // With more than 30 stations the first 29 are copied into a new list (subList's
                // end index is exclusive); with 30 or fewer the adapter's list is used as is.
                try {
                    if (adapter != null && !adapter.stations.isEmpty()) {
                        if (adapter.stations.size() > 30) {
                            List<DataRadioStation> stationList = adapter.stations.subList(0, 29);
                            ArrayList<DataRadioStation> subStationsList = new ArrayList<>(stationList);
                            AppUtils.filteredList = subStationsList;
                        } else
                            AppUtils.filteredList = adapter.stations;
                    }
                } catch (Exception e) {
                }
            }
            // Whether or not country sorting ran, the adapter's current list becomes both stations
            // and AppUtils.filteredList.
            if (adapter != null) {
                AppUtils.filteredList = stations = adapter.stations;
            }
        }
        if (stationsRecycler != null) {
            stationsRecycler.setVisibility(View.VISIBLE);
        }
        if (connectView != null)
            connectView.setVisibility(View.GONE);
    }

    /**
     * Re-runs the last search when the network is up, showing the connecting view; offline it
     * shows only the error layout. Relies on views bound in onCreateView.
     */
    private void onRefreshClicked(View v) {
        boolean isNetworkConnected = common.network.ConnectivityChecker.isConnected(App.instance);
        if (isNetworkConnected) {
            connectView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            onSelected(searchStyle, query);
        } else {
            connectView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing happens when the base starts loading; the connecting view is set in onCreateView and
     * hidden in onStateChanged.
     */
    @Override
    protected void onLoadStarted() {
    }

    private void onPlayClicked(Dialog dialog, DataRadioStation station, View view) {
        dialog.dismiss();
        playStation(station);
    }

    /**
     * Stations are compared by name: a new play starts only when nothing is playing or the current
     * station has a different name, so tapping the playing station just reopens the detail screen.
     * The current station is paused with reason USER before AppUtils.playStation starts the new
     * one.
     */
    void playStation(DataRadioStation station) {
        String station_name = "";
        if (PlaybackController.getCurrentStation() != null) {
            station_name = PlaybackController.getCurrentStation().name;
        }
        if (!PlaybackController.isPlaying() || !station.name.equals(station_name)) {
            PlaybackController.pause(PauseReason.USER);
            if (getActivity().getSupportFragmentManager() != null) {
                AppUtils.playStation(App.instance, station, getActivity().getSupportFragmentManager());
            }
        }
        // Page 3 logs nothing; pages 1 and 4 log the home event plus a page-specific one, page 2
        // only the explore event.
        if (pageFrom == 1) {
            AdEventLogger.getInstance().logEventAndNewUser("s_connect_home_country");
            AdEventLogger.getInstance().logEventAndNewUser("s_connect_home");
        } else if (pageFrom == 2) {
            AdEventLogger.getInstance().logEventAndNewUser("s_connect_explore");
        } else if (pageFrom == 3) {

        } else if (pageFrom == 4) {
            AdEventLogger.getInstance().logEventAndNewUser("s_connect_home");
            AdEventLogger.getInstance().logEventAndNewUser("s_connect_home_language");
        }

        startActivity(new Intent(getActivity(), RadioDetailActivity.class));
    }

    /**
     * Rebuilds the adapter's list from the loaded JSON; does nothing before the view exists or
     * when the base has no URL. Runs from onCreateView and on every resume.
     */
    @Override
    protected void onDataLoaded() {
        if (stationsRecycler == null) return;

        if (hasUrl()) {
            Context ctx = getContext();
            if (prefs == null)
                prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String cCode = prefs != null ? prefs.getString("country_code", "") : "";
            // show_broken keeps stations flagged as not working; otherwise only working ones are
            // listed.
            boolean showBroken = prefs.getBoolean("show_broken", false);
            List<DataRadioStation> stationList = new ArrayList<>();

            // parse the loaded stations
            List<DataRadioStation> remoteStations = DataRadioStation.decodeJson(getStationJson(), false);

            for (DataRadioStation station : remoteStations)
                if (showBroken || station.working)
                    stationList.add(station);

            // For the TR country code a fixed station is inserted at index 19 when more than 19
            // stations are listed, else at the top. With 25 stations it becomes the 20th entry;
            // with 10 it becomes the first.
            if (TextUtils.equals(cCode, "TR")) {
                DataRadioStation dtOnline = new DataRadioStation();
                dtOnline.uuid = "TR_dtnostaljicomtrDTNOSTALJİ";
                dtOnline.name = "DT NOSTALJİ";
                dtOnline.streamUrl = "https://canli.dtnostalji.com.tr/9999/stream";
                dtOnline.iconUrl = "https://www.dtnostalji.com.tr/data/dtnostalji-logo.png";

                int position = 0;
                if(stationList.size() > 19) {
                    position = 19;
                }
                stationList.add(position, dtOnline);
            }

            // The adapter is read back from the RecyclerView, so this only has an effect after
            // onCreateView has attached it.
            StationListAdapter2 adapter = (StationListAdapter2) stationsRecycler.getAdapter();
            if (adapter != null) {
                adapter.setStations(null, stationList);
                // An empty search re-runs the filter over the newly set stations.
                if (searchEnabled) {
                    searchManager.search("");
                }
            }
        }
    }

    /**
     * Sorts the shared stations list in place with StationComparator and pushes it to the adapter;
     * an empty list or missing adapter leaves everything unchanged.
     */
    public void sortStations(int sortType) {
        if (adapter != null) {
            if (this.stations != null && this.stations.size() > 0) {
                Comparator<DataRadioStation> comparator = new StationComparator(sortType);
                Collections.sort(this.stations, comparator);
                adapter.setStations(null, this.stations);
            }
        }
    }

    /**
     * Normalises the query before storing it: any query containing hebrew becomes just hebrew,
     * otherwise only the text before the first comma is kept, so rock,pop becomes rock. The search
     * itself runs only once the view exists, search is on and a search manager is set.
     */
    @Override
    public void onSelected(StationSearch.SearchStyle searchStyle, String query) {
        if (query.contains("hebrew")) {
            query = "hebrew";
        } else if (!TextUtils.isEmpty(query) && query.split(",").length > 0) {
            query = query.split(",")[0];
        }
        this.query = query;
        this.searchStyle = searchStyle;
        if (stationsRecycler != null && searchEnabled && searchManager != null) {
            searchManager.setSearchStyle(searchStyle);
            searchManager.search(query);
        }
    }

    /**
     * Reads the arguments, binds the views, routes row taps to playStation and the more button to
     * showStationMenu, then loads data and replays any stored query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            searchEnabled = args.getBoolean("SEARCH_ENABLED", false);
            sortByCountry = args.getBoolean("sort_country", false);
            pageFrom = args.getInt("page_from", -1);
            findSearchQuery = args.getString("findsearch");
        }

        View v = inflater.inflate(R.layout.fragment_stations_remote_base, container, false);

        stationsRecycler = (RecyclerView) v.findViewById(R.id.recyclerViewStations);
        errorLayout = (ViewGroup) v.findViewById(R.id.layoutError);
        refreshButton = (Button) v.findViewById(R.id.btnRefresh);
        connectingAnimation = (LottieAnimationView) v.findViewById(R.id.connecting_image);
        connectView = (LinearLayout) v.findViewById(R.id.connectview);

        adapter = new StationListAdapter2(getActivity(), R.layout.list_item_station, StationSearch.ListStyle.GLOBAL, true, false);
        adapter.setActionListener(new StationListAdapter2.StationActionListener() {
            @Override
            public void onStationDismissed(DataRadioStation station) {

            }

            @Override
            public void onStationMoved(int from, int to) {

            }

            @Override
            public void onStationClicked(DataRadioStation station, int anchor) {
                playStation(station);
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onShowMore(View anchor, DataRadioStation station) {
                showStationMenu(station);
            }
        });
        // Offline, the error layout is shown straight away instead of the connecting view.
        countryCode = PreferenceManager.getDefaultSharedPreferences(App.instance).getString("country_code", "");
        boolean isNetworkConnected = common.network.ConnectivityChecker.isConnected(App.instance);
        if (isNetworkConnected) {
            connectView.setVisibility(View.VISIBLE);
        } else {
            connectView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }


        if (searchEnabled) {
            searchManager = adapter.getFilter();
            // wait before filtering while characters are being removed
            searchManager.setDelayProvider(new SearchFilter.DelayProvider() {
                // Length of the previous text: a shorter new text means characters were deleted
                // and gives a 500 ms delay, while typing or equal length filters at once. Going
                // from abc to ab waits 500 ms; null returns 0 and keeps the old length.
                private int lastLength = 0;

                @Override
                public long getDelay(CharSequence s) {
                    if (s == null) return 0L;
                    long num = s.length() < lastLength ? 500L : 0L;
                    lastLength = s.length();
                    return num;
                }
            });

            // Filter states reported by the adapter are routed to onStateChanged.
            adapter.setOnStationSelectedListener(state -> onStateChanged(state));

            refreshButton.setOnClickListener((View e) -> onRefreshClicked(e));
        }

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(),
                WrapContentLinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        stationsRecycler.setLayoutManager(layoutManager);

        stationsRecycler.setAdapter(adapter);
        onDataLoaded();

        // After the search manager is reset, the stored style and query are applied again, so a
        // re-created view shows the last search.
        if (this.query != null && searchManager != null) {
            searchManager.reset();
            this.onSelected(searchStyle, this.query);
        }


        setupConnectingAnimation();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the RecyclerView release its item views when the view is
        // destroyed while the fragment lives on.
        stationsRecycler.setAdapter(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDataLoaded reads show_broken and country_code each time, so a change to either
        // preference is picked up on resume.
        onDataLoaded();
    }
}
