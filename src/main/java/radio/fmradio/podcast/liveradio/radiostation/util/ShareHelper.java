/*
 * Starts share and store intents: sharing a station's name and URL, sharing the app's store
 * listing text, and opening a store page. shareStation and shareApp are static and both go through
 * a chooser. openStoreListing is an instance method reached through INSTANCE and falls back from
 * the store app to a web page.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import radio.fmradio.podcast.liveradio.radiostation.R;

public final class ShareHelper {

    public static final ShareHelper INSTANCE = new ShareHelper();

    private ShareHelper() {
    }

    /**
     * Null arguments throw at once, before any intent is made. Starting from an Activity needs no
     * NEW_TASK flag.
     */
    public static final void shareStation(Activity activity, String stationUrl, String stationName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stationUrl, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stationName, "stationName");

        Intent shareIntent = new Intent();
        shareIntent.setAction(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The share_station string is formatted with the station name first, then the URL.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_station, stationName, stationUrl));
        shareIntent = Intent.createChooser(shareIntent, "Share");

        activity.startActivity(shareIntent);
    }

    public static final void shareApp(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        String appName = context.getResources().getString(R.string.app_name);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "context.resources.getString(R.string.app_name)");
        intent.putExtra("android.intent.extra.SUBJECT", appName);
        // The referrer value is percent-encoded, so utm_source=user_share reaches the store as a
        // single referrer parameter.
        String shareUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Duser_share";
        intent.putExtra("android.intent.extra.TEXT", context.getResources().getString(R.string.share_content, appName, shareUrl));
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.share_app)));
    }

    /**
     * setPackage restricts the first attempt to the store app. If no such app exists,
     * ActivityNotFoundException leads to the web store page, and a failure there is ignored.
     */
    public final void openStoreListing(Activity activity, String playId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(kotlin.jvm.internal.Intrinsics.stringPlus("market://details?id=", playId)));
            marketIntent.setPackage("com.android.vending");
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException unused) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(kotlin.jvm.internal.Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=", activity.getPackageName()))));
            } catch (Exception unused2) {
            }
        }
    }
}
