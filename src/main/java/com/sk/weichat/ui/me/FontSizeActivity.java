/*
 * Screen for picking a font level from 0 to 5 with a slider. Two sample texts preview each level
 * at 13 plus the level in sp. The level is kept in the fontSize field, which
 * SaveFontSizeClickListener writes to the "font_size" preference when the user taps finish. Moving
 * the slider alone never stores anything.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.view.ControlFontSize;

import org.lornelia.MIAN.R;

public class FontSizeActivity extends BaseActivity {
    private ControlFontSize fontSizeControl;
    private TextView sampleText1;
    private TextView sampleText2;
    /**
     * Current level (0–5). Package-private so the save listener can read it; 1 is used when no
     * preference is stored.
     */
    int fontSize = 1;

    private void applySampleTextSize(int size) {
        sampleText1.setTextSize(size);
        sampleText2.setTextSize(size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        setupTitleBar();
        initView();
    }

    private void setupTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new FontSizeBackClickListener(this));
        TextView title = (TextView) findViewById(R.id.tv_title_center);
        title.setText(getString(R.string.font_size));
        TextView finishTv = (TextView) findViewById(R.id.tv_title_right);
        finishTv.setText(getString(R.string.finish));
        finishTv.setOnClickListener(new SaveFontSizeClickListener(this));

    }

    private void initView() {
        sampleText1 = (TextView) findViewById(R.id.tv1);
        sampleText2 = (TextView) findViewById(R.id.tv2);
        fontSizeControl = (ControlFontSize) findViewById(R.id.control_font);
        // Loads the stored level, falling back to the field's current value of 1.
        fontSize = PreferenceUtil.getInt(this, "font_size", fontSize);
        // Preview size is the level plus 13 sp, e.g. level 2 gives 15, the same mapping the slider
        // switch uses.
        sampleText1.setTextSize(fontSize + 13);
        sampleText2.setTextSize(fontSize + 13);
        // The slider starts at the stored level so it matches the preview.
        fontSizeControl.setCurrentProgress(fontSize);
        fontSizeControl.setOnPointResultListener(new ControlFontSize.OnPointResultListener() {

            @Override
            public void onPointResult(int point) {
                // Each point from 0 to 5 sets the level and a preview of 13 plus the point; any
                // other value changes neither.
                switch (point) {
                    case 0:
                        fontSize = 0;
                        applySampleTextSize(13);
                        break;

                    case 1:
                        fontSize = 1;
                        applySampleTextSize(14);
                        break;

                    case 2:
                        fontSize = 2;
                        applySampleTextSize(15);
                        break;

                    case 3:
                        fontSize = 3;
                        applySampleTextSize(16);
                        break;

                    case 4:
                        fontSize = 4;
                        applySampleTextSize(17);
                        break;

                    case 5:
                        fontSize = 5;
                        applySampleTextSize(18);
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
