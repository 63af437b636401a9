// The city picker stand-in's own small data set (the library ships its own China-wide list; the
// app's CategoryActivity relies on it and supplies none): a few provinces, their cities and
// districts with their administrative division codes as ids. Entries are
// "provinceId provinceName|cityId cityName:districtId districtName,...|...".
package com.lljjcoder.style.citypickerview;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;

final class CityData {

    private static final String[] MAINLAND = {
            "110000 北京市|110100 北京市:110101 东城区,110102 西城区,110105 朝阳区,110108 海淀区",
            "310000 上海市|310100 上海市:310101 黄浦区,310104 徐汇区,310115 浦东新区",
            "330000 浙江省|330100 杭州市:330102 上城区,330106 西湖区|330200 宁波市:330203 海曙区,330212 鄞州区",
            "440000 广东省|440100 广州市:440104 越秀区,440106 天河区,440111 白云区|440300 深圳市:440303 罗湖区,440304 福田区,440305 南山区",
            "510000 四川省|510100 成都市:510104 锦江区,510107 武侯区",
    };

    private static final String[] GAT = {
            "710000 台湾省|710100 台北市:710101 中正区",
            "810000 香港特别行政区|810100 香港岛:810101 中西区",
            "820000 澳门特别行政区|820100 澳门半岛:820101 花地玛堂区",
    };

    private CityData() {
    }

    /**
     * The library reads its full list from a bundled JSON file. Here every call rebuilds the same
     * few provinces from the strings above, adding the three GAT entries after the mainland ones
     * only when showGAT is set.
     */
    static ArrayList<ProvinceBean> provinces(boolean showGAT) {
        ArrayList<ProvinceBean> list = new ArrayList<>();
        add(list, MAINLAND);
        if (showGAT) {
            add(list, GAT);
        }
        return list;
    }

    private static void add(ArrayList<ProvinceBean> list, String[] entries) {
        for (String entry : entries) {
            String[] parts = entry.split("\\|");
            ProvinceBean province = new ProvinceBean();
            setIdName(parts[0], province::setId, province::setName);
            ArrayList<CityBean> cities = new ArrayList<>();
            for (int i = 1; i < parts.length; i++) {
                String[] cityAndDistricts = parts[i].split(":");
                CityBean city = new CityBean();
                setIdName(cityAndDistricts[0], city::setId, city::setName);
                ArrayList<DistrictBean> districts = new ArrayList<>();
                for (String d : cityAndDistricts[1].split(",")) {
                    DistrictBean district = new DistrictBean();
                    setIdName(d, district::setId, district::setName);
                    districts.add(district);
                }
                city.setCityList(districts);
                cities.add(city);
            }
            province.setCityList(cities);
            list.add(province);
        }
    }

    private static void setIdName(String idAndName, java.util.function.Consumer<String> id,
                                  java.util.function.Consumer<String> name) {
        int space = idAndName.indexOf(' ');
        id.accept(idAndName.substring(0, space));
        name.accept(idAndName.substring(space + 1));
    }
}
