package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hbb20.CountryCodePicker;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.FavouritesFragment;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.util.BottomNavigationStyler;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.ExploreFragment;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.MineFragment;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.home.HomeFragment;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.home.MainFragment;

/**
 * The main screen: the Home, Explore, Favourites and Mine tabs under a bottom navigation bar.
 * Tabs are switched by hide/show, so each tab loads its ads in onHiddenChanged(false).
 */
public class RadioAct extends BaseMentActivity {

    public static RadioAct current;
    public static long lastAdShownTime;

    public SharedPreferences prefs;

    private final Fragment[] tabs = new Fragment[4];
    private int shownTab = -1;
    private String homeQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        // Paired with unbind in onDestroy.
        PlaybackController.bind(this);
        current = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_radio);
        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        BottomNavigationStyler.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(this::onTabSelected);
        showTab(0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After onStart, so that a tab that an extra selects already has its view.
        if (savedInstanceState == null) {
            handleExtras(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        PlaybackController.unbind(this);
        super.onDestroy();
    }

    private boolean onTabSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_explore) {
            showTab(1);
        } else if (id == R.id.nav_favourites) {
            showTab(2);
        } else if (id == R.id.nav_mine) {
            showTab(3);
        } else {
            showTab(0);
        }
        return true;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new ExploreFragment();
            case 2:
                return new FavouritesFragment();
            case 3:
                return new MineFragment();
            default:
                String country = prefs.getString("country_code", "");
                if (TextUtils.isEmpty(country)) {
                    country = DeviceUtils.getCountryCode(this);
                }
                return "us".equalsIgnoreCase(country) ? new HomeFragment() : new MainFragment();
        }
    }

    private void showTab(int index) {
        if (index == shownTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shownTab >= 0 && tabs[shownTab] != null) {
            transaction.hide(tabs[shownTab]);
        }
        if (tabs[index] == null) {
            // All four tabs are added at the first call (or taken back from the fragment manager
            // after a recreation), the others hidden, so that each tab's
            // first show comes through onHiddenChanged(false) and loads its ads.
            for (int i = 0; i < tabs.length; i++) {
                tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (tabs[i] == null) {
                    tabs[i] = createTab(i);
                    transaction.add(R.id.main_container, tabs[i], "tab" + i);
                }
                if (i != index) {
                    transaction.hide(tabs[i]);
                } else {
                    transaction.show(tabs[i]);
                }
            }
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commitNow();
        shownTab = index;
    }

    /**
     * Extras that only this screen reads: a shortcut station ("shoutid"), the player notification
     * ("from" + "stationid"), the daily and personal notifications and the tools notification
     * (1 home, 2 play, 3 favourites).
     */
    private void handleExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        String shoutId = intent.getStringExtra("shoutid");
        if (!TextUtils.isEmpty(shoutId)) {
            DataRadioStation station = App.instance.getShoutHistory().findStationById(shoutId);
            if (station != null) {
                AppUtils.playStation(App.instance, station, getSupportFragmentManager());
                startActivity(new Intent(this, RadioDetailActivity.class));
            }
        }
        if (intent.getIntExtra("from", 0) == 1) {
            // On a cold start the service's station is known once the binding connects.
            PlaybackController.whenBound(() -> {
                if (!isDestroyed() && PlaybackController.hasCurrentStation()) {
                    startActivity(new Intent(this, RadioDetailActivity.class));
                }
            });
        }
        if (intent.getIntExtra("from_daily", 0) == 1) {
            AdEventLogger.getInstance().logEventAndNewUser("notification_daily_click");
        }
        if (intent.getIntExtra("from_person", 0) == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("notificationid", intent.getStringExtra("notificationid"));
            AdEventLogger.getInstance().logEvent("notification_person_click", bundle);
        }
        int fromTools = intent.getIntExtra("fromtools", 0);
        if (fromTools == 1) {
            selectTab(R.id.nav_home);
        } else if (fromTools == 2) {
            DataRadioStation station = PlaybackController.hasCurrentStation()
                    ? PlaybackController.getCurrentStation() : AppUtils.getLastStation(this);
            if (station != null) {
                AppUtils.playStation(App.instance, station, getSupportFragmentManager());
                startActivity(new Intent(this, RadioDetailActivity.class));
            }
        } else if (fromTools == 3) {
            selectTab(R.id.nav_favourites);
        }
    }

    private void selectTab(int itemId) {
        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(itemId);
    }

    /**
     * The country picker: a new country is saved and the app restarts through the splash.
     */
    public void pickCountry() {
        CountryCodePicker picker = new CountryCodePicker(this);
        picker.setOnCountryChangeListener(() -> {
            String code = picker.getSelectedCountryNameCode();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            prefs.edit().putString("country_code", code).apply();
            startActivity(new Intent("fmradiogo.to.splash").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
        picker.launchCountrySelectionDialog(prefs.getString("country_code", ""));
    }

    public void openHisList() {
        startActivity(new Intent(this, HisListActivity.class));
    }

    public void setHomeQuery(String query) {
        homeQuery = query;
    }
}
