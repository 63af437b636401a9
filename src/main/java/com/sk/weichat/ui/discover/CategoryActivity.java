/*
 * Shows a paged, pull-to-refresh list of public messages for one category, narrowed by sort order,
 * sex and city filters chosen from tabs. A tab click goes to ClickFilterAspect's around advice as
 * a CategoryClickClosure, whose run calls handleClick to open the radio popup or the city picker.
 * Their callbacks update the filter fields and tab text, then call loadMessages(true).
 * loadMessages builds request parameters from the filters, leaving out any that equal
 * defaultFilter ("400"), and pages using the last message id as a cursor shared with the response
 * callback.
 */
package com.sk.weichat.ui.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.sk.weichat.adapter.PublicMessageAdapter;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.SelectRadioPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView listView;
	private PublicMessageAdapter adapter;
	public static String EXTRA_CATEGORY = "category";
	/**
	 * Replaced in onCreate by the intent's EXTRA_CATEGORY value; when it equals defaultFilter, no
	 * category parameter is sent.
	 */
	private String category = "400";
	private List<PublicMessage> messages;
	private boolean hasMore;
	/**
	 * A page shorter than this many messages ends paging.
	 */
	private static int PAGE_SIZE = 10;
	/**
	 * Cursor sent as messageId for the next page; null after a refresh, so the first page is
	 * requested.
	 */
	private String lastMessageId;

	private TextView publishTab, sexTab, areaTab;
	private SelectRadioPopupWindow filterDialog;
	private String defaultFilter = "400";//代表所有
	private String cityId,provinceId = "400";
	private String sexFilter = "400";
	private CityPickerView cityPicker;
	private String sortOrder = "400";

	/**
	 * Ends the pull-to-refresh animation 200 ms later, posted to the list view; the success,
	 * failure and no-more-pages paths all end here.
	 */
	private void stopRefreshing() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 200);
	}

	private void initViews() {
		getSupportActionBar().hide();

		initCityPicker();

		publishTab = (TextView) findViewById(R.id.tv_publish);
		sexTab = (TextView) findViewById(R.id.tv_sex);
		areaTab = (TextView) findViewById(R.id.tv_area);
		publishTab.setOnClickListener(this);
		sexTab.setOnClickListener(this);
		areaTab.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_back_radio)).setOnClickListener(this);//添加点击事件
		// The adapter holds this same list, so clear and addAll in loadMessages appear on the next
		// notifyDataSetChanged.
		messages = new ArrayList<>();
		listView = (PullToRefreshListView) findViewById(R.id.discover_listview);
		adapter = new PublicMessageAdapter(this,coreManager,messages);
		listView.getRefreshableView().setAdapter(adapter);//设置适配器
		// Pull-down restarts from the first page; pull-up appends the next page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessages(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessages(false);
			}
		});//监听下拉加载

		filterDialog = new SelectRadioPopupWindow(this);
		filterDialog.setListener(new SelectRadioPopupWindow.OnRadioSelectListener() {

			@Override
			public void onSelected(int tab, int index) {
				if (tab == 0) {//按什么排序
					publishTab.setTextColor(getResources().getColor(R.color.black));
					// Index 0 restores the default sort and any other index except -1 sets
					// sortActivity to "1"; handleClick passes these indices plus one as the
					// checked item.
					if (index == 0) {
						sortOrder = defaultFilter;
						publishTab.setText(getString(R.string.publish_time));
					} else if (index != -1) {
						sortOrder = "1";
						publishTab.setText(getString(R.string.activity_time));
					}
					// An index of -1 updates the tab color only and skips the reload.
					if(index!=-1) {
						loadMessages(true);
					}
				} else { // 选择性别
					sexTab.setTextColor(getResources().getColor(R.color.black));
					// Index 1 sends sex "0", index 2 sends "1", and index 0 clears the filter.
					switch (index) {
					case -1:
						break;
					case 0:
						sexFilter = defaultFilter;
						sexTab.setText(getString(R.string.default_sex));
						break;
					case 1:
						sexFilter = "0";
						sexTab.setText(getString(R.string.select_woman));
						break;
					case 2:
						sexFilter = "1";
						sexTab.setText(getString(R.string.select_man));
						break;
					}
					if(index!=-1) {
						loadMessages(true);
					}
				}
			}
			@Override
			public void onDismiss() {

			}
		});
	}

	private void initCityPicker() {
		cityPicker = new CityPickerView();
		cityPicker.init(this);
		// The PRO_CITY wheel picks a province and a city; its cancel button clears the area filter
		// through onCancel below.
		CityConfig cityConfig = new CityConfig.Builder()
				.title(" ").titleTextSize(18).titleTextColor("#585858")
				.titleBackgroundColor("#FFFFFF").confirTextColor("#7c65f2").confirmText("确定").confirmTextSize(16)
				.cancelTextColor("#585858").cancelText("清空已选").cancelTextSize(16)
				.setCityWheelType(CityConfig.WheelType.PRO_CITY)
				.showBackground(true).visibleItemsCount(7)
				.province("广东省").city("广州市")
				.provinceCyclic(false).cityCyclic(false).districtCyclic(true)
				.drawShadows(false).setLineColor("#f0eff4").setLineHeigh(5)
				.setShowGAT(true).build();
		cityPicker.setConfig(cityConfig);
		cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
			@Override
			public void onCancel() {
				super.onCancel();
				// Resetting to defaultFilter makes loadMessages drop the cityId parameter.
				provinceId = defaultFilter;
				cityId = defaultFilter;
				areaTab.setText(getResources().getText(R.string.default_area));
				areaTab.setTextColor(getResources().getColor(R.color.black));
				loadMessages(true);
			}
			@Override
			public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
				super.onSelected(province, city, district);
				// Only the city id feeds the request; province and district are not stored here.
				cityId = city.getId();
				areaTab.setText(city.getName());
				areaTab.setTextColor(getResources().getColor(R.color.black));
				loadMessages(true);
			}
		});
	}

	//利用切面增强拦截点击事件
	@Override
	public void onClick(View v) {
		// Wraps the click as an onClick execution join point and hands a closure holding this
		// activity, the view and the join point to ClickFilterAspect.aroundClick; handleClick runs
		// only when the aspect runs that closure.
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
		Object[] state = {this, v, joinPoint};
		aspect.aroundClick(new CategoryClickClosure(state).linkClosureAndJoinPoint(69648));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// Read before initViews and the first load, which compares it with defaultFilter.
		category = getIntent().getStringExtra(EXTRA_CATEGORY);

		initViews();
		loadMessages(true);
	}


	private void loadMessages(boolean refresh) {
		// A refresh empties the list and cursor and assumes more pages until a response says
		// otherwise.
		if (refresh) {
			lastMessageId = null;
			if (messages != null) {
				messages.clear();
			}
			hasMore = true;
		}
		// load complete
		if (!hasMore) {
			listView.setReleaseLabel(getString(R.string.tip_last_item));
			listView.setRefreshingLabel(getString(R.string.tip_last_item));
			stopRefreshing();
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("access_token", coreManager.getSelfStatus().accessToken);
		params.put("pageSize", String.valueOf(PAGE_SIZE));

		if (!category.equals(defaultFilter)) { // don't filter by tag when category is ALL
			params.put("category", category);
		}

		if(!sortOrder.equals(defaultFilter)){//按时间排序
			params.put("sortActivity",sortOrder);
		}
		if(!sexFilter.equals(defaultFilter)){//性別
			params.put("sex",sexFilter);
		}
		if(!defaultFilter.equals(cityId)){
			params.put("cityId",cityId);
		}
		if (lastMessageId != null) {
			params.put("messageId", lastMessageId);
		}

		// onSuccess appends to messages, so after a refresh the cleared list fills from the new
		// first page.
		HttpClientManager.newRequestBuilder().url(coreManager.getConfig().messageListUrl).params(params).build().execute(new ListCallback<PublicMessage>(PublicMessage.class) {
			@Override
			public void onSuccess(ListResponse<PublicMessage> result) {
				List<PublicMessage> list = result.getList();
				if (list != null && list.size() > 0) {
					messages.addAll(list);
					lastMessageId = list.get(list.size() - 1).getMessageId();

					// With PAGE_SIZE 10, a page of 10 keeps hasMore true and the next pull-up
					// sends its last id; a page of 7 sets it false, so the next pull-up only shows
					// the last-item tip.
					if (list.size() == PAGE_SIZE) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				} else {
					hasMore = false;
				}
				adapter.notifyDataSetChanged();
				stopRefreshing();
			}

			@Override
			public void onFailure(Call call, Exception e) {
				// A failure leaves messages, cursor and hasMore unchanged, so a later pull retries
				// the same page.
				stopRefreshing();
			}
		});
	}

	/**
	 * Built once in the static initializer and reused for every click's join point.
	 */
	private static StaticPart onClickJoinPoint;

	static {
		initJoinPoints();
	}

	/**
	 * Performs the click handling for the closure; the join point argument is not read.
	 */
	final static void handleClick(CategoryActivity object, View view, JoinPoint proceedingJoinPoint) {
		switch (view.getId()) {
		case R.id.iv_back_radio:
			object.finish();
			break;
		case R.id.tv_publish:
			// The checked item is the listener index plus one: the default sort checks 1 and
			// sortOrder "1" checks 2.
			int checkItem = 1;
			if("1".equals(object.sortOrder)){
				checkItem = 2;
			}
			object.filterDialog.showAtBottom(0, checkItem);

			object.publishTab.setTextColor(object.getResources().getColor(R.color.gay_purple));
			break;
		case R.id.tv_sex:
			// Sex uses the same mapping: no filter checks 1, "0" checks 2 and "1" checks 3.
			checkItem = 1;
			if("0".equals(object.sexFilter)){
				checkItem = 2;
			}else if("1".equals(object.sexFilter)){
				checkItem = 3;
			}
			object.filterDialog.showAtBottom(1, checkItem);
			object.sexTab.setTextColor(object.getResources().getColor(R.color.gay_purple));
			break;
		case R.id.tv_area:
			// The tab keeps the highlight color while its chooser is open; the popup listener or
			// city picker callbacks set it back to black.
			object.cityPicker.showCityPicker();
			object.areaTab.setTextColor(object.getResources().getColor(R.color.gay_purple));
		default:
			break;
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("CategoryActivity.java", CategoryActivity.class);
		// Describes onClick(View) as a public void method execution, the signature behind every
		// join point made in onClick.
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
				"com.sk.weichat.ui.discover.CategoryActivity", "android.view.View", "view", "", "void"), 215);
	}

}
