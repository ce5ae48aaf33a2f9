/*
 * Walks every activity the manifest declares and starts each one whose simple name is A0Activity,
 * PrimaryActivity, B1Activity or SecondaryActivity, checking that its first content view is a
 * TextView whose text ends in "_activity_a0" for the first two names or "_activity_b1" for the
 * others. The final count pins how many such activities the manifest holds.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutActivitiesTest {

    @Test
    public void everyLayoutOnlyActivityStartsFromTheManifestAndShowsItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int started = 0;
        for (ActivityInfo info : activities) {
            // The simple name is the part after the last dot; a name without a dot is kept whole
            // because lastIndexOf returns -1.
            String simple = info.name.substring(info.name.lastIndexOf('.') + 1);
            boolean first = simple.equals("A0Activity") || simple.equals("PrimaryActivity");
            // Activities with any other simple name are skipped and do not count.
            if (!first && !simple.equals("B1Activity") && !simple.equals("SecondaryActivity")) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Intent intent = new Intent().setClassName(context, info.name);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            String shown = ((TextView) content.getChildAt(0)).getText().toString();
            // The assertion message names the activity and what it showed, so a failure points at
            // the wrong layout.
            assertTrue(info.name + " shows " + shown, shown.endsWith(first ? "_activity_a0" : "_activity_b1"));
            started++;
        }
        // Exactly 44 matching activities must be declared; adding or removing one changes this
        // count.
        assertEquals(44, started);
    }
}
