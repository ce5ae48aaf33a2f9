/*
 * Initialises the Pangle SDK with the app id and the icon from IconIds, logging success or failure
 * through AdLog.
 */
package f.a.ads;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import radio.fmradio.podcast.liveradio.radiostation.App;

public class PangleHelper {
	public static String appId = "YOUR_PANGLE_APP_ID";

	private static PAGConfig buildConfig(Context con) {
		int iconId = IconIds.appIcon;
		return new PAGConfig.Builder()
						.appId(PangleHelper.appId)
						.appIcon(iconId)
						.debugLog(false)
						.build();
	}

	public static void init(Context context, int from) {
		// From API 28 Android does not let processes share one WebView data directory, so any
		// process other than the main package gets its own suffix before WebView is used.
		if (Build.VERSION.SDK_INT >= 28) {
			App ctx = App.instance;
			String processName = Application.getProcessName();
			if (!context.getPackageName().equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}
		if (from == 2) {
			appId = "YOUR_PANGLE_APP_ID";
		} else {
			appId = "YOUR_PANGLE_APP_ID";
		}
		// buildConfig reads appId, so it has to run after the assignment above.
		PAGSdk.init(context, buildConfig(context), new PAGSdk.PAGInitCallback() {
			@Override
			public void fail(int code, String msg) {
				AdLog.logDebugTag("PangleSdkHelp", "pangle init fail: " + code);
			}

			@Override
			public void success() {
				AdLog.logDebugTag("PangleSdkHelp", "pangle init success: ");
			}
		});
	}
}
