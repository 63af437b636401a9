/*
 * Wallet hub screen. It hides the action bar, sets the custom title, and gives each of its four
 * rows its own listener object that holds this activity. Those listeners finish the screen or call
 * open with the target class once ClickFilterAspect passes the click.
 */
package com.sk.weichat.ui.me.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.ui.base.BaseActivity;

import org.lornelia.MIAN.R;

/**
 * The wallet's pay center (the wallet's title button opens it): back, recharge (WxPayAdd), withdraw
 * (QuXianActivity) and the pay password (ChangePayPasswordActivity), each click through
 * ClickFilterAspect.
 */
public class PayCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.pay_center);
        // Each listener keeps a reference to this activity; its handleClick later calls finish()
        // or open on it.
        findViewById(R.id.iv_title_left).setOnClickListener(new PayCenterFirstClickListener(this));
        findViewById(R.id.rl_recharge).setOnClickListener(new PayCenterSecondClickListener(this));
        findViewById(R.id.rl_withdraw).setOnClickListener(new PayCenterThirdClickListener(this));
        findViewById(R.id.rl_pay_password).setOnClickListener(new PayCenterFourthClickListener(this));
    }

    /**
     * Package-private so the listeners beside it can start screens; each call starts the given
     * screen with a bare explicit intent and no extras.
     */
    void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }
}
