/*
 * Shows a rating dialog from an inflated layout, keeps its submit button disabled until a nonzero
 * rating is picked, and reports the chosen star count or a cancel through a RatingListener. show
 * stores the listener in the shared currentListener, looks up the views, builds and shows the
 * dialog through DialogHelper, and then attaches the click and rating handlers. Those handlers use
 * the dialog that was shown. The submit handler and the dismiss listener share a one-element
 * boolean array, so both see the same flag. Every dismissal clears currentListener.
 */
package dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.almefen.commom.ColorIds
import com.almefen.commom.LayoutIds
import com.almefen.commom.ViewIds
import com.afollestad.materialdialogs.MaterialDialog

object RatingDialog {

    interface RatingListener {
        fun onOneStar()
        fun onTwoStars()
        fun onThreeStars()
        fun onFourStars()
        fun onFiveStars()
        fun onCancel()
        fun onDismiss()
    }

    private var currentListener: RatingListener? = null

    /**
     * If ctx is null, only the listener is stored; nothing is inflated or shown.
     */
    fun show(ctx: Context?, titleResId: Int, ratingListener: RatingListener) {
        currentListener = ratingListener

        ctx?.let { context ->
            val root = LayoutInflater.from(context)
                .inflate(LayoutIds.dialog_rating, null, false)

            // With the !! and the cast below, a layout that lacks these ids throws here, before
            // any dialog is built.
            val tvSubmit = root.findViewById<TextView>(ViewIds.tv_submit)!!
            val tvTitle = root.findViewById<TextView>(ViewIds.tv_title)!!
            val tvCancel = root.findViewById<TextView>(ViewIds.tv_cancel)!!
            val rateFive = root.findViewById<View>(ViewIds.rate_five) as RatingBar
            tvTitle.setText(titleResId)
            // Submit starts disabled; RatingChangeListener enables it once the rating leaves zero.
            tvSubmit.isEnabled = false
            tvSubmit.setBackgroundResource(ColorIds.submit_disabled)
            // A one-element array lets the submit lambda set a flag that the dismiss listener,
            // created earlier, reads.
            val positiveClicked = booleanArrayOf(false)

            val dialog = DialogHelper.Builder(context)
                .setCustomView(null, root, true)
                .setShowListener(DismissListener(ratingListener))
                .setDismissListener(DismissFlagListener(positiveClicked))
                .build()
                .show()

            // Handlers are attached after show so they can use the dialog instance that show
            // returned.
            tvSubmit.setOnClickListener { v ->
                handleSubmit(positiveClicked, dialog, rateFive, ratingListener, v)
            }

            rateFive.setOnRatingBarChangeListener(RatingChangeListener(tvSubmit))

            tvCancel.setOnClickListener { v ->
                handleCancel(dialog, ratingListener, v)
            }
        }
    }

    class RatingChangeListener(
        private val tvSubmit: TextView
    ) : RatingBar.OnRatingBarChangeListener {
        /**
         * Any rating above zero, such as 0.5 or 3.0, enables submit; only exactly 0.0 disables it
         * again.
         */
        override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
            if (rating == 0.0f) {
                tvSubmit.isEnabled = false
                tvSubmit.setBackgroundResource(ColorIds.submit_disabled)
            } else {
                tvSubmit.isEnabled = true
                tvSubmit.setBackgroundResource(ColorIds.submit_enabled)
            }
        }
    }

    class DismissListener(private val listener: RatingListener) : DialogHelper.ShowListener {
        override fun onShow(dialog: MaterialDialog) {
            // AdShowUtils serves no open or player ad until the rate-us prompt has been shown.
            PreferenceManager.getDefaultSharedPreferences(dialog.context).edit().putBoolean("rateus_show", true).apply()
            listener.onDismiss()
        }
    }

    class DismissFlagListener(
        private val positiveClicked: BooleanArray
    ) : DialogHelper.DismissListener {
        override fun onDismiss(dialog: MaterialDialog) {
            val submitted = positiveClicked[0]
            // This runs on every dismissal, after either submit or cancel, so the object no longer
            // holds the listener.
            currentListener = null
        }
    }

    private fun handleSubmit(
        positiveClicked: BooleanArray,
        dialog: MaterialDialog?,
        rateFive: RatingBar,
        ratingListener: RatingListener,
        view: View?
    ) {
        // The flag is set before the dialog is dismissed.
        positiveClicked[0] = true
        dialog?.let { d ->
            if (d.isShowing) {
                d.dismiss()
            }
        }

        // The branch reads progress, not rating: progress 3 calls onThreeStars, and any value
        // outside 1 to 5, such as 0, calls no method at all.
        when (rateFive.progress) {
            5 -> ratingListener.onFiveStars()
            4 -> ratingListener.onFourStars()
            3 -> ratingListener.onThreeStars()
            2 -> ratingListener.onTwoStars()
            1 -> ratingListener.onOneStar()
        }
    }

    private fun handleCancel(
        dialog: MaterialDialog?,
        ratingListener: RatingListener,
        view: View?
    ) {
        // onCancel fires only if the dialog was still showing, so a tap after dismissal reports
        // nothing.
        dialog?.let { d ->
            if (d.isShowing) {
                d.dismiss()
                ratingListener.onCancel()
            }
        }
    }
}
