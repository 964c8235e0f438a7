/*
 * Static helpers that build explicit Intents for the app's screens and services, put extras under
 * string keys and start them. Each key must match, letter for letter and in the same case, the key
 * the target reads, because Intent extras are not checked at compile time. Callers pass a Context
 * for a plain start, an Activity or Fragment when a result or a transition animation is needed, or
 * a Launcher that supplies the context and performs the start. Many short helpers only fill
 * default values and delegate to a fuller method. Shared state includes the static toast reused by
 * showToast, values read from or set on AppContext, the current user session, and a local post
 * store used when replying.
 */
package com.dortavel.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dongdong.AboutActivity;
import com.dortavel.dongdong.ArticleCreateImgActivity;
import com.dortavel.dongdong.ArticleReplyActivity;
import com.dortavel.dongdong.BookingConsultActivity;
import com.dortavel.dongdong.BookingEvaluateActivity;
import com.dortavel.dongdong.BookingTimeActivity;
import com.dortavel.dongdong.BrokerServiceActivity;
import com.dortavel.dongdong.BrokerServiceListActivity;
import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.CallPhoneActivity;
import com.dortavel.dongdong.CaptureActivity;
import com.dortavel.dongdong.ChoosePayModeActivity;
import com.dortavel.dongdong.ComplainActivity;
import com.dortavel.dongdong.CustomizationFindHouseActivity;
import com.dortavel.dongdong.CustomizationSelAreaActivity;
import com.dortavel.dongdong.DemandAndQuickmatingActivity;
import com.dortavel.dongdong.DemandMatchActivity;
import com.dortavel.dongdong.DemandMatchHouseActivity;
import com.dortavel.dongdong.FilterHouseActivity;
import com.dortavel.dongdong.FolderActivity;
import com.dortavel.dongdong.FreeExpertActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.HomeDetailsActivity;
import com.dortavel.dongdong.IAmExpertActivity;
import com.dortavel.dongdong.DongCircleShowImageActivity;
import com.dortavel.dongdong.IntroductionActivity;
import com.dortavel.dongdong.LocateActivity;
import com.dortavel.dongdong.MatchLoadActivity;
import com.dortavel.dongdong.ModifyNicknameDialogActivity;
import com.dortavel.dongdong.MyCollectionActivity;
import com.dortavel.dongdong.MyLookHouseActivity;
import com.dortavel.dongdong.MyReservationActivity;
import com.dortavel.dongdong.OwnerComplainActivity;
import com.dortavel.dongdong.OwnerHouseActivity;
import com.dortavel.dongdong.PersonalInfoActivity;
import com.dortavel.dongdong.PostRecommendActivity;
import com.dortavel.dongdong.PreferredHouseActivity;
import com.dortavel.dongdong.PreviewPhotoActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.RecentlyPhotoActivity;
import com.dortavel.dongdong.SearchProjectActivity;
import com.dortavel.dongdong.SeeHousesActivity;
import com.dortavel.dongdong.SelectAreaActivity;
import com.dortavel.dongdong.SelectPriceActivity;
import com.dortavel.dongdong.SettingActivity;
import com.dortavel.dongdong.ShareRightsActivity;
import com.dortavel.dongdong.ShareActivity;
import com.dortavel.dongdong.SourceLibraryActivity;
import com.dortavel.dongdong.ToolCenterActivity;
import com.dortavel.dongdong.UpdateActivity;
import com.dortavel.dongdong.UpdatePasswordActivity;
import com.dortavel.dongdong.UpdatePasswordNextActivity;
import com.dortavel.dongdong.UserTypeActivity;
import com.dortavel.dongdong.WelcomeNewActivity;
import com.dortavel.dongdong.YZZZZSDetailsActivity;
import com.dortavel.dongdong.account.BindPhoneActivity;
import com.dortavel.dongdong.account.BindPhoneTipActivity;
import com.dortavel.dongdong.account.ChangePhoneNOActivity;
import com.dortavel.dongdong.account.LoginUIActivity;
import com.dortavel.dongdong.account.LoginWithAccountActivity;
import com.dortavel.dongdong.account.SelecteAccountActivity;
import com.dortavel.dongdong.account.SetNickNameActivity;
import com.dortavel.dongdong.account.SetPassWordActivity;
import com.dortavel.dongdong.account.VerificationPhoneActivity;
import com.dortavel.dongdong.circle.AllFansActivity;
import com.dortavel.dongdong.circle.AreaColumnActivity;
import com.dortavel.dongdong.circle.ArticleDetailNewActivity;
import com.dortavel.dongdong.circle.ChangePageDialog;
import com.dortavel.dongdong.circle.CircleFansActivity;
import com.dortavel.dongdong.circle.CommentDetailActivity;
import com.dortavel.dongdong.circle.CommentDraftActivity;
import com.dortavel.dongdong.circle.CommentPicPreview;
import com.dortavel.dongdong.circle.CommentPostActivity;
import com.dortavel.dongdong.circle.CommentPostSelTagActivity;
import com.dortavel.dongdong.circle.CommunityClassificationActivity;
import com.dortavel.dongdong.circle.CommunityHomeActivity;
import com.dortavel.dongdong.circle.DongkaTalentActivity;
import com.dortavel.dongdong.circle.ImageDescActivity;
import com.dortavel.dongdong.circle.ReplyQuestionActivity;
import com.dortavel.dongdong.circle.ReportCommentActivity;
import com.dortavel.dongdong.circle.RewardAndPraiseActivity;
import com.dortavel.dongdong.circle.SelectPostActivity;
import com.dortavel.dongdong.circle.XConcernedActivity;
import com.dortavel.dongdong.circle.XNewHouseConcernedActivity;
import com.dortavel.dongdong.circle.YeWenPublishActivity;
import com.dortavel.dongdong.circle.YewenAnswerDetailsActivity;
import com.dortavel.dongdong.circle.YewenQuestionDetailsActivity;
import com.dortavel.dongdong.expert.ExpertActivity;
import com.dortavel.dongdong.expert.ExpertIdeaBankActivity;
import com.dortavel.dongdong.expert.SearchExpertActivity;
import com.dortavel.dongdong.group.BigGroupActivity;
import com.dortavel.dongdong.group.ChooseGroupActivity;
import com.dortavel.dongdong.group.CreateGroupActivity;
import com.dortavel.dongdong.group.EditGroupInfoActivity;
import com.dortavel.dongdong.group.EditGroupNicknameActivity;
import com.dortavel.dongdong.group.GroupActionDynamicNoticeActivity;
import com.dortavel.dongdong.group.GroupAddDynamicActivity;
import com.dortavel.dongdong.group.GroupAddNoticeActivity;
import com.dortavel.dongdong.group.GroupAddPromotionActivity;
import com.dortavel.dongdong.group.GroupDetailActivity;
import com.dortavel.dongdong.group.GroupDynamicDetailActivity;
import com.dortavel.dongdong.group.GroupInviteMembersActivity;
import com.dortavel.dongdong.group.GroupManageActivity;
import com.dortavel.dongdong.group.GroupMemberActivity;
import com.dortavel.dongdong.group.GroupMessageSettingActivity;
import com.dortavel.dongdong.group.GroupNoticeActivity;
import com.dortavel.dongdong.group.GroupPositionSearchActivity;
import com.dortavel.dongdong.group.GroupPromotionDetailsActivity;
import com.dortavel.dongdong.group.GroupPromotionMembersListActivity;
import com.dortavel.dongdong.group.GroupSystemMsgActivity;
import com.dortavel.dongdong.group.GroupTypeActivity;
import com.dortavel.dongdong.group.GroupVaildateActivity;
import com.dortavel.dongdong.group.MyGroupActivity;
import com.dortavel.dongdong.group.QRCodeActivity;
import com.dortavel.dongdong.groupfile.GroupFileDownloadListActivity;
import com.dortavel.dongdong.groupfile.UploadAndDownloadActivity;
import com.dortavel.dongdong.helpcenter.HelpCenterActivity;
import com.dortavel.dongdong.house.AttentionNewHouseActivity;
import com.dortavel.dongdong.house.AttentionSecondHandHouseActivity;
import com.dortavel.dongdong.house.CollectCommunityActivity;
import com.dortavel.dongdong.house.CollectCommunityUpdateActivity;
import com.dortavel.dongdong.house.FindCommunityActivity;
import com.dortavel.dongdong.house.HouseContainerActivity;
import com.dortavel.dongdong.house.HouseHuxingActivity;
import com.dortavel.dongdong.house.ProjectDetailActivity;
import com.dortavel.dongdong.house.SearchHouseActivity;
import com.dortavel.dongdong.house.SecondHandAndRentingHouseListActivity;
import com.dortavel.dongdong.house.SecondHandHouseActivity;
import com.dortavel.dongdong.house.SecondHandHouseAutoSearchActivity;
import com.dortavel.dongdong.house.officeandcommercialhouselist.OfficeAndCommercialHouseListActivity;
import com.dortavel.dongdong.messagenotify.MessageNotifyActivity;
import com.dortavel.dongdong.ownerhouse.AddOwnerHouseRentActivity;
import com.dortavel.dongdong.ownerhouse.AddOwnerHouseSellActivity;
import com.dortavel.dongdong.ownerhouse.MyOwnerHouseListActivity;
import com.dortavel.dongdong.personalcenter.CollectionActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.dongdong.personalcenter.SpecialCollectionActivity;
import com.dortavel.dongdong.personalcenter.StoreAllPublishActivty;
import com.dortavel.dongdong.search.SearchActivityV4;
import com.dortavel.dongdong.search.SearchAdActivity;
import com.dortavel.dongdong.search.SearchInviteActivity;
import com.dortavel.dongdong.search.TagFilterActivity;
import com.dortavel.entity.BookingTimeEntity;
import com.dortavel.entity.MainExtendInfoEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.account.AccountEntity;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.TagEntity;
import com.dortavel.im.ui.ChatAtListActivity;
import com.dortavel.im.ui.ChooseFreeExpertActivity;
import com.dortavel.im.ui.ChooseRecentChatActivity;
import com.dortavel.im.ui.CircleShareChooseFriendsActivity;
import com.dortavel.im.ui.DongMsgActivity;
import com.dortavel.im.ui.GroupChatActivity;
import com.dortavel.im.ui.MyFriendsActivity;
import com.dortavel.im.ui.MyRejectFriendActivity;
import com.dortavel.im.ui.P2PChatActivityV2;
import com.dortavel.im.ui.SelectChatFriendActivity;
import com.dortavel.im.ui.WenPushActivity;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.service.AppContext;
import com.dortavel.service.PostOwnerHouseService;
import com.dortavel.service.groupfile.GroupFileDownloadService;
import com.dortavel.service.groupfile.GroupFileUploadService;
import com.dortavel.utils.collect.post.ActivityLauncher;
import com.dortavel.utils.collect.post.Launcher;

