/*
 * Shows an in-app purchase screen with three plan cards and buy, restore and exit controls. Prices
 * come from SharedPreferences under "life_price2", "year_price" and "month_price". onCreate reads
 * them and, when online, asks BillingManager to query subscriptions. onResume either fills the
 * cards or, if any price is empty, shows loading views and re-reads the preferences once after
 * 1500 ms through updatePrices. Tapping a card stores a plan code in selectedPlan, and the buy
 * button passes that code and the entry source to BillingManager.connectThen.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import java.math.BigDecimal;

import common.network.ConnectivityChecker;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.billing.BillingManager;

/**
 * Serves as the single click listener for the cards and buttons wired in initViews, and onClick
 * dispatches on the view id.
 */
public class GoogleBillingActivity extends BaseMentActivity implements View.OnClickListener {
	// UI Widgets
	private TextView detailText;    // 详细信息
	private TextView vipButton;    // 购买按钮
	private TextView restoreButton;// 恢复订阅
	private LinearLayout exitLayout;// 退出
	/**
	 * Assigned in onCreate and again in initViews; since initViews runs later, purchase and
	 * restore calls use the instance it creates.
	 */
	private BillingManager billingManager;
	private TextView yearOriginPrice;
	private TextView yearOffLabel;
	private TextView monthOriginPrice;
	private TextView monthSum;
	private TextView vipMonthOriginPrice;
	private TextView vipYearOriginPrice;
	private TextView yearUnit;
	private TextView lifetimeUnit;
	private TextView monthsTopBadge;
	private TextView lifetimeTopBadge;
	private LinearLayout parentView;
	private LottieAnimationView animationView;
	private View lifetimeCard;
	private View yearCard;
	private View yearCardBg;
	private View monthCard;
	private View lifetimeCardBg;
	private TextView lifetimePrice;
	private TextView lifetimeTitle;
	private ImageView lifetimeIcon;

	/**
	 * Placeholders shown while any of the three stored prices is empty, and hidden once all three
	 * are present.
	 */
	private View yearLoading;
	private View lifetimeLoading;
	private View monthLoading;



