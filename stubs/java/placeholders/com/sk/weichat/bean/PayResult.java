package com.sk.weichat.bean;

import java.util.Map;

/**
 * PLACEHOLDER of issue 15's PayResult (an Alipay result map), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 15's.
 */
public class PayResult {
    private final Map<String, String> raw;

    public PayResult(Map<String, String> raw) {
        this.raw = raw;
    }

    public String getResultStatus() {
        return raw.get("resultStatus");
    }

    public String getResult() {
        return raw.get("result");
    }
}
