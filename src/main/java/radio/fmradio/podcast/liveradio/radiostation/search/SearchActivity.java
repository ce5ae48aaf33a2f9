/*
 * Runs the radio station search screen. As the user types, it filters the in-memory home station
 * list on a background task. Pressing search or tapping a trend tag downloads a station list as
 * JSON from an endpoint chosen by the kind of query. The JSON is decoded and filtered, stations
 * from the user's country are moved to the front, and the result is shown in the same results
 * list. The fields searchTask, searchStartTime, resultJson, lastResults and searchSource are
 * shared by these paths, and only one search task runs at a time. onCreate finds the views and
 * attaches the listeners, and onResume reloads the native ad and rebuilds the Recent and history
 * rows.
 */
package radio.fmradio.podcast.liveradio.radiostation.search;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.almefen.commom.flowlayout.FlowLayout;
import com.almefen.commom.flowlayout.TagAdapter;
import com.almefen.commom.flowlayout.TagFlowLayout;

import common.network.ConnectivityChecker;

import f.a.ads.AdParams;

import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import app.ads.tracking.AdTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.HistoryManager;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.StationRepository;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.list.HomeUsaAdapter;
import radio.fmradio.podcast.liveradio.radiostation.list.RecentAdapter;
import radio.fmradio.podcast.liveradio.radiostation.util.FeedbackHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.KeyboardUtils;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.StationListAdapter2;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.BaseMentActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.HisListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SortListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.home.HomeFragment2;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.home.UsaHomeFragment;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class SearchActivity extends BaseMentActivity implements View.OnClickListener {

	/**
	 * Read from App.instance when the activity is constructed; its stations feed the Recent row
	 * that setupRecentList builds on every resume.
	 */
	private HistoryManager historyManager = App.instance.getStationStore();
	private EditText searchEdit;
	private TextView errorDescription;
	private LinearLayout historyContainer;
	private TextView recentArrow;
	/**
	 * Fallback trend queries: when the country is neither IN nor in POPULAR_COUNTRY_CODES, a tag
	 * tap runs the query at the tapped position in this array.
	 */
	private String[] defaultTrends = new String[]{"Public Radio", "Music", "sports", "Talk", "California", "Rock", "oldies", "Texas", "rap", "New York", "Florida"};
	/**
	 * Holds the list last shown in resultsRecycler, from either the local filter or the remote
	 * search, and a result click hands it to AppUtils.playlist.
	 */
	private ArrayList<DataRadioStation> lastResults = new ArrayList();
	private TextView tagTextView;
	/**
	 * 0 for a typed or local search, 1 for a trend tag search; a result click reads it to choose
	 * which connect event to log.
	 */
	private int searchSource = 0;
	/**
	 * Holds a start time in milliseconds until a search returns, then holds the elapsed whole
	 * seconds. For example, a start of 10000 and a finish of 12500 give (12500 - 10000) / 1000 =
	 * 2.
	 */
	private long searchStartTime;
	private String[] loadingDots = new String[]{".", "..", "..."};
	public SharedPreferences preferences;
	/**
	 * The single background search task shared by the local and remote searches; each new search
	 * cancels the one in flight, and a cancelled AsyncTask does not run onPostExecute, so an older
	 * result cannot replace a newer one.
	 */
	private AsyncTask<Void, ?, ?> searchTask = null;
	private LinearLayout loadingView;

	private CardView adContainer;
	private ValueAnimator animator;
	/**
	 * Replaced in onCreate by the "country_code" preference, which defaults to an empty string.
	 */
	private String countryCode = " ";
	private String searchHint = "";
	private TextView backButton;
	private ImageView clearButton;

	private TagFlowLayout tagFlowLayout;
	private LinearLayout errorLayout;
	private HomeUsaAdapter popularAdapter;
	private RecyclerView popRecycler;
	private RecentAdapter recentAdapter;
	private boolean fromCategory = false;
	private RecyclerView resultsRecycler;
	private RecyclerView stationsRecycler;
	private LinearLayout emptyView;
	private String searchCategory = "";
	private TextView connectingMessage;
	private TextView historyTitle;
	private RecyclerView historyRecycler;
	/**
	 * Set in onCreate to a fixed-size list backed by the chosen array; it backs the trend tag
	 * adapter, and adding or removing entries would throw.
	 */
	private List<String> trendQueries = new ArrayList();
	private RecyclerView popularRecycler;
	private RecyclerView recentRecycler;
	private TagAdapter<String> tagAdapter;

	/**
	 * Per-country trend tag labels, picked by country code in onCreate; the India array is also
	 * read by position when an IN user taps a tag.
	 */
	public static String[] trendsIndia = new String[]{"tamil", "telugu", "hindi", "kannada", "malayalam", "marathi", "94.3", "93.5", "91.1", "india", "bengali",};
	public static String[] trendsIndonesia = new String[]{"christmas", "indonesia", "Musik", "bandung", "RRI", "Pop", "jakarta", "yogyakarta", "iRadio", "media kristen", "medan", "news", };
	public static String[] trendsPhilippines = new String[]{"christmas", "97.1", "News", "Music", "tagalog", "dzrh", "92.3", "pinoy hits", "dzbb", "bombo", "101.9", "106.7", "Pop",};
	public static String[] trendsUnitedKingdom = new String[]{"christmas", "Music", "Top", "BBC", "70s", "Pop", "talksport", "radio 1", "solent", "kiss",};
	public static String[] trendsAustralia = new String[]{"christmas", "talk", "sport", "abc", "public radio", "jazz", "nova", "triple m", "97.3", "kiis",};
	public static String[] trendsMorocco = new String[]{"music", "mfm", "quran", "top 40", "news", "Public Radio", "hits", "deutsch", "France 24", "News", "algerie",};
	public static String[] trendsBrazil = new String[]{"christmas", "104.9", "brazilian", "noticias", "rádio Itatiaia", "pop", "top", "tupi", "bahia", "multisom", "104.7", "89 natal rn",};
	public static String[] trendsFrance = new String[]{"christmas", "Music", "fun radio", "RMC", "NRJ", "RMC", "NRJ", "RFM", "Public Radio", "rap", "JENIFER", "Nova", "country", "maroc",};
	public static String[] trendsItaly = new String[]{"christmas", "rai", "sport", "105", "RDS", "radiolina", "RMC", "m2o", "padova", "top", "radionorba", "pop",};
	public static String[] trendsEgypt = new String[]{"sport", "القرآن الكريم", "on sport", "93.7", "News", "Public Radio", "100.6", "البرنامج العام", "Music", "الشباب والرياضة", "108"};
	public static String[] trendsGermany = new String[]{"christmas", "Public Radio", "schlager", "1live", "FFH", "SWR", "antenne", "MDR", "104.6", "FFN", "WDR"};
	public static String[] trendsThailand = new String[]{"Public Radio", "96", "Music", "News", "95.5", "100.5", "Talk", "87.5", "fm95", "top", "88.5"};
	public static String[] trendsUsa = new String[]{"Public Radio", "Music", "sports", "Talk", "Rock", "oldies", "Texas", "rap",};


	/**
	 * Puts the tapped tag into the search box, picks the remote query for the current country and
	 * starts a forced remote search; offline, it shows the error layout instead.
	 */
	private boolean onTrendTagClick(View view, int i, FlowLayout flowLayout) {
		// setText fires the TextWatcher, which resets searchSource to 0 and starts a local search;
		// the remote search below cancels that task, and searchSource is set to 1 afterwards.
		searchEdit.setText(trendQueries.get(i));
		// The query falls back to "top" when the tapped position is outside the array consulted
		// below.
		String trendQuery = "top";

		if (ConnectivityChecker.isConnected(this)) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.errorLayout.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.GONE);
			// Map the tapped tag to the query used for the current country
			if (countryCode.equalsIgnoreCase("IN")) {
				if (i < trendsIndia.length) {
					trendQuery = trendsIndia[i];
					Bundle params = new Bundle();
					params.putString("key_newUser_search_trend_click", trendsIndia[i]);
					AdEventLogger.getInstance().logNewUserOnlyEvent("search_trend_click", params);
				}
			} else if (StationFilterLists.POPULAR_COUNTRY_CODES.contains(countryCode)) {
				if (i < trendQueries.size()) {
					trendQuery = trendQueries.get(i);
				}
			} else {
				if (i < defaultTrends.length) {
					trendQuery = defaultTrends[i];
					Bundle params = new Bundle();
					params.putString("key_newUser_search_trend_click", defaultTrends[i]);
					AdEventLogger.getInstance().logNewUserOnlyEvent("search_trend_click", params);
				}
			}
			// Stamped before the search starts so that searchStations can work out the elapsed
			// seconds when the results return.
			this.searchStartTime = System.currentTimeMillis();
			// This check is case-sensitive and only rewrites the exact text "Top 40"; the "Berita"
			// check below ignores case.
			if (!TextUtils.isEmpty(trendQuery) && trendQuery.equals("Top 40")) {
				trendQuery = "top";
			}
			if ("Berita".equalsIgnoreCase(trendQuery)) {
				trendQuery = "news";
			}
			// force is true, so searchStations skips the cached feed and downloads the list.
			this.searchStations(true, trendQuery);
			this.searchSource = 1;
		} else {
			this.errorLayout.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
			ToastHelper.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private boolean onSearchEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Action id 0 is EditorInfo.IME_NULL, which covers an enter key that sends no IME action.
		if (i == EditorInfo.IME_ACTION_SEARCH || i == 0) {
			KeyboardUtils.hideKeyboard(searchEdit);
			if (!TextUtils.isEmpty(searchEdit.getText())) {
				if (ConnectivityChecker.isConnected(this)) {
					this.resultsRecycler.setVisibility(View.GONE);
					this.searchStartTime = System.currentTimeMillis();
					this.loadingView.setVisibility(View.VISIBLE);
					this.errorLayout.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.GONE);
					String searchText = this.searchEdit.getText().toString();
					// Only the text sent to the server is rewritten; the search box and the
					// no-result message keep what the user typed.
					if ("Musik".equalsIgnoreCase(searchEdit.getText().toString())) {
						searchText = "music";
					} else if ("Berita".equalsIgnoreCase(searchEdit.getText().toString())) {
						searchText = "news";
					}
					searchSource = 0;
					searchStations(true, searchText);
				} else {
					this.emptyView.setVisibility(View.GONE);
					this.errorLayout.setVisibility(View.VISIBLE);
					ToastHelper.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastHelper.makeText(this, R.string.empty_content_search, Toast.LENGTH_SHORT).show();
			}
		}
		// Returns true for every action id, so the editor action is always reported as handled.
		return true;
	}

	private void setupSearchInput() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				// The error layout is hidden only while online, so an offline error stays on
				// screen while the user edits.
				if (ConnectivityChecker.isConnected(SearchActivity.this)) {
					errorLayout.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// History is hidden on every change and shown again below only when the text
				// becomes empty.
				historyContainer.setVisibility(View.GONE);
				if (TextUtils.isEmpty(charSequence)) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				if (resultsRecycler.getVisibility() == View.VISIBLE) {
					resultsRecycler.setVisibility(View.GONE);
				}
				emptyView.setVisibility(View.GONE);
				if (TextUtils.isEmpty(charSequence.toString())) {
					historyContainer.setVisibility(View.VISIBLE);
				}
				// Typing counts as a typed search, so a later result click logs the search-result
				// event rather than the trend event.
				searchSource = 0;
				// Empty text returns early inside searchLocalStations, so clearing the box leaves
				// the results hidden and the history shown.
				searchLocalStations(charSequence.toString());
			}
		});
		this.searchEdit.setOnEditorActionListener((textView, i, keyEvent)
				-> onSearchEditorAction(textView, i, keyEvent));
	}

	/**
	 * Called from every onResume, so a new RecentAdapter is built from the history store's current
	 * stations each time.
	 */
	private void setupRecentList() {
		recentArrow.setOnClickListener((view)
				-> openHistory());
		// The click lambda indexes this captured list, while the adapter gets its own
		// getStations() result.
		final List<DataRadioStation> stations = historyManager.getStations();
		recentAdapter = new RecentAdapter(this, historyManager.getStations(), (i) ->
		{
			playStation(stations.get(i), i);

			// The analytics lookups are wrapped so that any exception is swallowed after playback
			// has already started.
			try {
				Bundle params = new Bundle();
				params.putString("tab_list", "home_most_played_" + stations.get(i).name);
				AdEventLogger.getInstance().logEventOnly("home_tab_list_click", params);

				Bundle params1 = new Bundle();
				params1.putString("tab_list_newuser", "home_most_played_" + stations.get(i).name);
				AdEventLogger.getInstance().logNewUserOnlyEvent("home_tab_list_click", params1);
			} catch (Exception e) {
			}
		});

		recentRecycler.setAdapter(recentAdapter);
		recentRecycler.setNestedScrollingEnabled(false);
		// A horizontal row whose layout manager still reports that it can scroll vertically.
		this.recentRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		});
	}


	private void openHistory() {
		startActivity(new Intent(this, HisListActivity.class));
	}

	/**
	 * Raw JSON from the latest cached or downloaded search; refreshResults decodes it.
	 */
	private String resultJson;

	private String getResultJson() {
		return resultJson;
	}

	// ----------------------
	// Search Media List
	// ----------------------

	private void searchLocalStations(final String query) {
		// Does nothing for empty text, so no task is started and the previous one is not
		// cancelled.
		if (TextUtils.isEmpty(query))
			return;

		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
		// Matches a station when the query is found, ignoring case, in its name, its tags or its
		// language. For example, "rock" matches a station tagged "classic rock,80s".
		searchTask = new AsyncTask<Void, Void, ArrayList<DataRadioStation>>() {
			@Override
			@SuppressLint("StaticFieldLeak")
			protected ArrayList<DataRadioStation> doInBackground(Void... params) {
				ArrayList<DataRadioStation> result = new ArrayList<>();
				try {
					// Any exception, such as a station with a null name, stops the scan and
					// returns the matches collected so far.
					for (int i = 0; i < AppUtils.homeStations.size(); i++) {
						DataRadioStation station = AppUtils.homeStations.get(i);
						if (station.name.toLowerCase().contains(query.toLowerCase())
								|| (!TextUtils.isEmpty(station.tags) && station.tags.toLowerCase().contains(query.toLowerCase()))
								|| (!TextUtils.isEmpty(station.language) && station.language.toLowerCase().contains(query.toLowerCase()))) {
							result.add(station);
						}
					}
				} catch (Exception ignored) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<DataRadioStation> result) {
				// With no matches, nothing changes here; onTextChanged has already hidden the
				// results list, so the screen shows no results.
				if (result.size() > 0) {
					resultsRecycler.setVisibility(View.VISIBLE);
					StationListAdapter2 adapter = (StationListAdapter2) resultsRecycler.getAdapter();
					if (adapter != null) {
						adapter.setSearchQuery(query);
						adapter.setStations(null, result);
					}
					// lastResults becomes the same list instance that was handed to the adapter.
					lastResults = result;
				}
				super.onPostExecute(result);
			}
		};
		searchTask.execute();
	}


	/**
	 * Picks a template layout by ad type: the fb layout for fb_native_banner, the gnt layout for
	 * the adm types, and the at layout for any other type. It then maps the template's view ids
	 * into AdParams, renders the ad into adContainer, logs the show and preloads the next ad.
	 */
	private void showNativeAd(AdAdapter ad) {
		// Only a starting value; each branch below assigns the layout again.
		int adLayout = R.layout.ad_fb_small_template_view;
		if (TextUtils.equals("fb_native_banner", ad.getAdType())) {
			adLayout = R.layout.ad_fb_small_template_view;
		} else if (TextUtils.equals("adm", ad.getAdType()) || TextUtils.equals("adm_h", ad.getAdType()) || TextUtils.equals("adm_m", ad.getAdType())) {
			adLayout = R.layout.ad_gnt_small_template_view;
		} else {
			adLayout = R.layout.ad_at_small_template_view;

		}

		AdParams adParams = new AdParams.AdParamsBuilder(adLayout)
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


		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(AdAdapter ad) {

			}

			@Override
			public void onAdImpression(AdAdapter ad) {

			}

			@Override
			public void onAdClicked(AdAdapter ad) {
				AdEventLogger.getInstance().logAdClick("search_native");

			}

			@Override
			public void onAdFailed(String error) {

			}

			@Override
			public void onAdClosed(AdAdapter ad) {

			}
		});
		View nativeAdView = ad.createView(this, adParams);
		// Nothing is shown or logged when the ad cannot make a view or the container is missing.
		if (nativeAdView == null || adContainer == null) {
			return;
		}

		// Clearing the container first makes an ad shown on a later resume replace the previous
		// one instead of stacking under it.
		adContainer.removeAllViews();
		// A pg_banner fills the container and is centred; other types use the default layout
		// params.
		if (TextUtils.equals("pg_banner", ad.getAdType())) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			adContainer.addView(nativeAdView, layoutParams);
		} else {
			adContainer.addView(nativeAdView);
		}
		adContainer.setVisibility(View.VISIBLE);
		AdEventLogger.getInstance().logAdShowOfType("search_native", ad.getAdType());
		AdTracker.getInstance().trackShow(ad, "search_native");
		// Preloads into the "search_native_readly" slot, the same slot that loadAd checks first
		// through getReadyAd on the next resume.
		AdManager.getLoader("search_native_readly", this).preload(this);
		// The "pp" type logs the promotion event instead of the standard search_native show.
		if ("pp".equals(ad.getAdType())) {
			AdEventLogger.getInstance().logEventAndNewUser("ad_favorite_promote_show");
		} else {
			AdEventLogger.getInstance().logAdShow("search_native");
		}

	}

	private void setupHistoryTags() {
		// Empty entries are kept as hidden views rather than dropped, so tag positions still match
		// the indexes into trendQueries used by onTrendTagClick.
		tagAdapter = new TagAdapter<String>(trendQueries) {
			@Override
			public View getView(FlowLayout parent, int position, String data) {
				// The field is reassigned for each inflated tag, so it only ever refers to the
				// last one.
				tagTextView = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_history, tagFlowLayout, false);
				if (!TextUtils.isEmpty(data)) {
					tagTextView.setText(data);
				} else {
					tagTextView.setVisibility(View.GONE);
				}
				return tagTextView;
			}
		};
		tagFlowLayout.setAdapter(tagAdapter);
	}

	/**
	 * Rebuilt on every resume from the app's search history repository, which remote result clicks
	 * add to; the "history" title is hidden when the repository is empty.
	 */
	private void setupHistoryList() {
		final StationRepository repo = App.instance.getSearchHistory();
		final StationListAdapter2 adapter;
		adapter = new StationListAdapter2(this, R.layout.list_item_station_search, StationSearch.ListStyle.LOCAL, false, false);

		adapter.setActionListener(new StationListAdapter2.StationActionListener() {
			@Override
			public void onStationDismissed(DataRadioStation station) {

			}

			@Override
			public void onStationMoved(int from, int to) {

			}

			@Override
			public void onStationClicked(DataRadioStation station, int position) {
				// This pause also happens inside playStation, so the station is paused twice.
				PlaybackController.pause(PauseReason.USER);
				playStation(station, position);
				AdEventLogger.getInstance().logEventAndNewUser("search_list_click");
				AdEventLogger.getInstance().logEventAndNewUser("s_connect_search_history");

			}

			@Override
			public void onDragStart() {

			}

			@Override
			public void onShowMore(View iconView, DataRadioStation station) {

			}
		});

		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		};

		historyRecycler.setAdapter(adapter);
		historyRecycler.setLayoutManager(layoutManager);
		// A null first argument is passed here, as in every setStations call in this file.
		adapter.setStations(null, repo.getStations());
		if (repo.getStations().size() <= 0) {
			historyTitle.setVisibility(View.GONE);
		} else {
			historyTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses HomeFragment2.sectionOneStations when it has more than one station, otherwise
	 * UsaHomeFragment.shortList under the same rule, otherwise an empty list.
	 * onPopularStationClick applies the same rule, so a tapped position indexes the list the
	 * adapter shows.
	 */
	private void setupPopularList() {
		ArrayList<DataRadioStation> popularStations = new ArrayList<>();
		if (HomeFragment2.sectionOneStations.size() > 1) {
			popularStations = HomeFragment2.sectionOneStations;
		} else if (UsaHomeFragment.shortList.size() > 1) {
			popularStations = UsaHomeFragment.shortList;
		}
		popularAdapter = new HomeUsaAdapter(this, popularStations, (i) -> {
			onPopularStationClick(i);
		}, false);
		this.popularRecycler.setAdapter(popularAdapter);
		this.popularRecycler.setNestedScrollingEnabled(false);
		this.popularRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		});
		// This uses a greater-than-zero test while the list choice above needs more than one
		// station; for example, with exactly one station in sectionOneStations the show events are
		// logged while the adapter holds an empty list.
		if (HomeFragment2.sectionOneStations.size() > 0 || UsaHomeFragment.shortList.size() > 0) {
			AdEventLogger.getInstance().logEventAndNewUser("search_failed_rec_popular_show");
			AdEventLogger.getInstance().logEventAndNewUser("search_failed_recommend_show");
		}


		// The "more" view opens the full popular list screen.
		View popularMoreView = findViewById(R.id.clpopulor);
		popularMoreView.setOnClickListener((view) -> onPopularMoreClick(view));
	}

	/**
	 * Builds the results list that both the local filter and the remote search fill; clicks save
	 * the station to the search history and start playback.
	 */
	private void setupRemoteResults() {
		StationListAdapter2 adapter;
		adapter = new StationListAdapter2(this, R.layout.list_item_station, StationSearch.ListStyle.GLOBAL, false, true);

		adapter.setLikeListener(station -> {
		});

		adapter.setActionListener(new StationListAdapter2.StationActionListener() {
			@Override
			public void onStationDismissed(DataRadioStation station) {

			}

			@Override
			public void onStationMoved(int from, int to) {

			}

			@Override
			public void onStationClicked(DataRadioStation station, int position) {
				// The station is removed by uuid before it is added, so an earlier entry for the
				// same station is dropped first.
				StationRepository searchHistory = App.instance.getSearchHistory();
				searchHistory.removeStation(station.uuid);
				searchHistory.addStation(station);
				PlaybackController.pause(PauseReason.USER);
				playStation(station, position);
				AdEventLogger.getInstance().logEventAndNewUser("search_list_click");
				if (searchSource == 0) {
					AdEventLogger.getInstance().logEventAndNewUser("s_connect_search_result");
				} else {
					AdEventLogger.getInstance().logEventAndNewUser("s_connect_search_trend");
				}
				// Set after playStation, so the playlist becomes whatever list was last shown in
				// the results.
				AppUtils.playlist = lastResults;
			}

			@Override
			public void onDragStart() {

			}

			@Override
			public void onShowMore(View iconView, DataRadioStation station) {

			}
		});

		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		};

		resultsRecycler.setLayoutManager(layoutManager);
		resultsRecycler.setAdapter(adapter);
	}

	/**
	 * Resolves the position against the same list that setupPopularList chose; when neither source
	 * has more than one station, nothing plays and nothing is logged.
	 */
	private void onPopularStationClick(int position) {
		DataRadioStation station = null;
		if (HomeFragment2.sectionOneStations.size() > 1) {
			station = HomeFragment2.sectionOneStations.get(position);
		} else if (UsaHomeFragment.shortList.size() > 1) {
			station = UsaHomeFragment.shortList.get(position);
		}
		if (station != null) {
			playStation(station, 0);
			AdEventLogger.getInstance().logEventAndNewUser("search_failed_rec_popular_click");
			AdEventLogger.getInstance().logEventAndNewUser("search_failed_recommend_click");
			AdEventLogger.getInstance().logEventAndNewUser("s_connect_search_fail_popular");

		}


	}

	private void onPopularMoreClick(View view) {
		SortListActivity.launch(this, "popular");
	}

	/**
	 * Focus is cleared and the keyboard hidden before finishing, so the keyboard does not linger
	 * over the previous screen.
	 */
	private void onBackClick(View view) {
		if (searchEdit.hasFocus()) {
			searchEdit.clearFocus();
			KeyboardUtils.hideKeyboard(searchEdit);
		}
		finish();
	}

	private void onClearClick(View view) {
		searchEdit.setText("");
	}


	private void onFeedbackClick(View view) {
		// Sends the current search text with the feedback, so the report carries the query that
		// failed.
		FeedbackHelper.send(this, "" + searchEdit.getText().toString());
		AdEventLogger.getInstance().logEventAndNewUser("search_failed_feedback_click");
	}

	/**
	 * Pauses playback, records the step, hands the station to AppUtils.playStation and opens the
	 * detail screen.
	 */
	void playStation(DataRadioStation station, int position) {
		App app = (App) getApplication();

		PlaybackController.pause(PauseReason.USER);

		// In this class, countryLog gets single characters: "S" on create, "C" when a search has
		// printable text, "3" on success, "4" on failure and "0" on play.
		App.countryLog.append("0");

		AppUtils.playStation(app, station, getSupportFragmentManager());

		startActivity(new Intent(this, RadioDetailActivity.class));

		AdEventLogger.getInstance().logEventAndNewUser("s_connect_search");
	}

	@SuppressLint("StaticFieldLeak")
	public void searchStations(final boolean force, final String query) {
		String logEvent;
		if (this.searchTask != null) {
			this.searchTask.cancel(true);
			this.searchTask = null;
		}

		Bundle params = new Bundle();
		params.putString("key_search_start",
				countryCode + "_" + query);

		AdEventLogger.getInstance().logEvent("search_start_search", params);

		if (App.instance.isNewUser()) {
			Bundle params1 = new Bundle();
			params1.putString("key_newUser_search_start",
					countryCode + "_" + query);
			AdEventLogger.getInstance().logNewUserOnlyEvent("search_start_search", params1);
		}


		// isGraphic is false for empty or whitespace-only text, so such a query only logs the
		// start, and the views keep whatever the caller set, including the loading view.
		if (TextUtils.isGraphic(query)) {

			App.countryLog.append("C");
			// A null result means nothing is cached, which sends the flow to the download branch
			// below.
			String result = AppUtils.getCachedFeed(this, query);

			if (result != null && !force) {
				this.resultJson = result;
				this.loadingView.setVisibility(View.GONE);
				this.searchStartTime = (System.currentTimeMillis() - this.searchStartTime) / 1000;
				logEvent = "search_time";
				AdEventLogger.getInstance().logEventWithParam(logEvent, "return_time", searchStartTime + "");
				// A body of 100 characters or fewer counts as no results. For example, "[]" has
				// length 2 and shows the empty view.
				if (!TextUtils.isEmpty(resultJson) && resultJson.length() > 100) {
					loadingView.setVisibility(View.GONE);
					this.searchStartTime = (System.currentTimeMillis() - this.searchStartTime) / 1000;
					AdEventLogger.getInstance().logEventWithParam("search_time", "return_time", searchStartTime + "");
					this.historyContainer.setVisibility(View.GONE);
					this.resultsRecycler.setVisibility(View.VISIBLE);

					refreshResults();

					AdEventLogger.getInstance().logEventAndNewUser("search_start_search_OK");

					KeyboardUtils.hideKeyboard(this.searchEdit);
					App.countryLog.append("3");

				} else {
					this.historyContainer.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.VISIBLE);
					// The message is formatted with the text in the search box, not with the query
					// after rewriting.
					String code = String.format(this.getResources().getString(R.string.not_search_station_result), this.searchEdit.getText());
					this.errorDescription.setText(code);
					KeyboardUtils.hideKeyboard(this.searchEdit);
					App.countryLog.append("4");
					AdEventLogger.getInstance().logEventAndNewUser("search_start_search_failed");
				}


			} else {
				// The client is read on the UI thread and captured for the background download.
				OkHttpClient client = ((App) this.getApplication()).getHttpClient();
				this.searchTask = new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {

						// An empty map is passed as the query pairs for every endpoint.
						HashMap queryPairs = new HashMap();
						// The lowercased query picks the endpoint: a language name first, then a
						// tag keyword, then a city or state name, otherwise a search by name. The
						// query is URL-encoded, so "New York" becomes New%20York.
						if (!TextUtils.isEmpty(query) && StationFilterLists.INDIAN_LANGUAGE_NAMES.contains(query.toLowerCase())) {
							return AppUtils.downloadFeed(client, SearchActivity.this, "json/stations/bylanguage/" + Uri.encode(query), force, queryPairs, false);
						} else if (!TextUtils.isEmpty(query) && StationFilterLists.TAG_KEYWORDS.contains(query.toLowerCase())) {
							return AppUtils.downloadFeed(client, SearchActivity.this, "json/stations/bytag/" + Uri.encode(query), force, queryPairs, false);
						} else if (!TextUtils.isEmpty(query) && StationFilterLists.CITY_NAMES.contains(query.toLowerCase())) {
							return AppUtils.downloadFeed(client, SearchActivity.this, "json/stations/bystate/" + Uri.encode(query), force, queryPairs, false);
						} else {
							return AppUtils.downloadFeed(client, SearchActivity.this, "json/stations/byname/" + Uri.encode(query), force, queryPairs, false);
						}
					}

					@Override
					protected void onPostExecute(String result) {
						// A null result takes the failure branch below, which shows the empty
						// view; both outcomes hide the keyboard and log the failure.
						if (result != null) {
							SearchActivity.this.resultJson = result;

							String logEvent;
							// The same 100-character threshold as the cached path decides between
							// showing results and showing the empty view.
							if (!TextUtils.isEmpty(resultJson) && resultJson.length() > 100) {
								loadingView.setVisibility(View.GONE);
								errorLayout.setVisibility(View.GONE);
								searchStartTime = (System.currentTimeMillis() - searchStartTime) / 1000;
								logEvent = "search_time";
								AdEventLogger.getInstance().logEventWithParam(logEvent, "return_time", searchStartTime + "");
								historyContainer.setVisibility(View.GONE);
								resultsRecycler.setVisibility(View.VISIBLE);

								refreshResults();
								AdEventLogger.getInstance().logEventAndNewUser("search_start_search_OK");
								KeyboardUtils.hideKeyboard(SearchActivity.this.searchEdit);
								App.countryLog.append("3");

							} else {
								loadingView.setVisibility(View.GONE);
								errorLayout.setVisibility(View.GONE);
								searchStartTime = (System.currentTimeMillis() - searchStartTime) / 1000;
								logEvent = "search_time";
								AdEventLogger.getInstance().logEventWithParam(logEvent, "return_time", searchStartTime + "");
								historyContainer.setVisibility(View.GONE);

								String code = String.format(SearchActivity.this.getResources().getString(R.string.not_search_station_result), SearchActivity.this.searchEdit.getText());
								errorDescription.setText(code);
								emptyView.setVisibility(View.VISIBLE);

								AdEventLogger.getInstance().logEventAndNewUser("search_failed_show");

								KeyboardUtils.hideKeyboard(searchEdit);
								AdEventLogger.getInstance().logEventAndNewUser("search_start_search_failed");
								App.countryLog.append("4");
							}
						} else {
							loadingView.setVisibility(View.GONE);
							searchStartTime = (System.currentTimeMillis() - searchStartTime) / 1000;
							AdEventLogger.getInstance().logEventWithParam("search_time", "return_time", searchStartTime + "");
							historyContainer.setVisibility(View.GONE);

							String code = String.format(SearchActivity.this.getResources().getString(R.string.not_search_station_result), SearchActivity.this.searchEdit.getText());
							errorDescription.setText(code);

							emptyView.setVisibility(View.VISIBLE);

							AdEventLogger.getInstance().logEventAndNewUser("search_failed_show");

							KeyboardUtils.hideKeyboard(searchEdit);
							AdEventLogger.getInstance().logEventAndNewUser("search_start_search_failed");
							App.countryLog.append("4");
						}

						super.onPostExecute(result);
					}
				};
				this.searchTask.execute();
			}
		}

	}

	/**
	 * Skipped for purchased users and while offline, with each case logged. Otherwise it shows a
	 * ready ad of one of the listed types, or loads one and shows it once it has loaded.
	 */
	public void loadAd() {
		if (App.isPurchased()) {
			AdEventLogger.getInstance().logAdClose("search_native");
			return;
		}
		if (!ConnectivityChecker.isConnected(App.instance)) {
			AdEventLogger.getInstance().logAdWithNoNetwork("search_native");
			return;
		}

		AdEventLogger.getInstance().logAdWithNetwork("search_native");

		List<String> adTypes = new ArrayList<>();
		adTypes.add("adm_h");
		adTypes.add("adm_m");
		adTypes.add("adm");
		adTypes.add("fb_native_banner");
		adTypes.add("pg_banner");
		adTypes.add("max_banner");

		// Looks in the "search_native_readly" slot first, the slot that showNativeAd preloads
		// into.
		AdAdapter adAdapter = AdManager.getReadyAd(this, adTypes, "search_native_readly", "search_native");
		String origin = "history get ad: " + adAdapter;
		if (adAdapter != null) {
			showNativeAd(adAdapter);
		} else {
			// When no ad is ready, one is loaded under "search_native", and onLoaded asks
			// getReadyAd again with the same type list.
			AdManager.getLoader("search_native", this).load(this, 1
					, 500, new EmptyAdListener() {
				@Override
				public void onLoaded() {
					List<String> adTypes = new ArrayList<>();
					adTypes.add("adm_h");
					adTypes.add("adm_m");
					adTypes.add("adm");
					adTypes.add("fb_native_banner");
					adTypes.add("pg_banner");
					adTypes.add("max_banner");

					AdAdapter adAdapter = AdManager.getReadyAd(SearchActivity.this, adTypes, "search_native_readly", "search_native");
					// If the loaded ad still cannot be fetched as ready, nothing is shown.
					if (adAdapter != null) {
						showNativeAd(adAdapter);
					}

				}
			});
		}

	}

	/**
	 * Decodes resultJson and keeps working stations, or all stations when the "show_broken"
	 * preference is true. It drops two named stations whose country code is IN and moves stations
	 * from the user's country to the front. For example, with country "US" and decoded order
	 * A(DE), B(US), C(US), the list becomes C, B, A, so same-country stations end up in reverse
	 * order.
	 */
	protected void refreshResults() {
		// A guard for calls that come before onCreate has set the preferences.
		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean showBroken = preferences.getBoolean("show_broken", false);

		LinkedList<DataRadioStation> stations = new LinkedList<>();
		for (DataRadioStation station : DataRadioStation.decodeJson(getResultJson(), false)) {
			if (showBroken || station.working) {

				// These two stations are hidden for India
				if ((TextUtils.equals(station.name, "MelodyRadio Telugu") || TextUtils.equals(station.name, "ap 9 FM")) && TextUtils.equals(station.countryCode, "IN")) {
					continue;
				}

				// Stations of the user's country come first
				if (countryCode.equalsIgnoreCase(station.countryCode))
					stations.addFirst(station);
				else
					stations.addLast(station);
			}
		}
		StationListAdapter2 adapter = (StationListAdapter2) resultsRecycler.getAdapter();
		if (adapter != null) {
			String query = searchEdit.getText().toString();
			// With an empty search box, the adapter keeps its previous search query.
			if (!TextUtils.isEmpty(query)) {
				adapter.setSearchQuery(query);
			}

			adapter.setStations(null, stations);
		}
		// Kept as a copy so a later click can hand the shown list to AppUtils.playlist.
		lastResults = new ArrayList<>(stations);
	}

	@Override
	public void onClick(View view) {
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.preferences == null) {
			this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		}
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extra = intent.getBundleExtra("search");
			if (extra != null) {
				searchHint = extra.getString("search_hint");
				searchCategory = extra.getString("search_ca");
				fromCategory = extra.getBoolean("from_category");
			}
		}

		// The theme has to be set before setContentView for the inflated layout to pick it up.
		setTheme(ThemeUtils.getThemeResId(this));

		setContentView(R.layout.search_activity);

		// In "System" mode, the dark-style bars are used when getUiMode returns 33, otherwise the
		// light-style bars; outside System mode, the theme name decides.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String theme = ThemeUtils.getThemeName(this);
			int sdkVersion = ThemeUtils.getUiMode(App.instance);
			if ("System".equals(ThemeUtils.getThemeMode(this))) {
				if (sdkVersion == 33) {
					ImmersionBar.with(this).titleBar(R.id.toolbar).navigationBarDarkIcon(true).statusBarDarkFont(true).statusBarColor(R.color.colorPrimaryDark).autoDarkModeEnable(true).navigationBarColor(R.color.colorPrimaryDark).init();
				} else {
					ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).statusBarColor(R.color.windowBackground).navigationBarColor(R.color.windowBackground).init();
				}
			} else if (theme.equals("Dark")) {
				ImmersionBar.with(this).titleBar(R.id.toolbar).navigationBarDarkIcon(true).statusBarDarkFont(true).statusBarColor(R.color.colorPrimaryDark).autoDarkModeEnable(true).navigationBarColor(R.color.colorPrimaryDark).init();
			} else {
				ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).statusBarColor(R.color.windowBackground).navigationBarColor(R.color.windowBackground).init();
			}
		}
		this.countryCode = PreferenceManager.getDefaultSharedPreferences(this).getString("country_code", "");

		this.backButton = this.findViewById(R.id.back);
		this.backButton.setOnClickListener((view) -> onBackClick(view));

		// IN and US take their tags from other resource arrays, and several countries use the
		// static arrays above. For IN, a tag tap reads its query from trendsIndia at the tapped
		// position rather than from these labels.
		String[] queries = this.getResources().getStringArray(R.array.trend_search);
		if (countryCode.equalsIgnoreCase("IN")) {
			queries = this.getResources().getStringArray(R.array.trend_search1);
		} else if (countryCode.equalsIgnoreCase("US")) {
			queries = this.getResources().getStringArray(R.array.trend_searchus);
		} else if (countryCode.equalsIgnoreCase("ID")) {
			queries = trendsIndonesia;
		} else if (countryCode.equalsIgnoreCase("PH")) {
			queries = trendsPhilippines;
		} else if (countryCode.equalsIgnoreCase("GB")) {
			queries = trendsUnitedKingdom;
		} else if (countryCode.equalsIgnoreCase("AU")) {
			queries = trendsAustralia;
		} else if (countryCode.equalsIgnoreCase("MA")) {
			queries = trendsMorocco;
		} else if (countryCode.equalsIgnoreCase("BR")) {
			queries = trendsBrazil;
		} else if (countryCode.equalsIgnoreCase("FR")) {
			queries = trendsFrance;
		} else if (countryCode.equalsIgnoreCase("IT")) {
			queries = trendsItaly;
		} else if (countryCode.equalsIgnoreCase("EG")) {
			queries = trendsEgypt;
		} else if (countryCode.equalsIgnoreCase("DE")) {
			queries = trendsGermany;
		} else if (countryCode.equalsIgnoreCase("TH")) {
			queries = trendsThailand;
		}
		// Arrays.asList wraps the chosen array without copying it, so for the static arrays the
		// list and the array share storage.
		this.trendQueries = Arrays.asList(queries);


		this.adContainer = this.findViewById(R.id.ad_container);
		this.clearButton = this.findViewById(R.id.quit);
		this.clearButton.setOnClickListener((view) -> onClearClick(view));
		this.searchEdit = this.findViewById(R.id.searc_edit);
		this.errorDescription = this.findViewById(R.id.desc_error);
		this.connectingMessage = this.findViewById(R.id.connecting_message);
		this.errorLayout = this.findViewById(R.id.layoutError);

		// Field names do not match the layout ids: popularRecycler uses recent_recycler, and
		// recentRecycler uses recent1_recycler.
		this.popularRecycler = this.findViewById(R.id.recent_recycler);
		this.recentRecycler = this.findViewById(R.id.recent1_recycler);
		this.popRecycler = this.findViewById(R.id.pop_recycler);
		this.stationsRecycler = this.findViewById(R.id.recyclerViewStations);
		this.recentArrow = this.findViewById(R.id.recent_arrow);

		TextView feedback = findViewById(R.id.text_mail_us);
		// Setting the underline flag replaces the paint's other flags, so anti-aliasing is turned
		// on again on the next line.
		feedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		feedback.getPaint().setAntiAlias(true);
		feedback.setOnClickListener((view) -> onFeedbackClick(view));

		setupPopularList();
		// searchEdit.setText runs before setupSearchInput attaches the watcher, so the hint does
		// not start a local search, and the watcher never sees a historyContainer that has not
		// been found yet.
		if (!TextUtils.isEmpty(searchHint)) {
			searchEdit.setText(searchHint);
			this.clearButton.setVisibility(View.VISIBLE);
		}

		this.historyContainer = this.findViewById(R.id.history_container);
		this.historyTitle = this.findViewById(R.id.history_);
		this.resultsRecycler = this.findViewById(R.id.remotesearch);
		this.historyRecycler = this.findViewById(R.id.recycle_his);
		this.loadingView = this.findViewById(R.id.loadingview);
		this.emptyView = this.findViewById(R.id.empty_view);
		this.tagFlowLayout = this.findViewById(R.id.id_flowlayout);
		this.tagFlowLayout.setOnTagClickListener((view, i, viewGroup) -> {
			return onTrendTagClick(view, i, viewGroup);
		});

		setupRemoteResults();

		// The box takes focus and the keyboard opens as soon as the screen appears.
		searchEdit.requestFocus();
		AppUtils.showKeyboard(getApplicationContext(), searchEdit);

		// Paired with the unbind in onDestroy.
		PlaybackController.bind(this);

		setupSearchInput();
		AdEventLogger.getInstance().logEventAndNewUser("search_show");
		// Runs after trendQueries was set above, so the tags show this country's list.
		setupHistoryTags();

		App.countryLog.append("S");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		PlaybackController.unbind(this);

		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}

		if (animator != null)
			animator.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.loadAd();
		// The Recent and history rows are set up here, so they show their stores as they are now.
		setupRecentList();
		setupHistoryList();

	}

}