	/**
	 * Lets the layout draw under the status bar by combining stable fullscreen layout flags with
	 * fitsSystemWindows on the decor view. On API 21 and later the status bar is made transparent,
	 * and on API 23 and later system-bar background drawing is enabled.
	 */
	private void setupWindowFlags() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().getDecorView().setFitsSystemWindows(true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/**
	 * Posted from onResume 1.5 s later when a price was missing, and re-reads all three
	 * preferences so values stored in the meantime are picked up. If any is still empty, the
	 * loading views stay and nothing retries.
	 */
	private void updatePrices() {
		lifetimePriceString = preferences.getString( "life_price2","" );
		yearPrice =preferences.getString("year_price","");
		monthPrice =preferences.getString("month_price", "");

		if (TextUtils.isEmpty(lifetimePriceString)||TextUtils.isEmpty(yearPrice)||TextUtils.isEmpty(monthPrice)){
			yearLoading.setVisibility(View.VISIBLE);
			lifetimeLoading.setVisibility(View.VISIBLE);
			monthLoading.setVisibility(View.VISIBLE);

		}else {
			yearLoading.setVisibility(View.GONE);
			lifetimeLoading.setVisibility(View.GONE);
			monthLoading.setVisibility(View.GONE);
			// The vip_all_price text gets the year_price value and the year_originprice text gets
			// life_price2; onResume uses the same mapping.
			lifetimePrice.setText(yearPrice);
			lifetimeUnit.setText(getMonthlyPriceText());
			yearOriginPrice.setText(lifetimePriceString);
			yearOffLabel.setText(getYearOriginPriceText());
			monthOriginPrice.setText(monthPrice);
			monthSum.setText(monthPrice+"/Month");
		}
		// Runs whether or not prices loaded, so a purchase recorded in App before this delayed
		// call disables the buy button.
		if (App.isPurchased()){
			vipButton.setText(R.string.vip_btn_alreadybuy);
			vipButton.setEnabled(false);
		}else {
			vipButton.setText(R.string.billing_action);
			vipButton.setEnabled(true);

		}

	}

	/**
	 * Playback starts only once Lottie reports the composition loaded, through onAnimationLoaded.
	 */
	private void startLoadingAnimation() {
		animationView.addLottieOnCompositionLoadedListener(this::onAnimationLoaded);
	}

	/**
	 * Starts at 2, which matches initViews marking the vip_all card's title, price and unit as
	 * selected. Clicks on vip_month, vip_year and vip_all set it to 0, 1 and 2, and startPurchase
	 * and the buy-click event names read it.
	 */
	private int selectedPlan = 2;// 0-monthly, 1-lifetime, 2-yearly

	public SharedPreferences preferences;

	/**
	 * Set in onCreate from the "where_enter" intent extra, which is null when the extra is absent;
	 * it is passed to the show event and to connectThen.
	 */
	private String sourceFrom = "";

	/**
	 * True when the theme name is "Dark", or when the theme mode is "System" and the UI mode value
	 * is 33. It is decided once in onCreate, before the layout is inflated.
	 */
	private boolean darkMode = false;

	/**
	 * Binds widgets of activity_vip_billing_new, so it must follow setContentView. It registers
	 * this activity as the click listener for the buy, exit and restore buttons and the three
	 * cards, then starts the arrow animation.
	 */
	private void initViews() {
		billingManager = new BillingManager(this);

		yearLoading = findViewById(R.id.vip_year_loading);
		lifetimeLoading = findViewById(R.id.vip_all_loading);
		monthLoading = findViewById(R.id.vip_month_loading);

		animationView = findViewById(R.id.arrow);
		parentView = findViewById(R.id.parent_view);
		lifetimePrice = findViewById(R.id.vip_all_price);
		lifetimeUnit = findViewById(R.id.left_unit_press);
		yearOriginPrice = findViewById(R.id.year_originprice);
		yearOffLabel = findViewById(R.id.vip_year_off);
		vipYearOriginPrice = findViewById(R.id.vip_year_originprice);
		yearUnit = findViewById(R.id.year_unit);

		monthsTopBadge = findViewById(R.id.months_top);
		lifetimeIcon = findViewById(R.id.life_timeview);
		lifetimeTitle = findViewById(R.id.life_title);
		lifetimeTopBadge = findViewById(R.id.lifttime_top);
		monthOriginPrice = findViewById(R.id.month_originprice);
		monthSum = findViewById(R.id.month_sum);
		vipMonthOriginPrice = findViewById(R.id.vip_month_originprice);

		detailText = findViewById(R.id.vip_detail);
		detailText.setMovementMethod(ScrollingMovementMethod.getInstance());
		vipButton = findViewById(R.id.vip_btn);
		vipButton.setOnClickListener(this);
		exitLayout = findViewById(R.id.exit_edit);
		exitLayout.setOnClickListener(this);
		restoreButton = findViewById(R.id.restore);
		restoreButton.setOnClickListener(this);
		yearCard = findViewById(R.id.vip_year);
		yearCardBg = findViewById(R.id.vip_year1);
		monthCard = findViewById(R.id.vip_month);
		monthCard.setOnClickListener(this);
		yearCard.setOnClickListener(this);

		lifetimeCard = findViewById(R.id.vip_all);
		lifetimeCardBg = findViewById(R.id.vip_all1);
		lifetimeCard.setOnClickListener(this);

		// The initial selection highlights the lifetime-card widgets, which agrees with the
		// default selectedPlan of 2.
		lifetimeTitle.setSelected(true);
		lifetimePrice.setSelected(true);
		lifetimeUnit.setSelected(true);
		startLoadingAnimation();

	}

	/**
	 * Raw price strings as stored in preferences; an empty string means the price is not known
	 * yet.
	 */
	String monthPrice  = "";
	String lifetimePriceString = "";
	String yearPrice = "";

	/**
	 * Rounds half-up to two decimals and prints through float, so trailing zeros vanish. For
	 * example, 59.99 / 12 = 4.99916 rounds to 5.00 and prints "5.0", and 29.99 / 12 rounds to 2.50
	 * and prints "2.5".
	 */
	private String formatPrice(float m){
		BigDecimal d2 = new BigDecimal(m);
		d2 = d2.setScale(2, BigDecimal.ROUND_HALF_UP);

		return d2.floatValue()+"";
	}


	private void onAnimationLoaded(LottieComposition composition) {
		animationView.playAnimation();
	}

	/**
	 * Attempts the restore only when online; offline it does nothing, and the caller's toast still
	 * reports the current purchase state.
	 */
	private void restorePurchases() {
		if (ConnectivityChecker.isConnected(App.instance)) {
			billingManager.restoreLifetimePurchase();
		}
	}

	// Yearly price divided by 12, keeping the currency prefix when the price contains "$"
	private String getMonthlyPriceText() {
		try {
			// An empty or one-character price yields "". If "$" is present, everything up to and
			// including the first "$" is kept as the prefix and the rest is parsed, so "US$59.99"
			// gives "US$5.0/Month".
			if (!TextUtils.isEmpty(yearPrice)&&yearPrice.length()>1){
				if (yearPrice.indexOf("$")>=0){
					return yearPrice.substring(0,yearPrice.indexOf("$")+1)+formatPrice(Float.valueOf(yearPrice.substring(yearPrice.indexOf("$")+1,yearPrice.length()))/12)+"/Month";
				}else {
					// Without "$", the last two characters are dropped before parsing, so "59.99
					// €" parses as 59.99 and gives "5.0$/Month".
					return formatPrice(Float.valueOf(yearPrice.substring(0, yearPrice.length() - 2))/12) + "$/Month";
				}
			}
		}catch (Exception e){

		}

		// Reached on a short price or when parsing fails; for example, a comma decimal such as
		// "59,99" throws NumberFormatException, which the catch swallows.
		return "";
	}

	// Twice the yearly price, shown as the original price
	private String getYearOriginPriceText() {
		try {
			// Uses the same prefix and parsing rules as getMonthlyPriceText, but the doubled value
			// is not rounded through formatPrice, so "US$59.99" gives "US$119.98".
			if (!TextUtils.isEmpty(yearPrice)&&yearPrice.length()>1){
				if (yearPrice.indexOf("$")>=0){
					return yearPrice.substring(0,yearPrice.indexOf("$")+1)+2*Float.valueOf(yearPrice.substring(yearPrice.indexOf("$")+1,yearPrice.length()));
				}else {
					// The suffix-stripping branch moves the currency to a trailing "$", so "59.99
					// €" gives "119.98$".
					return 2*Float.valueOf(yearPrice.substring(0, yearPrice.length() - 2)) + "$";
				}
			}
		}catch (Exception e){

		}

		// Returns an empty string on a short or unparseable price, which clears the label.
		return "";
	}

	private void startPurchase() {
		if (billingManager != null) {
			// Does nothing if billingManager is null. Otherwise it hands the plan code and entry
			// source to BillingManager, with null and 0 as the first two arguments.
			billingManager.connectThen(null, 0, selectedPlan,sourceFrom);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Each buy click is logged under an event name chosen from selectedPlan before the
		// purchase flow starts; any code other than 0 or 1 logs the yearly event.
		if (id == R.id.arrow || id == R.id.vip_btn) {
			if (selectedPlan==0){
				AdEventLogger.getInstance().logEventAndNewUser("iap_main_new_monthly_click" );
			}else if (selectedPlan==1){
				AdEventLogger.getInstance().logEventAndNewUser("iap_main_new_lifetime_click" );
			}else {
				AdEventLogger.getInstance().logEventAndNewUser("iap_main_new_yearly_click" );
			}
			startPurchase();
		}else if (id == R.id.exit_edit) {
			finish();
		}  else if (id == R.id.restore) {
			restorePurchases();
			// The toast checks App.isPurchased() as soon as restorePurchases returns, so it
			// reflects whatever state App holds at that moment.
			if (App.isPurchased()){
				Toast.makeText(App.instance,R.string.billing_restore_successed,Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(App.instance,R.string.billing_restore_failed,Toast.LENGTH_SHORT).show();
			}
		}else if (id == R.id.vip_year){
			// Both theme branches apply the same backgrounds and selection states. They highlight
			// the vip_year widgets, show the months badge and clear the month and lifetime cards.
			selectedPlan=1;
			if (darkMode){
				monthCard.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);
				monthSum.setSelected(false);
				monthOriginPrice.setSelected(false);
				vipMonthOriginPrice.setSelected(false);

				vipYearOriginPrice.setSelected(true);
				yearOriginPrice.setSelected(true);
				yearUnit.setSelected(true);
				monthsTopBadge.setVisibility(View.VISIBLE);
				yearCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new_dark);
				lifetimeCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);

				lifetimePrice.setSelected(false);
				lifetimeUnit.setSelected(false);
				lifetimeTopBadge.setVisibility(View.GONE);
				lifetimeTitle.setSelected(false);

			}else {

				monthCard.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);
				monthSum.setSelected(false);
				monthOriginPrice.setSelected(false);
				vipMonthOriginPrice.setSelected(false);

				vipYearOriginPrice.setSelected(true);
				yearOriginPrice.setSelected(true);
				yearUnit.setSelected(true);
				monthsTopBadge.setVisibility(View.VISIBLE);
				yearCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new_dark);
				lifetimeCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);

