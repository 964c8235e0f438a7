/*
 * Sends a loan application to jinfu/LoanV2 by copying the four integer arguments into a map under
 * the server's key names and scheduling the request with the caller's observer.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;

public class LoanApi {
    /**
     * 申请贷款
     * @param observer
     */
    public static void applyLoan(int loanDay, int loanAmount, int loanType, int isSendPhone, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("LoanDay", loanDay);
        param.put("LoanAmount", loanAmount);
        param.put("LoanType", loanType);
        // isSendPhone is an int rather than a boolean and is sent exactly as given.
        param.put("IsSendPhone", isSendPhone);
        ApiRequest request = ApiRequest.builder("jinfu/LoanV2", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
