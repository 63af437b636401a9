/*
 * Two-column area picker: a province list and, beside it, the selected province's cities, with
 * clear and confirm buttons and a shadow view that closes it. Callers fill it with setProvinces,
 * may restore a choice with selectArea, and receive picks through OnAreaSelectListener.
 * onItemClick dismisses and notifies that listener when a city, or a province entry with one of
 * three special names, is tapped. Button clicks go through ClickFilterAspect's around advice by
 * way of SelectAreaClickWrapper, whose run calls _onClick for the actual handling. The province
 * adapter's selected position and the list the city adapter shows are the state these paths share.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.sk.weichat.util.ToastUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CityAdapter;
import org.lornelia.MIAN.adapter.ProvinceAdapter;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class SelectAreaPop extends BasePopup implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView provinceList, cityList;
    private TextView clearButton;
    private TextView confirmButton;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    private OnAreaSelectListener areaListener;
    private View shadowView;

    public SelectAreaPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_select_area;
    }

    @Override
    protected int getPopupWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getPopupHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean isPopupOutsideTouchable() {
        return true;
    }

    @Override
    protected boolean isPopupFocusable() {
        return true;
    }

    @Override
    protected ColorDrawable getPopupBackground() {
        return null;
    }

    @Override
    protected boolean isClippingEnabled() {
        return false;
    }

    /**
     * Dimming is left off; a tap on the layout's view_shadow closes the popup instead, through
     * _onClick.
     */
    @Override
    protected boolean isDimBehind() {
        return false;
    }

    /**
     * Both adapters report item taps to onItemClick, which tells them apart by identity, while the
     * buttons and the shadow view report to onClick.
     */
    @Override
    protected void initView() {
        provinceList = (RecyclerView) findView(R.id.rv_province);
        cityList = (RecyclerView) findView(R.id.rv_city);
        clearButton = (TextView) findView(R.id.tv_clear_select);
        clearButton.setOnClickListener(this);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        provinceList.setLayoutManager(new LinearLayoutManager(activity));
        provinceList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        cityList.setLayoutManager(new LinearLayoutManager(activity));
        cityList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        provinceAdapter = new ProvinceAdapter(R.layout.item_select_province);
        provinceAdapter.setOnItemClickListener(this);
        provinceList.setAdapter(provinceAdapter);

        cityAdapter = new CityAdapter(R.layout.item_select_city);
        cityAdapter.setOnItemClickListener(this);
        cityList.setAdapter(cityAdapter);

        shadowView = findView(R.id.view_shadow);
        shadowView.setOnClickListener(this);
    }

    /**
     * Preselects index 0 and shows its cities with the first one selected; the list must hold at
     * least one province, since item 0 is dereferenced.
     */
    public void setProvinces(List<ProvinceBean> provinces) {
        provinceAdapter.setNewData(provinces);
        provinceAdapter.setSelectedPosition(0);
        // 默认选中第一项
        cityAdapter.setNewData(provinceAdapter.getItem(0).getCityList());
        cityAdapter.setSelectedPosition(0);
    }

    public void setWindowAlpha(Activity con, float f) {
        WindowManager.LayoutParams lp = con.getWindow().getAttributes();
        lp.alpha = f;
        con.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        con.getWindow().setAttributes(lp);
    }

    public void setAreaListener(OnAreaSelectListener l) {
        areaListener = l;
    }

    /**
     * Restores an earlier choice by comparing ids with equals; a null province or city leaves the
     * current selection untouched.
     */
    public void selectArea(ProvinceBean province, CityBean cityBean) {
        if (province == null || cityBean == null) {
            return;
        }
        // If no province id matches, the city list is not replaced, and the city search below runs
        // against whatever cities are already shown.
        for (int i = 0; i < provinceAdapter.getData().size(); i++) {
            ProvinceBean p = provinceAdapter.getItem(i);
            if (p.getId().equals(province.getId())) {
                provinceAdapter.setSelectedPosition(i);
                cityAdapter.setNewData(provinceAdapter.getItem(i).getCityList());
                break;
            }
        }
        // When no city id matches, the city selection stays as it was.
        for (int i = 0; i < cityAdapter.getData().size(); i++) {
            CityBean p = cityAdapter.getItem(i);
            if (p.getId().equals(cityBean.getId())) {
                cityAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Both adapters share this listener, so the adapter reference decides which column was
        // tapped.
        if (baseQuickAdapter == provinceAdapter) {
            provinceAdapter.setSelectedPosition(i);

            cityAdapter.setNewData(getCitiesAt(i));
            ProvinceBean pro = provinceAdapter.getItem(i);
            // Entries named nearby, resident city or default area count as a complete choice: the
            // popup closes at once and reports the entry with the first item of its city list.
            if (pro.getName().equals(activity.getString(R.string.nearby)) ||
                    pro.getName().equals(activity.getString(R.string.resident_city)) ||
                    pro.getName().equals(activity.getString(R.string.default_area))) {
                cityAdapter.setSelectedPosition(i);
                dismiss();
                if (areaListener != null) {
                    CityBean city = cityAdapter.getItem(0);
                    areaListener.onAreaSelected(pro, city);
                }
            } else {
                // Ordinary provinces need a separate city tap, so no city selection carries over
                // from the previous province.
                cityAdapter.clearSelection();
            }

        } else {
            // City tap: select it, close the popup, then report it together with the province that
            // owns the shown cities.
            cityAdapter.setSelectedPosition(i);
            dismiss();
            if (areaListener != null) {
                CityBean city = cityAdapter.getItem(i);
                int proPos = provinceAdapter.getSelectedPosition();
                // A negative position means no province is selected, for example after Clear; the
                // owner is then recovered from the shown city list and reselected.
                if (proPos < 0) {
                    proPos = findProvinceOfShownCities();
                    provinceAdapter.setSelectedPosition(proPos);
                }
                ProvinceBean pro = provinceAdapter.getItem(proPos);
                Log.e("idss", "cityID:" + city.getId() + "ProvinceId:" + pro.getId());
                areaListener.onAreaSelected(pro, city);
            }
        }
    }

    /**
     * Returns the index of the province whose city list is the same object the city adapter shows,
     * compared with ==, or -1 if there is none. For example, after Clear with province 3's cities
     * still shown, it returns 3.
     */
    private int findProvinceOfShownCities() {
        for (int j = 0; j < provinceAdapter.getData().size(); j++) {
            if (provinceAdapter.getItem(j).getCityList() == cityAdapter.getData()) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Returns the province's own list object, which onItemClick hands straight to the city
     * adapter; findProvinceOfShownCities matches on that shared reference.
     */
    private List<CityBean> getCitiesAt(int position) {
        ProvinceBean pro = provinceAdapter.getItem(position);
        List<CityBean> cities = pro.getCityList();
        return cities;
    }

    @Override
    public void onClick(View v) {
        // Instead of handling the click here, this packs the popup, the view and a join point
        // built from the static part into a closure for ClickFilterAspect.aroundClick. The
        // handling in _onClick runs only when that advice runs the closure.
        ClickFilterAspect.aspectOf().aroundClick(new SelectAreaClickWrapper(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static description of onClick's execution, built once in the static initializer and used by
     * each onClick call to make its runtime join point.
     */
    private static JoinPoint.StaticPart joinPoint;

    /**
     * 原始的点击处理逻辑
     */
    static final void _onClick(SelectAreaPop _this, View v, JoinPoint joinPoint) {

        // The joinPoint parameter is not read; only the view id selects the action.
        switch (v.getId()) {
            case R.id.tv_clear_select:
                // Clears both columns but keeps the shown cities, which is why a later city tap
                // must recover its province.
                _this.provinceAdapter.clearSelection();
                _this.cityAdapter.clearSelection();
                break;
            case R.id.view_shadow:
                _this.dismiss();
                break;
            case R.id.tv_confirm:
                // Confirm only checks that a city is selected and then closes; the listener was
                // already told of the choice in onItemClick.
                if (_this.cityAdapter.getSelectedPosition() < 0) {
                    ToastUtil.showToast(_this.activity, _this.activity.getString(R.string.choose_city));
                } else {
                    _this.dismiss();
                }
                break;
        }
    }

    static {
        // Runs when the class loads, so joinPoint is set before any onClick can use it.
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("SelectAreaPop.java", SelectAreaPop.class);
        // The signature describes onClick taking View v and returning void as a method-execution
        // join point of this class.
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.SelectAreaPop", "android.view.View", "v", "", "void"), 167);
    }

    /**
     * Receives the chosen province and city after the popup has been dismissed.
     */
    public interface OnAreaSelectListener {
        void onAreaSelected(ProvinceBean province, CityBean city);
    }
}
