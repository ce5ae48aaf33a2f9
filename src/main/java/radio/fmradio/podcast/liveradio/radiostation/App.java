package radio.fmradio.podcast.liveradio.radiostation;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Configuration;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.config.RemoteConfigHelper;
import com.squareup.picasso.Picasso;
import f.a.ads.PangleHelper;
import okhttp3.OkHttpClient;
import radio.fmradio.podcast.liveradio.radiostation.alarm.AlarmManager;
import radio.fmradio.podcast.liveradio.radiostation.history.SessionManager;
import radio.fmradio.podcast.liveradio.radiostation.notify.ToolsNotification;
import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackManager;

/**
 * The Application. Holds the shared stores and services, created once per process.
 */
public class App extends Application implements Configuration.Provider {

    public static App instance;
    public static SharedPreferences preferences;
    /** One letter per visited screen or step, read by the logs. */
    public static final StringBuilder countryLog = new StringBuilder();
    /** The device locale before the app applies its own language choice. */
    public static Locale defaultLocale = Locale.getDefault();
    /** Process start time in ms; the splash sets it to 0 once it has counted a cold start. */
    public static long appStartTime;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private OkHttpClient httpClient;
    private FavouritesManager favouritesManager;
    private HistoryManager historyManager;
    private PlaylistManager playlistManager;
    private StationRepository searchHistory;
    private ShoutHistory shoutHistory;
    private boolean newUser;
    private PlaybackManager playbackManager;
    private SessionManager sessionManager;
    private AlarmManager alarmManager;

    @Override
    public void onCreate() {
        appStartTime = System.currentTimeMillis();
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The first launch after install counts as a new user until the process ends.
        newUser = !preferences.contains("preferences_new_user");
        preferences.edit().putBoolean("preferences_new_user", newUser).apply();
        defaultLocale = Locale.getDefault();
        Locale chosen = AppUtils.getCurrentLocale();
        if (!chosen.equals(defaultLocale)) {
            AppUtils.setLocale(this, chosen);
        }
        // Country names for every screen, also when RadioAct opens without the splash.
        CountryNames.getInstance().loadCountryNames(this);

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        favouritesManager = new FavouritesManager(this);
        historyManager = new HistoryManager(this);
        playlistManager = new PlaylistManager(this);
        searchHistory = new StationRepository(this) {
            @Override
            protected String getStorageKey() {
                return "search_history";
            }
        };
        shoutHistory = new ShoutHistory(this);
        // Ad settings and the ad SDK, before any screen asks app.ads.adapter.AdManager for an ad.
        RemoteConfigHelper.init(2);
        PangleHelper.init(this, 1);
        // Picasso.get() needs a context; Picasso's own provider for it is not registered here.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier App of this process
        }
        // the quick-launch notification (home, play, favourites) whose taps RadioAct handles
        ToolsNotification.showToolsNotification(this);
    }

    /** True when billing/BillingManager has stored a one-time purchase or a subscription. */
    public static boolean isPurchased() {
        return preferences != null
                && (preferences.getBoolean("buyed", false) || preferences.getBoolean("subsed", false));
    }

    public static void execute2(Runnable task) {
        executor.execute(task);
    }

    public boolean isNewUser() {
        return newUser;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public FavouritesManager getFavoriteStore() {
        return favouritesManager;
    }

    public HistoryManager getStationStore() {
        return historyManager;
    }

    public PlaylistManager getRecordStore() {
        return playlistManager;
    }

    public StationRepository getSearchHistory() {
        return searchHistory;
    }

    public ShoutHistory getShoutHistory() {
        return shoutHistory;
    }

    public PlaybackManager getPlaybackManager() {
        if (playbackManager == null) {
            playbackManager = new PlaybackManager();
        }
        return playbackManager;
    }

    public SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new SessionManager(this);
        }
        return sessionManager;
    }

    public AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            alarmManager = new AlarmManager(this);
        }
        return alarmManager;
    }

    /** WorkManager starts on first use (the library's startup provider is not merged into the manifest). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
