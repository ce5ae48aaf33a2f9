/*
 * Reads device traits for layout and locale: pixel conversion from the app's display density, a
 * country code from the telephony service, and screen dimensions, each returning a fixed fallback
 * when the lookup throws.
 */
package radio.fmradio.podcast.liveradio.radiostation.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.WindowManager
import radio.fmradio.podcast.liveradio.radiostation.App

object DeviceUtils {
    private val supportedCountryCodes = arrayListOf(
        "us", "ma", "it", "th", "br", "de", "gb", "my",
        "au", "fr", "tw", "at", "sa", "nl", "ru", "kr",
        "jp", "cn", "ph"
    )
    private const val usCountryCode = "us"
    private const val indiaCountryCode = "in"
    private const val indonesiaCountryCode = "id"

    @JvmStatic
    fun dpToPx(dp: Int) :Int{
        val scale: Float
        try {
            // Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px; if the app
            // instance or its resources are unavailable, 10 dp falls back to 12.
            scale = App.instance!!.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }catch (e: java.lang.Exception){
            return (dp * 1.2).toInt()
        }

    }

    @JvmStatic
    fun getCountryCode(context: Context): String {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The network's country is preferred, then the SIM's; null or empty results from both,
            // or any exception, yield an empty string, never null.
            var countryCode = tm.networkCountryIso
            if (TextUtils.isEmpty(countryCode)) {
                countryCode= tm.simCountryIso
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryCode=""
            }
            return countryCode
        } catch (e: Exception) {
            return ""
        }
    }

    @JvmStatic
    fun getScreenHeight(context : Activity) :Int{
        try {
            val display = context.windowManager.defaultDisplay
            val size = Point()

            // getRealSize reports the full display including system bars, unlike the getSize call
            // used for the width below.
            display.getRealSize(size)
            return size.y
        }catch (e :Exception){
            return 800
        }
    }

    @JvmStatic
    fun getScreenWidth(context: Context) :Int {
        try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size.x
        }catch (e :Exception){
            return 1064
        }
    }

}
