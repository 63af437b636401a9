/*
 * Shows blacklisted users in a paged list with pull-to-refresh and load-more, and lets each row
 * move a user into or out of the blacklist on the server. loadUsers fetches pages by pageIndex,
 * replacing the list on refresh and appending on load-more. updateBlacklist changes one user and
 * updates that row's state in place.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.BlackListAdapter;

public class BlackListActivity extends BaseTitleActivity implements
		BaseQuickAdapter.OnItemChildClickListener {
	/**
	 * Next page to request; set back to 0 on refresh and advanced only after a non-empty page
	 * arrives.
	 */
	private int pageIndex;

	private SmartRefreshLayout refreshLayout;
	private RecyclerView listView;

	private BlackListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_blacklist;
	}

	@Override
	protected void initView() {
		titleCenterText.setText(getString(R.string.black_list));

		listView = (RecyclerView) findViewById(R.id.rv_user);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		adapter = new BlackListAdapter();
		adapter.setOnItemChildClickListener(this);
		listView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				loadUsers(false);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				loadUsers(true);
			}
		});

		// autoRefresh fires the refresh listener set above, so the first page loads through
		// loadUsers(false); the listeners have to be set before this call.
		refreshLayout.autoRefresh();
	}

	@Override
	protected void afterInitView() {

	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		User user = this.adapter.getItem(position);
		if (user.getIsAddBlacklist() == 1) {
			// 当前为黑名单, 点击移出黑名单
			updateBlacklist(position, 0);
		} else {
			// 当前为正常联系人, 点击拉入黑名单
			updateBlacklist(position, 1);
		}
	}

	/**
	 * Picks the add or remove endpoint from isAddBlacklist. On result code 1 it stores the new
	 * value on the User object fetched before the request, so the row stays in the list and only
	 * its shown state changes after notifyDataSetChanged.
	 */
	private void updateBlacklist(final int position, final int isAddBlacklist) {
		// 0:正常, 1:黑名单
		final User user = adapter.getItem(position);

		Map<String, String> params = new HashMap<>();
		params.put("toUserId", user.getUserId());
		params.put("access_token", coreManager.getSelfStatus().accessToken);

		LoadingDialog.showLoading(this);
		String path = isAddBlacklist == 1 ? coreManager.getConfig().addBlacklistUrl :
				coreManager.getConfig().removeBlacklistUrl;
		HttpClientManager.newRequestBuilder()
				.url(path)
				.params(params)
				.build().execute(new HttpCallback<Void>(Void.class) {
			@Override
			public void onResponse(HttpResponse<Void> response) {
				LoadingDialog.dismissLoading();
				if (response.getResultCode() == 1) {
					ToastUtil.showToast(BlackListActivity.this,
							getString(isAddBlacklist == 1 ? R.string.join_blacklist_successfully :
									R.string.remove_from_blacklist));
					user.setIsAddBlacklist(isAddBlacklist);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(BlackListActivity.this, response.getResultMsg());
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				LoadingDialog.dismissLoading();
				ToastUtil.showToast(BlackListActivity.this, e.getMessage());
			}
		});
	}

	/**
	 * The flag is true for load-more, which keeps pageIndex and appends, and false for refresh,
	 * which restarts at page 0 and replaces the data. For example, a refresh that gets a non-empty
	 * page sets the list and moves pageIndex from 0 to 1. A later load-more asks for page 1, and
	 * if that page is empty it ends with no more data while pageIndex stays 1.
	 */
	private void loadUsers(final boolean refresh) {
		if (!refresh) {
			pageIndex = 0;
		}

		Map<String, String> params = new HashMap<>();
		params.put("access_token", coreManager.getSelfStatus().accessToken);
		params.put("pageIndex", String.valueOf(pageIndex));

		String path = coreManager.getConfig().blacklistUrl;
		HttpClientManager.newRequestBuilder()
				.url(path)
				.params(params)
				.build()
				.execute(new ListCallback<User>(User.class) {
					@Override
					public void onResponse(ListResponse<User> response) {
						if (response.getResultCode() == 1) {
							if (response.getData() != null && !response.getData().isEmpty()) {
								if (refresh) {
									refreshLayout.finishLoadMore(true);
									adapter.addData(response.getData());
								} else {
									refreshLayout.finishRefresh(true);
									adapter.setNewData(response.getData());
								}
								pageIndex++;
							} else {
								// An empty or null page ends load-more with no more data, while on
								// refresh that empty or null data replaces the list.
								if (refresh) {
									refreshLayout.finishLoadMoreWithNoMoreData();
								} else {
									refreshLayout.finishRefresh(true);
									adapter.setNewData(response.getData());
								}
							}
						} else {
							// On a failure code or a network error, the matching refresh or
							// load-more indicator is closed as failed and pageIndex is left
							// unchanged.
							ToastUtil.showToast(BlackListActivity.this, response.getResultMsg());
							if (refresh) {
								refreshLayout.finishLoadMore(false);
							} else {
								refreshLayout.finishRefresh(false);
							}
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showNetError(BlackListActivity.this);
						if (refresh) {
							refreshLayout.finishLoadMore(false);
						} else {
							refreshLayout.finishRefresh(false);
						}
					}
				});
	}
}
