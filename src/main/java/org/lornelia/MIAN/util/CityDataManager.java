/*
 * Reads the raw resource city_data into memory, decodes it as UTF-8 and parses it with fastjson
 * into a list of ProvinceBean. The list is kept in one field that is returned to callers.
 */
package org.lornelia.MIAN.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lljjcoder.bean.ProvinceBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.lornelia.MIAN.R;

/**
 * The provinces with their cities and counties (ids are the division codes), loaded from the
 * app's city list (res/raw/city_data.json) for the city pickers.
 */
public class CityDataManager {
    private final ArrayList<ProvinceBean> provinces = new ArrayList<>();

    public void loadCityData(Context context) {
        // Clearing first means a repeated load replaces the list instead of appending to it. It
        // also leaves the list empty if reading fails.
        provinces.clear();
        try (InputStream in = context.getResources().openRawResource(R.raw.city_data)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the stream in 8 KB chunks until read reports no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The text is parsed only after the whole resource has been read.
            provinces.addAll(JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), ProvinceBean.class));
        } catch (IOException e) {
            // A read error is only logged; callers then see an empty list.
            LogUtils.log("CityDataManager", "city list not readable: " + e.getMessage());
        }
    }

    public ArrayList<ProvinceBean> getProvinces() {
        // Returns the field itself, not a copy, so callers share the list that the next
        // loadCityData clears and refills.
        return provinces;
    }
}
