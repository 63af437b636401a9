// Stand-in for the Alipay SDK's PayTask (Alipay itself is not rebuilt): payV2 answers with the
// map Alipay returns ("resultStatus", "result", "memo"). Nothing is paid: the answer is the user
// backing out (resultStatus "6001") unless a test's own call set another one with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** The answer of the next payV2 call, e.g. resultStatus "9000" with its result string. */
    public static void setNextResult(String resultStatus, String result, String memo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        nextResult = answer;
    }

    /**
     * orderInfo and isShowPayLoading are ignored here, while Alipay's payV2 sends the order and
     * blocks until the payment ends, showing a loading view when asked.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = nextResult;
        nextResult = null;
        if (answer == null) {
            answer = new HashMap<>();
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "cancelled");
        }
        return new HashMap<>(answer);
    }
}
