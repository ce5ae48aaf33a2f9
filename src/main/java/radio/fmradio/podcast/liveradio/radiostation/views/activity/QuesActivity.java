package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ResourceIds;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.playback.FaqAdapter;
import radio.fmradio.podcast.liveradio.radiostation.util.FeedbackHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public final class QuesActivity extends BaseMentActivity implements View.OnClickListener {
    @Nullable
    private MenuItem feedbackMenuItem;

    /**
     * questions and answers are parallel lists, matched by index, so both must keep the same order
     * and length. Answers 3 to 5 join several strings with newlines.
     */
    private final void initFaqList() {
        ArrayList<String> questions = new ArrayList<>();
        ArrayList<String> answers = new ArrayList<>();
        questions.add(this.getResources().getString(R.string.faq_question1));
        questions.add(this.getResources().getString(R.string.faq_question2));
        questions.add(this.getResources().getString(R.string.faq_question3));
        questions.add(this.getResources().getString(R.string.faq_question4));
        questions.add(this.getResources().getString(R.string.faq_question5));
        answers.add(this.getResources().getString(R.string.faq_question1_answer1));
        answers.add(this.getResources().getString(R.string.faq_question2_answer1));
        answers.add(this.getResources().getString(R.string.faq_question3_answer1) + "\n" + this.getResources().getString(R.string.faq_question3_answer2) + "\n" + this.getResources().getString(R.string.faq_question3_answer3));
        answers.add(this.getResources().getString(R.string.faq_question4_answer1) + "\n" + this.getResources().getString(R.string.faq_question4_answer2));
        answers.add(this.getResources().getString(R.string.faq_question5_answer1) + "\n" + this.getResources().getString(R.string.faq_question5_answer2));
        FaqAdapter faqAdapter = new FaqAdapter(questions, answers);
        // Vertical scrolling is forced on regardless of the layout manager's own decision.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, 1, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        ((RecyclerView)this.findViewById(ResourceIds.primaryId)).setAdapter(faqAdapter);
        ((RecyclerView)this.findViewById(ResourceIds.primaryId)).setLayoutManager(layoutManager);
    }

    private final void initToolbar() {
        // This activity handles toolbar navigation clicks in onClick.
        this.setSupportActionBar((Toolbar)this.findViewById(ResourceIds.secondaryId));
        ((Toolbar)this.findViewById(ResourceIds.secondaryId)).setNavigationOnClickListener(this);
        AppUtils.setupToolbar(this, R.id.toolbar_faq, false, false);
        this.initFaqList();
    }

    @Override
    public void onClick(@Nullable View v) {
        // -1 is View.NO_ID, so only a view without an id finishes the activity. A null view is
        // ignored.
        Integer viewId = v == null ? null : v.getId();
        if (viewId != null && viewId == -1) {
            this.finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the layout inflates
        // with it.
        this.setTheme(ThemeUtils.getThemeResId(this));
        this.setContentView(R.layout.activity_faq);
        this.initToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_faq, menu);
        this.feedbackMenuItem = menu.findItem(R.id.action_faq_feedback);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The feedback item still falls through to super, which gets the item as well.
        if (itemId == R.id.action_faq_feedback) {
            FeedbackHelper.send(this, "");
            AdEventLogger.Companion.getInstance().logEventAndNewUser("faq_feedback");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and the "faq_show" event are repeated on every resume, not only on creation.
        // The toolbar lookup may be null.
        AdEventLogger.Companion.getInstance().logEventAndNewUser("faq_show");
        Toolbar toolbar = (Toolbar)this.findViewById(ResourceIds.secondaryId);
        if (toolbar != null) {
            toolbar.setTitle(R.string.faq_title);
        }

    }
}
