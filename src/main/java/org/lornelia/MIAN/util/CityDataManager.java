package org.lornelia.MIAN.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lljjcoder.bean.ProvinceBean;

import org.lornelia.MIAN.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Loads the provinces and their cities that the area filters and city pickers offer, from the
 * app's own data file (res/raw/city_data.json: provinces with id, name and cityList).
 */
public class CityDataManager {
    private final ArrayList<ProvinceBean> provinces = new ArrayList<>();

    public CityDataManager() {
    }

    /** Reads the data file; a second call reads it again. */
    public void loadCityData(Context context) {
        provinces.clear();
        try (InputStream in = context.getResources().openRawResource(R.raw.city_data)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            provinces.addAll(JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), ProvinceBean.class));
        } catch (IOException e) {
            LogUtils.log("CityDataManager", "city data not read: " + e.getMessage());
        }
    }

    /** The loaded provinces (empty before loadCityData); callers may add to the list. */
    public ArrayList<ProvinceBean> getProvinces() {
        return provinces;
    }
}
