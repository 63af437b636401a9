/*
 * Lets the user pick a topic and returns it to the caller as the "topic" extra with RESULT_OK. The
 * topic comes either from hot topics loaded once at start or from search results that follow
 * typing. Each non-empty edit posts a delayed message carrying the text to searchHandler, and the
 * search runs only if that text still matches the field when the message arrives. Search results
 * offer the typed text as a new topic (isNew 1) unless a result's name equals it exactly. Clearing
 * the field drops pending messages and switches back to the hot topic view.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.util.ToastUtil;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.TopicSearchAdapter;
import org.lornelia.MIAN.bean.Topic;
import org.lornelia.MIAN.util.LogUtils;

// 搜索话题
public class SearchTopicActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener {
    private EditText topicEdit;
    private TagAdapter<Topic> hotTopicAdapter;
    /**
     * Backing list of hotTopicAdapter, filled once in afterInitView; tag positions index into it.
     */
    private List<Topic> topicList = new ArrayList<>();
    private TagFlowLayout tagFlowLayout;
    private TextView hotTopicTitle;
    private RecyclerView resultRecyclerView;
    private TopicSearchAdapter topicResultAdapter;
    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.custom_topic));
        topicEdit = findViewById(R.id.edt_topic);
        tagFlowLayout = findViewById(R.id.fl_topic);
        hotTopicTitle = findViewById(R.id.tv_hot_topic);

        resultRecyclerView = findViewById(R.id.rv_result);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.addItemDecoration(new TopicDividerDecoration(this));
        topicResultAdapter = new TopicSearchAdapter();
        topicResultAdapter.setOnItemClickListener(this);
        resultRecyclerView.setAdapter(topicResultAdapter);

        hotTopicAdapter = new TagAdapter<Topic>(topicList) {
            @Override
            public View getView(FlowLayout parent, int position, Topic topic) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_topic_2, parent, false);
                TextView titleText = view.findViewById(R.id.tv_content);
                // Each hot topic is shown with a leading "#" in front of its name.
                titleText.setText("#" + topic.getTagName());
                return view;
            }
        };
        tagFlowLayout.setAdapter(hotTopicAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent();
                // Tapping a hot topic returns it to the caller and closes the screen.
                intent.putExtra("topic", topicList.get(position));
                setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });

        topicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    // Drops searches still waiting so no stale request starts after the field is
                    // cleared.
                    searchHandler.removeCallbacksAndMessages(null);
                    resultRecyclerView.setVisibility(View.GONE);
                    tagFlowLayout.setVisibility(View.VISIBLE);// 没有输入内容的时候显示的不是结果了，而是flowlayout
                    hotTopicTitle.setVisibility(View.VISIBLE);// 热门话题还是会有的。
                } else {
                    resultRecyclerView.setVisibility(View.VISIBLE);// 一旦开始输入，就隐藏flowlayout
                    tagFlowLayout.setVisibility(View.GONE);
                    hotTopicTitle.setVisibility(View.GONE);

                    Message message = Message.obtain();
                    message.what = SEARCH_WHAT;
                    message.obj = s.toString();

                    // Waits one second before searching. Typing "a" then "ab" quickly posts two
                    // messages; when the "a" message arrives the field reads "ab", so only the
                    // "ab" message searches.
                    searchHandler.sendMessageDelayed(message, 1000);
                }
            }
        });
    }

    private int SEARCH_WHAT = 1;
    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The comparison makes only the message matching the current text trigger a search,
            // which turns the delay into a debounce.
            if (msg.what == SEARCH_WHAT && msg.obj.toString().equals(topicEdit.getText().toString())) {
                inflateContentView();
            }
        }
    };

    private void inflateContentView() {
        LogUtils.log("searchTopic", "开始搜索。。。。");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Reads the field again; at this point it equals the text carried by the message.
        params.put("keyword", topicEdit.getText().toString());
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().searchTopicUrl).params(params)
                .build().execute(new ListCallback(Topic.class) {
            @Override
            public void onResponse(ListResponse listResponse) {
                if (listResponse.getResultCode() == 1) {
                    if (listResponse.getData() != null && !listResponse.getData().isEmpty()) {
                        List<Topic> list = listResponse.getData();
                        boolean flag = false;
                        // Exact, case-sensitive match against the current field text.
                        for (Topic topic : list) {// 查看已有结果中有没有完全相等的
                            if (topic.getTagName().equals(topicEdit.getText().toString())) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {// 没有完全相等的那么就自己add一个。让用户自己去新建。
                            Topic t = new Topic();
                            t.setIsNew(1);
                            t.setTagName(topicEdit.getText().toString());
                            // The new-topic entry is placed first so the user can create the typed
                            // topic.
                            list.add(0, t);
                        }
                        topicResultAdapter.setNewData(list);
                    } else {
                        Topic t = new Topic();
                        t.setIsNew(1);
                        t.setTagName(topicEdit.getText().toString());
                        // With no results, the only entry is the typed text as a new topic;
                        // Arrays.asList gives a fixed-size list.
                        topicResultAdapter.setNewData(Arrays.asList(t));// 没数据的时候默认自己本身就是个新的这种数据。
                    }

                } else {
                    ToastUtils.showShort(listResponse.getResultMsg());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // mContext comes from the base class.
                ToastUtil.showRequestError(mContext);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages so the handler does not search or touch views after the
        // activity is gone.
        searchHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void afterInitView() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Requests the first page, holding at most ten hot topics.
        params.put("pageIndex", "0");
        params.put("pageSize", "10");
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().hotTopicUrl).params(params)
                .build().execute(new ListCallback(Topic.class) {
            @Override
            public void onResponse(ListResponse listResponse) {
                if (listResponse.getResultCode() == 1) {
                    // Appends to the list held by the tag adapter, then tells it to redraw.
                    topicList.addAll(listResponse.getData());
                    hotTopicAdapter.notifyDataChanged();
                } else {
                    ToastUtils.showShort(listResponse.getResultMsg());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.showRequestError(mContext);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_topic;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item may be the generated new-topic entry, so callers can receive a Topic with isNew
        // set to 1.
        Topic topic = topicResultAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("topic", topic);
        setResult(RESULT_OK, intent);
        finish();
    }

    class TopicDividerDecoration extends Y_DividerItemDecoration {
        public TopicDividerDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            // 通过这个位置，可以判断每个Item的设置。
            return new Y_DividerBuilder().setBottomSideLine(true,
                    Color.parseColor("#cccccc"), 0.5f, 20, 20).create();
        }
    }
}
