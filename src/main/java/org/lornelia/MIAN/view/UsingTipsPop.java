/*
 * A centered consent popup with links to an agreement page and a privacy page, plus back and agree
 * actions reported through UsingTipsListener. show halves the host window alpha, and the dismiss
 * listener restores it. A link tap calls fetchConfig, which loads a ConfigBean from
 * AppConfig.configUrl and opens WebViewActivity with the matching page. On a network error while
 * still connected, it retries once with AppConfig.backupConfigUrl. A successful load writes the
 * working URL back to the static AppConfig.configUrl, so later fetches start from it. Taps reach
 * handleClick through ClickFilterAspect and a UsingTipsPopClickClosure.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ToastUtil;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.LogUtils;

import org.aspectj.runtime.reflect.Factory;

public class UsingTipsPop extends PopupWindow implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Holds the host window for dimming and the decor view anchor, and acts as the context for the
     * loading dialog, the toasts and the started activities.
     */
    private Activity activity;
    private TextView agreementUrlView, privacyUrlView, backView, agreeView;

    private UsingTipsListener listener;

    static {
        initStaticParts();
    }

    public UsingTipsPop(Activity activity) {
        super(activity);
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_using_tips, null);
        setContentView(view);
        setWidth(DensityUtil.dp2px(activity, 300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so tapping outside leaves it open; its own
        // buttons dismiss it only through back or agree.
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });

        agreementUrlView = view.findViewById(R.id.tv_agreement_url);
        agreementUrlView.setOnClickListener(this);
        privacyUrlView = view.findViewById(R.id.tv_privacy_url);
        privacyUrlView.setOnClickListener(this);
        backView = view.findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        agreeView = view.findViewById(R.id.tv_agree);
        agreeView.setOnClickListener(this);
    }

    // Join point metadata for onClick, used by the click-filter aspect.
    private static void initStaticParts() {
        Factory factory = new Factory("UsingTipsPop.java", UsingTipsPop.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.UsingTipsPop", "android.view.View", "v", "", "void"),
                141);
    }

    // Routes the click through the click-filter aspect, which then runs handleClick.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new UsingTipsPopClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(UsingTipsPop pop, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            // Both links share one fetch, and fetchConfig tells them apart afterwards by the view
            // id.
            case R.id.tv_privacy_url:
            case R.id.tv_agreement_url:
                // AppConfig.configUrl is read at tap time, so after an earlier success on the
                // backup, the backup is the first URL tried.
                pop.fetchConfig(v, AppConfig.configUrl);
                break;
            case R.id.tv_back:
                // Dismisses before notifying, and a null listener makes the tap only dismiss.
                pop.dismiss();
                if (pop.listener != null) {
                    pop.listener.onBack();
                }
                break;
            case R.id.tv_agree:
                pop.dismiss();
                if (pop.listener != null) {
                    pop.listener.onAgree();
                }
                break;
        }
    }

    // Loads the config to get the agreement or privacy URL; on failure retries once with the backup server.
    private void fetchConfig(View v, String fetchConfigUrl) {
        // The loading dialog is dismissed in both onResponse and onError, so each finished request
        // closes it; a retry shows it again.
        LoadingDialog.showLoading(activity);
        HttpClientManager.newRequestBuilder()
                .url(fetchConfigUrl)
                .build()
                .execute(new HttpCallback<ConfigBean>(ConfigBean.class) {
                    @Override
                    public void onResponse(HttpResponse<ConfigBean> response) {
                        LoadingDialog.dismissLoading();
                        // Only result code 1 counts as success; any other code shows the server's
                        // result message as a toast and opens nothing.
                        if (response.getResultCode() == 1) {
                            ConfigBean configBean = response.getData();
                            // Storing the URL that worked means a later fetch starts there. Once
                            // this is the backup URL, a further failure no longer meets the retry
                            // condition.
                            AppConfig.configUrl = fetchConfigUrl;

                            // Any other id opens the privacy URL; handleClick calls this method
                            // only for the two link ids.
                            if (v.getId() == R.id.tv_agreement_url) {
                                String url = configBean.getAgreementUrl();
                                Intent agreementIntent = new Intent(activity, WebViewActivity.class);
                                // WebViewActivity receives the page address under the extra key
                                // "url".
                                agreementIntent.putExtra("url", url);
                                activity.startActivity(agreementIntent);
                            } else {
                                String url = configBean.getPrivacyUrl();
                                Intent privacyIntent = new Intent(activity, WebViewActivity.class);
                                privacyIntent.putExtra("url", url);
                                activity.startActivity(privacyIntent);
                            }

                        } else {
                            ToastUtil.showToast(activity, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        // With no connection the retry is skipped, and the user sees the two
                        // network strings joined by a comma.
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort(activity.getString(R.string.network_unavailable) + "," + activity.getString(R.string.check_network));
                        } else {
                            // The backup is tried only while the failing URL is still the current
                            // config URL and is not the backup itself. The retry passes the backup
                            // URL, so a second failure lands in the else branch and stops, giving
                            // at most one retry.
                            if (fetchConfigUrl.equals(AppConfig.configUrl)
                                    && !fetchConfigUrl.equals(AppConfig.backupConfigUrl)) {
                                LogUtils.log("getConfig", "开始启用备用服务器");
                                fetchConfig(v, AppConfig.backupConfigUrl);
                            } else {
                                // Reached when the backup itself failed, or when configUrl changed
                                // while the request was in flight.
                                ToastUtils.showShort("无法连接到服务器");
                            }
                        }
                    }
                });
    }

    /**
     * Sets alpha on the whole activity window and adds FLAG_DIM_BEHIND; show passes 0.5f and the
     * dismiss listener passes 1f.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Dims before showing, then centers on the decor view with no offset.
     */
    public void show() {
        setWindowAlpha(activity, 0.5f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setListener(UsingTipsListener listener) {
        this.listener = listener;
    }

    public interface UsingTipsListener {

        void onAgree();

        void onBack();
    }
}