				lifetimePrice.setSelected(false);
				lifetimeUnit.setSelected(false);
				lifetimeTopBadge.setVisibility(View.GONE);
				lifetimeTitle.setSelected(false);
			}

		}else if (id == R.id.vip_month){
			// The month card gets the _dark outline drawable as its highlight in both themes,
			// while the other two cards get the plain outline.
			selectedPlan=0;
			Log.e("ssss", "dada: "+darkMode );
			if (darkMode){
				monthCard.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new_dark);
				vipMonthOriginPrice.setSelected(true);
				monthOriginPrice.setSelected(true);
				monthSum.setSelected(true);
				yearCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);

				vipYearOriginPrice.setSelected(false);
				yearOriginPrice.setSelected(false);
				yearUnit.setSelected(false);
				monthsTopBadge.setVisibility(View.GONE);
				lifetimeCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);
				lifetimePrice.setSelected(false);
				lifetimeUnit.setSelected(false);
				lifetimeTitle.setSelected(false);
				// Only this dark-theme path sets the lifetime icon to its unselected image.
				lifetimeIcon.setImageResource(R.drawable.ic_lifetime_unselected);
				lifetimeTopBadge.setVisibility(View.GONE);

			}else {


				monthCard.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new_dark);
				vipMonthOriginPrice.setSelected(true);
				monthOriginPrice.setSelected(true);
				monthSum.setSelected(true);
				yearCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);

				vipYearOriginPrice.setSelected(false);
				yearOriginPrice.setSelected(false);
				yearUnit.setSelected(false);
				monthsTopBadge.setVisibility(View.GONE);
				lifetimeCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);
				lifetimePrice.setSelected(false);
				lifetimeUnit.setSelected(false);
				lifetimeTitle.setSelected(false);
				lifetimeTopBadge.setVisibility(View.GONE);
			}
		}else if (id == R.id.vip_all){
			// Returns to the default plan code, highlighting the lifetime card and its top badge
			// while hiding the months badge.
			selectedPlan=2;
			if (darkMode){
				monthCard.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);
				vipMonthOriginPrice.setSelected(false);
				monthOriginPrice.setSelected(false);
				monthSum.setSelected(false);
				yearCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);

				vipYearOriginPrice.setSelected(false);
				yearOriginPrice.setSelected(false);
				yearUnit.setSelected(false);
				monthsTopBadge.setVisibility(View.GONE);
				lifetimeCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new_dark);
				lifetimeTitle.setSelected(true);
				lifetimePrice.setSelected(true);
				lifetimeUnit.setSelected(true);
				lifetimeTopBadge.setVisibility(View.VISIBLE);

			}else {
				monthCard.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);
				monthSum.setSelected(false);
				vipMonthOriginPrice.setSelected(false);
				monthOriginPrice.setSelected(false);
				yearCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new);

				vipYearOriginPrice.setSelected(false);
				yearOriginPrice.setSelected(false);
				yearUnit.setSelected(false);
				monthsTopBadge.setVisibility(View.GONE);
				lifetimeCardBg.setBackgroundResource(R.drawable.shape_edit_select_outline_bg_new_dark);
				lifetimeTitle.setSelected(true);
				lifetimePrice.setSelected(true);
				lifetimeUnit.setSelected(true);
				lifetimeTopBadge.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The price reads below and updatePrices need these preferences. The subscription query is
		// started before super.onCreate and before any layout inflation.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		billingManager = new BillingManager(this);
		// querySubscriptions runs only when ConnectivityChecker reports a connection; otherwise
		// prices come only from what is already stored.
		if (ConnectivityChecker.isConnected(App.instance)) {
			billingManager.querySubscriptions();
		}
		super.onCreate(savedInstanceState);
		// setTheme runs before setContentView so that the inflated layout uses the chosen theme.
		setTheme(ThemeUtils.getThemeResId(this));
		if (ThemeUtils.getThemeMode(this).equals("System")) {
			// 33 = night mode yes | normal UI type
			if (ThemeUtils.getUiMode(App.instance) == 33) {
				darkMode = true;
			}
		}else {
			if (ThemeUtils.getThemeName(this).equals("Dark")) {
				darkMode = true;
			}

		}
		setContentView(R.layout.activity_vip_billing_new);
		// Prices are read here, before initViews, so onResume can decide at once whether to show
		// them or wait.
		lifetimePriceString = preferences.getString( "life_price2","" );
		yearPrice =preferences.getString("year_price","");
		monthPrice =preferences.getString("month_price", "");
		initViews();
		// A restore is attempted on every creation while online, and no toast is shown.
		restorePurchases();
		setupWindowFlags();
		Bundle bundle=new Bundle();
		if (getIntent()!=null){
			// The extra may be null, and it is stored and logged as is.
			sourceFrom=getIntent().getStringExtra("where_enter");
			bundle.putString("Key_source_from",sourceFrom);
		}
		// The show event carries the entry source under "Key_source_from".
		AdEventLogger.getInstance().logEventAndNewUser("iap_main_new_show", bundle);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// This branch uses the values read in onCreate or by the last updatePrices and does not
		// re-read preferences itself.
		if (TextUtils.isEmpty(lifetimePriceString)||TextUtils.isEmpty(yearPrice)||TextUtils.isEmpty(monthPrice)){
			// One delayed retry per resume, posted on a view so that it runs on the main thread
			// after 1500 ms.
			yearLoading.postDelayed(this::updatePrices, 1500L);

		}else {
			yearLoading.setVisibility(View.GONE);
			lifetimeLoading.setVisibility(View.GONE);
			monthLoading.setVisibility(View.GONE);
			lifetimePrice.setText(yearPrice);
			lifetimeUnit.setText(getMonthlyPriceText());
			yearOriginPrice.setText(lifetimePriceString);
			yearOffLabel.setText(getYearOriginPriceText());
			monthOriginPrice.setText(monthPrice);
			monthSum.setText(monthPrice+"/Month");

			// Here the buy button state is set only when all prices are present; otherwise
			// updatePrices sets it after the delay.
			if (App.isPurchased()){
				vipButton.setText(R.string.vip_btn_alreadybuy);
				vipButton.setEnabled(false);
			}else {
				vipButton.setText(R.string.billing_action);
				vipButton.setEnabled(true);

			}
		}
	}
}
