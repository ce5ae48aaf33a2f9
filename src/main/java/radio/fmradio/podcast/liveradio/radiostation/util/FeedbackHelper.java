package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import radio.fmradio.podcast.liveradio.radiostation.R;

/**
 * Opens the user's mail app with a feedback message to the address in feedback_email.
 */
public class FeedbackHelper {

    public static void send(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.faq_feedback));
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.faq_feedback)));
        } catch (Exception ignored) {
        }
    }
}
