/*
 * Copies resultStatus and result out of the raw answer map. A null map, or a missing key, leaves
 * the matching field null.
 */
package com.alviria.common.pay;

import java.util.Map;

/**
 * Alipay's payment answer: resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
