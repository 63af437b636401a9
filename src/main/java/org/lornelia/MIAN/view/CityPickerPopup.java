/*
 * Shows a two-step province-then-city picker in a bottom popup. The constructor sets up two lists
 * that share this class as their item-click listener, and setProvinces fills the first list. A
 * province tap hides that list and shows the second, loaded with the province's cities; a city tap
 * dismisses the popup and passes the city name to the listener from setListener. Item clicks call
 * onItemClick directly, not through ClickFilterAspect.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.sk.weichat.util.DensityUtil;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CityAdapter;
import org.lornelia.MIAN.adapter.ProvinceAdapter;

public class CityPickerPopup extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView provinceList;
    private RecyclerView cityList;
    private TextView titleView;
    private CityAdapter cityAdapter;
    private ProvinceAdapter provinceAdapter;

    /**
     * The context must be an Activity, since the dismiss listener casts it to reset the window
     * alpha.
     */
    public CityPickerPopup(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_address, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is fixed at dp2px(500) rather than wrapping content, so long lists scroll inside
        // their RecyclerView.
        setHeight(DensityUtil.dp2px(context, 500.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setClippingEnabled(true);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        setBackgroundDrawable(dw);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });

        provinceList = view.findViewById(R.id.rv_province);
        cityList = view.findViewById(R.id.rv_city);
        titleView = view.findViewById(R.id.tv_title);

        provinceList.setLayoutManager(new LinearLayoutManager(context));
        provinceList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        cityList.setLayoutManager(new LinearLayoutManager(context));
        cityList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        provinceAdapter = new ProvinceAdapter(R.layout.item_height);
        // Both adapters report to the same onItemClick, which tells them apart by adapter
        // identity.
        provinceAdapter.setOnItemClickListener(this);
        provinceList.setAdapter(provinceAdapter);

        cityAdapter = new CityAdapter(R.layout.item_height);
        cityAdapter.setOnItemClickListener(this);
        cityList.setAdapter(cityAdapter);
    }

    public void setProvinces(List<ProvinceBean> provinces) {
        // Replaces the province list's data; each province's cities are loaded later, when it is
        // tapped.
        provinceAdapter.setNewData(provinces);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Comparing by reference works because each adapter instance is created once in the
        // constructor and never replaced.
        if (adapter == provinceAdapter) {
            titleView.setText(titleView.getContext().getString(R.string.choose_city));
            provinceList.setVisibility(View.GONE);
            cityList.setVisibility(View.VISIBLE);
            // The province list is hidden and the city list shown in the same step, so only one
            // level is visible, and the title switches to the choose-city text.
            cityAdapter.setNewData(((ProvinceBean) provinceAdapter.getItem(position)).getCityList());
        } else {
            // Dismiss comes first, so the popup closes even when no listener is set; only the
            // city's name string is passed on.
            dismiss();
            if (listener != null) {
                CityBean cityBean = cityAdapter.getItem(position);
                listener.onCitySelected(cityBean.getName());
            }
        }
    }

    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Adds FLAG_DIM_BEHIND to the activity window and applies the alpha; dismissal passes 1 to
        // restore full opacity.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    private OnCitySelectedListener listener;

    public void setListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectedListener {
        void onCitySelected(String city);
    }
}
