/*
 * Bottom popup that offers four share targets through ShareSDK. The constructor inflates
 * view_share, makes the popup full-width and focusable, and registers the popup itself as the
 * click listener on the four platform buttons. When the popup is dismissed, the activity window
 * alpha is restored to 1; setWindowAlpha is the matching call that lowers it. Each click is
 * wrapped in a ShareDialogClickAdvice closure and passed to ClickFilterAspect.aroundClick.
 * onShareClick dismisses the popup and shares to the platform of the tapped view. share checks
 * that the target app is installed, builds web-page share parameters and reports the outcome with
 * a toast.
 */
package com.sk.weichat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.AppUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 分享列表
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {
    /**
     * Title, text and url are stored as given and copied into the share parameters on each share.
     */
    private String title;
    private String text;
    private String url;
    private Activity activity;

    public ShareDialog(Activity activity, String title, String text, String url) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.url = url;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_share, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        // Resets the alpha whatever closed the popup, undoing any dimming applied through
        // setWindowAlpha.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        view.findViewById(R.id.platformshare_wechat).setOnClickListener(this);
        view.findViewById(R.id.platformshare_moment).setOnClickListener(this);
        view.findViewById(R.id.platformshare_weibo).setOnClickListener(this);
        view.findViewById(R.id.platformshare_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The join point reuses the static part built when the class loads, with this popup as
        // both this and target and v as its single argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{this, v, joinPoint};
        aspect.aroundClick(new ShareDialogClickAdvice(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static initializers run in textual order, so this null assignment happens before the static
     * block below sets the real value; moving that block above this line would leave the field
     * null.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    static final void onShareClick(ShareDialog dialog, View v, JoinPoint joinPoint) {
        // The popup closes before sharing starts; an id outside the four buttons only closes it.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.platformshare_wechat:
                dialog.share(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.platformshare_moment:
                dialog.share(ShareSDK.getPlatform(WechatMoments.NAME));
                break;
            case R.id.platformshare_weibo:
                dialog.share(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.platformshare_qq:
                dialog.share(ShareSDK.getPlatform(QQ.NAME));
                break;
            default:
                break;
        }
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("SharePopupWindow.java", ShareDialog.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.SharePopupWindow", "android.view.View", "v", "", "void"), 76);
    }

    /**
     * Sets the given activity's window alpha, for example 0.5 for a half-transparent window, and
     * adds FLAG_DIM_BEHIND; the dismiss listener later puts the alpha back to 1 but leaves the
     * flag.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void share(Platform platform) {
        // The nested conditional picks the package name to check: Wechat and WechatMoments share
        // one package, QQ and SinaWeibo each have their own, and any other platform yields null.
        // When the check fails, a toast is shown and nothing is shared.
        if (!AppUtils.isAppInstalled(!Wechat.NAME.equals(platform.getName()) && !WechatMoments.NAME.equals(platform.getName()) ? QQ.NAME.equals(platform.getName()) ? "com.tencent.mobileqq" : SinaWeibo.NAME.equals(platform.getName()) ? "com.sina.weibo" : null : "com.tencent.mm")) {
            ToastUtil.showToast(activity, "\u8be5\u5e94\u7528\u672a\u5b89\u88c5");
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The launcher icon is decoded again for every share and sent as the share image.
        sp.setImageData(BitmapFactory.decodeResource(activity.getResources(),
                R.mipmap.ic_launcher));
        sp.setTitle(title);
        sp.setText(text);
        // QQ receives the link through setTitleUrl, while every other platform receives it through
        // setUrl.
        if (platform.getName().equals(QQ.NAME)) {
            sp.setTitleUrl(url);
        } else {
            sp.setUrl(url);
        }
        // 设置监听
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Toast.makeText(MyApplication.getInstance(), R.string.share_failed, Toast.LENGTH_SHORT)
                        .show();
            }

            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Toast.makeText(MyApplication.getInstance(), R.string.share_succes, Toast.LENGTH_SHORT)
                        .show();
            }

            public void onCancel(Platform arg0, int arg1) {
                Toast.makeText(MyApplication.getInstance(), R.string.share_cancel, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        platform.share(sp);         // 执行分享
    }
}
