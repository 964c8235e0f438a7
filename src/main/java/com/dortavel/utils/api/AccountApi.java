/*
 * Wraps the account network requests of SystemApi and UserApi. Most public methods build a
 * StringObserver whose onNext hands the raw JSON reply to a private parser, and pass that observer
 * to one request. Each parser deserializes the reply with Gson into a JsonResponse typed for that
 * call. It treats StatsCode 200 as success and any other code as failure carrying the server
 * Message. Network errors usually reach the caller as the localized check-your-network-connection
 * string. postWithEncodedParam and sendRequestWithType instead take a caller's observer and leave
 * parsing to it.
 */
package com.dortavel.utils.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.api.UserApi;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.entity.account.IsLogin;
import com.dortavel.entity.account.LoginAccountsEntity;
import com.dortavel.entity.account.LoginResult;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.DesCbcCipher;
import com.dortavel.utils.LoginHelper;

import java.net.URLEncoder;

public class AccountApi {

    /**
     * 获取手机验证码
     */
    public static void sendSmsCode(final Context context, String mobile, int platformId, boolean is360, final MessageCallback callback){
        // The observer only routes the reply to parseMessageResponse. The callback then receives
        // the server Message on both success and failure.
        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                if(null != callback) {
                    callback.failed(context.getResources().getString(R.string.check_your_network_connection));
                }
            }

