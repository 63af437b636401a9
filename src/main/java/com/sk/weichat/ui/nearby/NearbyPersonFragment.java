/*
 * Fetches the first twenty nearby users around the own location and fills a ListView with them;
 * the same static loader also feeds the map tab. The users list is owned here and shared with the
 * adapter. Each load replaces its contents before notifyDataSetChanged, so a tap indexes exactly
 * what is shown. A server-side failure toasts the result message and a transport error shows a
 * generic error toast.
 */
package com.sk.weichat.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.sk.weichat.MyApplication;
import com.sk.weichat.adapter.NearbyUserAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;

/**
 * Nearby people as a list: tab 0 of NearPersonActivity. The park's nearby users around the own
 * position, nearest first, through NearbyUserAdapter; a tap opens the user's profile.
 */
public class NearbyPersonFragment extends BaseFragment {
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled, never reassigned.
     */
    private final List<User> users = new ArrayList<>();
    private NearbyUserAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_person;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean newlyInflated) {
        // On a reused view the adapter and the item listener already exist, so setup runs once per
        // inflation.
        if (!newlyInflated) {
            return;
        }
        ListView listView = findView(R.id.lv_nearby);
        listView.setEmptyView(findView(R.id.tv_nearby_empty));
        adapter = new NearbyUserAdapter(users, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // Opened by explicit package and class name, so that component must exist under
            // exactly these names.
            intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
            // The list has no header views, so the row position indexes users directly.
            intent.putExtra("userId", users.get(position).getUserId());
            startActivity(intent);
        });
    }

    @Override
    protected void setupContent() {
        loadNearby(this, result -> {
            // Clearing first replaces the previous page instead of appending to it.
            users.clear();
            users.addAll(result);
            adapter.notifyDataSetChanged();
        });
    }

    /** The users the nearby list and map show. */
    interface NearbyUsersListener {
        void onUsers(List<User> users);
    }

    /** First page of the park's nearby users around the own position (as the park's lists ask for them). */
    static void loadNearby(BaseFragment fragment, NearbyUsersListener listener) {
        // Takes the token and endpoint from the fragment's coreManager, so any BaseFragment can
        // call this loader.
        AppContext coreManager = fragment.coreManager;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Only page 0 with 20 entries is ever requested here; nothing pages further.
        params.put("pageIndex", "0");
        params.put("pageSize", "20");
        // The location helper's current coordinates are sent as decimal strings.
        params.put("latitude", String.valueOf(MyApplication.getInstance().getLocationHelper().getLatitude()));
        params.put("longitude", String.valueOf(MyApplication.getInstance().getLocationHelper().getLongitude()));
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().USER_NEARBY_LIST).params(params).build().execute(new ListCallback<User>(User.class) {
            @Override
            public void onResponse(ListResponse<User> response) {
                // A result code of 1 is success; null data becomes an empty list, so listeners can
                // iterate without a null check.
                if (response.getResultCode() == 1) {
                    listener.onUsers(response.getData() == null ? new ArrayList<>() : response.getData());
                } else {
                    ToastUtil.showToast(fragment.getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // The listener is not called on error, so the list and map keep what they showed
                // before.
                ToastUtil.showErrorData(fragment.getActivity());
            }
        });
    }
}
