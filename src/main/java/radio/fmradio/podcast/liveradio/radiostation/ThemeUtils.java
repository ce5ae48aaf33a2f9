package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

/**
 * The app theme: "theme_name_type" is the mode chosen in settings (System, Light or Dark) and
 * "theme_name" the last explicit theme (Light or Dark).
 */
public class ThemeUtils {

    public static String getThemeMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme_name_type", "System");
    }

    public static String getThemeName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme_name", "Light");
    }

    /** Configuration.uiMode; 33 is night mode with the normal UI type. */
    public static int getUiMode(Context context) {
        return context.getResources().getConfiguration().uiMode;
    }

    public static boolean isDarkTheme(Context context) {
        String mode = getThemeMode(context);
        if ("System".equals(mode)) {
            return (getUiMode(context) & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        return "Dark".equals(mode);
    }

    public static int getThemeResId(Context context) {
        return isDarkTheme(context) ? R.style.AppThemeDark : R.style.AppTheme;
    }
}
