// Stand-in for CityPickerView's com.lljjcoder.style.citypickerview.CityPickerView: a bottom dialog
// with a title bar (cancel, title, confirm) and one wheel each for province, city and (for
// PRO_CITY_DIS) district, filled from the stand-in's own CityData; confirm reports the picked
// beans to the OnCityItemClickListener, cancel calls its onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.List;

public class CityPickerView {

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private Dialog dialog;
    private List<ProvinceBean> provinces;
    private NumberPicker provinceWheel, cityWheel, districtWheel;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        provinces = CityData.provinces(config.isShowGAT());
        // The library shows a PopupWindow with its own wheel views. This stub uses a Dialog with
        // NumberPickers and never applies the config's visible item count.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(parse(config.getTitleBackgroundColor(), Color.WHITE));
        TextView cancel = text(config.getCancelText(), config.getCancelTextColor(), config.getCancelTextSize());
        TextView title = text(config.getTitle(), config.getTitleTextColor(), config.getTitleTextSize());
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(config.getConfirmText(), config.getConfirmTextColor(), config.getConfirmTextSize());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        provinceWheel = wheel(wheels, config.isProvinceCyclic());
        if (config.getWheelType() != CityConfig.WheelType.PRO) {
            cityWheel = wheel(wheels, config.isCityCyclic());
        }
        if (config.getWheelType() == CityConfig.WheelType.PRO_CITY_DIS) {
            districtWheel = wheel(wheels, config.isDistrictCyclic());
        }
        root.addView(wheels);

        fill(provinceWheel, provinces, indexOf(provinces, config.getDefaultProvinceName()));
        provinceWheel.setOnValueChangedListener((p, o, n) -> updateCities(null));
        if (cityWheel != null) {
            cityWheel.setOnValueChangedListener((p, o, n) -> updateDistricts());
        }
        updateCities(config.getDefaultCityName());

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                ProvinceBean province = provinces.get(provinceWheel.getValue());
                CityBean city = cityWheel == null ? null : province.getCityList().get(cityWheel.getValue());
                DistrictBean district = districtWheel == null || city == null ? null
                        : city.getCityList().get(districtWheel.getValue());
                listener.onSelected(province, city, district);
            }
        });

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private void updateCities(String defaultCity) {
        if (cityWheel == null) {
            return;
        }
        List<CityBean> cities = provinces.get(provinceWheel.getValue()).getCityList();
        fill(cityWheel, cities, indexOf(cities, defaultCity));
        updateDistricts();
    }

    private void updateDistricts() {
        if (districtWheel == null) {
            return;
        }
        CityBean city = provinces.get(provinceWheel.getValue()).getCityList().get(cityWheel.getValue());
        fill(districtWheel, city.getCityList(), 0);
    }

    private static int indexOf(List<?> items, String name) {
        for (int i = 0; name != null && i < items.size(); i++) {
            if (name.equals(items.get(i).toString())) {
                return i;
            }
        }
        return 0;
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).toString();
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names);
        wheel.setValue(selected);
    }

    private NumberPicker wheel(LinearLayout parent, boolean cyclic) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(cyclic);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private TextView text(String s, String color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(parse(color, Color.BLACK));
        view.setTextSize(sizeSp);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int parse(String color, int fallback) {
        return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
    }
}
