/*
 * Lets the user set an unlock pattern by drawing it twice. Each completed drawing is turned into a
 * string and checked in onPatternDrawn. Short patterns are rejected, and the first valid one is
 * kept in savedPattern. A matching second drawing is posted by saveUnlockPattern, which on success
 * stores it in the user cache and the current user before closing.
 */
package org.lornelia.MIAN.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.andrognito.patternlockview.PatternLockView;
import com.blankj.utilcode.util.ToastUtils;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;

public class SetUnlockPatternActivity extends BaseTitleActivity {

    private PatternLockView patternView;
    private TextView tipView;

    /**
     * First valid drawing waiting for confirmation. When it is null or empty, the next drawing
     * starts over as a first attempt.
     */
    private String savedPattern;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_unlock_pattern;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.unlock_pattern));
        tipView = findViewById(R.id.tv_tip);

        patternView = findViewById(R.id.patter_lock_view);
        patternView.addPatternLockListener(new com.andrognito.patternlockview.listener.PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> list) {
                // patternToString converts the drawn dots into a string based on the view's grid.
                String result = com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(patternView, list);
                onPatternDrawn(result);
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> list) {

            }
        });
    }

    private void onPatternDrawn(final String pattern) {
        // The view is cleared after every completed drawing, whatever the outcome.
        patternView.clearPattern();
        if (pattern.length() < 4) { // 当前绘制图案长度小于4
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(getResources().getColor(R.color.color_red));
            tipView.setText(R.string.at_least_4_points_should_be_connected);
            return;
        }
        if (TextUtils.isEmpty(savedPattern)) {
            tipView.setVisibility(View.VISIBLE);
            savedPattern = pattern;
            tipView.setTextColor(getResources().getColor(R.color.main_tab_text_normal_grey));
            tipView.setText(R.string.draw_it_again_to_confirm);
        } else if (!savedPattern.equals(pattern)) { // 两次图案不一致
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(getResources().getColor(R.color.color_red));
            tipView.setText(R.string.inconsistent_patterns_drawn_twice);
            // Reset on mismatch so the next drawing becomes a new first attempt. The red tip hides
            // again after 1000 ms.
            savedPattern = null;
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        } else { // 连续两次绘制的图案一致
            // If the save fails, savedPattern is kept, so drawing the same pattern again retries
            // the request.
            saveUnlockPattern(pattern);
        }
    }

    private void saveUnlockPattern(final String pattern) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("numberLock", pattern);

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().setNumberLockUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            // The local cache and the in-memory user both get the pattern only
                            // after the server accepts it.
                            UserCacheManager.getInstance().updateNumberLock(coreManager.getSelf().getUserId(), pattern);

                            coreManager.getSelf().setNumberLock(pattern);
                            tipView.setVisibility(View.VISIBLE);
                            tipView.setTextColor(getResources().getColor(R.color.green));
                            tipView.setText(R.string.set_successfully);
                            ToastUtils.showShort(getString(R.string.set_successfully));
                            finish();
                        } else {
                            ToastUtils.showShort(response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception exception) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(SetUnlockPatternActivity.this);
                    }
                });
    }

    @Override
    protected void afterInitView() {

    }
}
