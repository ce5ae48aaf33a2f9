package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almefen.commom.config.AdTypeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void faqListShowsFiveQuestions() {
        QuesActivity activity = Robolectric.buildActivity(QuesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.primaryId);
        assertEquals(5, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.faq_question1), title.getText().toString());
    }

    @Test
    public void testScreenSetsAdType() {
        TestAct activity = Robolectric.buildActivity(TestAct.class).setup().get();
        assertEquals("ADTYPE=0", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        activity.findViewById(R.id.btn2).performClick();
        assertEquals(2, AdTypeConfig.getAdType());
        activity.findViewById(R.id.btn3).performClick();
        assertEquals(3, AdTypeConfig.getAdType());
    }
}
