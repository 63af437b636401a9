/*
 * Lets the user pick one photo or video as the red-envelope item, or clear the current one,
 * through the server. When the screen opens, loadPhotos fetches the user's list and fills a
 * 4-column grid, with the is_video extra choosing photos or videos. Item taps keep at most one
 * item selected. inflateContentView turns that selection into one type-update request through
 * setPhotoType. A successful update changes the local item, posts an UpdatePhotoEvent and closes
 * the screen.
 */
package org.lornelia.MIAN.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.PhotoAdapter;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;

/**
 * 选择一张照片或一个视频设为红包照片、红包视频
 */
public class RedEnvelopePhotoActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    private TextView tipView;
    /**
     * Read from the is_video extra with a default of 0. A value of 0 means photos and any other
     * value means videos. It is also sent as the video parameter and chooses the title and tip
     * texts.
     */
    private int isVideo;

    /**
     * The secret is a signature over the plain concatenation of time, user id and access token.
     * For example, time 100, user 7 and token abc give the input "1007abc". On a code of 1, the
     * returned list replaces all adapter data.
     */
    private void loadPhotos() {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        String time = String.valueOf(TimeUtils.currentUnixSeconds());
        String access_token = coreManager.getSelfStatus().accessToken;
        String sign = SignUtils.sign(time + coreManager.getSelf().getUserId() + access_token);
        params.put("access_token", access_token);
        params.put("time", time);
        params.put("secret", sign);
        params.put("userId", coreManager.getSelf().getUserId());
        params.put("video", String.valueOf(isVideo));
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onSuccess(ListResponse<MyPhoto> listResponse) {
                        LoadingDialog.dismiss();
                        if (listResponse.getCode() == 1) {
                            adapter.setNewData(listResponse.getData());
                        } else {
                            // Any code other than 1 only shows the server message, so the grid
                            // keeps its previous contents.
                            ToastUtil.showToast(RedEnvelopePhotoActivity.this, listResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(RedEnvelopePhotoActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Sends the new type for the item at position, and type 2 also sends price "3". On success it
     * first sets the type on the local item. It then posts an UpdatePhotoEvent with the same
     * position and item, and only then finishes, so listeners get the change before the screen
     * closes.
     */
    private void setPhotoType(int position, int type) {
        MyPhoto photo = adapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("photoId", photo.getPhotoId());
        params.put("type", String.valueOf(type));
        if (type == 2) {
            params.put("price", "3");
        }

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().photoTypeUpdateUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> httpRsp) {
                        LoadingDialog.dismiss();
                        if (httpRsp.getCode() == 1) {
                            ToastUtil.showToast(RedEnvelopePhotoActivity.this, "设置成功");
                            photo.setType(type);
                            EventBus.getDefault().post(new UpdatePhotoEvent(position, photo));
                            finish();
                        } else {
                            ToastUtil.showToast(RedEnvelopePhotoActivity.this, httpRsp.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtil.showToast(RedEnvelopePhotoActivity.this, e.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * A selection takes priority: the first selected item is set to type 2. Failing that, the
     * first item already of type 2 is set to 1, which cancels it. Each call sends at most one
     * request. For example, with nothing selected and items of types 1 and 2, this calls
     * setPhotoType(1, 1). With neither case, a toast asks for a choice.
     */
    final void inflateContentView() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            MyPhoto item = adapter.getItem(i);
            if (item.isSelected()) {
                // 设为红包照片
                setPhotoType(i, 2);
                return;
            }
        }

        for (int i = 0; i < adapter.getData().size(); i++) {
            MyPhoto item = adapter.getItem(i);
            if (item.getType() == 2) {
                // 取消红包照片
                setPhotoType(i, 1);
                return;
            }
        }

        ToastUtil.showToast(RedEnvelopePhotoActivity.this, isVideo == 0 ? "请选择一张照片作为红包照片" : "请选择一个视频作为红包视频");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_envelope_photo;
    }

    @Override
    protected void initView() {
        isVideo = getIntent().getIntExtra("is_video", 0);
        titleCenterText.setText(isVideo == 0 ? "红包照片" : "红包视频");
        titleRightText.setText("确定");
        // The right title text serves as the confirm button, and its listener is built around this
        // activity.
        titleRightText.setOnClickListener(new RedEnvelopeConfirmClickListener(this));

        recyclerView = findViewById(R.id.rv_album);
        tipView = findViewById(R.id.tv_tip);

        // Four columns, matching the grid the loaded list is shown in.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new PhotoAdapter();
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);

        tipView.setText(isVideo == 0 ?
                "最多可以选择一张照片作为红包照片，" +
                        "用户必须消耗30面具币才能查看" :
                "最多可以选择一个视频作为红包视频，" +
                        "用户必须消耗50面具币才能查看");
    }

    @Override
    protected void afterInitView() {
        loadPhotos();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the selected item clears it. Tapping any other item selects it and clears every
        // other item, so at most one stays selected. The full redraw then refreshes every
        // selection mark.
        MyPhoto myPhoto = this.adapter.getItem(position);
        if (myPhoto.isSelected()) {
            myPhoto.setSelected(false);
        } else {
            for (int i = 0; i < this.adapter.getData().size(); i++) {
                if (position == i) {
                    this.adapter.getItem(i).setSelected(true);
                } else {
                    this.adapter.getItem(i).setSelected(false);
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
