/*
 * Gathers request helpers: URL extraction from chat text, a connectivity check through
 * ConnectivityManager, a reachability test that runs the system ping command, and an
 * access_token/time/secret parameter map. extractUrls applies URL_PATTERN, and hasMultipleUrls
 * counts what extractUrls returns.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sk.weichat.bean.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestParamUtil {
    // 正则表达式
    private static final String URL_PATTERN = "(http|https)://[\\S\\.]+[:\\d]?[/\\S]+\\??[\\S=\\S&?]+[^\u4E00-\u9FA5]";

    // 移除中文
    private static String removeChineseCharacters(String old) {
        String regex = "[\u4E00-\u9FA5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(old);
        return matcher.replaceAll("");
    }

    /**
     * 提取文本中的网址
     *
     * @param content 文本
     */
    public static List<String> extractUrls(String content) {
        List<String> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(URL_PATTERN);// 模样
        Matcher matcher = pattern.matcher(content);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            sb.append(matcher.group());
        }
        String s = sb.toString();
        if (TextUtils.isEmpty(s)) {
            return list;
        }
        String[] split = s.split("(?=(http|https)://)");
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                Log.e("html", str);
                list.add(removeChineseCharacters(str));
            }
        }
        return list;
    }

    /**
     * 判断文本中是否包含多个网址
     */
    public static boolean hasMultipleUrls(String content) {
        List<String> urlParamModels = extractUrls(content);
        if (urlParamModels.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only the mobile and Wi-Fi network types. The result is true if either one reports
        // connected, and a null NetworkInfo counts as not connected.
        NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isMoblieNet = false;
        boolean isWifiNet = false;
        if (wifiNetworkInfo != null) {
            isWifiNet = wifiNetworkInfo.isConnected();
        }
        if (mobileNetworkInfo != null) {
            isMoblieNet = mobileNetworkInfo.isConnected();
        }
        return isMoblieNet || isWifiNet;
    }

    /**
     * ping百度
     */
    public static boolean pingBaidu() {
        Process process = null;
        String result = null;
        try {
            // Runs "ping -c 3 -w 100", which sends three echo requests with a 100-second deadline.
            // All of its output is read before waitFor, so the calling thread is blocked until the
            // process ends.
            process = Runtime.getRuntime().exec("ping -c 3 -w 100 " + "www.baidu.com");
            // 读取ping的内容
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.d("------ping-----", "result content : " + stringBuffer.toString());
            // ping的状态
            int status = process.waitFor();
            // Only exit status 0 counts as reachable. A non-zero status, an IOException or an
            // interrupt all return false, and the finally block logs the outcome.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
        }
        return false;
    }

    /**
     * 设置带签名的请求参数
     *
     * @param accessToken token
     */
    public static HashMap<String, String> buildSignedParams(String accessToken, User mLoginUser) {
        HashMap<String, String> params = new HashMap<>();
        String time = String.valueOf(TimeUtils.currentUnixSeconds());
        // The signature input is the time string, then the user id, then the token, joined in that
        // order. The same time string is also sent as the "time" parameter.
        String secret = SignUtils.sign(time + mLoginUser.getUserId() + accessToken);
        params.put("access_token", accessToken);
        params.put("time", time);
        params.put("secret", secret);
        return params;
    }
}
