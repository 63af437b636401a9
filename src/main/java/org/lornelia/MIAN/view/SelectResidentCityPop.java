/*
 * Full-screen two-column picker. Tapping a province fills the city list with that province's
 * cities, tapping a city marks it, and the confirm button reports the pair to a listener. The back
 * and confirm buttons use listeners that route through ClickFilterAspect. Both adapters are
 * created only in initView, so setProvinces must come after it. The remaining overrides just
 * supply the base popup with its size, focus, clipping and background settings.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.sk.weichat.util.ToastUtil;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CityAdapter;
import org.lornelia.MIAN.adapter.ProvinceAdapter;

public class SelectResidentCityPop extends BasePopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private RecyclerView provinceRecycler;
    private RecyclerView cityRecycler;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private OnCitySelectedListener selectionListener;

    public SelectResidentCityPop(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters share this callback, so the code tells the source apart by identity.
        if (adapter==provinceAdapter){
            provinceAdapter.setSelectedPosition(position);
            cityAdapter.setNewData(provinceAdapter.getItem(position).getCityList());
            // Clears the old city choice, which would otherwise index into the new province's
            // list.
            cityAdapter.clearSelection();
        }else{
            // A city tap only moves the mark; nothing is reported until confirm.
            cityAdapter.setSelectedPosition(position);
        }
    }

    @Override
    protected void initView() {
        backButton=findView(R.id.iv_back);
        titleView= findView(R.id.tv_title_center);
        confirmButton=findView(R.id.tv_right);
        provinceRecycler=findView(R.id.rv_province);
        cityRecycler=findView(R.id.rv_city);
        // Back dismisses and confirm validates, each through its aspect-routed listener.
        backButton.setOnClickListener(new DismissClickListener(this));
        titleView.setText(activity.getString(R.string.resident_city));
        confirmButton.setText(activity.getString(R.string.confirm));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        provinceRecycler.setLayoutManager(new LinearLayoutManager(activity ));
        provinceRecycler.addItemDecoration(new DividerItemDecoration(activity , DividerItemDecoration.VERTICAL));
        cityRecycler.setLayoutManager(new LinearLayoutManager(activity));
        cityRecycler.addItemDecoration(new DividerItemDecoration(activity ,DividerItemDecoration.VERTICAL));
        // Each adapter is built with its own row layout and sends taps to onItemClick.
        provinceAdapter=new ProvinceAdapter(R.layout.item_select_province);
        provinceAdapter.setOnItemClickListener(this);
        provinceRecycler.setAdapter(provinceAdapter);
        cityAdapter=new CityAdapter(R.layout.item_select_city);
        cityAdapter.setOnItemClickListener(this);
        cityRecycler.setAdapter(cityAdapter);
    }


    final void confirmSelection() {
        // A negative selected position means nothing is chosen yet; each missing step shows its
        // own prompt and keeps the popup open.
        if (provinceAdapter.getSelectedPosition()<0){
            ToastUtil.showToast(activity,activity.getString(R.string.please_select_province));
            return ;
        }
        if (cityAdapter.getSelectedPosition()<0){
            ToastUtil.showToast(activity,activity.getString(R.string.choose_city));
            return ;
        }
        // With no listener set, a complete selection neither closes the popup nor reports
        // anything.
        if (selectionListener!=null){
            // Closes before the callback, which then receives the selected province and city
            // items.
            dismiss();
            selectionListener.onCitySelected(provinceAdapter.getItem(provinceAdapter.getSelectedPosition()),cityAdapter.getItem(cityAdapter.getSelectedPosition()));
        }
    }

    public void setProvinces(List<ProvinceBean> provinces){
        // provinceAdapter is created in initView, so calling this earlier throws
        // NullPointerException.
        provinceAdapter.setNewData(provinces);
    }

    public void setSelectionListener(OnCitySelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface OnCitySelectedListener{
        void onCitySelected(ProvinceBean province, CityBean city);
    }

    @Override
    protected boolean isPopupClippingEnabled() {
        return true;
    }

    @Override
    protected ColorDrawable getPopupBackground() {
        return null;
    }

    @Override
    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isPopupFocusable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_resident_city;
    }

    @Override
    protected boolean isPopupOutsideTouchable() {
        return true;
    }

    @Override
    protected boolean isDimBehind() {
        return false;
    }
}
