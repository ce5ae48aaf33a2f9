/*
 * Test screen that shows the current ad type and offers three buttons to set it to 1, 2 or 3. Each
 * change re-runs RemoteConfigHelper.init(2) and then redraws the label. The label is looked up in
 * initListeners just before its first update, so it exists by the time any button can be pressed.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almefen.commom.config.AdTypeConfig;

import app.config.RemoteConfigHelper;
import radio.fmradio.podcast.liveradio.radiostation.R;

public class TestAct extends BaseActivity {
    private TextView adTypeText;
    private Button button1;
    private Button button2;
    private Button button3;

    @Override
    protected int getLayoutId() {
        return R.layout.text_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        AdTypeConfig.getAdType();

    }


    @Override
    protected void initListeners() {
        super.initListeners();
        adTypeText = findViewById(R.id.text1);
        updateAdTypeText();
        button1 = findViewById(R.id.btn1);
        button1.setOnClickListener((v) -> onButton1Click(v));

        button2 = findViewById(R.id.btn2);
        button2.setOnClickListener((v) -> onButton2Click(v));

        button3 = findViewById(R.id.btn3);
        button3.setOnClickListener((v) -> onButton3Click(v));
    }

    private void updateAdTypeText(){
        adTypeText.setText("ADTYPE=" + AdTypeConfig.getAdType());
    }

    private void onButton1Click(View view){
        applyAdType(1);
    }

    private void onButton2Click(View view){
        applyAdType(2);
    }

    private void onButton3Click(View view){
        applyAdType(3);
    }

    /**
     * Order matters: the type is stored, config is re-initialised, then the label is redrawn so it
     * shows the value just set.
     */
    private void applyAdType(int adType){
        AdTypeConfig.setAdType(adType);
        RemoteConfigHelper.init(2);
        updateAdTypeText();
    }

}