            private void handleResponse(String response) {
                AccountApi.parseMessageResponse(response, callback);
            }
        };

        // When is360 is true the request goes to SystemApi.sendVoiceValid, otherwise to sendValid.
        // Both share the same observer and parsing.
        if(is360) {
            SystemApi.sendVoiceValid(mobile, platformId, observer);
        }else {
            SystemApi.sendValid(mobile, platformId, observer);
        }
    }

    /**
     * Calls UserApi.getMobileBindUserList with the mobile and verification code. A 200 reply
     * passes the whole JsonResponse, with its LoginAccountsEntity data, to callback.success.
     */
    public static void requestAccountLogin(final Context context, String mobile, String verifyCode, final LoginAccountsCallback callback){
        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                if(null != callback) {
                    callback.failed(context.getResources().getString(R.string.check_your_network_connection));
                }
            }

            private void handleResponse(String response) {
                AccountApi.parseAccountsResponse(response, callback);
            }
        };

        UserApi.getMobileBindUserList(mobile, verifyCode, observer);
    }

    /**
     * Submits the registration fields unchanged to registerByVerificationCode. The reply is parsed
     * by parseLoginResultResponse, so the listener gets the LoginResult response or the server
     * Message.
     */
    public static void registerAccount(Context context, String mobile, String npassword, String vcode, String invitationCode, String verifyKey, final LoginResultListener listener){

        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                if(null != listener) {
                    listener.failed(context.getResources().getString(R.string.check_your_network_connection));
                }
            }

            private void handleResponse(String response) {
                AccountApi.parseLoginResultResponse(response, listener);
            }
        };
        UserApi.registerByVerificationCode(mobile, npassword, vcode, invitationCode, verifyKey, observer);
    }

    /**
     * Encrypts the password with DesCbcCipher, then URL-encodes it as UTF-8 before calling
     * loginByUserName. Errors from either step propagate as the declared Exception, and the
     * caller's observer receives the reply unparsed.
     */
    public static void postWithEncodedParam(Context context, String phoneNum, String password, String verificationKey, String verificationCode, String type, StringObserver observer) throws Exception {
        String pswd = URLEncoder.encode(DesCbcCipher.encrypt(password, ""), "UTF-8");
        UserApi.loginByUserName(phoneNum, pswd, verificationKey, verificationCode, type, observer);
    }

    /**
     * A network error is reported as onNotLoggedIn rather than as a failure message. Callers
     * therefore see only the two outcomes of LoginStatusCallback.
     */
    public static void checkLoginStatus(final Context context, final LoginStatusCallback callback) {
        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onNotLoggedIn();
                }
            }

            private void handleResponse(String response) {
                AccountApi.parseLoginStatus(response, callback);
            }
        };


        UserApi.isLogin(observer);
    }

    /**
     * Sends the current and new mobile to UserApi.changePhone. The reply is handled by
     * parseLoginResponse like loginWithCredentials.
     */
    public static void requestLoginResult(final Context context, String mobile, String newMobile, final LoginResultCallback callback){
        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.failed(context.getResources().getString(R.string.check_your_network_connection));
                }
            }

            private void handleResponse(String response) {
                AccountApi.parseLoginResponse(response, callback);
            }
        };

        UserApi.changePhone(mobile, newMobile, observer);
    }

    public static void fetchEncoded(final Context context, String phoneNum, String npwd, final StringCallback callback) throws Exception {
        // npwd is replaced by its encrypted, URL-encoded form before the request is built.
        // forgetPassword therefore receives only the encoded value.
        npwd = URLEncoder.encode(DesCbcCipher.encrypt(npwd, ""), "UTF-8");

        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                // An error that arrives after the Activity has finished or been destroyed is
                // dropped instead of reading that context's resources. The same applies to a null
                // context or one that is neither an Activity nor a Service.
                if(ActivityStateChecker.isContextDead(context)) {
                    return;
                }
                callback.failed(context.getResources().getString(R.string.check_your_network_connection));
            }

            private void handleResponse(String response) {
                AccountApi.parseStringResponse(response, callback);
            }
        };
        // 忘记密码
        UserApi.forgetPassword(phoneNum, npwd, observer);
    }

    public static void registerWithType(final Context context, String appkey, String apppwd, final int platformId, String requestKey, String invitationCode, String npwd, final LoginResultListener listener) {
        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other wrappers, the listener gets the exception's own message here,
                // not the localized network string. Throwable.getMessage may return null.
                listener.failed(e.getMessage());
            }

            private void handleResponse(String response) {
                AccountApi.parseLoginResultResponse(response, listener);
            }
        };

        UserApi.mobileLogin(appkey, apppwd, platformId, requestKey, invitationCode, npwd, observer);
    }


    public static void loginWithCredentials(Context context, String code, String verifyKey, String appKey, String appPwd, final LoginResultCallback callback) throws Exception {
        // Only verifyKey is encrypted and URL-encoded. The code, appKey and appPwd go to bindPhone
        // as given.
        verifyKey = URLEncoder.encode(DesCbcCipher.encrypt(verifyKey, ""), "UTF-8");

        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.failed(context.getResources().getString(R.string.check_your_network_connection));
                }
            }

            private void handleResponse(String response) {
                AccountApi.parseLoginResponse(response, callback);
            }
        };
        UserApi.bindPhone(appKey, appPwd, code, verifyKey, observer);
    }


    /**
     * Verifies a mobile and code through SystemApi.checkValidate. Success carries no payload, so
     * only the outcome and any server Message reach the callback.
     */
    public static void requestSimpleAction(final Context context, String mobile, String code, final SimpleResultCallback callback){
        StringObserver observer = new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.failed(context.getResources().getString(R.string.check_your_network_connection));
                }
            }

            private void handleResponse(String response) {
                AccountApi.parseSimpleResponse(response, callback);
            }
        };

        SystemApi.checkValidate(mobile, code, observer);
    }

    public static void sendRequestWithType(Context context, String mobile, int code, String verifyKey, StringObserver callback) {
        // Forwards the arguments unchanged to UserApi.oAuthLogin and does not use the context.
        UserApi.oAuthLogin(mobile, code, verifyKey, callback);
    }

    /**
     * Object type parameters suffice because only StatsCode and Message are read. For example,
     * StatsCode 400 with Message "x" ends in callback.failed("x").
     */
    private static void parseSimpleResponse(String response, SimpleResultCallback callback){
        Gson gson = new Gson();
        JsonResponse<Object, Object> result = gson.fromJson(response, new TypeToken<JsonResponse<Object, Object>>() {
        }.getType());

        if(result.StatsCode == 200) {
            // The return sits inside the null check. A 200 reply with no callback falls through to
            // the failure branch, where the second null check makes it a no-op.
            if(null != callback) {
                callback.success();
                return;
            }
        }

        if(null != callback) {
            callback.failed(result.Message);
        }
    }

    /**
     * Same flow as parseSimpleResponse, but success receives the full JsonResponse so the caller
     * can read the LoginResult data.
     */
    private static void parseLoginResponse(String response, LoginResultCallback callback){
        Gson gson = new Gson();
        JsonResponse<LoginResult, Object> result = gson.fromJson(response,
                new TypeToken<JsonResponse<LoginResult, Object>>() {
                }.getType());
        if (result.StatsCode == 200) {
            if (null != callback) {
                callback.success(result);
                return;
            }
        }

        if (null != callback) {
            callback.failed(result.Message);
        }
    }

    /**
     * On 200 this passes an empty string to success rather than the Data field. There is no null
     * check on callback, so fetchEncoded, its only caller, needs a non-null StringCallback.
     */
    private static void parseStringResponse(String response, StringCallback callback){
        Gson gson = new Gson();
        JsonResponse<String, String> result = gson.fromJson(response, new TypeToken<JsonResponse<String, String>>() {
        }.getType());
        if(result.StatsCode == 200) {
            callback.success("");
            return;
        }
        callback.failed(result.Message);
    }

    /**
     * StatsCode 200 only means the query itself succeeded. The IsLogin data passed to onLoggedIn
     * carries the actual state, and any other code maps to onNotLoggedIn.
     */
    private static void parseLoginStatus(String response, LoginStatusCallback callback){
        Gson gson = new Gson();
        JsonResponse<IsLogin, Object> result = gson.fromJson(response,
                new TypeToken<JsonResponse<IsLogin, Object>>() {
                }.getType());
        if (result.StatsCode == 200) {
            //获取是否已登录
            if(null != callback) {
                callback.onLoggedIn(result.Data);
            }

        } else {
            if(null != callback) {
                callback.onNotLoggedIn();
            }
        }
    }

    /**
     * Used by both registration paths, registerAccount and registerWithType. A 200 reply passes
     * the whole response, otherwise the server Message goes to failed.
     */
    private static void parseLoginResultResponse(String response, LoginResultListener listener){
        Gson gson = new Gson();
        JsonResponse<LoginResult, Object> result = gson.fromJson(response, new TypeToken<JsonResponse<LoginResult, Object>>() {
        }.getType());
        if (result.StatsCode == 200) {
            if(null != listener) {
                listener.success(result);
            }
        } else {
            if(null != listener) {
                listener.failed(result.Message);
            }
        }
    }
    /**
     * 登录
     */
    public static void launchLogin(Context context, LoginEntity data) {
        // Saves a login session through LoginHelper from the entity and its Phone. The other
        // arguments are fixed values rather than anything read from data.
        LoginHelper.saveLoginSession(context, data, 0, "", data.Phone, "", "");
    }

    /**
     * Parses the bound-accounts reply for requestAccountLogin. Success receives the whole response
     * with its LoginAccountsEntity data.
     */
    private static void parseAccountsResponse(String response, LoginAccountsCallback callback){
        Gson gson = new Gson();
        JsonResponse<LoginAccountsEntity, Object> result = gson.fromJson(response, new TypeToken<JsonResponse<LoginAccountsEntity, Object>>() {
        }.getType());
        if(result.StatsCode == 200) {
            if(null != callback) {
                callback.success(result);
            }
        }else {
            if(null != callback) {
                callback.failed(result.Message);
            }
        }
    }

    /**
     * Success is given result.Message rather than Data, so the caller gets the server's text for
     * both outcomes.
     */
    private static void parseMessageResponse(String response, MessageCallback callback){
        Gson gson = new Gson();
        JsonResponse<Object, Object> result = gson.fromJson(response, new TypeToken<JsonResponse<Object, Object>>() {
        }.getType());
        if(result.StatsCode == 200) {
            if(null != callback) {
                callback.success(result.Message);
            }
        }else {
            if(null != callback) {
                callback.failed(result.Message);
            }
        }
    }

    /**
     * Used by sendSmsCode. failed gets either the server Message or the localized network string.
     */
    public interface MessageCallback {
        void success(String message);
        void failed(String message);
    }
    /**
     * Used by requestAccountLogin. success receives the full response so the account list can be
     * read from Data.
     */
    public interface LoginAccountsCallback{
        void success(JsonResponse<LoginAccountsEntity, Object> result);
        void failed(String message);
    }
    /**
     * Used by requestSimpleAction, where success carries no data.
     */
    public interface SimpleResultCallback{
        void success();
        void failed(String message);
    }
    /**
     * Same shape as LoginResultListener. It is fed by parseLoginResponse for the phone change and
     * phone binding requests.
     */
    public interface LoginResultCallback{
        void success(JsonResponse<LoginResult, Object> result);
        void failed(String message);
    }
    /**
     * Used only by fetchEncoded. success currently always receives an empty string.
     */
    public interface StringCallback{
        void success(String result);
        void failed(String message);
    }
    /**
     * Fed by parseLoginResultResponse from registerAccount and registerWithType.
     */
    public interface LoginResultListener {
        void success(JsonResponse<LoginResult, Object> result);
        void failed(String message);
    }
    /**
     * Has no failure message. Network errors and non-200 replies both end in onNotLoggedIn.
     */
    public interface LoginStatusCallback{
        void onNotLoggedIn();
        void onLoggedIn(IsLogin result);
    }
}
