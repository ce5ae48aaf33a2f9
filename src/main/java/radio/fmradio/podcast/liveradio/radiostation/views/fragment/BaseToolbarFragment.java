/*
 * Base fragment that inflates its subclass's layout once, reuses that view when the view is
 * recreated, fits the status bar, and then hands setup to subclass hooks. onCreate passes saved
 * state to onCreateData. onViewCreated looks up an optional status bar spacer and the toolbar,
 * applies ImmersionBar to whichever fits, and then calls initToolbar, initViews and initListeners
 * in that order. Configuration changes repeat the status bar step with the views found in the last
 * onViewCreated.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

import radio.fmradio.podcast.liveradio.radiostation.R;

public abstract class BaseToolbarFragment extends Fragment{
    /**
     * Kept after the view is destroyed, so a fragment coming back from the back stack shows this
     * same view instead of inflating a new one.
     */
    protected View rootView;     //缓存Fragment view
    protected String className = getClass().getSimpleName();

    protected View statusBarView;
    protected Toolbar toolbar;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast directly, so attaching to a context that is not an Activity
        // throws ClassCastException.
        activity = (Activity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(getLayoutId(),container,false);

        }else {
            // A reused view may still be attached to its old container. Detaching it first avoids
            // the IllegalStateException the framework throws when it adds a view that already has
            // a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateStatusBar();
    }

    private void updateStatusBar(){
        // A dedicated status bar spacer in the layout takes precedence. Without one, the toolbar
        // is given to ImmersionBar as the title bar.
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        }else {
            ImmersionBar.setTitleBar(this, toolbar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusBarView = view.findViewById(R.id.status_bar_view);

        toolbar = view.findViewById(R.id.toolbar);
        // Status bar handling runs before initToolbar, so subclasses get a toolbar that
        // ImmersionBar has already adjusted.
        updateStatusBar();

        initToolbar();
        initViews();
        initListeners();
    }

    protected void onCreateData(Bundle savedInstanceState) {
    }

    protected void initToolbar() {
    }


    /**
     * Layout resource that onCreateView inflates once per fragment instance.
     */
    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initListeners() {
    }

}
