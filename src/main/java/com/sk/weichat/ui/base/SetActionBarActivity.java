/*
 * Activity base that styles the system bars and action bar: white status and navigation bars with
 * dark status font, and an action bar colored from the current skin with no shadow.
 */
package com.sk.weichat.ui.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.sk.weichat.util.SkinManager;

import org.lornelia.MIAN.R;

public abstract class SetActionBarActivity extends DefaultResourceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bars are set before super.onCreate, while setupActionBar runs after it so the support
        // action bar is read after the superclass setup.
        setupImmersionBar();
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    protected void setupActionBar() {
        if (getSupportActionBar() != null) {
            SkinManager.SkinItem skinItem = SkinManager.getSkin(this);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(skinItem.getColor()));
            // Elevation is changed only from API 21 up; older levels keep their default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setElevation(0.0F);
            }
        }
    }


    /**
     * 白色状态栏、导航栏，
     * 状态栏使用深色字体
     */
    protected void setupImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }

}
