package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.os.Bundle;

/**
 * Screen that inflates getLayoutId(), then runs initViews() and initListeners().
 */
public abstract class BaseActivity extends BaseMentActivity {

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListeners();
    }
}
