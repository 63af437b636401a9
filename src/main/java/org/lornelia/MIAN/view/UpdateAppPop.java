/*
 * Centered update prompt showing the new version and release notes from a ConfigBean. The close
 * row goes through CloseClickListener. Both download buttons share the caller's listener, which
 * can tell them apart with the two getters.
 */
package org.lornelia.MIAN.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.ConfigBean;

import org.lornelia.MIAN.R;

public class UpdateAppPop extends CenterPopupView {
    private View.OnClickListener clickListener;
    private BLTextView downloadButton;
    private BLTextView bgDownloadButton;
    private ConfigBean configBean;
    private TextView versionText;
    private TextView titleText;

    public UpdateAppPop(@NonNull Context context, ConfigBean configBean, OnClickListener clickListener) {
        super(context);
        this.configBean=configBean;
        this.clickListener=clickListener;
    }

    /**
     * Returns null until onCreate has run, as does getTvDownload.
     */
    public BLTextView getTvBgDownload() {
        return bgDownloadButton;
    }

    public BLTextView getTvDownload() {
        return downloadButton;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        super.onCreate();
        // Closing is routed through the click aspect rather than dismissing here.
        findViewById(R.id.ll_close).setOnClickListener(new CloseClickListener(this));
        versionText=findViewById(R.id.tv_version);
        titleText=findViewById(R.id.tv_title);
        bgDownloadButton=findViewById(R.id.tv_bg_download);
        bgDownloadButton.setOnClickListener(clickListener);
        downloadButton=findViewById(R.id.tv_download);
        downloadButton.setOnClickListener(clickListener);
        String androidVersion = configBean.getAndroidVersion();
        StringBuffer buffer=new StringBuffer();
        // A "." goes before each character except the one at index 3, and replaceFirst then drops
        // the leading dot. replaceFirst takes a regex, but the first character is always that dot.
        // For example, "1234" builds ".1.2.34" and shows "1.2.34"; a null or empty version gives
        // "".
        for(int i=0;androidVersion!=null&&i<androidVersion.length();i++){
            if (i!=3) {
                buffer.append(".");
            }
            buffer.append(androidVersion.charAt(i));
        }
        versionText.setText(String.format(getContext().getString(R.string.new_version_s), buffer.toString().replaceFirst(".","")));
        titleText.setText(configBean.getAndroidExplain());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_update_app;
    }

    @Override
    protected int getMaxWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
