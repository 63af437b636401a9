/*
 * Shows a single post, fetched by its id, in a one-row list. For activity posts owned by the
 * viewer, it also shows a paged list of sign-ups below the post. Pull-to-refresh calls loadRadio,
 * which stores the post in the radio field, builds or refills the adapter and hands off to
 * loadJoinList, where a successful refresh is finished. Row clicks go through onItemChildClick to
 * network actions such as praise, comment, end, delete, block, report and translate; each one
 * changes the cached Radio and redraws. Signing up is a chain: profile permission check, photo
 * prompt, picker result, background upload that sets uploadedImageUrl, then inflateContentView
 * posting the join.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.map.BaiduMapActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.LocaleHelper;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CommentInputDialog;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.callback.StringCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.JoinAdapter;
import org.lornelia.MIAN.adapter.RadioAdapter;
import org.lornelia.MIAN.bean.CommentBean;
import org.lornelia.MIAN.bean.Join;
import org.lornelia.MIAN.bean.PraiseBean;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.util.NavigationBarUtils;
import org.lornelia.MIAN.view.CommentOptionPop;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.MIAN.view.MenuRadioPop;

public class RadioDetailActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemChildClickListener, RadioAdapter.ItemClickListener, RadioAdapter.CommentListener {
    /**
     * The only code used with startActivityForResult, and onActivityResult reacts to it alone.
     * REQUEST_COMMENT and REQUEST_JOIN never start an activity: they are passed to
     * checkCommentPermission only to choose between its comment branch and its sign-up branch.
     */
    private static final int REQUEST_PHOTO = 1001;
    private static final int REQUEST_COMMENT = 0x57;
    private static final int REQUEST_JOIN = 0x309;

    /**
     * Message id read from the launching intent's radio_id extra; it is sent as messageId both
     * when loading the post and when loading its sign-up list.
     */
    private String radioId;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView radioList;
    private RecyclerView joinList;
    private RadioAdapter radioAdapter;
    /**
     * Last post returned by loadRadio; the load-more listener passes this field to loadJoinList,
     * which returns at once while it is still null.
     */
    private Radio radio;
    private JoinAdapter joinAdapter;
    /**
     * Next page of sign-ups to request. It is reset to 0 on refresh and advanced only after a page
     * with rows arrives, so an empty or failed page is requested again with the same index next
     * time.
     */
    private int pageIndex = 0;
    private int selectedPosition; // 选中帖子的位置，上传图片的时候需要使用

    /**
     * The three confirm pops are built on first use and kept in these fields, so later calls only
     * show the same instance again.
     */
    private CommonConfirmTipPop authenticationPrompt;
    private CommonConfirmTipPop membershipPrompt;
    private CommonConfirmTipPop photoPrompt;
    private String uploadedImageUrl;// upload file's url

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radio_detail;
    }

    @Override
    protected void initView() {
        // The title is cleared here and filled in by loadRadio once the post type is known from
        // the response.
        if (getIntent() != null) {
            radioId = getIntent().getStringExtra("radio_id");
            titleCenterText.setText("");
        }

        refreshLayout = findViewById(R.id.smartRefreshLayout);
        radioList = findViewById(R.id.rv_radio);
        // Vertical scrolling is turned off on both lists so they do not scroll on their own inside
        // the refresh layout.
        radioList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        joinList = findViewById(R.id.rv_join);
        joinList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        joinAdapter = new JoinAdapter();
        // The same activity listens to both adapters; onItemChildClick tells them apart by
        // comparing the adapter reference with radioAdapter.
        joinAdapter.setOnItemChildClickListener(this);
        joinList.setAdapter(joinAdapter);

        // Load-more stays off until loadRadio gets a response, so a pull-up cannot run before the
        // first post request has answered.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadJoinList(radio, true);
            }
        });

        // A refresh restarts paging at 0 and turns load-more off again before reloading the post;
        // loadJoinList later replaces the sign-up list with page 0.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                refreshLayout.setEnableLoadMore(false);
                pageIndex = 0;
                loadRadio();
            }
        });

        // Fires the refresh listener above, which is where the first load of the post starts.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void afterInitView() {

    }

    /**
     * Fetches the one post named by radioId. On code 1 with data it keeps the post in radio,
     * creates the adapter on the first success and otherwise only swaps the data, and in both
     * cases calls loadJoinList, which then ends the refresh. A null post, a code other than 1 or a
     * network failure ends the refresh as failed right here.
     */
    private void loadRadio() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radioId);

        HttpClientManager.newRequestBuilder().params(params).url(coreManager.getConfig().radioListUrl).build()
                .execute(new HttpCallback<Radio>(Radio.class) {
                    @Override
                    public void onResponse(HttpResponse<Radio> responseEntity) {
                        // Enabled on every response, including errors, so the user can still pull
                        // up after a failed load.
                        refreshLayout.setEnableLoadMore(true);

                        if (responseEntity.getCode() == 1) {
                            radio = responseEntity.getData();
                            if (radio == null) {
                                ToastUtil.showToast(context, getString(R.string.no_data));
                                refreshLayout.finishRefresh(false);
                                return;
                            }

                            if(radioAdapter == null) {
                                // The adapter gets a one-element list, the viewer's id, and a flag
                                // that is true when the viewer is not the author (the author's
                                // numeric id is compared as a string).
                                radioAdapter = new RadioAdapter(Arrays.asList(responseEntity.getData()), coreManager.getSelf().getUserId(), !String.valueOf(responseEntity.getData().getUserId()).equals(coreManager.getSelf().getUserId()));
                                // The activity registers for child clicks, item clicks on praise
                                // avatars and comment events of the post row.
                                radioAdapter.setOnItemChildClickListener(RadioDetailActivity.this);
                                radioAdapter.setItemClickListener(RadioDetailActivity.this);
                                radioAdapter.setCommentListener(RadioDetailActivity.this);
                                radioList.setAdapter(radioAdapter);
                                // isActivity equal to 1 picks the program title and any other
                                // value the dynamic title; this is set only on the first
                                // successful load.
                                titleCenterText.setText(responseEntity.getData().getIsActivity() == 1 ? getString(R.string.program_detail) : getString(R.string.dynamic_detail));
                                loadJoinList(responseEntity.getData(), false);
                            } else {
                                // Later refreshes reuse the adapter and swap in a new one-element
                                // list, leaving the title as it was.
                                radioAdapter.setNewData(Arrays.asList(responseEntity.getData()));
                                loadJoinList(responseEntity.getData(), false);
                            }
                        } else {
                            ToastUtil.showToast(context, responseEntity.getMessage());
                            refreshLayout.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtil.showNetError(context);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishRefresh(false);
                    }
                });
    }

    /**
     * Loads one page of sign-ups for the given post; needMore says whether to end a load-more and
     * append, or end a refresh and replace. Sign-ups are only requested when the post is an
     * activity (isActivity 1) and the viewer is its author; otherwise the pending refresh or
     * load-more is just ended as successful and the join list is left as it was. Example: viewer 5
     * opening activity post by user 5 requests page 0; viewer 7 sends no request.
     */
    private void loadJoinList(Radio radio, boolean needMore) {
        if (radio == null) return;

        if (radio.getIsActivity() != 1 || !String.valueOf(radio.getUserId()).equals(coreManager.getSelf().getUserId())) {
            if (needMore) {
                refreshLayout.finishLoadMore(true);
            } else {
                refreshLayout.finishRefresh(true);
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radioId);
        // The page sent is the current pageIndex: 0 right after a refresh, then one higher after
        // each page that had rows.
        params.put("pageIndex", String.valueOf(pageIndex));
        String url = coreManager.getConfig().joinListUrl;

        HttpClientManager.newRequestBuilder().url(url).params(params).build()
                .execute(new ListCallback<Join>(Join.class) {
                    @Override
                    public void onResponse(ListResponse<Join> responseEntity) {
                        if (responseEntity.getCode() == 1) {
                            // An empty page on load-more calls finishLoadMoreWithNoMoreData(), which
                            // is a different call from finishLoadMore(true) on a page with data; on a
                            // refresh, empty data just ends the refresh.
                            if (responseEntity.getData() == null || responseEntity.getData().isEmpty()) {
                                if (needMore) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishRefresh(true);
                                }
                            } else {
                                if (needMore) {
                                    refreshLayout.finishLoadMore(true);
                                    joinAdapter.addData(responseEntity.getData());
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    joinAdapter.setNewData(responseEntity.getData());
                                }
                                // Incremented only for a page with rows; e.g. after pages 0 and 1
                                // came back filled, pageIndex is 2 for the next load-more.
                                pageIndex++;
                            }
                        } else {
                            // A code other than 1 shows the server message and ends the pending
                            // refresh or load-more as failed, with pageIndex unchanged.
                            ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                            if (needMore) {
                                refreshLayout.finishLoadMore(false);
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtil.showRequestError(RadioDetailActivity.this);
                        if (needMore) {
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }


    /**
     * Asks the user to add a photo to the sign-up, wording the prompt with the her string when the
     * viewer's own sex is 1 and the him string otherwise. Confirming opens the picker; closing
     * does nothing, so the sign-up chain stops there.
     */
    private void showPhotoPrompt() {
        String who = getString(coreManager.getSelf().getSex() == 1 ? R.string.her : R.string.him);
        if (photoPrompt == null) {
            photoPrompt = new CommonConfirmTipPop(RadioDetailActivity.this, null, String.format(getString(R.string.join_upload_your_photo), who), getString(R.string.choose_photo));
            photoPrompt.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    selectPhoto();
                }

                @Override
                public void onClose() {

                }
            });
        }
        photoPrompt.show();
    }

    // 这里只能选择一张图片
    private void selectPhoto() {
        // Multi-select mode with a cap of one and no camera; this cap and the first-path read in
        // onActivityResult must stay in step.
        PhotoPickerIntent intent = new PhotoPickerIntent(RadioDetailActivity.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(0x1);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    // 执行报名
    private void inflateContentView() {
        // Posts the sign-up for the row saved in selectedPosition, with the image URL left by
        // ImageUploadTask. It runs from that task's success path, which leaves the loading dialog
        // open, so both callbacks here dismiss it.
        Radio item = radioAdapter.getItem(selectedPosition);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", item.getMsgId());
        params.put("image", uploadedImageUrl);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().joinRadioUrl)
                .params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    ToastUtil.showToast(RadioDetailActivity.this, getString(R.string.join_succ));
                    // Local update instead of a reload: isJoin 1 makes later taps show the
                    // already-signed-up toast, and the join count goes up by one.
                    item.setIsJoin(1);
                    item.getCount().setJoin(item.getCount().getJoin() + 1);
                    radioAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(RadioDetailActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful photo pick; a cancelled picker does nothing, and a null
        // intent shows the album failure toast.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                // select_result carries the picked paths; only the first one is uploaded.
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                // A new task is made for each pick, since an AsyncTask instance can be executed
                // only once; its onPreExecute shows the loading dialog.
                ImageUploadTask uploadTask = new ImageUploadTask();
                uploadTask.execute(paths.get(0));
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    /**
     * Translates the post body at row i. The row's translate button is hidden and its progress bar
     * shown, then the request goes to translateUrl. Every failure path restores the button and
     * hides the progress bar. Success hides both, shows the result view and stores the text on the
     * item's body with setTranslation.
     */
    private void translateRadio(final int i) {
        Radio item = radioAdapter.getItem(i);
        // Random salt from 0 to 9999999, sent as the salt parameter and also mixed into the signed
        // string.
        int salt = new Random().nextInt(10000000);
        HashMap<String, String> params = new HashMap<>();
        // q is the body text as stored; the same text must go into the signature below.
        params.put("q", item.getBody().getText());
        params.put("from", "auto");
        // The target language follows the app's current locale; the source is left to automatic
        // detection.
        params.put("to", LocaleHelper.getLanguage(this));
        params.put("appid", "YOUR_TRANSLATE_APP_ID");
        params.put("salt", salt + "");
        String text = item.getBody().getText();
        String key = "YOUR_TRANSLATE_SECRET_KEY";
        // The signed string is the app id, the text sent as q, the salt and the key joined with no
        // separators; e.g. salt 42 and text hi give app id + "hi42" + key, which SignUtils.sign
        // turns into the sign parameter.
        String str = "YOUR_TRANSLATE_APP_ID" + text + salt + key;
        params.put("sign", SignUtils.sign(str));

        View translate = radioAdapter.getViewByPosition(radioList, i, R.id.tv_translate);
        translate.setVisibility(View.GONE);
        // The button is hidden and the spinner shown before the request, so the row cannot start a
        // second translation while one is pending.
        radioAdapter.getViewByPosition(radioList, i, R.id.pb_progress).setVisibility(View.VISIBLE);

        HttpClientManager.newRequestHelper().url(coreManager.getConfig().translateUrl)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // An error is recognised by the substring error_code anywhere in the raw text,
                    // and error_msg is then read. A JSON parse failure or a missing field falls to
                    // the catch below, which restores the button.
                    if (response.contains("error_code")) {
                        ToastUtils.showShort(obj.getString("error_msg"));

                        setRowViewVisibility(i, R.id.tv_translate, View.VISIBLE);
                        setRowViewVisibility(i, R.id.pb_progress, View.GONE);
                    } else {
                        JSONArray translations = obj.getJSONArray("trans_result");
                        // Only the first entry's dst is used; an empty trans_result shows the
                        // no-result toast and restores the button.
                        if (translations.length() > 0) {
                            JSONObject trans = translations.getJSONObject(0);
                            String translation = trans.getString("dst");

                            setRowViewVisibility(i, R.id.tv_translate, View.GONE);
                            setRowViewVisibility(i, R.id.pb_progress, View.GONE);
                            setRowViewVisibility(i, R.id.tv_translate_result, View.VISIBLE);
                            TextView resultView = (TextView) radioAdapter.getViewByPosition(radioList, i, R.id.tv_translate_result);
                            if (resultView != null) {
                                resultView.setText(translation);
                            }

                            item.getBody().setTranslation(translation);
                        } else {
                            ToastUtils.showShort(R.string.no_translation_result);

                            setRowViewVisibility(i, R.id.tv_translate, View.VISIBLE);
                            setRowViewVisibility(i, R.id.pb_progress, View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setRowViewVisibility(i, R.id.tv_translate, View.VISIBLE);
                    setRowViewVisibility(i, R.id.pb_progress, View.GONE);
                    ToastUtils.showShort(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.showRequestError(RadioDetailActivity.this);

                setRowViewVisibility(i, R.id.tv_translate, View.VISIBLE);
                setRowViewVisibility(i, R.id.pb_progress, View.GONE);
            }
        });
    }

    /**
     * Changes the visibility of one view inside a list row. getViewByPosition returns null when no
     * bound view exists for that position, and then nothing happens.
     */
    private void setRowViewVisibility(int position, int viewId, int visibility) {
        View view = radioAdapter.getViewByPosition(radioList, position, viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (adapter == radioAdapter) {
            // This local shadows the field; it is the tapped row, always the single loaded post
            // since the adapter is given a one-element list.
            Radio radio = radioAdapter.getItem(position);
            String userId = coreManager.getSelf().getUserId();
            int sex = coreManager.getSelf().getSex();
            // 客服账号 10000002、10000004 不能查看资料

            if (id == R.id.iv_avatar || id == R.id.tv_nick_name || id == R.id.tv_private_chat) {
                // The two fixed ids get their own toast. Another user of the same sex as the
                // viewer is refused, with sex 0 showing the lady text and any other value the men
                // text. The viewer's own profile and users of the other sex open the user info
                // screen by explicit class name.
                if (String.valueOf(radio.getUserId()).equals("10000002") || String.valueOf(radio.getUserId()).equals("10000004")) {
                    ToastUtil.showToast(this, getString(R.string.cannot_see_customer_service_details));
                } else if (!String.valueOf(radio.getUserId()).equals(userId) && radio.getSex() == sex) {
                    if (sex == 0) {
                        ToastUtil.showToast(this, getString(R.string.lady_cannot_see_other_lady));
                    } else {
                        ToastUtil.showToast(this, getString(R.string.men_cannot_see_other_men));
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                    intent.putExtra("userId", String.valueOf(radio.getUserId()));
                    startActivity(intent);
                }
            } else if (id == R.id.ll_praises) {
                // isPraise 1 only shows a toast; there is no way to remove a praise from here.
                if (radio.getIsPraise() == 1) {
                    ToastUtil.showToast(this, getString(R.string.already_thumb_up));
                } else {
                    praiseRadio(radio);
                }
            } else if (id == R.id.ll_comment) {
                // 节目已结束，停止评论
                if (radio.getEnd() == 1) {
                    ToastUtil.showToast(this, getString(R.string.program_is_over));
                    return;
                }

                // 帖子关闭评论功能
                if (radio.getIsAllowComment() == 1) {
                    ToastUtil.showToast(this, getString(R.string.comment_closed));
                    return;
                }

                // After the ended and closed checks, the viewer's own post and same-sex authors
                // are refused; only then does the server-side profile check run, which may open
                // the comment dialog.
                if (String.valueOf(radio.getUserId()).equals(userId))
                    ToastUtil.showToast(this, getString(R.string.cannot_comment_yourself_broadcasts));
                else if (radio.getSex() == sex) {
                    if (sex == 0) {
                        ToastUtil.showToast(this, getString(R.string.lady_cannot_comment_other_lady));
                    } else {
                        ToastUtil.showToast(this, getString(R.string.men_cannot_comment_other_men));
                    }
                } else {
                    checkCommentPermission(REQUEST_COMMENT, radio);
                }
            } else if (id == R.id.iv_menu) {
                showRadioMenu(view, position);
            } else if (id == R.id.ll_location) {
                // Passes the post's latitude, longitude and location text to the map activity.
                Intent intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("latitude", radio.getLatitude());
                intent.putExtra("longitude", radio.getLongitude());
                intent.putExtra("address", radio.getLocation());
                startActivity(intent);
            } else if (id == R.id.ll_look_join) {
                // The author tapping here goes to onRadioTapped rather than signing up. Others
                // must be of the other sex, the post must not be ended and isJoin must not be 1
                // before the row is remembered and the join check starts.
                if (userId.equals(String.valueOf(radio.getUserId()))) {
                    onRadioTapped(radio);
                } else if (radio.getSex() == sex) {
                    if (sex == 0) {
                        ToastUtil.showToast(this, getString(R.string.lady_cannot_join_other_lady));
                    } else {
                        ToastUtil.showToast(this, getString(R.string.men_cannot_join_other_men));
                    }
                } else {
                    if (radio.getEnd() == 1) {
                        ToastUtil.showToast(this, getString(R.string.program_is_over));
                        return;
                    }

                    if (radio.getIsJoin() == 1) {
                        ToastUtil.showToast(this, getString(R.string.you_have_signed_up));
                    } else {
                        // Saved before the asynchronous chain so inflateContentView can find the
                        // row after the picker and the upload return.
                        selectedPosition = position;
                        checkCommentPermission(REQUEST_JOIN, null);
                    }
                }
            } else if (id == R.id.ll_finish_join) {
                if (radio.getEnd() == 1) {
                    ToastUtil.showToast(this, getString(R.string.program_is_over));
                    return;
                }
                // Passes 1 as the end value; the check above stops a second request for a post
                // already ended.
                finishRadio(position, 1);
            } else if (id == R.id.ll_container) {
                onRadioTapped(radio);
            } else if (id == R.id.tv_translate) {
                translateRadio(position);
            }
        } else {
            // Join rows: avatar and contact both open the joiner's profile, report files a type 4
            // report, and any other child click previews the joiner's single image at index 0 with
            // selection changes off.
            if (id == R.id.iv_avatar) {
                Join join = joinAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                intent.putExtra("userId", String.valueOf(join.getUserId()));
                startActivity(intent);
            } else if (id == R.id.tv_contact) {
                Join join = joinAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                intent.putExtra("userId", String.valueOf(join.getUserId()));
                startActivity(intent);
            } else if (id == R.id.tv_report) {
                Join join = joinAdapter.getItem(position);
                reportJoin(join);
            } else {
                ArrayList<String> images = new ArrayList<>();
                images.add(joinAdapter.getItem(position).getImage());

                Intent intent = new Intent(this, MultiImagePreviewActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("position", 0);
                intent.putExtra("change_selected", false);
                startActivity(intent);
            }
        }
    }

    private void onRadioTapped(Radio radio) {

    }

    // 点赞功能
    private void praiseRadio(final Radio radio) {
        // Sends the praise and, on code 1, updates the item locally. It appends a PraiseBean with
        // the viewer's id (parsed as an int, so a non-numeric id throws), creating the list if it
        // is null, then sets isPraise to 1 and adds one to the praise count before redrawing.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());
        // The URL comes from the application-wide config rather than coreManager's config, as in
        // deleteComment.
        String url = AppContext.getConfig(MyApplication.getInstance()).praiseUrl;

        // Each action below shows the loading dialog before its request and dismisses it in both
        // callbacks.
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    PraiseBean item = new PraiseBean();
                    item.setUserId(Integer.parseInt(coreManager.getSelf().getUserId()));
                    if (radio.getPraises() == null) {
                        List<PraiseBean> items = new ArrayList<>();
                        items.add(item);
                        radio.setPraises(items);
                    } else {
                        radio.getPraises().add(item);
                    }
                    radio.setIsPraise(1);
                    radio.getCount().setPraise(radio.getCount().getPraise() + 1);
                    radioAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(RadioDetailActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Deletes the post and, on success, closes the screen, since this activity displays only that
     * one post.
     */
    private void deleteRadio(final int radioIndex) {
        Radio item = radioAdapter.getItem(radioIndex);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", item.getMsgId());

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().deleteRadioUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    finish();
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(RadioDetailActivity.this);
            }
        });
    }

    /**
     * Sends the end flag for the row's post. On success it copies stopped into the cached item, so
     * the adapter redraws it as ended without a reload.
     */
    private void finishRadio(final int radioIndex, final int stopped) {
        Radio item = radioAdapter.getItem(radioIndex);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", item.getMsgId());
        params.put("end", String.valueOf(stopped));

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().endRadioUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    item.setEnd(stopped);
                    radioAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(RadioDetailActivity.this);
            }
        });
    }

    /**
     * Opens the post's menu popup anchored at the tapped view, built with the item and the
     * viewer's id. It is destroyed on dismiss, so each tap builds a new one.
     */
    private void showRadioMenu(View anchorView, final int position) {
        Radio item = radioAdapter.getItem(position);
        MenuRadioPop pop = (MenuRadioPop) new com.lxj.xpopup.XPopup.Builder(this)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .atView(anchorView)
                .asCustom(new MenuRadioPop(this, item, coreManager.getSelf().getUserId()));
        pop.setMenuRadioClickListener(new MenuRadioPop.RadioMenuListener() {
            @Override
            public void onReport() {
                Intent intent = new Intent(RadioDetailActivity.this, ReportRadioActivity.class);
                intent.putExtra("toUserId", String.valueOf(item.getUserId()));
                intent.putExtra("radio_id", item.getMsgId());
                startActivity(intent);
            }

            @Override
            public void onProhibitComments() {
                // 1 closes comments and 0 opens them, matching the isAllowComment 1 check in
                // onItemChildClick.
                setAllowComment(position, 1);
            }

            @Override
            public void onBlock() {
                toggleBlacklist(item);
            }

            @Override
            public void onOpenComments() {
                setAllowComment(position, 0);
            }

            @Override
            public void onDelete() {
                deleteRadio(position);
            }
        });
        pop.show();
    }

    /**
     * Flips the blacklist state of the post's author. isAddBlacklist 1 means already blocked, so
     * the remove URL is called and 0 stored; any other value calls the add URL and stores 1. The
     * flag changes only after code 1, and the adapter is not redrawn.
     */
    private void toggleBlacklist(final Radio radio) {
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        params.put("toUserId", String.valueOf(radio.getUserId()));
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        final int addToBlacklist = radio.getIsAddBlacklist() == 1 ? 0 : 1;

        HttpClientManager.newRequestHelper()
                .url(addToBlacklist == 1 ? coreManager.getConfig().addBlacklistUrl : coreManager.getConfig().removeBlacklistUrl)
                .params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    // The toast text follows the direction just taken: added to, or removed from,
                    // the blacklist.
                    ToastUtil.showToast(RadioDetailActivity.this, getString(addToBlacklist == 1 ? R.string.join_blacklist_successfully : R.string.remove_from_blacklist));
                    radio.setIsAddBlacklist(addToBlacklist);
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(RadioDetailActivity.this);
            }
        });
    }

    /**
     * Sends isAllowComment for the row's post to endRadioUrl, the same endpoint used for ending a
     * post, and copies the value into the cached item on success.
     */
    private void setAllowComment(int radioIndex, final int allow) {
        Radio item = radioAdapter.getItem(radioIndex);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", item.getMsgId());
        params.put("isAllowComment", String.valueOf(allow));

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().endRadioUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    ToastUtil.showToast(RadioDetailActivity.this, getString(R.string.update_sccuess));
                    item.setIsAllowComment(allow);
                    radioAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(RadioDetailActivity.this);
            }
        });
    }

    /**
     * Fetches the viewer's profile and decides what follows; radio is null for sign-ups and is
     * used only on the comment branch. Viewer sex 0 needs isPeople 1; otherwise commenting shows
     * the membership prompt and joining the authentication prompt. Any other sex needs vip 1 to
     * comment. For joining, a non-VIP still passes with isPeople 1, and a VIP reaches the photo
     * prompt without the isPeople check. Example: sex 1, vip 0, isPeople 1 with REQUEST_JOIN gives
     * the photo prompt.
     */
    private void checkCommentPermission(final int requestCode, final Radio radio) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show((Activity) context);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().userInfoUrl).params(params).build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onResponse(HttpResponse<User> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    User user = responseEntity.getData();
                    // The sex tested here is the cached session value, while isPeople and vip come
                    // from the fresh response.
                    if (coreManager.getSelf().getSex() == 0) { // 女性用户
                        if (user.getIsPeople() != 1) {
                            if (requestCode == REQUEST_COMMENT){
                                showMembershipPrompt(getString(R.string.one_condition_comment), null, getString(R.string.authentication_now));
                            } else {
                                showAuthenticationPrompt(getString(R.string.one_condition_comment), null, getString(R.string.authentication_now));
                            }
                        } else {
                            if (requestCode == REQUEST_COMMENT) {
                                showCommentDialog(radio);
                            } else {
                                showPhotoPrompt();
                            }
                        }
                    } else {
                        if (user.getVip() != 1) {
                            if (requestCode == REQUEST_COMMENT) {
                                showMembershipPrompt(getString(R.string.two_condition_comment), null, getString(R.string.tobe_vip_comment));
                            } else {
                                if (user.getIsPeople() != 1) {
                                    showAuthenticationPrompt(getString(R.string.one_condition_join), null, getString(R.string.authentication_now));
                                } else {
                                    showPhotoPrompt();
                                }
                            }
                        } else {
                            if (requestCode == REQUEST_COMMENT) {
                                showCommentDialog(radio);
                            } else {
                                showPhotoPrompt();
                            }
                        }
                    }

                } else {
                    ToastUtil.showToast(context, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }
        });
    }

    // 显示去认证dialog
    private void showAuthenticationPrompt(String title, String text, String buttonText) {
        // Built on the first call and reused, so the title, text and button are the ones from that
        // first call. Confirming opens MaleAuthenticationIndexActivity when the logged-in user's
        // sex is 1, and the female one otherwise.
        if (authenticationPrompt == null) {
            authenticationPrompt = new CommonConfirmTipPop(context, title, text, buttonText);
            authenticationPrompt.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setClass(context, getLoginUser().getSex() == 1 ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onClose() {

                }
            });
        }
        authenticationPrompt.show();
    }

    // 显示去认证VIP dialog
    private void showMembershipPrompt(String title, String text, String buttonText) {
        // Built and reused in the same way as the authentication prompt. Confirming sends viewers
        // with sex 1 to MembershipCenterActivity and anyone else to the authentication index
        // chosen by getLoginUser's sex.
        if (membershipPrompt == null) {
            membershipPrompt = new CommonConfirmTipPop(context, title, text, buttonText);
            membershipPrompt.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    if (coreManager.getSelf().getSex() == 1) {
                        intent.setClass(context, MembershipCenterActivity.class);
                    } else {
                        intent.setClass(context,
                                getLoginUser().getSex() == 1 ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
                    }
                    startActivity(intent);
                }

                @Override
                public void onClose() {

                }
            });
        }
        membershipPrompt.show();
    }

    @Override
    public void onItemClick(View view, int groupPos, int childPos) {
        int id = view.getId();
        int sex = coreManager.getSelf().getSex();
        String userId = coreManager.getSelf().getUserId();

        if (id != R.id.iv_album && id == R.id.fl_album) {
            PraiseBean bean = radioAdapter.getItem(groupPos).getPraises().get(childPos);
            if (!String.valueOf(bean.getUserId()).equals(userId) && bean.getSex() == sex) {
                if (!String.valueOf(bean.getUserId()).equals("10000002") && !String.valueOf(bean.getUserId()).equals("10000004")) {
                    if (sex == 0) {
                        ToastUtil.showToast(this, getString(R.string.lady_cannot_see_other_lady));
                    } else {
                        ToastUtil.showToast(this, getString(R.string.men_cannot_see_other_men));
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.cannot_see_customer_service_details));
                }
            } else {
                Intent intent = new Intent();
                intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                intent.putExtra("userId", String.valueOf(bean.getUserId()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCommentReplyClick(int groupPos, int childPos) {
        // Opens the profile of the user the comment replied to (toUserId), not its author.
        Radio group = radioAdapter.getItem(groupPos);
        CommentBean bean = group.getComments().get(childPos);
        Intent intent = new Intent();
        intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
        intent.putExtra("userId", String.valueOf(bean.getToUserId()));
        startActivity(intent);
    }

    @Override
    public void onCommentItemClick(int groupPos, int childPos) {
        // Opens the profile of the comment's author.
        CommentBean bean = radioAdapter.getItem(groupPos).getComments().get(childPos);
        Intent intent = new Intent();
        intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
        intent.putExtra("userId", String.valueOf(bean.getUserId()));
        startActivity(intent);
    }

    @Override
    public void onCommentLongClick(int groupPos, int childPos) {
        showCommentMenu(groupPos, childPos);
    }

    /**
     * Long-press menu for a comment, with owner mode on when the viewer wrote it. The listener
     * captures the positions now, so a later delete acts on the indices seen at long-press time.
     */
    private void showCommentMenu(final int groupPos, final int childPos) {
        final String userId = coreManager.getSelf().getUserId();
        final Radio dynamic = radioAdapter.getItem(groupPos);
        final CommentBean bean = dynamic.getComments().get(childPos);

        CommentOptionPop menuWindow = new CommentOptionPop(this);
        menuWindow.setListener(new CommentOptionPop.CommentOptionListener() {
            @Override
            public void onReport() {
                reportComment(bean);
            }

            @Override
            public void onReply() {
                showReplyDialog(dynamic, bean);
            }

            @Override
            public void onDelete() {
                deleteComment(groupPos, childPos);
            }
        });

        menuWindow.setOwnerMode(String.valueOf(bean.getUserId()).equals(userId));
        // Dims the window to half alpha while the pop is showing.
        menuWindow.setWindowAlpha(this, 0.5f);
        //显示窗口
        menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, NavigationBarUtils.getNavigationBarHeight(this) + DensityUtil.dp2px(this, 10)); //设置layout在PopupWindow中显示的位置
    }

    // 弹出评论输入框
    private void showCommentDialog(final Radio radio) {
        // Plain comments pass empty reply fields, which sendComment then leaves out of the
        // request. The dialog is shown only when it has a window, after the soft keyboard is set
        // to open.
        Dialog dialog = new CommentInputDialog(this, getString(R.string.civilized_speech), s -> sendComment(radio, s, "", ""));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    // 弹出回复输入框
    private void showReplyDialog(final Radio dynamic, final CommentBean bean) {
        // Replies carry the target comment author's id and nickname, which sendComment sends as
        // toUserId and toNickname.
        Dialog dialog = new CommentInputDialog(this, getString(R.string.replay) + " "
                + bean.getNickname(), s -> sendComment(dynamic, s, String.valueOf(bean.getUserId()), bean.getNickname()));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    // 发表评论
    private void sendComment(final Radio dynamic, String text, String replyUserId, String replyName) {
        // Posts a comment or a reply; the reply fields are added only when both the id and the
        // name are non-empty. On code 1 the returned CommentBean is appended, creating the list if
        // it is null, and the comment count goes up by one locally.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", dynamic.getMsgId());
        if (!TextUtils.isEmpty(replyUserId) && !TextUtils.isEmpty(replyName)) {
            params.put("toUserId", replyUserId);
            params.put("toNickname", replyName);
        }
        params.put("body", text);

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().commentUrl)
                .params(params).build().execute(new HttpCallback<CommentBean>(CommentBean.class) {
            @Override
            public void onResponse(HttpResponse<CommentBean> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    if (dynamic.getComments() == null) {
                        List<CommentBean> items = new ArrayList<>();
                        items.add(responseEntity.getData());
                        dynamic.setComments(items);
                    } else {
                        dynamic.getComments().add(responseEntity.getData());
                    }
                    dynamic.getCount().setComment(dynamic.getCount().getComment() + 1);
                    radioAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.showRequestError(RadioDetailActivity.this);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Reports a comment with type 3 and the comment id as objectId; reportJoin uses the same
     * endpoint with type 4 and the join id.
     */
    private void reportComment(CommentBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", String.valueOf(bean.getUserId()));
        params.put("type", "3");
        params.put("objectId", bean.getCommentId());

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().reportUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    ToastUtil.showToast(RadioDetailActivity.this, getString(R.string.submit_succ));
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(RadioDetailActivity.this);
            }
        });
    }

    /**
     * The same report request as reportComment, with type 4 and the join's id as objectId.
     */
    private void reportJoin(Join join) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", String.valueOf(join.getUserId()));
        params.put("type", "4");
        params.put("objectId", join.getJoinId());

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().reportUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    ToastUtil.showToast(RadioDetailActivity.this, getString(R.string.submit_succ));
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(RadioDetailActivity.this);
            }
        });
    }

    /**
     * Deletes the comment at commentIndex of the row's post. On success it removes the comment
     * from the cached list by that same index and redraws.
     */
    private void deleteComment(final int radioIndex, final int commentIndex) {
        Radio item = radioAdapter.getItem(radioIndex);
        CommentBean comment = item.getComments().get(commentIndex);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", item.getMsgId());
        params.put("commentId", comment.getCommentId());

        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder().url(AppContext.getConfig(MyApplication.getInstance()).deleteCommentUrl).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> responseEntity) {
                LoadingDialog.dismiss();

                if (responseEntity.getCode() == 1) {
                    Radio dynamic = radioAdapter.getItem(radioIndex);
                    dynamic.getComments().remove(commentIndex);
                    radioAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RadioDetailActivity.this, responseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(RadioDetailActivity.this);
            }
        });
    }

    /**
     * Compresses and uploads the picked photo off the main thread and returns one of three codes:
     * 1 when not logged in, 2 for any upload or parse failure, 3 on success. onPostExecute maps
     * these to the login history screen, an upload-failed toast, or inflateContentView. In the
     * last case the loading dialog stays open until the join request finishes.
     */
    private class ImageUploadTask extends AsyncTask<String, Integer, Integer> {

        public ImageUploadTask() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Checked first, so a logged-out user never starts the upload.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> data = new HashMap<>();
            data.put("access_token", coreManager.getSelfStatus().accessToken);
            data.put("userId", "" + coreManager.getSelf().getUserId());
            data.put("validTime", "-1");// 文件过期时间

            List<String> paths = new ArrayList<>();
            String originPath;
            try {
                // Luban compression with an ignore threshold of 100. If it throws, a null path is
                // still added and passed to the uploader.
                File file = top.zibin.luban.Luban.with(RadioDetailActivity.this).ignoreBy(100).get(params[0]);
                originPath = file.getAbsolutePath();
            } catch (IOException e) {
                originPath = null;
                e.printStackTrace();
            }
            paths.add(originPath);

            FileUploader fileUploader = new FileUploader();

            // A blocking upload call, which is why it runs inside doInBackground rather than on
            // the main thread.
            String result = fileUploader.upload(coreManager.getConfig().uploadUrl, data, paths);

            if (!TextUtils.isEmpty(result)) {
                UploadFileResult uploadFileResult = com.alibaba.fastjson.JSON.parseObject(result, UploadFileResult.class);
                // ResultParser.defaultParser, called with true, decides whether the parsed result
                // counts as valid; false gives code 2.
                if (ResultParser.defaultParser(RadioDetailActivity.this, uploadFileResult, true)) {
                    // Every file must have succeeded, checked as the success count equal to the
                    // total.
                    if (uploadFileResult.getSuccess() == uploadFileResult.getTotal()) {
                        if (uploadFileResult.getData() != null) {
                            UploadFileResult.Data data1 = uploadFileResult.getData();
                            // If data holds no images, code 3 is still returned below and
                            // uploadedImageUrl keeps whatever value it had before.
                            if (data1.getImages() != null && data1.getImages().size() > 0) {
                                if (!data1.getImages().isEmpty()) {
                                    Log.e("mImageData", ((UploadFileResult.Sources) data1.getImages().get(0)).getOriginalUrl());
                                    uploadedImageUrl = ((UploadFileResult.Sources) data1.getImages().get(0)).getOriginalUrl();
                                }
                            }
                            return 3;
                        } else {
                            return 2;
                        }
                    } else {
                        return 2;
                    }
                } else {
                    return 2;
                }
            } else {
                return 2;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the upload starts; branches 1 and 2 of onPostExecute
            // dismiss it.
            LoadingDialog.show(RadioDetailActivity.this);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Code 1 opens the login history screen, code 2 shows the failure toast, and any other
            // code goes on to post the join.
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(RadioDetailActivity.this, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(RadioDetailActivity.this, getString(R.string.upload_failed));
            } else {
                inflateContentView();
            }
        }
    }
}
