/*
 * Shows a feed of circle posts in a RecyclerView and handles the actions on a row: praising,
 * commenting, deleting, translating, playing video or voice, opening profiles and a per-post menu.
 * setupContent builds the list from the fragment arguments. loadDynamics then fetches pages from
 * the message list endpoint, using the message id of the last loaded post as the cursor for the
 * next page. Each network action changes the adapter's CircleDynamic in place only after the
 * server returns result code 1, and reports progress through LoadingDialog or toasts. Host screens
 * watch loading through LoadStateListener and can take over comment taps with
 * CommentClickListener.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.sk.weichat.MyApplication;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.LocaleHelper;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.callback.StringCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleDynamicAdapter;
import org.lornelia.MIAN.bean.CircleDynamic;
import org.lornelia.MIAN.bean.PraiseBean;
import org.lornelia.MIAN.ui.CircleDetailActivity;
import org.lornelia.MIAN.ui.CircleDynamicDetailActivity;
import org.lornelia.MIAN.ui.ReportRadioActivity;
import org.lornelia.MIAN.ui.VideoPlayActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.AudioPlayer;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.MIAN.view.MenuCircleDynamicPop;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * Registers itself as the item, child and praise click handler on the adapter it creates in
 * setupList.
 */
public class CircleDynamicFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, CircleDynamicAdapter.OnPraiseClickListener {

    private RecyclerView recyclerView;
    private CircleDynamicAdapter adapter;

