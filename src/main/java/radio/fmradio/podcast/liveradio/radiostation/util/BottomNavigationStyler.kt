/*
 * Forces a bottom navigation bar to keep its labels and fixed item widths by writing its menu
 * view's private labelVisibilityMode field through reflection, then turning shifting off on every
 * item.
 */
package radio.fmradio.podcast.liveradio.radiostation.util

import android.annotation.SuppressLint
import android.util.Log
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationStyler {

    @SuppressLint("RestrictedApi", "PrivateApi")
    @JvmStatic
    fun disableShiftMode(view: BottomNavigationView) {
        // The bar's first child must be its menu view; a failed cast here is not caught.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            val shiftingMode = menuView.javaClass.getDeclaredField("labelVisibilityMode")
            shiftingMode.isAccessible = true
            // 1: always show labels
            shiftingMode.setInt(menuView, 1)
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                // set once again checked value, so view will be updated
                item.setChecked(item.itemData.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            // If the field is absent, the items are left untouched, since the loop runs only after
            // the write succeeds.
            Log.e("BottomNavigation", "Unable to get shift mode", e)
        } catch (e: IllegalAccessException) {
            Log.e("BottomNavigation", "Unable to change value of shift", e)
        }
    }
}
