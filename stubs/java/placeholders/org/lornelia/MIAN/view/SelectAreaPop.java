package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.List;

/**
 * PLACEHOLDER of issue 17's SelectAreaPop (pick a province and city), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 17's.
 */
public class SelectAreaPop extends PopupWindow {
    public interface OnAreaSelectListener {
        void onAreaSelected(ProvinceBean province, CityBean city);
    }

    public SelectAreaPop(Context context) {
        super(context);
    }

    public void setProvinces(List<ProvinceBean> provinces) {
    }

    public void setAreaListener(OnAreaSelectListener l) {
    }

    public void selectArea(ProvinceBean province, CityBean cityBean) {
    }

    public void showBelow(View anchor) {
    }
}
