/*
 * Sets the live layout after the inherited login check and wires the close icon to finish the
 * screen.
 */
package com.sk.weichat.ui.live;

import android.os.Bundle;

import com.sk.weichat.ui.base.BaseActivity;

import org.lornelia.MIAN.R;

/**
 * The live screen the video tab opens: the camera's preview and a close button.
 */
public class LiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }
}
