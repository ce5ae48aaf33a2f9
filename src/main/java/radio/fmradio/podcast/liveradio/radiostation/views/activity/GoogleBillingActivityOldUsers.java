/*
 * Presents a timed special offer for the lifetime and yearly subscriptions and starts a purchase
 * through BillingManager. onCreate stores the first-open time in the default SharedPreferences and
 * connects billing and queries prices when online. It then starts a one-second handler loop that
 * redraws six digit views from the time left and disables the buy button when that reaches zero.
 * onResume and refreshPrices read the prices back from preferences and switch the buy button
 * between its buy and already-bought states using App.isPurchased. The buy button and the arrow
 * pass selectedPlan to startPurchase, while the exit dialog's onBuy always picks the lifetime
 * plan.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.billing.BillingManager;
import radio.fmradio.podcast.liveradio.radiostation.util.Player;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.util.TimeFormatter;

/**
 * Special-offer purchase screen with a 24-hour countdown measured from the first time it is
 * opened. selectedPlan 3 is the lifetime item (vip_all) and 2 is the yearly item (vip_year).
 */
public class GoogleBillingActivityOldUsers extends BaseMentActivity
    implements View.OnClickListener, Player.DialogListener
{

    private TextView vipAllPrice;
    private TextView vipAllPriceOld;
    private TextView vipDetail;
    private TextView vipButton;
    private TextView restoreButton;
    private ImageView vipArrow;
    private ImageView exitButton;
    private BillingManager billingHelper;
    private TextView hourFirst;
    private TextView hourSecond;
    private TextView minFirst;
    private TextView minSecond;
    private TextView secondFirst;
    private TextView secondSecond;
    private View yearLoading;
    private View allLoading;
    private TextView yearOriginPrice;
    /**
     * Defaults to 3, so a purchase started before any card is tapped buys the lifetime item; only
     * the vip_all and vip_year clicks change it, and onBuy resets it to 3.
     */
    private int selectedPlan = 3;
    private String sourceFrom = "";
    private View yearItem;
    private View allItem;
    private LottieAnimationView arrowAnimation;
    /**
     * Assigned at the top of onCreate, before super.onCreate, and read by the countdown handler,
     * refreshPrices and onBackPressed, all of which run only after onCreate.
     */
    public SharedPreferences prefs;

    /**
     * Lets content draw under the status bar with a stable layout and a transparent bar; the
     * colour call needs API 21 and the bar-background flag API 23, hence the version checks. It
     * runs after setContentView in onCreate.
     */
    private void setupWindow()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().getDecorView().setFitsSystemWindows(true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, so ticks run on the main thread and may touch views. Message 0 is the only tick,
     * and each tick removes pending 0 messages before posting the next, so at most one tick is
     * queued.
     */
    private Handler countDownHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Time left is 24 hours in milliseconds minus the time since the stored first-open
            // stamp. Example: opened 3,600,000 ms ago gives 86,400,000 − 3,600,000 = 82,800,000
            // ms, which is 23:00:00.
            long l = 86400000L - (System.currentTimeMillis() - prefs.getLong("count_down", 0L));
            String price = TimeFormatter.format(l);

            // An empty string also ends the loop, because no next tick is posted.
            if (!TextUtils.isEmpty(price)) {
                // At zero the offer ends: the buy button is disabled and no further tick is
                // scheduled, so the digits keep the last values drawn.
                if ("00:00:00".equals(price)) {
                    vipButton.setEnabled(false);
                    countDownHandler.removeMessages(0);
                    return;
                }
                // The substrings assume the fixed HH:MM:SS layout with colons at index 2 and 5.
                // For 23:59:58, the hour digits are 2 and 3, the minute digits 5 and 9 and the
                // second digits 5 and 8.
                String second_sec = price.substring(7);
                String second_fir = price.substring(6, 7);
                String min_sec = price.substring(4, 5);
                String min_fir = price.substring(3, 4);
                String hour_sec = price.substring(1, 2);
                String hour_fir = price.substring(0, 1);

                Log.e("pprice", "price: " + price + "  " + hour_fir + " " + hour_sec + "  " + min_fir + "  " + min_sec + "  " + second_fir + " " + second_sec);

                secondSecond.setText(second_sec);
                secondFirst.setText(second_fir);
                minSecond.setText(min_sec);
                minFirst.setText(min_fir);
                hourSecond.setText(hour_sec);
                hourFirst.setText(hour_fir);

                countDownHandler.removeMessages(0);
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    String yearPrice = "";
    String lifeTimePrice = "";
    String lifePrice = "";

    /**
     * Rereads the three price strings stored under year_price, life_time and life_price2. It hides
     * the loading placeholders and draws the prices only when all three are non-empty; otherwise
     * both placeholders stay visible. Unlike onResume, it updates the buy button's purchased state
     * in either case. Its only caller is the 1.5 s delayed post in onResume.
     */
    private void refreshPrices()
    {
        yearPrice = prefs.getString("year_price", "");
        lifeTimePrice = prefs.getString("life_time", "");
        lifePrice = prefs.getString("life_price2", "");

        if (!TextUtils.isEmpty(yearPrice) && !TextUtils.isEmpty(lifeTimePrice) && !TextUtils.isEmpty(lifePrice)) {
            yearLoading.setVisibility(View.GONE);
            allLoading.setVisibility(View.GONE);
            vipAllPrice.setText(lifePrice);
            // initViews sets a strike-through paint flag on this view, so the life_time price
            // shows crossed out beside life_price2.
            vipAllPriceOld.setText(lifeTimePrice);
            yearOriginPrice.setText(yearPrice);
        } else {
            yearLoading.setVisibility(View.VISIBLE);
            allLoading.setVisibility(View.VISIBLE);
        }

        if (App.isPurchased()) {
            vipButton.setText(R.string.vip_btn_alreadybuy);
            vipButton.setEnabled(false);
            vipArrow.setEnabled(false);
        } else {
            vipButton.setText(R.string.iap_page_action);
            vipButton.setEnabled(true);
            vipArrow.setEnabled(true);
        }
    }

    /**
     * Playback waits for the composition-loaded callback, which calls onArrowAnimationEnd to start
     * it despite that method's name.
     */
    private void startArrowAnimation()
    {
        arrowAnimation.addLottieOnCompositionLoadedListener(composition -> onArrowAnimationEnd(composition));
    }

    private void initViews()
    {
        // This replaces the instance onCreate already created and called connect on; queryPrices
        // later runs on this new instance.
        billingHelper = new BillingManager(this);

        yearLoading = findViewById(R.id.vip_year_loading);
        allLoading = findViewById(R.id.vip_all_loading);
        arrowAnimation = findViewById(R.id.arrow);

        hourFirst = (TextView) findViewById(R.id.hour_first);
        hourSecond = (TextView) findViewById(R.id.hour_second);
        minFirst = (TextView) findViewById(R.id.min_first);
        minSecond = (TextView) findViewById(R.id.min_second);
        secondFirst = (TextView) findViewById(R.id.second_first);
        secondSecond = (TextView) findViewById(R.id.second_second);

        vipAllPrice = (TextView) findViewById(R.id.vip_all_price);
        vipAllPriceOld = (TextView) findViewById(R.id.vip_all_price_old);
        vipAllPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        yearOriginPrice = (TextView) findViewById(R.id.year_originprice);

        vipDetail = (TextView) findViewById(R.id.vip_detail);
        vipDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        // vipArrow and arrowAnimation are both looked up by R.id.arrow, so the animated arrow is
        // also a click target handled in onClick.
        vipButton = findViewById(R.id.vip_btn);
        vipArrow = findViewById(R.id.arrow);
        vipButton.setOnClickListener(this);
        vipArrow.setOnClickListener(this);

        exitButton = (ImageView) findViewById(R.id.exit_edit);
        exitButton.setOnClickListener(this);
        restoreButton = findViewById(R.id.restore);
        restoreButton.setOnClickListener(this);

        yearItem = findViewById(R.id.vip_year);
        yearItem.setOnClickListener(this);
        allItem = findViewById(R.id.vip_all);
        allItem.setOnClickListener(this);

        startArrowAnimation();
    }

    private void onArrowAnimationEnd(LottieComposition animation)
    {
        arrowAnimation.playAnimation();
    }

    private void showExitDialog()
    {
        Player.show(this, this);
    }

    /**
     * Does nothing when billingHelper is null; otherwise passes the chosen plan number and the
     * "special" tag to connectThen.
     */
    private void startPurchase()
    {
        if (billingHelper != null) {
            billingHelper.connectThen(null, 0, selectedPlan, "special");
        }
    }

    /**
     * Callback from the Player exit dialog: cancelling closes the whole screen.
     */
    @Override
    public void onCancel()
    {
        finish();
    }

    /**
     * Buying from the exit dialog always picks the lifetime plan, whatever card is selected.
     */
    @Override
    public void onBuy()
    {
        selectedPlan = 3;
        startPurchase();
    }

    @Override
    public void onBackPressed()
    {
        // The exit dialog appears only once both lifetime prices are loaded and nothing is bought.
        // lifePrice is set only in refreshPrices, so until that delayed refresh has run, back
        // closes the screen directly.
        if (!TextUtils.isEmpty(lifeTimePrice) && !TextUtils.isEmpty(lifePrice) && !App.isPurchased()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
        // This case has no break, so an arrow tap falls through into the vip_btn case and acts
        // like the buy button.
        case R.id.arrow: {

        }
        case R.id.vip_btn: {
            // A plan other than 2 or 3 is still purchased, but no event is logged.
            if (selectedPlan == 3) {
                AdEventLogger.getInstance().logEventAndNewUser("iap_special_offer_purchas_click_onetime");
            } else if (selectedPlan == 2) {
                AdEventLogger.getInstance().logEventAndNewUser("iap_special_offer_purchas_click_yearly");
            }
            startPurchase();
        }
        break;

        case R.id.exit_edit:
            if (!TextUtils.isEmpty(lifeTimePrice) && !TextUtils.isEmpty(lifePrice) && !App.isPurchased()) {
                showExitDialog();
            } else {
                finish();
            }
            break;

        case R.id.restore:
            // Restore only reports the App.isPurchased flag; no billing query is made here.
            if (App.isPurchased()) {
                Toast.makeText(App.instance, R.string.billing_restore_successed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(App.instance, R.string.billing_restore_failed, Toast.LENGTH_SHORT).show();
            }
            break;

        case R.id.vip_all:
            // Selecting a card swaps the two backgrounds and the button label. After a purchase
            // this overwrites the already-bought text, though the button stays disabled.
            selectedPlan = 3;
            yearItem.setBackgroundResource(R.drawable.iap_item_bg_normal);
            allItem.setBackgroundResource(R.drawable.iap_item_bg_selected);
            vipButton.setText(R.string.iap_page_action);
            break;

        case R.id.vip_year:
            selectedPlan = 2;
            yearItem.setBackgroundResource(R.drawable.iap_item_bg_selected);
            allItem.setBackgroundResource(R.drawable.iap_item_bg_normal);
            vipButton.setText(R.string.billing_action);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Preferences are opened before super.onCreate. Only the very first open saves the current
        // time as the countdown start and sets first_old_enter, so later opens keep that start and
        // the offer runs out 24 hours after the first open, not per visit.
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("first_old_enter", false)) {
            prefs.edit().putLong("count_down", System.currentTimeMillis()).apply();
            prefs.edit().putBoolean("first_old_enter", true).apply();
        }
        billingHelper = new BillingManager(this);

        // Billing connects only when online; offline, the screen shows whatever prices preferences
        // already hold.
        if (common.network.ConnectivityChecker.isConnected(App.instance)) {
            billingHelper.connect();
        }
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.activity_vip_billing_olduser);

        // lifePrice is not read here, so it stays empty until refreshPrices runs.
        yearPrice = prefs.getString("year_price", "");
        lifeTimePrice = prefs.getString("life_time", "");
        initViews();
        if (common.network.ConnectivityChecker.isConnected(App.instance)) {
            billingHelper.queryPrices();
        }
        setupWindow();

        // The entry source comes from the where_enter extra and is logged with the show event.
        Bundle bundle = new Bundle();
        if (getIntent() != null) {
            sourceFrom = getIntent().getStringExtra("where_enter");
            bundle.putString("Key_source_from", sourceFrom);
        }
        AdEventLogger.getInstance().logEventAndNewUser("iap_special_offer_show", bundle);

        // first_old_enter is always true here because the block above sets it, so the countdown
        // always starts with an immediate first tick.
        if (prefs.getBoolean("first_old_enter", false)) {
            countDownHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (countDownHandler != null) {
            // Removing pending ticks stops the one-second loop, so it no longer touches this
            // activity's views.
            countDownHandler.removeMessages(0);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // lifePrice is still empty on the first resume after onCreate, so that resume always takes
        // the else branch. The single refresh 1.5 s later is the only path that fills prices, and
        // it is not retried if they are still missing.
        if (!TextUtils.isEmpty(yearPrice) && !TextUtils.isEmpty(lifeTimePrice) && !TextUtils.isEmpty(lifePrice)) {
            yearLoading.setVisibility(View.GONE);
            allLoading.setVisibility(View.GONE);
            vipAllPrice.setText(lifePrice);
            vipAllPriceOld.setText(lifeTimePrice);
            yearOriginPrice.setText(yearPrice);

            if (App.isPurchased()) {
                vipButton.setText(R.string.vip_btn_alreadybuy);
                vipButton.setEnabled(false);
                vipArrow.setEnabled(false);
            } else {
                vipButton.setText(R.string.iap_page_action);
                vipButton.setEnabled(true);
                vipArrow.setEnabled(true);
            }
        } else {
            yearLoading.postDelayed(() -> refreshPrices(), 1500);
        }
    }

}
