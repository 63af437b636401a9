/*
 * Settings screen with a hand-built title bar. Every row, and the back icon, shares one listener:
 * this activity. onClick wraps each click in a join point and a SettingClickClosure for
 * ClickFilterAspect, and the static handleClick acts on the view id. Two targets are started by
 * class name rather than by class.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.PushSettingActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.constants.ExtraKeys;
import org.lornelia.MIAN.ui.BindLoginPlatformActivity;
import org.lornelia.MIAN.ui.SetUnlockPatternActivity;
import org.lornelia.MIAN.ui.VerifyPhoneActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.view.FiveStarPraisePop;

/**
 * Settings, opened from the Me tab's settings row: chat font size, skin, push notifications, the
 * gesture lock, resetting the pay password, changing the bound phone (the old one is checked
 * first), binding third-party logins, rating the app, and logging out. Clicks go through
 * the click-filter aspect to handleClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /** Opened by name: SkinStore and the pay-password screen hang on the main screen and the wallet. */
    private static final String SKIN_STORE = "com.sk.weichat.ui.me.SkinStore";
    /**
     * Started through setClassName, so nothing at build time checks the class exists; if no
     * activity of that name is declared, startActivity throws ActivityNotFoundException when the
     * row is clicked.
     */
    private static final String FORGET_PAY_PASSWORD = "org.lornelia.MIAN.ui.ForgetPayPasswordActivity";

    /**
     * Set once in the static block below and reused for every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.SettingActivity",
                        "android.view.View", "v", "", "void"), 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.settings);
        // handleClick tells rows apart only by id, so a new row needs its id here and a case
        // there.
        int[] rows = {R.id.iv_title_left, R.id.rl_font_size, R.id.rl_skin, R.id.rl_push_setting,
                R.id.rl_gesture_lock, R.id.rl_pay_password, R.id.rl_update_phone, R.id.rl_bind_platform,
                R.id.rl_praise, R.id.rl_exit};
        for (int id : rows) {
            // findViewById returns null for an id the layout lacks, and setOnClickListener would
            // then throw during onCreate.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh join point per click, with this activity as both this and target and the clicked
        // view as the argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The activity, view and join point go into the closure in the order handleClick takes
        // them.
        ClickFilterAspect.aspectOf().aroundClick(
                new SettingClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, with the activity passed in, so the closure can call it with the state it carries.
     */
    static final void handleClick(SettingActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                activity.finish();
                break;
            case R.id.rl_font_size:
                activity.startActivity(new Intent(activity, FontSizeActivity.class));
                break;
            case R.id.rl_skin:
                activity.startActivity(new Intent().setClassName(activity, SKIN_STORE));
                break;
            case R.id.rl_push_setting:
                activity.startActivity(new Intent(activity, PushSettingActivity.class));
                break;
            case R.id.rl_gesture_lock:
                activity.startActivity(new Intent(activity, SetUnlockPatternActivity.class));
                break;
            case R.id.rl_pay_password:
                activity.startActivity(new Intent().setClassName(activity, FORGET_PAY_PASSWORD));
                break;
            case R.id.rl_update_phone:
                activity.startActivity(new Intent(activity, VerifyPhoneActivity.class)
                        .putExtra(ExtraKeys.IS_VERIFY_OLD_PHONE_KEY, true));
                break;
            case R.id.rl_bind_platform:
                activity.startActivity(new Intent(activity, BindLoginPlatformActivity.class));
                break;
            case R.id.rl_praise:
                // Shows the rating popup over this screen; nothing here waits for its outcome.
                new XPopup.Builder(activity).asCustom(new FiveStarPraisePop(activity)).show();
                break;
            case R.id.rl_exit:
                // Logging out ends the session here and returns to the login history screen.
                TokenPrefs.getInstance(activity).setToken(null);
                // The token is cleared first, so the expiry handling runs with no saved token.
                NetworkHelper.onTokenExpired(activity);
                // Removes settings from the back stack, so going back after logout does not reopen
                // it.
                activity.finish();
                break;
            // Clicks from any other view that uses this listener do nothing.
            default:
                break;
        }
    }
}
