/*
 * A sign-up step where the user chooses a gender before registration continues. afterInitView
 * stores the credentials brought in from the previous screen, and next passes them on. Male goes
 * to WelcomeActivity with sex 1; female goes to ImproveDataActivity with no sex extra. Every
 * change in the radio group shows CannotChangeSixPop, and Back asks for confirmation before
 * finishing. Clicks are sent to ClickFilterAspect, which may run handleClick.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.view.CannotChangeSixPop;
import com.sk.weichat.util.ToastUtil;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class ChooseSexActivity extends BaseTitleActivity implements View.OnClickListener {
    public ChooseSexActivity() {
        noLoginRequired(); // a sign-up / login step: nobody is logged in yet
    }

    /**
     * Join-point descriptor built once in the static block and shared by every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("ChooseSexActivity.java", ChooseSexActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.ChooseSexActivity", "android.view.View", "view", "", "void"), 30);
    }

    /**
     * Extra key for the gender. next writes the same string literally.
     */
    public static final String SEX_KEY = "sex";

    private RadioGroup sexGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    private String authCode;
    private String phoneNumber;
    private String password;
    private String openId;
    private int sdkType;

    @Override
    public void onClick(View view) {
        // Wraps the activity, the view and a fresh join point into a closure. Whether handleClick
        // runs is decided by the aspect.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(new ChooseSexClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static entry point that the closure calls with the activity passed explicitly.
     */
    static final void handleClick(ChooseSexActivity activity, View view, JoinPoint joinPoint) {
        activity.onViewClick(view);
    }

    private void onViewClick(View view) {
        view.getId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_sex;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.select_sex));
        maleButton = findViewById(R.id.rb_male);
        femaleButton = findViewById(R.id.rb_female);
        sexGroup = findViewById(R.id.rg_sex);
        // Fires on every check change, including the first pick, so the popup appears each time.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                new com.lxj.xpopup.XPopup.Builder(ChooseSexActivity.this)
                        .asCustom(new CannotChangeSixPop(ChooseSexActivity.this)).show();
            }
        });
    }

    /**
     * With neither button checked, a prompt toast is shown and nothing is started.
     */
    public void next(View view) {
        if (!maleButton.isChecked() && !femaleButton.isChecked()) {
            ToastUtil.showToast(this, getString(R.string.select_sex));
            return;
        }
        if (maleButton.isChecked()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // Concatenating with "" turns a null auth code into the text "null" rather than a
            // missing extra.
            intent.putExtra("auth_code","" + authCode);
            intent.putExtra("phone_number", phoneNumber);
            intent.putExtra("password", password);
            // Only the male path sends a sex value.
            intent.putExtra("sex", 1);
            intent.putExtra("openId", openId);
            intent.putExtra("sdk_type", sdkType);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ImproveDataActivity.class);
            intent.putExtra("auth_code","" + authCode);
            intent.putExtra("phone_number", phoneNumber);
            intent.putExtra("password", password);
            intent.putExtra("openId", openId);
            intent.putExtra("sdk_type", sdkType);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Only confirm finishes the activity. No cancel listener is passed, so cancel just closes
        // the dialog.
        new com.lxj.xpopup.XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.sure_to_exit),
                getString(R.string.cancel), getString(R.string.confirm), new com.lxj.xpopup.interfaces.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ChooseSexActivity.this.finish();
            }
        }, null, false).show();
    }

    @Override
    protected void afterInitView() {
        if (getIntent() != null) {
            authCode = getIntent().getStringExtra("auth_code");
            phoneNumber = getIntent().getStringExtra("phone_number");
            password = getIntent().getStringExtra("password");
            openId = getIntent().getStringExtra("openId");
            // The string extras are null when absent, and sdk_type defaults to 0.
            sdkType = getIntent().getIntExtra("sdk_type", 0);
        }
    }
}
