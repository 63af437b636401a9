/*
 * Shows a user's moments list in a titled screen. initView reads the target user from the intent
 * and sets the title, adding a publish button only when that user is the logged-in one;
 * afterInitView then fills the container with a RadioListFragment configured for the same user, so
 * initView must have set userId first.
 */
package com.sk.weichat.ui.park;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;
import org.lornelia.MIAN.ui.fragment.RadioListFragment;

public class DynamicActivity extends BaseTitleActivity {

    public static final String EXTRA_USER_ID = "userId";

    private String userId;
    private int gender;

    @Override
    protected void initView() {
        
        Intent intent = getIntent();
        userId = intent.getStringExtra(EXTRA_USER_ID);
        // A missing sex extra defaults to 0, which the title below treats as her; any other value,
        // for example 1, gives him.
        gender = intent.getIntExtra("sex", 0);

        if (userId.equals(getLoginUser().getUserId())) {
            titleCenterText.setText(R.string.my_moments);
            titleRightText.setText(R.string.publish);
            titleRightText.setOnClickListener(new MomentsPublishClickListener(this));
        } else {
            titleCenterText.setText(String.format(getString(R.string.s_moments), gender == 0 ? getString(R.string.her) : getString(R.string.him)));
        }
    }

    @Override
    protected void afterInitView() {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("is_RreshEnable", true);
        mBundle.putInt("is_Activity", 0);
        // 查看用户的userId
        mBundle.putString("userId", userId);
        // 打开此页面的类型
        mBundle.putInt("open_type", 3);
        // Replacing rather than adding keeps at most one list fragment in fl_container.
        Fragment llocation_fragment = RadioListFragment.newInstance(mBundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, llocation_fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_dynamic;
    }
}