    /**
     * Message id of the last row in the adapter, sent as messageId to fetch the next page; null or
     * empty means the first page is requested, and reload clears it.
     */
    private String lastMsgId;
    private String userId;
    private LoadStateListener loadListener;
    /**
     * When set, comment taps go here instead of the detail screen, the divider draws no bottom
     * line, and setupList skips the empty view; that last choice is made once, so this must be set
     * before setupContent runs to affect it.
     */
    private CommentClickListener commentListener;
    private CommonConfirmTipPop menuDialog;
    private String circleId;
    private String topic;
    /**
     * Value of the is_tag argument; -1 leaves isTag out of the request, while 0 or more is sent as
     * is.
     */
    private int tagFlag = -1;
    /**
     * Runs from loadDynamics, so the arguments are read before any request; without a bundle all
     * filters stay empty and tagFlag stays -1.
     */
    private void readArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            userId = bd.getString("userId");
            circleId = bd.getString("circle_id");
            tagFlag = bd.getInt("is_tag", -1);
            topic = bd.getString("topic");
        }
    }

    /**
     * Reads the arguments first because the scroll rule and the empty-view choice below depend on
     * the filter fields and commentListener.
     */
    private void setupList() {
        readArguments();
        recyclerView = (RecyclerView) findViewById(R.id.rv_circle_dynamic);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is enabled only when a user, circle or topic filter is set;
                // with none of them the RecyclerView never scrolls by itself.
                return !TextUtils.isEmpty(userId) || !TextUtils.isEmpty(circleId) || !TextUtils.isEmpty(topic);
            }
        });

        recyclerView.addItemDecoration(new CircleDividerDecoration(getContext()));

        // The adapter starts empty; rows arrive through loadDynamics or addDynamic.
        adapter = new CircleDynamicAdapter(new ArrayList<>(), coreManager.getSelf().getUserId());
        if (commentListener == null) {
            View emptyView = View.inflate(getContext(), R.layout.empty_radio, null);
            adapter.setEmptyView(emptyView);
        }
        adapter.setOnPraiseClickListener(this);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared AudioPlayer singleton so voice playback started by playVoice ends with
        // the fragment; onPause does the same when the fragment leaves the foreground.
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isFragmentVisible) {
    }



    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().stop();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_circle_msg;
    }

    @Override
    protected void setupContent() {
        setupList();
    }

    public CircleDynamicAdapter getAdapter() {
        return adapter;
    }

    /**
     * Clearing the cursor makes loadDynamics request the first page, and refresh false makes it
     * replace the list rather than append.
     */
    public void reload() {
        lastMsgId = null;
        loadDynamics(false);
    }


    /**
     * Sends a praise for the post and, on result code 1, mirrors it locally: it appends a
     * PraiseBean for the current user (creating the list if it was null), sets isPraise to 1 and
     * raises the count, so no reload is needed; a count of 4 becomes 5.
     */
    private void praiseDynamic(final CircleDynamic dynamic) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", dynamic.getMsgId());
        String url = AppContext.getConfig(MyApplication.getInstance()).praiseUrl;
        LoadingDialog.show(getActivity());
        HttpClientManager.get().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    PraiseBean p = new PraiseBean();
                    // parseInt requires the current user id to be numeric text, otherwise
                    // NumberFormatException is thrown inside the callback.
                    p.setUserId(Integer.parseInt(coreManager.getSelf().getUserId()));
                    if (dynamic.getPraises() == null) {
                        List<PraiseBean> praises = new ArrayList<>();
                        praises.add(p);
                        dynamic.setPraises(praises);
                    } else {
                        dynamic.getPraises().add(p);
                    }
                    dynamic.setIsPraise(1);
                    dynamic.getCount().setPraise(dynamic.getCount().getPraise() + 1);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }



    /**
     * The position is read here and used again on success to remove the row, so the list must not
     * shift while the request is pending.
     */
    private void deleteDynamic(final int position) {
        CircleDynamic dynamic = adapter.getItem(position);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", dynamic.getMsgId());
        LoadingDialog.show(getActivity());
        HttpClientManager.get()
                .url(coreManager.getConfig().messageDeleteUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            adapter.remove(position);
                        } else {
                            ToastUtil.showToast(getContext(), response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(getContext());
                    }
                });
    }

    /**
     * Swaps the row's translate button for a progress bar, then posts the text with a random salt
     * and a signature. On success it joins every returned dst line into the row's result view and
     * stores the text on the body with setTranslation; each failure path restores the button and
     * hides the progress bar.
     */
    private void translateDynamic(final int position) {
        CircleDynamic dynamic = adapter.getItem(position);
        String q = dynamic.getBody().getText();
        // The salt is a random integer from 0 to 9999999; the same value must go both into the
        // parameters and into the signed string below.
        String salt = String.valueOf(new Random().nextInt(10000000));
        Map<String, String> params = new HashMap<>();
        params.put("q", dynamic.getBody().getText());
        params.put("from", "auto");
        params.put("to", LocaleHelper.getLanguage(getContext()));
        params.put("appid", "YOUR_BAIDU_APP_ID");
        params.put("salt", salt);
        // request signature over app id, query text, salt and secret key
        params.put("sign", SignUtils.sign("YOUR_BAIDU_APP_ID" + q + salt + "YOUR_BAIDU_SECRET_KEY"));
        adapter.getViewByPosition(recyclerView, position, R.id.tv_translate).setVisibility(View.GONE);
        adapter.getViewByPosition(recyclerView, position, R.id.pb_progress).setVisibility(View.VISIBLE);
        HttpClientManager.post()
                .url("https://api.fanyi.baidu.com/api/trans/vip/translate")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String body) {
                        try {
                            JSONObject result = new JSONObject(body);
                            // Errors are detected by the text error_code anywhere in the body, and
                            // the message is read from error_msg; a missing key throws and is
                            // handled by the catch below.
                            if (body.contains("error_code")) {
                                ToastUtils.showShort(result.getString("error_msg"));
                                setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                                setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                            } else {
                                JSONArray translateResultArray = result.getJSONArray("trans_result");
                                if (translateResultArray.length() > 0) {
                                    // Each translation is prefixed with a newline and the first
                                    // newline is removed afterwards; for dst values a and b the
                                    // buffer holds newline, a, newline, b, and the result is a,
                                    // newline, b.
                                    StringBuffer translateResultBuffer = new StringBuffer();
                                    for (int index = 0; index < translateResultArray.length(); index++) {
                                        String translateResult = translateResultArray.getJSONObject(index).getString("dst");
                                        translateResultBuffer.append("\n");
                                        translateResultBuffer.append(translateResult);
                                    }
                                    setRowViewVisibility(position, R.id.tv_translate, View.GONE);
                                    setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                                    setRowViewVisibility(position, R.id.tv_translate_result, View.VISIBLE);
                                    String result2 = translateResultBuffer.toString().replaceFirst("\n", "");
                                    TextView resultView = (TextView) adapter.getViewByPosition(recyclerView, position, R.id.tv_translate_result);
                                    // getViewByPosition can give null, so the text is set only
                                    // when the view exists, while the translation is saved on the
                                    // body either way.
                                    if (resultView != null) {
                                        resultView.setText(result2);
                                    }
                                    dynamic.getBody().setTranslation(result2);
                                } else {
                                    ToastUtils.showShort(R.string.no_translation_result);
                                    setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                                    setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                            setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                            ToastUtils.showShort(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                        setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                    }
                });
    }

    /**
     * Null-tolerant helper for the translate callbacks, since the row's view may no longer be
     * found when the response arrives.
     */
    private void setRowViewVisibility(int position, int viewId, int visibility) {
        View view = adapter.getViewByPosition(recyclerView, position, viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Uses the first video as the stream and the first image as the cover, so the post needs at
     * least one of each or get(0) throws.
     */
    private void playVideo(int position) {
        Bundle bd = new Bundle();
        bd.putString("video_url", adapter.getItem(position).getBody().getVideos().get(0).getOUrl());
        bd.putString("video_cover_url", adapter.getItem(position).getBody().getImages().get(0).getOUrl());
        ActivityUtils.startActivity(bd, VideoPlayActivity.class);
    }

    /**
     * Works as a play/pause toggle keyed on the URL. If the shared player is already playing this
     * same audio, it pauses and shows the static icon. Otherwise it plays this audio and starts
     * the animation, which the completion listener stops.
     */
    private void playVoice(final int pos) {
        final ImageView leftAudioIcon = (ImageView) adapter.getViewByPosition(recyclerView, pos, R.id.voice_anim_iv_left);
        leftAudioIcon.setImageResource(R.drawable.voice_play_left);
        // The cast requires voice_play_left, set on the line above, to be an AnimationDrawable;
        // resetting the image first gives each toggle a fresh animation.
        final AnimationDrawable leftAudioAnim = (AnimationDrawable) leftAudioIcon.getDrawable();

        final String url = adapter.getItem(pos).getBody().getAudios().get(0).getOUrl();
        if (AudioPlayer.getInstance().isPlaying() && url.equals(AudioPlayer.getInstance().getUrl())) {
            AudioPlayer.getInstance().pause();
            leftAudioAnim.stop();
            leftAudioIcon.setImageResource(R.drawable.voice_paly_left_3);
        } else {
            AudioPlayer.getInstance().play(url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    leftAudioAnim.stop();
                    leftAudioIcon.setImageResource(R.drawable.voice_paly_left_3);
                }
            });
            leftAudioAnim.start();
        }
    }

    /**
     * Passes only the message id; the detail screen does not receive the row's data.
     */
    private void openDetail(int position) {
        String msgId = adapter.getItem(position).getMsgId();
        Bundle bd = new Bundle();
        bd.putString("msg_id", msgId);
        ActivityUtils.startActivity(bd, CircleDynamicDetailActivity.class);
    }

    /**
     * Dispatches on the tapped child view's id; ids not listed here are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        final CircleDynamic dynamic = this.adapter.getItem(position);
        String userId = coreManager.getSelf().getUserId();
        int sex = coreManager.getSelf().getSex();
        if (id == R.id.fl_video_container) {
            playVideo(position);
        } else if (id == R.id.chat_to_voice) {
            playVoice(position);
        } else if (id == R.id.iv_avatar || id == R.id.tv_nick_name) {
            // customer service accounts have no viewable profile
            if (!String.valueOf(dynamic.getUserId()).equals("10000002") && !String.valueOf(dynamic.getUserId()).equals("10000004")) {
                // Past the fixed-id check, the viewer's own posts always open; other posts are
                // refused when anonymous (nameless 1) or when the author's sex equals the
                // viewer's.
                if (String.valueOf(dynamic.getUserId()).equals(userId) || dynamic.getNameless() != 1) {
                    if (String.valueOf(dynamic.getUserId()).equals(userId) || dynamic.getSex() != sex) {
                        Intent ah = new Intent();
                        // Starts the profile screen of another package by explicit class name,
                        // passing the author id as a string extra.
                        ah.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                        ah.putExtra("userId", String.valueOf(dynamic.getUserId()));
                        startActivity(ah);
                    } else if (sex == 0) {
                        ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_see_other_lady));
                    } else {
                        ToastUtil.showToast(getContext(), getString(R.string.men_cannot_see_other_men));
                    }
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.cannot_see_anonymous_details));
                }
            } else {
                ToastUtil.showToast(getContext(), getString(R.string.cannot_see_customer_service_details));
            }
        } else if (id == R.id.ll_praises) {
            // An isPraise of 1 stops a second praise request for the same post.
            if (dynamic.getIsPraise() == 1) {
                ToastUtil.showToast(getContext(), getString(R.string.already_thumb_up));
            } else {
                praiseDynamic(dynamic);
            }
        } else if (id == R.id.ll_comment) {
            if (commentListener != null) {
                commentListener.onCommentClick(dynamic);
            } else {
                openDetail(position);
            }
        } else if (id == R.id.iv_menu) {
            showMenu(view, position);
        } else if (id == R.id.tv_translate) {
            translateDynamic(position);
        } else if (id == R.id.ll_circle_type) {
            String circleId = this.adapter.getItem(position).getCircleId();
            // Posts without a circle id do nothing on this tap.
            if (!TextUtils.isEmpty(circleId)) {
                Bundle bd = new Bundle();
                bd.putString("circle_id", circleId);
                ActivityUtils.startActivity(bd, CircleDetailActivity.class);
            }
        }
    }

    /**
     * Replaces the whole list with this single post rather than inserting it, and leaves lastMsgId
     * unchanged.
     */
    public void addDynamic(CircleDynamic dynamic) {
        List<CircleDynamic> newDatas = new ArrayList<>(Arrays.asList(dynamic));
        adapter.setNewData(newDatas);
    }

    /**
     * With refresh true, a non-empty page is appended and onLoadStart(true) fires, while an empty
     * page only fires onEmpty. With refresh false, the list is replaced and onLoadEnd(true) fires,
     * even for an empty page. Server errors and failed requests call onLoadStart(false) or
     * onLoadEnd(false), chosen by the same flag. Example: after reload, a first page of ten posts
     * replaces the list and lastMsgId becomes the tenth post's id.
     */
    public void loadDynamics(final boolean refresh) {
        readArguments();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (!TextUtils.isEmpty(circleId)) {
            params.put("circleId", circleId);
        }
        if (tagFlag >= 0) {
            params.put("isTag", String.valueOf(tagFlag));
        }
        if (!TextUtils.isEmpty(topic)) {
            params.put("tag", topic);
        }
        if (!TextUtils.isEmpty(lastMsgId)) {
            params.put("messageId", lastMsgId);
        } else {
            params.remove("messageId");
        }
        HttpClientManager.get()
                .params(params)
                .url(coreManager.getConfig().messageListUrl)
                .build()
                .execute(new ListCallback(CircleDynamic.class) {
                    @Override
                    public void onResponse(ListResponse response) {
                        if (response.getResultCode() == 1) {
                            if (response.getData() == null || response.getData().isEmpty()) {
                                if (refresh) {
                                    if (loadListener != null) {
                                        loadListener.onEmpty();
                                    }
                                } else {
                                    if (loadListener != null) {
                                        loadListener.onLoadEnd(true);
                                    }

                                    // An empty first page still replaces the list, so previously
                                    // shown posts disappear.
                                    adapter.setNewData(response.getData());
                                }

                            } else {
                                if (refresh) {
                                    if (loadListener != null) {
                                        loadListener.onLoadStart(true);
                                    }
                                    adapter.addData(response.getData());
                                } else {
                                    if (loadListener != null) {
                                        loadListener.onLoadEnd(true);
                                    }
                                    adapter.setNewData(response.getData());
                                }
                                // The cursor comes from the adapter's last row rather than from
                                // the response, so after an append it points at the end of all
                                // loaded rows.
                                lastMsgId = adapter.getItem(adapter.getData().size() - 1).getMsgId();
                            }
                        } else {
                            ToastUtil.showToast(getContext(), response.getResultMsg());
                            if (refresh) {
                                if (loadListener != null) {
                                    loadListener.onLoadStart(false);
                                }
                            } else {
                                if (loadListener != null) {
                                    loadListener.onLoadEnd(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        if (refresh) {
                            if (loadListener != null) {
                                loadListener.onLoadStart(false);
                            }
                        } else {
                            if (loadListener != null) {
                                loadListener.onLoadEnd(false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDetail(position);
    }

    @Override
    public void onPraiseItemClick(View praiseView, int pos, int position) {
        // Converts the row position into a data index by subtracting the header rows.
        pos -= adapter.getHeaderLayoutCount();
        int praiseId = praiseView.getId();
        int userSex = coreManager.getSelf().getSex();
        String userId = coreManager.getSelf().getUserId();
        // Taps on iv_album are ignored; only fl_album opens or refuses a profile.
        if (praiseId == R.id.iv_album) {
        } else if (praiseId == R.id.fl_album) {
            PraiseBean praise = adapter.getItem(pos).getPraises().get(position);
            // Unlike the author check, the fixed ids are refused only when the praiser is not the
            // viewer and shares the viewer's sex; in every other case the profile opens.
            if (!String.valueOf(praise.getUserId()).equals(userId)
                    && praise.getSex() == userSex) {
                if (String.valueOf(praise.getUserId()).equals("10000002") || String.valueOf(praise.getUserId()).equals("10000004")) {
                    ToastUtil.showToast(getContext(), getString(R.string.cannot_see_customer_service_details));
                } else {
                    if (userSex == 0) {
                        ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_see_other_lady));
                    } else {
                        ToastUtil.showToast(getContext(), getString(R.string.men_cannot_see_other_men));
                    }
                }
            } else {
                Intent ah = new Intent();
                ah.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                ah.putExtra("userId", String.valueOf(praise.getUserId()));
                startActivity(ah);
            }
        }
    }



    private void toggleBlacklist(final CircleDynamic dynamic) {
        LoadingDialog.show(getActivity());
        // The request asks for the opposite of the current flag: a current 1 sends the remove
        // request with target 0, and any other value sends the add request with target 1.
        final int blacklistFlag = dynamic.getIsAddBlacklist() == 1 ? 0 : 1;
        String url;
        if(blacklistFlag == 1) {
            url = coreManager.getConfig().addBlacklistUrl;
        } else {
            url = coreManager.getConfig().removeBlacklistUrl;
        }
        Map<String, String> param = new HashMap<>();
        param.put("toUserId", String.valueOf(dynamic.getUserId()));
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.post()
                .url(url)
                .params(param)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(getContext(), blacklistFlag == 1 ? getString(R.string.join_blacklist_successfully) : getString(R.string.remove_from_blacklist));
                            // The local flag changes only on success, so a failed request leaves
                            // the post's old state.
                            dynamic.setIsAddBlacklist(blacklistFlag);
                        } else {
                            ToastUtil.showToast(getContext(), response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(getContext());
                    }
                });
    }

    public void setLoadListener(LoadStateListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * onEmpty comes only from an empty refresh load, onLoadStart from refresh loads and onLoadEnd
     * from replacing loads, each with whether the request succeeded.
     */
    public interface LoadStateListener {
        void onEmpty();

        void onLoadStart(boolean success);

        void onLoadEnd(boolean success);
    }

    public interface CommentClickListener {
        void onCommentClick(CircleDynamic dynamic);
    }

    /**
     * Picks the divider per item when drawing: a 5dp Grey_300 bottom line when no
     * CommentClickListener is set, and no line otherwise.
     */
    class CircleDividerDecoration extends Y_DividerItemDecoration {

        public CircleDividerDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_DividerBuilder builder = new Y_DividerBuilder();
            if (commentListener == null) {
                builder.setBottomSideLine(true, CircleDynamicFragment.this.getContext().getResources().getColor(R.color.Grey_300), DensityUtil.dp2px(CircleDynamicFragment.this.getContext(), 5), 0, 0);
            }
            return builder.create();
        }
    }

    /**
     * The popup is built on each tap and destroyed on dismiss; its callbacks keep the post and
     * position taken at this moment.
     */
    private void showMenu(View anchor, final int position) {
        final CircleDynamic dynamic = adapter.getItem(position);
        MenuCircleDynamicPop pop = (MenuCircleDynamicPop) new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .atView(anchor)
                .asCustom(
                        new MenuCircleDynamicPop(getContext(), dynamic, coreManager.getSelf().getUserId())
                );
        pop.setMenuCircleDynamicClickListener(new MenuCircleDynamicPop.CircleDynamicMenuListener() {
            @Override
            public void onReport() {
                Intent intent = new Intent(getContext(), ReportRadioActivity.class);
                intent.putExtra("toUserId", String.valueOf(dynamic.getUserId()));
                intent.putExtra("radio_id", dynamic.getMsgId());
                startActivity(intent);
            }

            @Override
            public void onProhibitComments() {
                // Server value 1 closes comments and 0 opens them; the local flag updates only on
                // success.
                setAllowComment(position, 1);
            }

            @Override
            public void onBlock() {
                toggleBlacklist(dynamic);
            }

            @Override
            public void onOpenComments() {
                setAllowComment(position, 0);
            }

            @Override
            public void onDelete() {
                deleteDynamic(position);
            }
        });
        pop.show();
    }

    /**
     * Sends isAllowComment for the post and, on success, stores the value on the post and redraws
     * every row.
     */
    private void setAllowComment(int pos, int allowComment) {
        final CircleDynamic dynamic = adapter.getItem(pos);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", dynamic.getMsgId());
        params.put("isAllowComment", String.valueOf(allowComment));
        LoadingDialog.show(getActivity());
        HttpClientManager.get()
                .url(coreManager.getConfig().allowCommentUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(getContext(), getString(R.string.update_sccuess));
                            dynamic.setIsAllowComment(allowComment);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getContext(), response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(getContext());
                    }
                });
    }

    public void setCommentListener(CommentClickListener commentListener) {
        this.commentListener = commentListener;
    }
}
