// Stand-in for CityPickerView's com.lljjcoder.Interface.OnCityItemClickListener: told the picked
// province, city and district on confirm, or onCancel on the cancel button.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
