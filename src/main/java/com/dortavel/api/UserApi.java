/*
 * Wraps the server's user-account calls: profile reads and edits, login by password, SMS code or
 * OAuth, registration, phone binding, complaints and feedback, and lists of praises, mentions and
 * replies. Every method fills a map with the server's key names and builds a request under
 * "User/", except updateHomeImage, which uses "Circle/". It then executes the request and passes
 * its observable and the observer to the two-argument RequestScheduler.schedule. Where a value is
 * optional, its key is left out of the map. Only getMainExtendInfo and getBusinessBtnInfo set a
 * refresh flag, and it comes from the caller.
 */
package com.dortavel.api;

import android.text.TextUtils;

import com.dortavel.common.util.StringUtils;
import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;
import com.dortavel.tinker.util.TinkerManager;
import com.dortavel.utils.UserSessionUtil;

import java.util.HashMap;
import java.util.Map;

public class UserApi {
    public static void getHomePage(int userId, int status, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("Status", status);
        ApiRequest request = ApiRequest.builder("User/GetHomePageV4", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void editInfo(String nickName, int sex, String userPhoto, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        // nickName must not be null, because length() is called on it directly and would throw
        // NullPointerException before any request is made.
        if (nickName.length() == 0) {
            // an empty nickname falls back to the one of the current session
            params.put("Nickname", UserSessionUtil.getDaoSession(TinkerManager.getApplicationLike().getApplication()).getNickname());
        } else {
            params.put("Nickname", nickName);
        }
        // sex is sent on every edit, even when only the nickname or photo changes.
        params.put("Sex", sex);
        // The photo key is left out when StringUtils.isEmpty reports userPhoto empty, so an edit
        // without a new photo sends only Nickname and Sex.
        if (!StringUtils.isEmpty(userPhoto)) {
            params.put("UserPhoto", userPhoto);
        }

        ApiRequest request = ApiRequest.builder("User/EditInfoV2", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void forgetPassword(String phone, String password, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Phone", phone);
        // The new password goes into the map exactly as passed; this method does no hashing or
        // encoding.
        params.put("Password", password);
        ApiRequest request = ApiRequest.builder("User/ForgetPasswordV2", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 意见反馈
     *
     * @param content
     * @param photoUrl
     * @param observer
     */
    public static void feedBack(String content, String photoUrl, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Content", content);
        // TextUtils.isEmpty is true for null or a zero-length string, so feedback without an image
        // sends only Content.
        if (!TextUtils.isEmpty(photoUrl)) {
            params.put("PhotoUrl", photoUrl);
        }
        ApiRequest request = ApiRequest.builder("User/FeedBack", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void complain(String content, int userId, int sourceId, int projectId, int complainType, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Content", content);
        params.put("BrokerId", userId);
        params.put("ReportType", sourceId);
        params.put("SourceID", projectId);
        params.put("ComplainType", complainType);
        ApiRequest request = ApiRequest.builder("User/Complain", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void logOut(StringObserver observer) {
        ApiRequest request = ApiRequest.builder("User/LogOut", null).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void updateUserDesc(String userDesc, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserDesc", userDesc);
        ApiRequest request = ApiRequest.builder("User/UpdateUserDesc", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void needService(int type, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        // The type argument is sent under the CSID key.
        params.put("CSID", type);
        ApiRequest request = ApiRequest.builder("User/NeedService", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取我的专题文章收藏列表
     *
     * @param type
     * @param observer
     */
    public static void getMySpecialArticleFavorite(int type, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", type);
        ApiRequest request = ApiRequest.builder("User/GetMySpecialArticleFavorite", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /*
      For OAuth Login
    @param OpenId	string
    @param OAuthType	int
    @param UnoinId	string
   @param observer
   */
    public static void oAuthLogin(String openId, int oAuthType, String UnoinId, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("OpenId", openId);
        params.put("OAuthType", oAuthType);
        // The parameter UnoinId is sent under the key UnionId.
        params.put("UnionId", UnoinId);
        ApiRequest request = ApiRequest.builder("User/OAuthLoginV2", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /*
    For OAuth Bind Phone
    @param OpenId	string
    @param OAuthType	int
    @param phone	string	手机号
    @param Validate	string	验证码
    @param UnoinId	string
  @param observer
  */
    public static void bindPhoneByOAuth(String openId, int oAuthType, String phone, String Validate, String unionId, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("OpenId", openId);
        params.put("OAuthType", oAuthType);
        params.put("Phone", phone);
        // This call names the SMS code key Validate, while oAuthRegister uses ValidateCode for its
        // code; each endpoint's key must stay as written.
        params.put("Validate", Validate);
        params.put("UnionId", unionId);

        ApiRequest request = ApiRequest.builder("User/BindPhoneByOAuth", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /*
     For OAuth Register
     @param OpenId	string
     @param OAuthType	int
     @param NickName	string	昵称
     @param UserHead	string	头像地址
     @param phone	string	手机号
     @param validate	string	验证码
     @param UnoinId	string
     @param observer
     */
    public static void oAuthRegister(String openId, int OAuthType, String NickName,
                                     String UserHead, String phone, String validate, String unionId, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("OpenId", openId);
        params.put("OAuthType", OAuthType);
        // Nickname and UserHead are sent as given; no null or empty check is made here.
        params.put("Nickname", NickName);
        params.put("UserHead", UserHead);
        params.put("Phone", phone);
        params.put("ValidateCode", validate);
        params.put("UnionId", unionId);
        ApiRequest request = ApiRequest.builder("User/OAuthRegister", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getMainExtendInfo(boolean isReflash, final StringObserver observer) {
        // The caller's isReflash becomes the refresh flag, and no parameters are sent.
        ApiRequest request = ApiRequest.builder("User/GetMainExtendInfo", null).setRefresh(isReflash).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 修改昵称
     *
     * @param nickName
     * @param observer
     */
    public static void updateNickName(String nickName, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        // Unlike editInfo, an empty nickname is sent as is here, with no fallback to the session
        // value.
        params.put("Nickname", nickName);
        ApiRequest request = ApiRequest.builder("User/UpdateNickName", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void zszzComplain(String content, int complainUserId, int complainType, int sourceId, int sourceType, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Content", content);
        params.put("ComplainUserId", complainUserId);
        params.put("ComplainType", complainType);
        params.put("SourceID", sourceId);
        // The listing is named by the SourceID and SourceType pair, next to the id of the user
        // being complained about.
        params.put("SourceType", sourceType);

        ApiRequest request = ApiRequest.builder("User/ZSZZComplain", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 通过手机＋验证码注册
     *
     * @param nickName
     * @param phone
     * @param encryptKey
     * @param longNumber
     * @param timestamp
     */
    public static void registerByVerificationCode(String nickName, String phone, String encryptKey, String longNumber, String timestamp, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Nickname", nickName);
        params.put("Phone", phone);
        params.put("EncryptKey", encryptKey);
        params.put("LongNumber", longNumber);
        // encryptKey, longNumber and timestamp are strings prepared by the caller and sent
        // unchanged; this method neither computes nor checks them.
        params.put("Timestamp", timestamp);
        ApiRequest request = ApiRequest.builder("User/RegisterByVerificationCodeV2", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 判断当前用户是否登录
     *
     * @param observer
     */
    public static void isLogin(StringObserver observer) {
        ApiRequest request = ApiRequest.builder("User/IsLogin", null).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 用户名密码登录
     *
     * @param userName
     * @param password
     * @param encryptKey
     * @param longNumber
     * @param timestamp
     * @param observer
     */
    public static void loginByUserName(String userName,
                                       String password,
                                       String encryptKey,
                                       String longNumber,
                                       String timestamp,
                                       StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("Password", password);
        params.put("EncryptKey", encryptKey);
        params.put("LongNumber", longNumber);
        params.put("Timestamp", timestamp);
        // Sends the same EncryptKey, LongNumber and Timestamp trio as registerByVerificationCode,
        // here together with the user name and password.
        ApiRequest request = ApiRequest.builder("User/LoginByUserNameV2", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 用户修改手机号码
     *
     * @param phone            string	用户新手机号码
     * @param verificationCode string	短信验证码
     */
    public static void changePhone(String phone, String verificationCode, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Phone", phone);
        // The new phone and its SMS code are sent together in one call.
        params.put("VerificationCode", verificationCode);
        ApiRequest request = ApiRequest.builder("User/ChangePhone", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getMyCommunityStatus(StringObserver observer) {
        ApiRequest request = ApiRequest.builder("User/GetMyCommunityStatus", null).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getPraiseMeList(int pageIndex, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        ApiRequest request = ApiRequest.builder("User/GetPraiseMeList", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getAtMeList(int pageIndex, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        ApiRequest request = ApiRequest.builder("User/GetAtMeList", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getMyReplyList(int pageIndex, int replyType, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        params.put("ReplyType", replyType);
        // replyType is sent with the page index as a second filter field.
        ApiRequest request = ApiRequest.builder("User/GetMyReplyList", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /*
    @param Phone	string	手机号
    @param Validate	string	验证码
    @param UserName	string	帐号
    @param Password	string	帐号密码
    @param observer
     */
    public static void bindPhone(String phone, String validate, String UserName, String Password, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Phone", phone);
        params.put("Validate", validate);
        params.put("UserName", UserName);
        // Sends the phone and its code together with the account's UserName and Password in one
        // request.
        params.put("Password", Password);

        ApiRequest request = ApiRequest.builder("User/BindPhone", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void searchByNickName(HashMap<String, Object> map, StringObserver observer) {
        // The caller builds the search map, and its keys are sent unchanged.
        ApiRequest request = ApiRequest.builder("User/SearchByNickName", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 更新用户的首页背景图
     *
     * @param photoUrl
     * @param observer
     */
    public static void updateHomeImage(String photoUrl, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("PhotoUrl", photoUrl);
        // This call goes to the Circle module rather than User, even though it is defined in this
        // class.
        ApiRequest request = ApiRequest.builder("Circle/UpdateHomeImage", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getMobileBindUserList(String mobile, String code, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile", mobile);
        // Uses the Mobile and ValidateCode key names, the same pair that mobileLogin sends.
        params.put("ValidateCode", code);
        ApiRequest request = ApiRequest.builder("User/GetMobileBindUserList", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * Mobile 手机号
     * ValidateCode 验证码
     * UserId 用户Id
     * EncryptKey	encryptKey
     * LongNumber	longNumber
     * Timestamp	timestamp
     *
     * @param mobile
     * @param code
     * @param encryptKey
     * @param longNumber
     * @param timestamp
     */
    public static void mobileLogin(String mobile, String code, int userId,
                                   String encryptKey,
                                   String longNumber,
                                   String timestamp,
                                   StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile", mobile);
        params.put("ValidateCode", code);
        // userId is a primitive int, so it is always sent, unlike getAgentUserCard, where a null
        // id drops the key.
        params.put("UserId", userId);
        params.put("EncryptKey", encryptKey);
        params.put("LongNumber", longNumber);
        params.put("Timestamp", timestamp);

        ApiRequest request = ApiRequest.builder("User/MobileLoginV2", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getAgentUserCard(Integer userId, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        // A null userId leaves the map empty rather than null, so the request is sent with no
        // UserId key.
        if (userId != null) {
            map.put("UserId", userId);
        }
        ApiRequest request = ApiRequest.builder("User/GetAgentUserCard", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取置顶房源
     *
     * @param userId
     */
    public static void getTopPublishList(Integer userId, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        // Follows the same rule as getAgentUserCard: a null id drops the UserId key, and any other
        // value is sent.
        if (userId != null) {
            params.put("UserId", userId);
        }
        ApiRequest request = ApiRequest.builder("User/GetTopPublishList", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getUserType(int userId, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        ApiRequest request = ApiRequest.builder("User/GetUserType", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getBusinessBtnInfo(boolean isRefresh, final StringObserver observer) {
        // The caller chooses the refresh flag, and no parameters are sent.
        ApiRequest request = ApiRequest.builder("User/GetBusinessBtnInfo", null).setRefresh(isRefresh).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
