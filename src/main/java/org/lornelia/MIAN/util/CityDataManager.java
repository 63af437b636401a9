package org.lornelia.MIAN.util;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.sk.weichat.bean.Area;
import com.sk.weichat.db.SQLiteHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The provinces and their cities for the city pickers, read from the local area table (a province
 * is an area of type 2, its cities the areas of type 3 under it).
 */
public class CityDataManager {
    private static final int TYPE_PROVINCE = 2;
    private static final int TYPE_CITY = 3;

    private final ArrayList<ProvinceBean> provinces = new ArrayList<>();

    public void loadCityData(Context context) {
        provinces.clear();
        try {
            Dao<Area, Integer> dao = SQLiteHelper.getInstance().dao(Area.class);
            List<Area> provinceAreas = dao.queryBuilder().orderBy("id", true).where().eq("type", TYPE_PROVINCE).query();
            for (Area area : provinceAreas) {
                ProvinceBean province = new ProvinceBean();
                province.setId(String.valueOf(area.getId()));
                province.setName(area.getName());
                ArrayList<CityBean> cities = new ArrayList<>();
                for (Area c : dao.queryBuilder().orderBy("id", true).where().eq("type", TYPE_CITY)
                        .and().eq("parent_id", area.getId()).query()) {
                    CityBean city = new CityBean();
                    city.setId(String.valueOf(c.getId()));
                    city.setName(c.getName());
                    cities.add(city);
                }
                province.setCityList(cities);
                provinces.add(province);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list loadCityData filled; callers may add entries to it. */
    public ArrayList<ProvinceBean> getProvinces() {
        return provinces;
    }
}
