/*
 * Base for screens with a shared title bar: it puts the subclass's layout inside a common title
 * layout, hides the support action bar, and binds the back, centre and right title views. After
 * that it calls initView and then afterInitView, so subclasses can use the title fields inside
 * initView.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.Objects;

import org.lornelia.MIAN.R;

/**
 * 带标题栏的activity基类
 * 继承于BaseActivity
 */
public abstract class BaseTitleActivity extends BaseActivity {


    protected ImageView backImageView; //后退按钮
    protected TextView titleCenterText; //中间文本
    protected TextView titleRightText; //右边文本

    private View inflateContentView() {
        View view = LayoutInflater.from(this).inflate(getLayoutId(), null);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载 activity_base_title，并把子类的内容布局加载到其中
        ViewGroup parentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_base_title, null);
        // Passing parentView as the root attaches the child layout to it, so the title bar and the
        // content share one view tree.
        LayoutInflater.from(this).inflate(getLayoutId(), parentView);

        setContentView(parentView);

        // This throws if the theme gives no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();


        backImageView = findViewById(R.id.iv_back);
        // The title-bar back arrow calls onBackPressed, so a subclass that overrides it, such as
        // AuthenticationActivity, handles both back paths.
        backImageView.setOnClickListener(v -> onBackPressed());//返回键监听
        titleCenterText = findViewById(R.id.tv_title_center);//标题文本
        titleRightText = findViewById(R.id.tv_right);//右侧文本
        initView();
        afterInitView();
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 在initView()之后调用
     */
    protected abstract void afterInitView();

    /**
     * 内容布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();


    /**
     * 设置状态栏和导航栏样式
     */
    @Override
    protected void setupImmersionBar() {
        // Both system bars are set to white, so dark status-bar icons are used to keep them
        // visible.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white)
                .navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }


}
