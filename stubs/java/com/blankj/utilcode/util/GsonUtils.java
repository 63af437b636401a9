// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.GsonUtils: parses JSON into a class
// (with fastjson, which the build has; the callers use no Gson types).
package com.blankj.utilcode.util;

import com.alibaba.fastjson.JSON;

public final class GsonUtils {
    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