import java.util.ArrayList;

/**
 * intent导航类
 */
public class IntentNavigator {

    // =========================================================================
    // Fields
    // =========================================================================

    private static Toast lastToast;
 

    // =========================================================================
    // Methods
    // =========================================================================

    public static void initCrashGuard(Context context) {
        // Initialisation goes through the CrashHandler singleton; any Exception thrown by
        // getInstance or init lands in the catch below.
        try {
            CrashHandler.getInstance().init(context);
        } catch (Exception e) {
            // a failed initialisation terminates the process
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Shows msg through one Toast kept in lastToast. The first call creates it, and later calls
     * only replace its text and show it again, so repeated calls reuse one object instead of
     * creating new ones. A null context, a null or empty String, and any msg that is neither
     * String nor Integer show nothing. For example, showToast(ctx, "") returns at once, and
     * showToast(ctx, R.string.x) treats the Integer as a string resource id.
     */
    public static void showToast(Context context, Object msg) {
        if (context != null) {
            if (msg instanceof String) {
                // Empty strings are dropped before lastToast is touched, so an earlier toast keeps
                // its text.
                if(TextUtils.isEmpty((CharSequence) msg))
                    return;
                if (lastToast == null) {
                    // Built with the application context, so the static field does not hold on to
                    // the caller's Activity after that screen closes.
                    lastToast = Toast.makeText(context.getApplicationContext(),msg+"", Toast.LENGTH_SHORT);
                } else {
                    // Later String calls reuse the stored toast and only set new text before show;
                    // msg+"" gives the same text as the String itself.
                    lastToast.setText(msg+"");
                }
                lastToast.show();
            } else if (msg instanceof Integer) {
                if (lastToast == null) {
                    // The int overload of makeText takes a string resource id, so msg must be an
                    // id such as an R.string entry, not a number to print.
                    lastToast = Toast.makeText(context.getApplicationContext(), (Integer) msg, Toast.LENGTH_SHORT);
                } else {
                    // setText(int) also resolves a resource id. A toast first created from a
                    // String can therefore later show a resource string, and the reverse also
                    // works.
                    lastToast.setText((Integer) msg);
                }
                lastToast.show();
            }
        }
    }

    /**
     * Plain start of the login screen with no extras. startLoginForResult, startLoginWithToken and
     * startLoginFromFragment open the same screen, either with extras or waiting for a result.
     */
    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginUIActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Opens the account-and-password login screen with no extras.
     */
    public static void startLoginWithAccount(Context context) {
        context.startActivity(new Intent(context, LoginWithAccountActivity.class));
    }
    
    public static void startChangePhone(Context context) {
       // No extras, unlike startChangePhoneWithCredentials, which sends userName and password to
       // the same screen.
       context.startActivity(new Intent(context, ChangePhoneNOActivity.class));
    }
    
    public static void startChangePhoneWithCredentials(Context context, String userName, String password) {
        Intent intent = new Intent(context, ChangePhoneNOActivity.class);
        // The keys are "userName" and "password". startLoginFromFragment writes "username" in
        // lower case for the login screen, so each receiver reads its own spelling.
        intent.putExtra("userName", userName);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    public static void startSetPassword(Context context, boolean canJump) {
        Intent intent = new Intent(context, SetPassWordActivity.class);
        // canJump travels as a boolean extra under that exact key.
        intent.putExtra("canJump", canJump);
        context.startActivity(intent);
    }
    
    public static void startVerificationPhone(Context context, String phoneNo) {
        Intent intent = new Intent(context, VerificationPhoneActivity.class);
        intent.putExtra("phoneNo", phoneNo);
        context.startActivity(intent);
    }
    
    public static void startSetNickname(Context context, String phone) {
        // Only the phone number is sent. startSetNicknameFromOAuth opens the same screen with the
        // third-party login fields added.
        Intent intent = new Intent(context, SetNickNameActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }
    
    public static void startSetNicknameFromOAuth(Context context, String openId, int oauthType, String userHead, String phone, String validNo, String unionid ,int flag) {
        Intent intent = new Intent(context, SetNickNameActivity.class);
        // Keys mix capitalised names (OpenId, OAuthType, UserHead) with lower-case ones (phone,
        // validNo, unionid, flag). The nickname screen must read each one with exactly this
        // spelling.
        intent.putExtra("OpenId", openId);
        intent.putExtra("OAuthType", oauthType);
        intent.putExtra("UserHead", userHead);
        intent.putExtra("phone", phone);
        intent.putExtra("validNo", validNo);
        intent.putExtra("unionid", unionid);
        intent.putExtra("flag", flag);
        
        context.startActivity(intent);
    }

    public static void startLoginForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, LoginUIActivity.class);
        // The login screen's answer reaches the caller's onActivityResult under requestCode. An
        // Activity is required because a plain Context has no startActivityForResult.
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startUpdatePassword(Activity context) {
        context.startActivity(new Intent(context, UpdatePasswordActivity.class));
    }
    
    public static void startUpdatePasswordNext(Activity context, String phone) {
        // Passes the phone number on to the second step of the password change.
        Intent intent = new Intent(context, UpdatePasswordNextActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void startBindPhone(Activity context, String openId, int oauthType, String nickname, String userHead, String unionid) {
        // Carries the third-party nickname and head image along with the login ids. The union id
        // key is "UnionId" here, while the nickname screen receives it as "unionid".
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("OpenId", openId);
        intent.putExtra("OAuthType", oauthType);
        intent.putExtra("Nickname", nickname);
        intent.putExtra("UserHead", userHead);
        intent.putExtra("UnionId", unionid);
        context.startActivity(intent);
    }
    
    public static void startBindPhoneForOAuth(Activity context, String openId, int oauthType, String unionid) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("OpenId", openId);
        intent.putExtra("OAuthType", oauthType);
        intent.putExtra("UnionId", unionid);
        // BindOAuthFlag 1 separates this start from startBindPhone. That method sends no such flag
        // and adds Nickname and UserHead instead.
        intent.putExtra("BindOAuthFlag", 1);
        context.startActivity(intent);
    }
    
    public static void startSettings(Context context) {
        // An empty Intent with its target set through setClass; the result equals new
        // Intent(context, SettingActivity.class).
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void startSelectPriceForResult(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectPriceActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startSelectArea(Activity context, String address, boolean isShowNear, boolean isSelProject, int requestCode) {
        Intent intent = new Intent();
        // All three values pass unchanged to SelectAreaActivity, and the chosen area returns to
        // the caller's onActivityResult under requestCode.
        intent.putExtra("address", address);
        intent.putExtra("isShowNear", isShowNear);
        intent.putExtra("isSelProject", isSelProject);
        intent.setClass(context, SelectAreaActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startSelectProject(Activity context, String areaName, int areaId, boolean isSelProject, int requestCode) {
        Intent intent = new Intent();
        // Area name and id go under the capitalised keys AreaName and AreaId, while isSelProject
        // keeps the lower-case key also used by startSelectArea.
        intent.putExtra("AreaName", areaName);
        intent.putExtra("AreaId", areaId);
        intent.putExtra("isSelProject", isSelProject);
        // 选择楼盘：手动输入楼盘的页面返回同样的 AreaId / ProjectId / AreaName
        intent.setClass(context, SearchProjectActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startDemandMatch(Context context, int demandId, String houseJson, String unitTypeStr, String unitTypeStrName, int type, int areaId,int houseType,int selBigAreaId,int selSmallAreaId,String selBigAreaName,String selSmallAreaName,int price,int priceFrom,int priceTo,boolean isShow99) {
        // Fifteen values are copied one to one into extras. Only DemandId is capitalised; every
        // other key equals its parameter name. Renaming a parameter changes nothing for the
        // receiver, but renaming a key breaks the match screen's reads.
        Intent intent = new Intent();
        intent.setClass(context, DemandMatchActivity.class);
        intent.putExtra("DemandId", demandId);
        intent.putExtra("type", type);
        intent.putExtra("houseJson",houseJson);
        intent.putExtra("unitTypeStr",unitTypeStr);
        intent.putExtra("unitTypeStrName",unitTypeStrName);
        intent.putExtra("areaId", areaId);
        intent.putExtra("houseType", houseType);
        intent.putExtra("selBigAreaId", selBigAreaId);
        intent.putExtra("selSmallAreaId", selSmallAreaId);
        intent.putExtra("selBigAreaName", selBigAreaName);
        intent.putExtra("selSmallAreaName", selSmallAreaName);
        intent.putExtra("price", price);
        intent.putExtra("priceFrom",priceFrom);
        intent.putExtra("priceTo",priceTo);
        intent.putExtra("isShow99",isShow99);
        context.startActivity(intent);
    }
    
    public static void startFreeExpert(Context context, int expertType) {
        Intent intent = new Intent();
        intent.setClass(context, FreeExpertActivity.class);
        intent.putExtra("ExpertType", expertType);
        // setFlags replaces any earlier flags with CLEAR_TOP, then SINGLE_TOP is added. Together
        // they bring an existing FreeExpertActivity in the task to the top, close the screens
        // above it, and deliver this intent through onNewIntent instead of creating the screen
        // again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    
    public static void startPersonalInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }
    
    public static void startMyCollection(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }
    
    public static void startHomeDetails(Context context, String url, int hid, String subject, int brokerid, int type) {
        Intent intent = new Intent();
        // hid goes under SourceId and subject under SourceName, so parameter names and keys differ
        // here.
        intent.putExtra("Url", url);
        intent.putExtra("SourceId", hid);
        intent.putExtra("SourceName", subject);
        intent.putExtra("BrokerId", brokerid);
        intent.putExtra("type", type);
        intent.setClass(context, HomeDetailsActivity.class);
        // NEW_TASK lets this start work from a non-Activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startHomeDetailsBySource(Context context, String url, int hid,int type) {
        // Delegates with an empty subject and broker id 0. For example, (ctx, url, 12, 1) opens
        // HomeDetailsActivity with SourceId 12, SourceName "", BrokerId 0 and type 1.
        IntentNavigator.startHomeDetails(context, url, hid, "", 0,type);
    }

    public static void startYzzzzsDetails(Context context, String url, int hid,int type) {
        Intent intent = new Intent();
        // Same shape as startHomeDetails but with its own keys: SourceUrl and HouseId instead of
        // Url and SourceId, and no broker or subject.
        intent.putExtra("SourceUrl", url);
        intent.putExtra("HouseId", hid);
        intent.putExtra("type", type);
        intent.setClass(context, YZZZZSDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startHome(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }

    public static void startHomeWithLogin(Context context) {
        // showLogin true is the only extra, and NEW_TASK allows calling from outside an Activity.
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showLogin", true);
        context.startActivity(intent);
    }
    
    public static void startHomeWithIntent(Context context, Intent intent) {
        // The caller's Intent is changed in place: its target becomes HomeActivity and TABID and
        // DEFAULT_PAGE are overwritten with 0. Any other extras and flags it carries are kept and
        // reach the home screen.
        intent.setClass(context, HomeActivity.class);
        intent.putExtra("TABID", 0);
        intent.putExtra("DEFAULT_PAGE",0);
        context.startActivity(intent);
    }

    public static void startHomeTab(Context context, int tabId, int defaultPage) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // startDongDongGolden goes through these two keys as well, and startHomeWithIntent writes
        // the same keys directly.
        intent.putExtra("TABID", tabId);
        intent.putExtra("DEFAULT_PAGE",defaultPage);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startDongDongGolden(Context context) {
        // The static flag on AppContext is set before the start, so it is already true when the
        // home screen is launched on tab 2, page 3. Nothing in this method sets it back to false.
        AppContext.isGoToDongDongGoleden = true;
        startHomeTab(context, 2, 3);
    }
    
    public static void startCallPhone(Context context, String phone) {
        Intent intent = new Intent();
        intent.setClass(context, CallPhoneActivity.class);
        intent.putExtra("Phone", phone);
        context.startActivity(intent);
    }
    
    public static void startFolder(Context context, int type, int maxSize, int imageId) {
        // Sends the same three extras as startRecentPhotos (type, maxSize, imageId), each passed
        // through unchanged.
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("maxSize", maxSize);
        intent.putExtra("imageId", imageId);
        context.startActivity(intent);
    }

    public static void startCommunityHome(Context context, int projectId) {
        Intent intent = new Intent(context, CommunityHomeActivity.class);
        intent.putExtra("projectId", projectId);
        // tagId is always 0 from this entry; only projectId varies.
        intent.putExtra("tagId", 0);
        context.startActivity(intent);
    }

    public static void startDongkaTalent(Context context, int projectId) {
        Intent intent = new Intent(context, DongkaTalentActivity.class);
        intent.putExtra("projectId", projectId);
        context.startActivity(intent);
    }
    
    public static void startHelpCenter(Activity context) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }
    
    public static void startBrowser(Context context, String url) {
        // Ordinary links always go through with isFromQrcode false.
        startBrowserWithQrFlag(context, url, false);
    }
    
    public static void startBrowserWithQrFlag(Context context, String url, boolean isFromQrcode) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isFromQrcode", isFromQrcode);
        context.startActivity(intent);
    }

    public static void startToolCenter(Context context, String content){
        Intent intent = new Intent(context, ToolCenterActivity.class);
        // The content parameter is sent under the key "url", the same key BrowserActivity receives
        // from startBrowserWithQrFlag.
        intent.putExtra("url", content);
        context.startActivity(intent);
    }

    /**
     * The more-services page is the tool center at the address of the app's extend info; before
     * that info has loaded the page opens without an address.
     */
    /**
     * Who may see a circle post: select holds the chosen people, type 0 or 1 the button's mode.
     * The answer comes back as the "select" extra.
     */
    public static void startShareRights(Activity context, String select, int type, boolean isShowSquare, int requestCode) {
        Intent intent = new Intent(context, ShareRightsActivity.class);
        // select and type go under the capitalised keys Select and Type, while isShowSquare keeps
        // its own name.
        intent.putExtra("Select", select);
        intent.putExtra("Type", type);
        intent.putExtra("isShowSquare", isShowSquare);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The place picker of the older circle posts; the answer carries name, address, latitude and
     * longitude.
     */
    public static void startLocate(Activity context, String addressName, int requestCode) {
        Intent intent = new Intent(context, LocateActivity.class);
        // addressName is sent under the key "name".
        intent.putExtra("name", addressName);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startMoreServices(Activity context) {
        MainExtendInfoEntity entity = AppContext.getInstance().getMainExtendInfoEntity();
        // A null entity becomes an empty string through the ternary, so ToolCenterUrl is read only
        // from a loaded entity.
        startToolCenter(context, entity == null ? "" : entity.ToolCenterUrl);
    }

    public static void startArticleDetailById(Context context, int articleId) {
        // The call chain is startArticleDetailDefault with fromCommunityId 0, which then calls
        // startArticleDetail with floor 0, ReplyId 0 and pageIndex 1.
        startArticleDetailDefault(context, articleId, 0);
    }
    
    public static void startUpdate(Context context, String releaseNotes, String trackViewUrl, boolean ismustupdate) {
        // ismustupdate goes under the key "mustupdate". NEW_TASK lets this be called with a
        // non-Activity context.
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("releaseNotes", releaseNotes);
        intent.putExtra("trackViewUrl", trackViewUrl);
        intent.putExtra("mustupdate", ismustupdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startMatchLoad(Activity context,int sourceType, int demandId, int areaId, int price, int priceFrom,int priceTo,int houseType,int selBigAreaId,int selSmallAreaId,String selBigAreaName,String selSmallAreaName,boolean isShow99) {
        Intent intent = new Intent(context, MatchLoadActivity.class);
        // SourceType, DemandId, AreaId, Price, PriceFrom, PriceTo and HouseType use capitalised
        // keys. The sel* area fields and isShow99 keep the lower-case keys that startDemandMatch
        // also uses.
        intent.putExtra("SourceType", sourceType);
        intent.putExtra("DemandId", demandId);
        intent.putExtra("AreaId", areaId);
        intent.putExtra("Price", price);
        intent.putExtra("PriceFrom", priceFrom);
        intent.putExtra("PriceTo", priceTo);
        intent.putExtra("HouseType", houseType);
        intent.putExtra("selBigAreaId",selBigAreaId);
        intent.putExtra("selSmallAreaId",selSmallAreaId);
        intent.putExtra("selBigAreaName",selBigAreaName);
        intent.putExtra("selSmallAreaName",selSmallAreaName);
        intent.putExtra("isShow99",isShow99);
        context.startActivity(intent);
    }
    
    public static void startMatchLoadForLoan(Activity context, int sourceType, int loanDay, int loanAmount, int loanType, int isSendPhone) {
        // Shares MatchLoadActivity with startMatchLoad but sends DemandId 0 and four loan fields
        // instead of area and price fields. The receiving screen gets no AreaId or Price extras on
        // this path.
        Intent intent = new Intent(context, MatchLoadActivity.class);
        intent.putExtra("SourceType", sourceType);
        intent.putExtra("DemandId", 0);
        intent.putExtra("LoanDay", loanDay);
        intent.putExtra("LoanAmount", loanAmount);
        intent.putExtra("LoanType", loanType);
        intent.putExtra("IsSendPhone",isSendPhone);
        context.startActivity(intent);
    }
    
    public static void startRecentPhotos(Context context, int type, int maxSize, int imageId) {
        Intent intent = new Intent(context, RecentlyPhotoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("maxSize", maxSize);
        intent.putExtra("imageId", imageId);
        context.startActivity(intent);
    }
    
    public static void startWelcome(Activity context, int requestCode) {
        // The welcome screen's result arrives in the caller's onActivityResult under requestCode.
        Intent intent = new Intent(context, WelcomeNewActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startAbout(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }
    
    public static void startSearchProject(Activity context, int requestCode) {
        // Opens SearchProjectActivity with no extras, unlike startSelectProject, which sends the
        // area and selection flag to the same screen.
        Intent intent = new Intent();
        intent.setClass(context, SearchProjectActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startBolUrlBrowser(Context context) {
        // The address is looked up through ExtendUrlStore under the key "BolUrl", then opened like
        // any other link with isFromQrcode false.
        startBrowser(context, ExtendUrlStore.getExtendUrl(context, "BolUrl"));
    }
    
    public static void startSearchInvite(Context context, int questionId) {
        Intent intent = new Intent();
        // SearchInvite 1 marks this plain start carrying a QuestionId. startSearchInviteForResult
        // sends 0 with no QuestionId and waits for a result.
        intent.putExtra("SearchInvite", 1);
        intent.putExtra("QuestionId" , questionId);
        intent.setClass(context, SearchInviteActivity.class);
        context.startActivity(intent);
    }
    
    public static void startSearchInviteForResult(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("SearchInvite", 0);
        intent.setClass(context, SearchInviteActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startShareForResult(Activity context, ShareEntity shareEntity, int requestCode) {
        Intent intent = new Intent(context, ShareActivity.class);
        Bundle bundle = new Bundle();
        // The share data travels as a Parcelable under "share_entity_par" inside a Bundle;
        // startArticleCreateImg uses the same key.
        bundle.putParcelable("share_entity_par", shareEntity);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
        // overridePendingTransition must follow startActivity directly to replace the opening
        // animation. The 0 leaves the current screen without an exit animation.
        context.overridePendingTransition(R.anim.menushow, 0);
    }
    
    public static void startImageShow(Context context, int page,String[] smallImgs,String[] bigImgs,int FilePathConstantType) {
        Intent intent = new Intent();
        intent.setClass(context, DongCircleShowImageActivity.class);
        // page and both image arrays are passed as given; nothing here checks that the arrays have
        // equal length or that page lies inside them.
        intent.putExtra("page", page);
        intent.putExtra("smallimgs", smallImgs);
        intent.putExtra("bigimgs", bigImgs);
        intent.putExtra("FilePathConstantType", FilePathConstantType);
        context.startActivity(intent);
    }
    
    public static void startPostRecommend(Activity context, int sourceId, int requestCode) {
        Intent intent = new Intent(context, PostRecommendActivity.class);
        // The recommendation answer returns to the caller under requestCode.
        intent.putExtra("SourceId", sourceId);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startComplain(Context context, int brokerId, int sourceId, int complainType) {
        Intent intent = new Intent();
        // sourceId goes under "SourceID" with a capital D, the spelling also used by
        // startSeeHouses and startBookingEvaluate, while other screens here read "SourceId".
        intent.setClass(context, ComplainActivity.class);
        intent.putExtra("BrokerId", brokerId);
        intent.putExtra("SourceID", sourceId);
        intent.putExtra("ComplainType", complainType);
        context.startActivity(intent);
    }
    
    public static void startSourceLibrary(Context context) {
        context.startActivity(new Intent(context, SourceLibraryActivity.class));
    }
    
    public static void startFilterHouse(Activity context, int requestCode, int areaId, String areaName, int sourceId, int priceId, String priceText, int houseType) {
        // priceId is sent under "Price" and priceText under "PriceText". The filter result returns
        // to the caller under requestCode.
        Intent intent = new Intent(context, FilterHouseActivity.class);
        intent.putExtra("AreaId", areaId);
        intent.putExtra("AreaName", areaName);
        intent.putExtra("SourceId", sourceId);
        intent.putExtra("Price", priceId);
        intent.putExtra("PriceText", priceText);
        intent.putExtra("HouseType", houseType);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startHouseContainerForResult(Context context,int projectId) {
        // Only an Activity can start for a result, so any other Context makes this call do
        // nothing. Mode 0 is passed, which startHouseContainer turns into tab 1.
        if (context instanceof Activity)
            startHouseContainer((Activity)context, projectId, 0);
    }
    
    public static void startHouseContainer(Activity context, int projectId, @HouseContainerActivity.ProjectType int mode) {
        // Mode 0 opens on tab 1, and any other mode opens on tab 0.
        int tabIndex = mode == 0 ? 1 : 0;
        startHouseContainerWithTab(context, projectId, mode, tabIndex);
    }
    
    public static void startHouseContainerWithTab(Activity context, int projectId, @HouseContainerActivity.ProjectType int mode, int tabIndex) {
        // Negative tab indexes become 0 before the per-mode limits are applied.
        if (tabIndex < 0) {
            tabIndex = 0;
        }
        
        // Per-mode bounds: mode 0 allows tabs 0 and 1, and mode 1 allows tabs 0 to 3. Any other
        // mode keeps its index at this step.
        switch(mode) {
        case 0:
            if (tabIndex >= 2) tabIndex = 0;
            break;
        case 1:
            if (tabIndex >= 4) tabIndex = 0;
            break;
        default:
            break;
        }
        
        // After the bounds check, index 2 also becomes 0, and in mode 1 index 3 does too, so modes
        // 0 and 1 always end with 0 or 1. Trace: mode 1 with tab 3 passes the switch and is reset
        // here to 0; mode 1 with tab 1 stays 1; mode 5 with tab 4 keeps 4.
        if (tabIndex == 0 || tabIndex == 2) tabIndex = 0;
        if (mode == 1 && tabIndex == 3) tabIndex = 0;
        
        Intent intent = new Intent();
        intent.putExtra("mode", mode);
        intent.putExtra("projectId", projectId);
        intent.putExtra("tabIndex", tabIndex);
        intent.setClass(context, HouseContainerActivity.class);
        // Fixed request code 123; the caller's onActivityResult has to check for that value.
        context.startActivityForResult(intent, 123);
    }
    
    public static void startSecondHandHouse(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SecondHandHouseActivity.class);
        context.startActivity(intent);
    }
    
    public static void startSecondHandAutoSearch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SecondHandHouseAutoSearchActivity.class);
        context.startActivity(intent);
    }
    
    public static void startSeeHouses(Context context, int sourceId, int bookingType) {
        Intent intent = new Intent(context, SeeHousesActivity.class);
        // bookingType goes under "Type".
        intent.putExtra("SourceID", sourceId);
        intent.putExtra("Type", bookingType);
        context.startActivity(intent);
    }
    
    public static void startBookingEvaluate(Activity context, int brokerId, int sourceId, int bookingId,boolean isComplain) {
        // Takes an Activity but starts without a result, so nothing returns to the caller.
        Intent intent = new Intent(context, BookingEvaluateActivity.class);
        intent.putExtra("BrokerId", brokerId);
        intent.putExtra("SourceID", sourceId);
        intent.putExtra("BookingId", bookingId);
        intent.putExtra("isComplain", isComplain);
        context.startActivity(intent);
    }
    
    public static void startMyLookHouse(Context context, int currentItem) {
        Intent intent = new Intent();
        intent.setClass(context, MyLookHouseActivity.class);
        // REORDER_TO_FRONT moves an existing MyLookHouseActivity to the front of its task instead
        // of adding a new one, and NEW_TASK allows a non-Activity context.
        intent.putExtra("CurrentItem", currentItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startMyLookHouseDefault(Context context) {
        // Opens on item 0.
        startMyLookHouse(context, 0);
    }
    
    public static void startSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivityV4.class);
        context.startActivity(intent);
    }
    
    public static void startDemandAndQuickmating(Activity context, int page) {
        Intent intent = new Intent(context, DemandAndQuickmatingActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
        // Fade in and fade out replace the default transition; this call must come right after
        // startActivity to take effect.
        context.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    
    public static void startAttentionNewHouse(Context context) {
        Intent intent = new Intent(context, AttentionNewHouseActivity.class);
        context.startActivity(intent);
    }
    
    public static void startAttentionSecondHand(Context context) {
        Intent intent = new Intent(context, AttentionSecondHandHouseActivity.class);
        context.startActivity(intent);
    }
    
    public static void startCapture(Activity context, int requestCode) {
        Intent intent = new Intent();
        // The scan result returns to the caller under requestCode.
        intent.setClass(context, CaptureActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startIntroduction(Context context, String des) {
        Intent intent = new Intent();
        intent.setClass(context, IntroductionActivity.class);
        intent.putExtra("des", des);
        context.startActivity(intent);
    }
    
    public static void startCollection(Context context) {
        Intent intent = new Intent(context, CollectionActivity.class);
        context.startActivity(intent);
    }
    
    public static void startP2PChat(Context context, String sessionId, String chatUsername) {
        // Returns without opening anything when sessionId equals the IM account of the current
        // user session, so no chat with one's own account is opened. The comparison is the
        // case-sensitive String equals.
        if (UserSessionUtil.getDaoSession(context).getImAccount().equals(sessionId)) return;
        
        Intent intent = new Intent();
        intent.setClass(context, P2PChatActivityV2.class);
        intent.putExtra(IntentKeys.sessionId, sessionId);
        // The session type is put as an enum, which Intent stores as a Serializable.
        // startGroupChat sends Team instead of P2P.
        intent.putExtra(IntentKeys.sessionType, SessionTypeEnum.P2P);
        intent.putExtra("CHAT_USERNAME", chatUsername);
        context.startActivity(intent);
    }
    
    public static void startPublicP2PChat(Context context, String sessionId, String chatUsername) {
        // Unlike startP2PChat, this makes no check against the user's own account. ISPUBLIC true
        // is the only added extra.
        Intent intent = new Intent();
        intent.setClass(context, P2PChatActivityV2.class);
        intent.putExtra(IntentKeys.sessionId, sessionId);
        intent.putExtra(IntentKeys.sessionType, SessionTypeEnum.P2P);
        intent.putExtra("CHAT_USERNAME", chatUsername);
        intent.putExtra("ISPUBLIC", true);
        context.startActivity(intent);
    }
    
    public static void startCustomerServiceChat(Context context, String sessionId, int csId, int customType) {
        Intent intent = new Intent();
        intent.setClass(context, P2PChatActivityV2.class);
        intent.putExtra(IntentKeys.sessionId, sessionId);
        intent.putExtra(IntentKeys.sessionType, SessionTypeEnum.P2P);
        // ISCS and ISPUBLIC are both true, and CSID and CustomType carry the service values. No
        // CHAT_USERNAME extra is sent on this path.
        intent.putExtra("ISCS", true);
        intent.putExtra("ISPUBLIC", true);
        intent.putExtra("CSID", csId);
        intent.putExtra("CustomType", customType);
        context.startActivity(intent);
    }
    
    public static void startDongMsg(Context context, int accIdType) {
        Intent intent = new Intent(context, DongMsgActivity.class);
        intent.putExtra("AccIdType", accIdType);
        context.startActivity(intent);
    }
    
    public static void startXConcerned(Context context, int otherUserId, int otherUserType) {
        // startXNewHouseConcerned and startAllFans send the same two keys, OtherUserId and
        // OtherUserType, to their own screens.
        Intent intent = new Intent(context, XConcernedActivity.class);
        intent.putExtra("OtherUserId", otherUserId);
        intent.putExtra("OtherUserType", otherUserType);
        context.startActivity(intent);
    }
    
    public static void startXNewHouseConcerned(Context context, int otherUserId, int otherUserType) {
        Intent intent = new Intent(context, XNewHouseConcernedActivity.class);
        intent.putExtra("OtherUserId", otherUserId);
        intent.putExtra("OtherUserType", otherUserType);
        context.startActivity(intent);
    }
    
    public static void startCircleFans(Context context, int minId, int maxId) {
        Intent intent = new Intent(context, CircleFansActivity.class);
        // The two bounds go under the upper-case keys MINID and MAXID.
        intent.putExtra("MINID", minId);
        intent.putExtra("MAXID", maxId);
        context.startActivity(intent);
    }
    
    public static void startChooseRecentChat(Context context, String data, int shareType) {
        // startChooseRecentChat, startCircleShareChooseFriends, startChooseGroup and
        // startChooseFreeExpert all send the shared content as JSON_DATA and its kind as
        // SHARE_TYPE.
        Intent intent = new Intent(context, ChooseRecentChatActivity.class);
        intent.putExtra("JSON_DATA", data);
        intent.putExtra("SHARE_TYPE", shareType);
        context.startActivity(intent);
    }

    public static void startCircleShareChooseFriends(Context context, String data, int shareType) {
        Intent intent = new Intent(context, CircleShareChooseFriendsActivity.class);
        intent.putExtra("JSON_DATA", data);
        intent.putExtra("SHARE_TYPE", shareType);
        context.startActivity(intent);
    }
    
    public static void startChooseGroup(Activity context, String data, int shareType) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseGroupActivity.class);
        intent.putExtra("JSON_DATA", data);
        intent.putExtra("SHARE_TYPE", shareType);
        // Takes an Activity yet starts without a result.
        context.startActivity(intent);
    }

    public static void startChooseFreeExpert(Context context, String data, int shareType) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseFreeExpertActivity.class);
        intent.putExtra("JSON_DATA", data);
        intent.putExtra("SHARE_TYPE", shareType);
        context.startActivity(intent);
    }
    
    public static void startSelectChatFriend(Fragment context) {
        // Fragment.startActivityForResult delivers the answer to this fragment's onActivityResult
        // under the fixed code 50, not to the hosting Activity.
        Intent intent = new Intent(context.getActivity(), SelectChatFriendActivity.class);
        context.startActivityForResult(intent, 50);
    }
    
    public static void startAllFans(Context context, int otherUserId, int otherUserType) {
        Intent intent = new Intent();
        intent.setClass(context, AllFansActivity.class);
        intent.putExtra("OtherUserId", otherUserId);
        intent.putExtra("OtherUserType", otherUserType);
        context.startActivity(intent);
    }
    
    public static void startGroupFileUpload(Context context, int userId, int groupId, int fileId, String fileName, String localFile, int state) {
        Intent intent = new Intent();
        // Starts a service, not a screen. Each call hands one file's data to
        // GroupFileUploadService.
        intent.setClass(context, GroupFileUploadService.class);
        intent.putExtra("userId", userId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("fileName", fileName);
        intent.putExtra("localFile", localFile);
        intent.putExtra("state", state);
        intent.putExtra("fileId", fileId);
        // Each startService call with this intent delivers a new start command to the service,
        // carrying the extras set above.
        context.startService(intent);
    }
    
    public static void startGroupNotice(Context context, int groupId, boolean isAdminUser) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("isAdminUser", isAdminUser);
        context.startActivity(intent);
    }
    
    public static void startGroupAddNotice(Activity context, int groupId) {
        Intent intent = new Intent(context, GroupAddNoticeActivity.class);
        intent.putExtra("GroupId", groupId);
        // Fixed request code 37 for the notice result.
        context.startActivityForResult(intent, 37);
    }
    
    public static void startGroupPromotionDetails(Context context, int activityId) {
        Intent intent = new Intent(context, GroupPromotionDetailsActivity.class);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }
    
    public static void startGroupAddPromotion(Context context, int groupId, String json) {
        Intent intent = new Intent();
        intent.setClass(context, GroupAddPromotionActivity.class);
        intent.putExtra("GroupId", groupId);
        // The promotion data travels as the raw JSON string under "jsonData".
        intent.putExtra("jsonData", json);
        context.startActivity(intent);
    }
    
    public static void startGroupPromotionMembers(Context context, int activityId, boolean isSelf, int groupId, int groupUserId, int groupAdminUserId) {
        Intent intent = new Intent(context, GroupPromotionMembersListActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("isSelf", isSelf);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("GroupUserId", groupUserId);
        intent.putExtra("GroupAdminUserId", groupAdminUserId);
        context.startActivity(intent);
    }
    
    public static void startCreateGroup(Activity context, int createGroupGrade, int groupMemberLimit) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra("CreateGroupGrade", createGroupGrade);
        intent.putExtra("GroupMemberLimit", groupMemberLimit);
        // Fixed request code 38 for the create-group result.
        context.startActivityForResult(intent, 38);
    }
    
    public static void startGroupChat(Context context, String sessionId, String name, int groupId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupChatActivity.class);
        intent.putExtra(IntentKeys.sessionId, sessionId);
        // Team marks a group session. The numeric group id is also sent under GroupId alongside
        // the session id string.
        intent.putExtra(IntentKeys.sessionType, SessionTypeEnum.Team);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }
    
    public static void startGroupType(Activity context) {
        Intent intent = new Intent(context, GroupTypeActivity.class);
        // Fixed request code 32.
        context.startActivityForResult(intent, 32);
    }
    
    public static void startGroupPositionSearch(Activity context) {
        Intent intent = new Intent(context, GroupPositionSearchActivity.class);
        // Fixed request code 30.
        context.startActivityForResult(intent, 30);
    }
    
    public static void startEditGroupInfo(Activity context, int groupId, String groupName, String groupImage, String intro, String locationName, int locationType, double lng, double lat, int groupType, String groupTypeName, int grade, int memberLimit) {
        // Twelve group fields are copied into extras, with Lng and Lat as doubles. The edited info
        // returns under the fixed code 33.
        Intent intent = new Intent(context, EditGroupInfoActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("GroupName", groupName);
        intent.putExtra("GroupImage", groupImage);
        intent.putExtra("Intro", intro);
        intent.putExtra("LocationName", locationName);
        intent.putExtra("LocationType", locationType);
        intent.putExtra("Lng", lng);
        intent.putExtra("Lat", lat);
        intent.putExtra("GroupType", groupType);
        intent.putExtra("GroupTypeName", groupTypeName);
        intent.putExtra("Grade", grade);
        intent.putExtra("MemberLimit", memberLimit);
        context.startActivityForResult(intent, 33);
    }
    
    public static void startGroupManage(Activity context, int groupId, boolean isShowNearby, String url, String title, boolean isOwner) {
        Intent intent = new Intent(context, GroupManageActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("IsShowNearby", isShowNearby);
        intent.putExtra("Url", url);
        intent.putExtra("Title", title);
        intent.putExtra("isOwner", isOwner);
        // Fixed request code 34.
        context.startActivityForResult(intent, 34);
    }
    
    public static void startGroupValidate(Activity context, int groupId, int applyId) {
        Intent intent = new Intent(context, GroupVaildateActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("ApplyId", applyId);
        // Fixed request code 36.
        context.startActivityForResult(intent, 36);
    }
    
    public static void startEditGroupNickname(Activity context, int groupId, String nickName) {
        Intent intent = new Intent(context, EditGroupNicknameActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("NickName", nickName);
        // Fixed request code 39.
        context.startActivityForResult(intent, 39);
    }
    
    public static void startGroupMembers(Activity context, int groupId, String url, String title, boolean isGroupMember) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("Url", url);
        intent.putExtra("Title", title);
        intent.putExtra("IsGroupMember", isGroupMember);
        context.startActivity(intent);
    }
    
    public static void startInviteGroupMembers(Activity context, int groupId) {
        Intent intent = new Intent(context, GroupInviteMembersActivity.class);
        intent.putExtra("GroupId", groupId);
        context.startActivity(intent);
    }
    
    public static void startGroupDetail(Activity context, int groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        // The group id goes under the lower-case key "groupId" here, unlike "GroupId" used by most
        // group screens. Result code 42.
        intent.putExtra("groupId", groupId);
        context.startActivityForResult(intent, 42);
    }
    
    public static void startLoginWithToken(Activity context, String token) {
        Intent intent = new Intent(context, LoginUIActivity.class);
        // Same login screen as startLogin, with the token as its only extra.
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    public static void startAddGroupDynamic(Context context, int groupId) {
        Intent intent = new Intent(context, GroupAddDynamicActivity.class);
        // Also uses the lower-case key "groupId".
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }
    
    public static void startGroupMessageSetting(Activity context, int groupId) {
        Intent intent = new Intent(context, GroupMessageSettingActivity.class);
        intent.putExtra("GroupId", groupId);
        context.startActivity(intent);
    }
    
    public static void startGroupSystemMsg(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GroupSystemMsgActivity.class);
        context.startActivity(intent);
    }
    
    public static void startGroupDynamicDetail(Context context, int dynamicId) {
        Intent intent = new Intent(context, GroupDynamicDetailActivity.class);
        // startGroupDynamicDetailDefault opens the same screen with no dynamicId extra at all.
        intent.putExtra("dynamicId", dynamicId);
        context.startActivity(intent);
    }
    
    public static void startGroupDynamicDetailDefault(Context context) {
        Intent intent = new Intent(context, GroupDynamicDetailActivity.class);
        context.startActivity(intent);
    }
    
    public static void startGroupActionDynamicNotice(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, GroupActionDynamicNoticeActivity.class);
        intent.putExtra("account",account);
        context.startActivity(intent);
    }
    
    public static void startMyGroup(Context context, int type, int commentId, int projectId, String title) {
        Intent intent = new Intent();
        intent.setClass(context, MyGroupActivity.class);
        // Type has a capital T, while the other three keys are lower case.
        intent.putExtra("Type",type);
        intent.putExtra("commentId", commentId);
        intent.putExtra("projectId", projectId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    
    public static void startOwnerComplain(Context context, int userId, int sourceId, int sourceType) {
        Intent intent = new Intent();
        intent.setClass(context, OwnerComplainActivity.class);
        // userId and sourceId are lower case, and SourceType is capitalised.
        intent.putExtra("userId", userId);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("SourceType", sourceType);
        context.startActivity(intent);
    }
    
    public static void startOwnerHouse(Context context, int page) {
        Intent intent = new Intent();
        intent.setClass(context, OwnerHouseActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }
    
    public static void startQRCode(Context context, int groupId, String groupImage, String groupName, String qrcode) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupImage", groupImage);
        intent.putExtra("groupName", groupName);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }
    
    public static void startSearchAd(Context context, String typeName, @SearchAdActivity.AdMode int type) {
        Intent intent = new Intent(context, SearchAdActivity.class);
        intent.putExtra("typeName", typeName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startChatAtList(Activity context,int groupId,int reqCode){
        Intent intent = new Intent(context, ChatAtListActivity.class);
        intent.putExtra("GroupId", groupId);
        // The caller supplies the request code, unlike most group screens here, which use fixed
        // codes.
        context.startActivityForResult(intent, reqCode);
    }
    
    public static void startTagFilter(Activity context,int tagId, int tagType,String tagName){
        Intent intent = new Intent(context, TagFilterActivity.class);
        intent.putExtra("tagId", tagId);
        intent.putExtra("tagType",tagType);
        intent.putExtra("tagName", tagName);
        context.startActivity(intent);
    }

    public static void startMyFriends(Context context){
        Intent intent = new Intent(context, MyFriendsActivity.class);
        context.startActivity(intent);
    }

    public static void startPersonalCenter(Activity context){
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        context.startActivity(intent);
    }
    
    public static void startMyRejectFriend(Activity context){
        Intent intent = new Intent(context, MyRejectFriendActivity.class);
        context.startActivity(intent);
    }
    
    public static void startPreviewPhoto(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, PreviewPhotoActivity.class);
        // The address is sent under PHOTO_URL.
        intent.putExtra("PHOTO_URL", url);
        context.startActivity(intent);
    }
    
    public static void startMyOwnerHouseList(Context context) {
        Intent intent = new Intent(context, MyOwnerHouseListActivity.class);
        context.startActivity(intent);
    }
    
    public static void startAddOwnerHouseRent(Context context, int sourceId) {
        Intent intent = new Intent(context, AddOwnerHouseRentActivity.class);
        // The rent form and the sell form both receive the id under SourceId.
        intent.putExtra("SourceId", sourceId);
        context.startActivity(intent);
    }
    
    public static void startAddOwnerHouseSell(Context context, int sourceId) {
        Intent intent = new Intent(context, AddOwnerHouseSellActivity.class);
        intent.putExtra("SourceId", sourceId);
        context.startActivity(intent);
    }
    
    public static void startPostOwnerHouseService(Context context, int type) {
        Intent intent = new Intent(context, PostOwnerHouseService.class);
        // Starts PostOwnerHouseService with the given type; no screen is opened.
        intent.putExtra("type", type);
        context.startService(intent);
    }

    public static void startLoginFromFragment(Fragment fragment,String userName,String password) {
        // fragment.getContext() supplies the component's package. The result goes to the fragment
        // under the fixed code 5, and the credentials use the keys "username" and "password".
        Intent intent = new Intent(fragment.getContext(), LoginUIActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        fragment.startActivityForResult(intent, 5);
    }
    
    public static void startBigGroup(Context context, String bigGroupName,int bigGroupId){
      Intent intent = new Intent(context, BigGroupActivity.class);
        intent.putExtra("bigGroupName",bigGroupName);
        intent.putExtra("bigGroupId",bigGroupId);
      context.startActivity(intent);
    }

    public static void startModifyNickname(Context context){
        Intent intent = new Intent(context, ModifyNicknameDialogActivity.class);
        // setFlags replaces all flags with NEW_TASK and EXCLUDE_FROM_RECENTS, so this screen can
        // be opened from a non-Activity context and does not appear in the recent-tasks list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
    
    public static void startSpecialCollection(Context context){
        Intent intent = new Intent(context, SpecialCollectionActivity.class);
        context.startActivity(intent);
    }

    public static void startYewenQuestionDetails(Context context, int questionId, int projectId, int fromCommunityId){
        Intent intent = new Intent(context, YewenQuestionDetailsActivity.class);
        intent.putExtra("QuestionId", questionId);
        intent.putExtra("ProjectId", projectId);
        intent.putExtra("FromCommunityId", fromCommunityId);
        context.startActivity(intent);
    }

    public static void startYewenQuestionDetailsDefault(Context context, int questionId, int projectId){
        // fromCommunityId defaults to 0.
        startYewenQuestionDetails(context, questionId, projectId, 0);
    }

    public static void startYewenAnswerDetailsDefault(Context context, int answerId, int projectId){
        // isFromQuestionDetails defaults to false.
        startYewenAnswerDetails(context, answerId, projectId, false);
    }

    public static void startYewenAnswerDetails(Context context, int answerId, int projectId, boolean isFromQuestionDetails){
        Intent intent = new Intent(context, YewenAnswerDetailsActivity.class);
        intent.putExtra("AnswerId", answerId);
        intent.putExtra("ProjectId", projectId);
        intent.putExtra("isFromQuestionDetails", isFromQuestionDetails);
        context.startActivity(intent);
    }

    public static void startYewenAnswerFloor(Context context, int answerId, int projectId, int floorId){
        // Same screen as startYewenAnswerDetails, but sends floorId and leaves out
        // isFromQuestionDetails.
        Intent intent = new Intent(context, YewenAnswerDetailsActivity.class);
        intent.putExtra("AnswerId", answerId);
        intent.putExtra("ProjectId", projectId);
        intent.putExtra("floorId", floorId);
        context.startActivity(intent);
    }

    public static void startCommentDetailDefault(Context context, int projectId, int fromCommunityId, int commentId){
        // Defaults are floor 0, ReplyId 0 and pageIndex 1.
        startCommentDetail(context, projectId, fromCommunityId, commentId, 0, 0, 1);
    }

    public static void startCommentDetail(Context context, int projectId, int fromCommunityId, int commentId,
                                          int floor, int replyId, int pageIndex){
        // Key casing is mixed: FromCommunityId and ReplyId are capitalised, while projectId,
        // commentId, floor and pageIndex are not.
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("FromCommunityId", fromCommunityId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("floor", floor);
        intent.putExtra("ReplyId", replyId);
        intent.putExtra("pageIndex", pageIndex);
        context.startActivity(intent);
    }

    public static void startChangePage(Activity context, int pageIndex, int pageCount){
        Intent intent = new Intent();
        // ChangePageDialog is started like an Activity, and the chosen page returns under the
        // fixed code 51.
        intent.setClass(context, ChangePageDialog.class);
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("pageCount", pageCount);
        context.startActivityForResult(intent, 51);
    }

    public static void startArticleDetailDefault(Context context, int articleId, int fromCommunityId){
        // Defaults are floor 0, ReplyId 0 and pageIndex 1, the same values
        // startCommentDetailDefault uses.
        startArticleDetail(context, articleId, fromCommunityId, 0, 0, 1);
    }

    public static void startArticleDetail(Context context, int articleId, int fromCommunityId, int floor, int replyId,
                                          int pageIndex){
        // ArticleDetailNewActivity receives the same keys as CommentDetailActivity, except
        // articleId in place of projectId and commentId.
        Intent intent = new Intent(context, ArticleDetailNewActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("FromCommunityId", fromCommunityId);
        intent.putExtra("floor", floor);
        intent.putExtra("ReplyId", replyId);
        intent.putExtra("pageIndex", pageIndex);
        context.startActivity(intent);
    }

    public static void startCommentPicPreview(Context context,ArrayList<CommentPic> arrayList,String url){
        Intent intent = new Intent(context, CommentPicPreview.class);
        intent.putExtra("ImageUrl", url);
        // The ArrayList goes through the Serializable overload of putExtra, so each CommentPic
        // must be serializable when the intent is sent.
        intent.putExtra("Images", arrayList);
        context.startActivity(intent);
    }

    public static void startCommentPost(Launcher ac, PostEntity en){
        // CommentPostActivity builds the intent; when it returns null, nothing is launched. The
        // Launcher supplies the context and performs the start.
        Intent dailyPostActivity = CommentPostActivity.getIntent(ac.getContext(), en);
        if (dailyPostActivity != null)
            ac.launch(dailyPostActivity);
    }

    public static void startCommentPostWithMode(Launcher ac, PostEntity en, int postMode){
        // Same as startCommentPost, with the post mode passed on to getIntent.
        Intent dailyPostActivity = CommentPostActivity.getIntent(ac.getContext(), en, postMode);
        if (dailyPostActivity != null)
            ac.launch(dailyPostActivity);
    }

    public static void startMessageNotify(Context context, int messageType){
        Intent intent = new Intent(context, MessageNotifyActivity.class);
        intent.putExtra("messageType", messageType);
        context.startActivity(intent);
    }

    public static void startMessageNotifySend(Context context){
        Intent intent = new Intent(context, MessageNotifyActivity.class);
        // Sends messageType 1 with IsSend true, whereas startMessageNotify sends only messageType.
        intent.putExtra("messageType", 1);
        intent.putExtra("IsSend", true);
        context.startActivity(intent);
    }

    public static void startImageDesc(Context context, int imageId){
        Intent intent = new Intent();
        intent.setClass(context, ImageDescActivity.class);
        intent.putExtra("ImageId", imageId);
        context.startActivity(intent);
    }

    public static void startSelTagForComment(Launcher ac, int type, int businessType, ArrayList<TagEntity> itags){
        // getCommentModeIntent builds the tag picker in comment mode from the type, the business
        // type and the tags already chosen.
        Intent dailyPostActivity = CommentPostSelTagActivity.getCommentModeIntent(ac.getContext(), type, businessType, itags);
        ac.launch(dailyPostActivity);
    }

    public static void startSelTagForQuestion(Launcher ac, int projectId, ArrayList<TagEntity> itags){
        // Question mode takes the project id instead of the type pair.
        Intent dailyPostActivity = CommentPostSelTagActivity.getQuestionModeIntent(ac.getContext(), projectId, itags);
        ac.launch(dailyPostActivity);
    }

    public static void startReportComment(Context context, int commentId, int type) {
        Intent intent = new Intent(context, ReportCommentActivity.class);
        intent.putExtra("CommentId", commentId);
        intent.putExtra("Type", type);
        context.startActivity(intent);
    }

    public static void startCommunityClassification(Context context){
        Intent intent = new Intent();
        intent.setClass(context, CommunityClassificationActivity.class);
        // isPostMode is false here; startCommunityClassificationForPost sends true and waits for a
        // result.
        intent.putExtra("isPostMode", false);
        context.startActivity(intent);
    }

    public static void startCommunityClassificationForPost(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, CommunityClassificationActivity.class);
        intent.putExtra("isPostMode", true);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startSelectPost(Launcher launcher, int projectId, String projectName){
        // NO_ANIMATION suppresses the opening transition, and the intent is started through the
        // launcher.
        Intent intent = new Intent(launcher.getContext(), SelectPostActivity.class)
                .putExtra("projectId", projectId).putExtra("projectName", projectName)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        launcher.launch(intent);
    }

    public static void startUserInfo(Context context, int tuId) {
        // The start is left entirely to UserTypeActivity.showUserInfo.
        UserTypeActivity.showUserInfo(context, tuId);
    }

    public static void startYeWenPublish(Launcher ac, PostEntity en){
        // Passes null content and child type 0. A null intent from getIntent skips the launch.
        Intent intent = YeWenPublishActivity.getIntent(ac.getContext(), en, null, 0);
        if (intent != null)
            ac.launch(intent);
    }

    public static void startYeWenPublishWithContent(Launcher ac, String content, int childType){
        // A new empty PostEntity is passed together with content and childType.
        PostEntity cacheEntity = new PostEntity();
        Intent intent = YeWenPublishActivity.getIntent(ac.getContext(), cacheEntity, content, childType);
        if (intent != null)
            ac.launch(intent);
    }

    public static void startCommentDraft(ActivityLauncher ac) {
        // Takes an ActivityLauncher rather than the general Launcher type.
        Intent intent = new Intent(ac.getContext(), CommentDraftActivity.class);
        ac.launch(intent);
    }

    public static void startReplyQuestionAnswer(Context context,int answerId){
        Intent intent = new Intent(context, ReplyQuestionActivity.class);
        // Only AnswerId is sent; startReplyQuestion opens the same screen with QuestionId and
        // ProjectId instead.
        intent.putExtra("AnswerId", answerId);
        context.startActivity(intent);
    }

    public static void startReplyQuestion(Context context,int questionId,int projectId){
        Intent intent = new Intent(context, ReplyQuestionActivity.class);
        intent.putExtra("QuestionId", questionId);
        intent.putExtra("ProjectId", projectId);
        context.startActivity(intent);
    }

    public static void startReplyQuestionFromPost(Context context, PostEntity entity) {
        // A null or empty question id stops here with a failure toast.
        if (TextUtils.isEmpty(entity.getQuestionId())){
            showToast(context, "发回帖失败");
            return;
        }

        Intent intent = new Intent(context, ReplyQuestionActivity.class);
        // The id is parsed from its String form, so a non-numeric value throws
        // NumberFormatException out of this method. PostId is read with intValue, so it must be
        // set on the entity.
        intent.putExtra("QuestionId", Integer.parseInt(entity.getQuestionId()));
        intent.putExtra("ProjectId", entity.getProjectId());
        intent.putExtra("PostId", entity.getPostId().intValue());
        context.startActivity(intent);
    }

    public static void startArticleReply(Context context, PostEntity entity) {
        // A post that already has an id opens the reply screen directly. One without an id is
        // first saved to the local store.
        if (entity.getPostId() != null) {
            Intent intent = new Intent(context, ArticleReplyActivity.class);
            intent.putExtra("PostId", entity.getPostId().intValue());
            context.startActivity(intent);
        } else { //手机缓存
            try {
                PostDao2 dao = new PostDao2();
                // The caller's entity is changed before insertion, so it still carries type 10 and
                // status -1 after this call returns.
                entity.setType(10);
                entity.setStatus(-1);
                // insert returns a long that is narrowed to int, and -1 is treated as failure. For
                // example, a returned 57 opens the reply screen with PostId 57.
                int postId = (int) dao.insert(entity);
                if (postId == -1) {
                    showToast(context, "发回帖失败！");
                } else {
                    Intent intent = new Intent(context, ArticleReplyActivity.class);
                    intent.putExtra("PostId", postId);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception from the local store is printed, and the failure toast is shown
                // instead of the reply screen.
                e.printStackTrace();
                showToast(context, "发回帖失败！");
            }
        }
    }

    //社区专栏
    public static void startAreaColumn(Context context, int projectId, String name){
        Intent intent = new Intent(context, AreaColumnActivity.class);
        intent.putExtra("ProjectId", projectId);
        intent.putExtra("ProjectName", name);
        context.startActivity(intent);
    }

    //悬赏与奖品信息
    public static void startRewardAndPraise(Context context, int questionId, int status, int reward){
        Intent intent = new Intent();
        intent.setClass(context, RewardAndPraiseActivity.class);
        // status is sent under Type and reward under Count.
        intent.putExtra("Type", status);
        intent.putExtra("QuestionId", questionId);
        intent.putExtra("Count", reward);
        context.startActivity(intent);
    }

    //群文件下载服务
    public static void startGroupFileDownloadService(Activity context) {
        Intent intent = new Intent(context, GroupFileDownloadService.class);
        // Starts the download service with no extras.
        context.startService(intent);
    }

    //停止群文件下载服务
    public static void stopGroupFileDownloadService(Activity context) {
        Intent intent = new Intent(context, GroupFileDownloadService.class);
        // stopService with the same component stops the service however many times it was started.
        context.stopService(intent);
    }

    //群文件下载目录
    public static void startGroupFileDownloadList(Context context, int groupId, int fileId, int downLoadUserId){
        Intent intent = new Intent(context, GroupFileDownloadListActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("FileId", fileId);
        // downLoadUserId goes under UserId.
        intent.putExtra("UserId", downLoadUserId);
        context.startActivity(intent);
    }

    //群文件管理
    public static void startUploadAndDownload(Context context, String downloadInfo, int tabIndex) {
        Intent intent = new Intent(context, UploadAndDownloadActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtra("strDownloadInfo", downloadInfo);
        context.startActivity(intent);
    }

    //选择用户帐号
    public static void startSelectAccount(Context context, ArrayList<AccountEntity> list, String phone, String code){
        Intent intent = new Intent(context, SelecteAccountActivity.class);
        // putParcelableArrayListExtra requires AccountEntity to be Parcelable; phone and code
        // travel alongside the list.
        intent.putParcelableArrayListExtra("list", list);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    //问吧推送开关
    public static void startWenPush(Context context){
        Intent intent = new Intent(context, WenPushActivity.class);
        context.startActivity(intent);
    }

    //二手房&租房搜索
    public static void startSecondHandAndRentingByKey(Context context,String key){
        Intent intent = new Intent(context, SecondHandAndRentingHouseListActivity.class);
        intent.putExtra("key",key);
        // source_type 2 is sent here and in startSecondHandAndRentingFilter. The renting-only
        // starts send 1, and startRentingByUrl sends none.
        intent.putExtra("source_type", 2);
        context.startActivity(intent);
    }

    //二手房&租房筛选
    public static void startSecondHandAndRentingFilter(Context context,String key,String bigAreaName,String smallAreaName,
                                                       int bigAreaId,int  smallAreaId,int price,int priceFrom,int priceTo,String unitTypeStr){
        Intent intent = new Intent(context, SecondHandAndRentingHouseListActivity.class);
        intent.putExtra("key",key);
        intent.putExtra("bigAreaName",bigAreaName);
        intent.putExtra("smallAreaName",smallAreaName);
        intent.putExtra("bigAreaId",bigAreaId);
        // The small area id goes under the key "smallAreadId", the exact spelling
        // startRentingFilter also uses, so the reader must match it.
        intent.putExtra("smallAreadId",smallAreaId);
        intent.putExtra("price",price);
        intent.putExtra("priceFrom",priceFrom);
        intent.putExtra("priceTo",priceTo);
        intent.putExtra("unitTypeStr",unitTypeStr);
        intent.putExtra("source_type",2);
        context.startActivity(intent);
    }

    //商业地产列表界面
    public static void startOfficeAndCommercialHouseList(Context context){
        Intent intent = new Intent(context,OfficeAndCommercialHouseListActivity.class);
        context.startActivity(intent);
    }

    //租房搜索
    public static void startRentingByKey(Context context,String key){
        Intent intent = new Intent(context, SecondHandAndRentingHouseListActivity.class);
        intent.putExtra("key",key);
        // source_type 1 is the only difference from startSecondHandAndRentingByKey.
        intent.putExtra("source_type", 1);
        context.startActivity(intent);
    }

    public static void startOfficeAndCommercialByType(Context context,String key,int type){
        Intent intent = new Intent(context,OfficeAndCommercialHouseListActivity.class);
        intent.putExtra("key",key);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    //租房筛选
    public static void startRentingFilter(Context context,String key,String bigAreaName,String smallAreaName,
                                          int bigAreaId,int  smallAreaId,int price,int priceFrom,int priceTo,String unitTypeStr){
        Intent intent = new Intent(context, SecondHandAndRentingHouseListActivity.class);
        intent.putExtra("key",key);
        intent.putExtra("bigAreaName",bigAreaName);
        intent.putExtra("smallAreaName",smallAreaName);
        intent.putExtra("bigAreaId",bigAreaId);
        intent.putExtra("smallAreadId",smallAreaId);
        intent.putExtra("price",price);
        intent.putExtra("priceFrom",priceFrom);
        intent.putExtra("priceTo",priceTo);
        intent.putExtra("unitTypeStr",unitTypeStr);
        // Same keys as startSecondHandAndRentingFilter, but with source_type 1.
        intent.putExtra("source_type",1);
        context.startActivity(intent);
    }

    //租房地址跳转
    public static void startRentingByUrl(Context context,String urlString){
        Intent intent = new Intent(context, SecondHandAndRentingHouseListActivity.class);
        // Only urlJson is sent, with no source_type extra.
        intent.putExtra("urlJson",urlString);
        context.startActivity(intent);
    }

    //租赁搜索界面
    public static void startSearchHouse(Context context,int sourceType){
        Intent intent = new Intent(context, SearchHouseActivity.class);
        // Keys are prefixed with extra_; startSearchHouseWithType also adds extra_type.
        intent.putExtra("extra_source_type",sourceType);
        context.startActivity(intent);
    }

    //租赁搜索界面
    public static void startSearchHouseWithType(Context context, int sourceType, int type) {
        Intent intent = new Intent(context, SearchHouseActivity.class);
        intent.putExtra("extra_source_type", sourceType);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    //绑定手机提示
    public static void startBindPhoneTip(Application context) {
        // The application context together with NEW_TASK lets this start run from the Application
        // without a visible Activity.
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, BindPhoneTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    //界面订制
    public static  void startCustomizationFindHouse(Context context,int tabIndex){
        Intent intent = new Intent(context,CustomizationFindHouseActivity.class);
        intent.putExtra("tabIndex",tabIndex);
        context.startActivity(intent);
    }

    public static void startBrokerService(Context context) {
        Intent intent = new Intent(context,BrokerServiceActivity.class);
        context.startActivity(intent);
    }

    //界面订制——选择区域
    public static void startCustomizationSelArea(Context context,int sourceType,int price, int houseType){
        Intent intent = new Intent(context,CustomizationSelAreaActivity.class);
        intent.putExtra("sourceType",sourceType);
        intent.putExtra("price",price);
        intent.putExtra("houseType",houseType);
        context.startActivity(intent);
    }

    //经纪人提供的服务列表
    public static void startBrokerServiceList(Context context,String neteaseId,String agentUserName,boolean isFriend,int agentUserId) {
        Intent intent = new Intent(context,BrokerServiceListActivity.class);
        intent.putExtra("NeteaseId", neteaseId);
        intent.putExtra("AgentUserName", agentUserName);
        intent.putExtra("AgentUserId", agentUserId);
        intent.putExtra("IsFriend", isFriend);
        context.startActivity(intent);
    }

    //中意房源
    public static void startPreferredHouse(Context context) {
        Intent intent = new Intent(context, PreferredHouseActivity.class);
        context.startActivity(intent);
    }

    //需求匹配到的房源
    public static void startDemandMatchHouse(Context context) {
        Intent intent = new Intent(context, DemandMatchHouseActivity.class);
        context.startActivity(intent);
    }

    //需求匹配到的房源(Tab)
    public static void startDemandMatchHouseTab(Context context, int tab) {
        Intent intent = new Intent(context, DemandMatchHouseActivity.class);
        // startDemandMatchHouse opens the same screen with no tab extra.
        intent.putExtra("tab",tab);
        context.startActivity(intent);
    }

    public static void startStoreAllPublish(Context context,int userId){
        Intent intent = new Intent(context,StoreAllPublishActivty.class);
        intent.putExtra("UserId",userId);
        context.startActivity(intent);
    }

    public static void startFindCommunityByKey(Context context,String venueName) {
        Intent intent = new Intent(context, FindCommunityActivity.class);
        intent.putExtra("key", venueName);
        // Both community starts send source_type 3, one with a search key and the other with
        // urlJson.
        intent.putExtra("source_type",3);
        context.startActivity(intent);
    }

    public static void startFindCommunityByUrl(Context context, String urlJson) {
        Intent intent = new Intent(context, FindCommunityActivity.class);
        intent.putExtra("urlJson", urlJson);
        intent.putExtra("source_type",3);
        context.startActivity(intent);
    }

    public static void startCollectCommunity(Context context) {
        Intent intent = new Intent(context, CollectCommunityActivity.class);
        context.startActivity(intent);
    }

    public static void startCollectCommunityUpdate(Context context){
        Intent intent = new Intent(context, CollectCommunityUpdateActivity.class);
        context.startActivity(intent);
    }

    public static void startHouseHuxing(Context context, int xmId, String title, int currentTab) {
        Intent intent = new Intent(context, HouseHuxingActivity.class);
        // xmId is sent under XmId.
        intent.putExtra("XmId", xmId);
        intent.putExtra("Title", title);
        intent.putExtra("CurrentTab", currentTab);
        context.startActivity(intent);
    }

    public static void startProjectDetail(Context context, String key){
        // The start is left to ProjectDetailActivity's own static helper.
        ProjectDetailActivity.startProjectDatailActivity(context, key);
    }

    public static void startExpertIdeaBank(Context context) {
        Intent intent = new Intent(context, ExpertIdeaBankActivity.class);
        context.startActivity(intent);
    }

    //选择付款方式
    public static void startChoosePayMode(Context context, int orderId) {
        Intent intent = new Intent();
        intent.setClass(context, ChoosePayModeActivity.class);
        intent.putExtra("OrderId", orderId);
        context.startActivity(intent);
    }

    //预约咨询
    public static void startBookingConsult(Context context,int userId) {
        Intent intent = new Intent(context, BookingConsultActivity.class);
        intent.putExtra("UserId", userId);
        context.startActivity(intent);
    }

    //选择预约时间
    public static void startBookingTime(Activity context,ArrayList<BookingTimeEntity> amList,ArrayList<BookingTimeEntity> pmList,String setDay) {
        Intent intent = new Intent(context, BookingTimeActivity.class);
        // Both time lists go through the Serializable overload, so BookingTimeEntity must be
        // serializable. SetDay is passed as given.
        intent.putExtra("AmList", amList);
        intent.putExtra("PmList", pmList);
        intent.putExtra("SetDay", setDay);
        context.startActivity(intent);
        // Same slide-in animation as the share screen, applied right after the start.
        context.overridePendingTransition(R.anim.menushow, 0);
    }

    //我的预约
    public static void startMyReservation(Context context){
        context.startActivity(new Intent(context,MyReservationActivity.class));
    }

    public static void startIAmExpert(Context context) {
        context.startActivity(new Intent(context,IAmExpertActivity.class));
    }

    public static void startExpert(Context context,String title,int type){
        Intent intent = new Intent(context, ExpertActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startSearchExpert(Context context) {
        context.startActivity(new Intent(context,SearchExpertActivity.class));
    }

    public static void startArticleCreateImg(Activity context, ShareEntity entity) {
        Intent intent = new Intent(context, ArticleCreateImgActivity.class);
        Bundle bundle = new Bundle();
        // Same Bundle key as startShareForResult, so both screens read the ShareEntity under
        // "share_entity_par".
        bundle.putParcelable("share_entity_par", entity);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.menushow, 0);
    }
}
