/*
 * Static helpers for the older screens: toasts, and launchers that either build an Intent with
 * named extras and start a screen, or hand the work to IntentNavigator, NetworkUtils or
 * DemandNavigator. Many methods are extra names that forward to one main method, such as openChat,
 * openCircle, openDemandPage, share or showBrokerInfo, so changing that main method changes every
 * alias. Extra keys are case-sensitive strings that must match what the started screen reads. The
 * only static state is a weak reference to the single empty-state image, which showEmptyView and
 * hideEmptyView share. showTip keeps a per-tip count in preferences.
 */
package com.dortavel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dongdong.BranchDetailActivity;
import com.dortavel.dongdong.BrokerDetailsActivity;
import com.dortavel.dongdong.BrokerEvaluationActivity;
import com.dortavel.dongdong.ChatActivity;
import com.dortavel.dongdong.CircleRecommendActivity;
import com.dortavel.dongdong.CollectionHouseActivity;
import com.dortavel.dongdong.ContactsActivity;
import com.dortavel.dongdong.CreateTopicActivity;
import com.dortavel.dongdong.CustomizeLabelActivity;
import com.dortavel.dongdong.DongCircleContactsActivity;
import com.dortavel.dongdong.DongCircleDetailsActivity;
import com.dortavel.dongdong.DongCircleNewMsgActivity;
import com.dortavel.dongdong.DongCirclePersonalActivity;
import com.dortavel.dongdong.DongCircleTopicActivity;
import com.dortavel.dongdong.FindBrokerActivity;
import com.dortavel.dongdong.FindHouseActivity;
import com.dortavel.dongdong.FindRentHouseActivity;
import com.dortavel.dongdong.FixedLabelActivity;
import com.dortavel.dongdong.InviteFriendActivity;
import com.dortavel.dongdong.MapForFindBrokerAcvitity;
import com.dortavel.dongdong.MatchLoadActivity;
import com.dortavel.dongdong.MyDemandListActivity;
import com.dortavel.dongdong.NearSearchActivity;
import com.dortavel.dongdong.NewHouseListActivity;
import com.dortavel.dongdong.PostDongCircleForHouseActivity;
import com.dortavel.dongdong.PostDongCircleForTextActivity;
import com.dortavel.dongdong.RealTimeLookHouseActivity;
import com.dortavel.dongdong.RegistActivity;
import com.dortavel.dongdong.RemarkActivity;
import com.dortavel.dongdong.SearchActivity;
import com.dortavel.dongdong.ShareToContactsActivity;
import com.dortavel.dongdong.TextAddedActivity;
import com.dortavel.dongdong.TipEActivity;
import com.dortavel.dongdong.personalcenter.UserInfoActivity;
import com.dortavel.entity.DemandListEntity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Toasts and screen launchers of the older screens (the XMPP chat, the circle (咚圈) and the
 * demand screens). Launchers of screens that IntentNavigator also opens go through it.
 */
public class ToastUtil {

    public static void show(Context context, Object msg) {
        // show and showToast both pass the message unchanged to IntentNavigator.showToast. The
        // fixed-text toasts in this class use the same path.
        IntentNavigator.showToast(context, msg);
    }

    public static void showToast(Context context, Object msg) {
        IntentNavigator.showToast(context, msg);
    }

    public static void showRequestError(Context context) {
        // A request error and a network error show the same NetworkUtils message.
        NetworkUtils.showNetworkError(context);
    }

    public static void showNetworkError(Context context) {
        NetworkUtils.showNetworkError(context);
    }

    public static void showCopySuccess(Context context) {
        IntentNavigator.showToast(context, "已复制！");
    }

    public static void showShareSuccess(Context context) {
        IntentNavigator.showToast(context, "分享成功");
    }

    // ------------------------------------------------------------------ account

    public static void goToLogin(Context context) {
        // goToLogin, openLogin, startLogin and toLogin all start the login screen through
        // IntentNavigator.startLogin.
        IntentNavigator.startLogin(context);
    }

    public static void openLogin(Context context) {
        IntentNavigator.startLogin(context);
    }

    public static void startLogin(Context context) {
        IntentNavigator.startLogin(context);
    }

    public static void toLogin(Context context) {
        IntentNavigator.startLogin(context);
    }

    public static void openMainPage(Context context) {
        // openMainPage and goToMain both start the home screen.
        IntentNavigator.startHome(context);
    }

    public static void goToMain(Context context) {
        IntentNavigator.startHome(context);
    }

    public static void openForgetPassword(Activity activity) {
        // The forgotten-password entry opens the update-password screen, and IntentNavigator needs
        // an Activity for it.
        IntentNavigator.startUpdatePassword(activity);
    }

    public static void openRegister(Context context) {
        // Register is started directly with no extras, not through IntentNavigator.
        context.startActivity(new Intent(context, RegistActivity.class));
    }

    public static void openSetting(Context context) {
        // openSetting, toSettings and startSettings all open the same settings screen.
        IntentNavigator.startSettings(context);
    }

    public static void toSettings(Context context) {
        IntentNavigator.startSettings(context);
    }

    public static void startSettings(Context context) {
        IntentNavigator.startSettings(context);
    }

    public static void openUserInfo(Context context) {
        // openUserInfo(Context) and toPersonalInfo open the signed-in user's personal info screen,
        // not a page for a given user id.
        IntentNavigator.startPersonalInfo(context);
    }

    public static void toPersonalInfo(Context context) {
        IntentNavigator.startPersonalInfo(context);
    }

    public static void openUserCenter(Activity activity) {
        // Needs an Activity, because IntentNavigator.startPersonalCenter takes one.
        IntentNavigator.startPersonalCenter(activity);
    }

    /**
     * The signed-in user's own circle page.
     */
    public static void toPersonalDetail(Context context) {
        // The id and type come from the session, which is read once for each value, and go
        // straight to openUser with dongCircle true.
        openUser(context, UserSessionUtil.getDaoSession(context).getUserId(),
                UserSessionUtil.getDaoSession(context).getUserType(), true);
    }

    // ------------------------------------------------------------------ users and brokers

    /**
     * A user's page (it reads only the user id; its tabs hold the user's posts).
     */
    public static void openUser(Context context, int userId, int userType, boolean dongCircle) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        // The key here is "UserId" with a capital U, while the follow list below uses "userId".
        // Keep each key exactly as its target screen reads it.
        intent.putExtra("UserId", userId);
        context.startActivity(intent);
    }

    public static void openUserInfo(Context context, int userId, int userType, boolean dongCircle) {
        // openUserInfo and openUserPage with these four arguments are other names for openUser.
        openUser(context, userId, userType, dongCircle);
    }

    public static void openUserPage(Context context, int userId, int userType, boolean dongCircle) {
        openUser(context, userId, userType, dongCircle);
    }

    /**
     * A user whose type is not known here; the page finds it out.
     */
    public static void openUserPage(Context context, int userId) {
        // Goes through IntentNavigator.startUserInfo rather than building a UserInfoActivity
        // intent here. openNewHousePage and showConsultantInfo take the same path with only the
        // user id.
        IntentNavigator.startUserInfo(context, userId);
    }

    public static void openNewHousePage(Context context, int userId) {
        IntentNavigator.startUserInfo(context, userId);
    }

    public static void showConsultantInfo(Context context, int userId, boolean showSendMsg) {
        IntentNavigator.startUserInfo(context, userId);
    }

    /**
     * The users a user follows, or the users following them.
     */
    public static void startFollowList(Context context, int userId, int userType, boolean follow) {
        Intent intent = new Intent(context, DongCircleContactsActivity.class);
        // The follow list reads lower-case keys "userId" and "userType", unlike the capitalised
        // keys of the user and circle pages.
        intent.putExtra("userId", userId);
        intent.putExtra("userType", userType);
        context.startActivity(intent);
    }

    public static void toFollowList(Context context, int userId, int userType, boolean follow) {
        // toFollowList is another name for startFollowList.
        startFollowList(context, userId, userType, follow);
    }

    public static void toDongList(Context context, int userId, int userType, boolean own) {
        Intent intent = new Intent(context, DongCirclePersonalActivity.class);
        // The personal circle screen reads "UserId" and "UserType".
        intent.putExtra("UserId", userId);
        intent.putExtra("UserType", userType);
        context.startActivity(intent);
    }

    /**
     * A 咚文 given as BlogId / OwnerUserId / OwnerUserType: no screen opens a 咚文 by BlogId, so
     * its owner's circle posts are shown.
     */
    public static void openDongPage(Context context, Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without OwnerUserId opens the
        // circle posts of user id 0 with type 0.
        toDongList(context, bundle.getInt("OwnerUserId"), bundle.getInt("OwnerUserType"), false);
    }

    /**
     * A friend given as Uid / UserId / UserType.
     */
    public static void openFriendPage(Context context, Bundle bundle) {
        // Missing UserId or UserType keys come through as 0 from Bundle.getInt and are passed on
        // as is.
        openUser(context, bundle.getInt("UserId"), bundle.getInt("UserType"), false);
    }

    /**
     * The free experts (ExpertType 1, the first list).
     */
    public static void openExpertPage(Context context) {
        // The 1 selects the first expert list, the free experts.
        IntentNavigator.startFreeExpert(context, 1);
    }

    public static void startRemark(Activity activity, int requestCode, int userId, int userType) {
        // Starts the remark screen with an empty name and description; startRemarkWithContent
        // fills them in.
        startRemarkWithContent(activity, requestCode, userId, userType, "", "");
    }

    public static void startRemarkWithContent(Activity activity, int requestCode, int userId, int userType, String name, String desc) {
        Intent intent = new Intent(activity, RemarkActivity.class);
        intent.putExtra("FriendUserId", userId);
        intent.putExtra("FriendUserType", userType);
        intent.putExtra("remarkName", name);
        intent.putExtra("remarkDes", desc);
        // Because it is started for a result, the remark screen's result reaches the caller's
        // onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startBrokerEvaluation(Context context, int brokerId, String name, String photo, String phone, int level, int lookCount) {
        Intent intent = new Intent(context, BrokerEvaluationActivity.class);
        // The keys mix cases as the evaluation screen reads them: BrokerId and BrokerPhoto, but
        // brokerName, brokerPhone, level and lookcount.
        intent.putExtra("BrokerId", brokerId);
        intent.putExtra("brokerName", name);
        intent.putExtra("BrokerPhoto", photo);
        intent.putExtra("brokerPhone", phone);
        intent.putExtra("level", level);
        intent.putExtra("lookcount", lookCount);
        context.startActivity(intent);
    }

    /**
     * A broker's page; showSendMsg shows its send-message button.
     */
    public static void showBrokerInfo(Context context, int brokerId, boolean showSendMsg) {
        Intent intent = new Intent(context, BrokerDetailsActivity.class);
        intent.putExtra("BrokerId", brokerId);
        // Every broker-page alias below ends here. isShowSendMsgBtn carries showSendMsg.
        intent.putExtra("isShowSendMsgBtn", showSendMsg);
        context.startActivity(intent);
    }

    public static void openBroker(Context context, int brokerId) {
        // openBroker and openBrokerInfo always pass true, so the send-message button shows.
        // openBrokerPage passes on the caller's choice.
        showBrokerInfo(context, brokerId, true);
    }

    public static void openBrokerInfo(Context context, int brokerId) {
        showBrokerInfo(context, brokerId, true);
    }

    public static void openBrokerPage(Context context, int brokerId, int userType, boolean showSendMsg) {
        showBrokerInfo(context, brokerId, showSendMsg);
    }

    public static void openBranch(Context context, int branchId) {
        Intent intent = new Intent(context, BranchDetailActivity.class);
        // The branch screen gets only its id, under "BranchId".
        intent.putExtra("BranchId", branchId);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ chat and phone

    /**
     * The older (XMPP) chat with a user: userYou is the user's chat account.
     */
    public static void openChat(Context context, String userYou, String name, String head, int userType, int userId,
                                boolean isCustomer, boolean isCommunicate, String demandInfo) {
        Intent intent = new Intent(context, ChatActivity.class);
        // openChat, startChat and openBrokerContact all end here. The eight values go to
        // ChatActivity under these keys, with DemandInfo passed as the caller's string.
        intent.putExtra("UserYou", userYou);
        intent.putExtra("YourName", name);
        intent.putExtra("YourHead", head);
        intent.putExtra("UserType", userType);
        intent.putExtra("UserId", userId);
        intent.putExtra("isCustomer", isCustomer);
        intent.putExtra("IsCommunicate", isCommunicate);
        intent.putExtra("DemandInfo", demandInfo);
        context.startActivity(intent);
    }

    public static void startChat(Context context, String userYou, String name, String head, int userType, int userId,
                                 boolean isCustomer, boolean isCommunicate, String demandInfo) {
        openChat(context, userYou, name, head, userType, userId, isCustomer, isCommunicate, demandInfo);
    }

    public static void openBrokerContact(Context context, String userYou, String name, String head, int userType, int userId,
                                         boolean isCustomer, boolean isCommunicate, String demandInfo) {
        openChat(context, userYou, name, head, userType, userId, isCustomer, isCommunicate, demandInfo);
    }

    public static void callPhone(Context context, String phone) {
        // callPhone and dialPhone both go through IntentNavigator.startCallPhone with the number
        // unchanged.
        IntentNavigator.startCallPhone(context, phone);
    }

    public static void dialPhone(Context context, String phone) {
        IntentNavigator.startCallPhone(context, phone);
    }

    // ------------------------------------------------------------------ pages and images

    public static void openUrl(Context context, String url) {
        // openUrl, openWebPage and openConsultation all open the given url in IntentNavigator's
        // browser screen.
        IntentNavigator.startBrowser(context, url);
    }

    public static void openWebPage(Context context, String url) {
        IntentNavigator.startBrowser(context, url);
    }

    public static void openConsultation(Context context, String url, int bolId, String houseName, String phone,
                                        String csPhone, int csId, int csType, String csName, String csHead) {
        IntentNavigator.startBrowser(context, url);
    }

    public static void openImage(Context context, String url, long id) {
        // Opens the picture at url in the photo preview screen.
        IntentNavigator.startPreviewPhoto(context, url);
    }

    public static void showImageBrowser(Context context, int position, String[] smallImages, String[] bigImages) {
        // Both arrays are handed to the image screen as given, with a fixed 0 as the last
        // argument.
        IntentNavigator.startImageShow(context, position, smallImages, bigImages, 0);
    }

    public static void openAlbum(Context context, int type, int maxSize) {
        // type and maxSize go to the album picker unchanged, with a fixed 0 as the last argument.
        IntentNavigator.startFolder(context, type, maxSize, 0);
    }

    /**
     * Saves the picture at url into the gallery, in the background.
     */
    public static void downliadImageToSdCard(final Context context, final String url) {
        // The application context is captured so the background thread holds no reference to the
        // calling screen.
        final Context app = context.getApplicationContext();
        // The download runs on a new plain thread and the method returns at once. Nothing is
        // reported back to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in milliseconds, so saves made in different
                // milliseconds never overwrite each other.
                String path = FileUtils.getRootPath() + "/dongdong/image/save/" + System.currentTimeMillis() + ".jpg";
                // The gallery is told about the file only when downloadFile reports success.
                if (FileUtils.downloadFile(url, path)) {
                    File file = new File(path);
                    ImageUtils.notifyMediaAdded(app, file, Uri.fromFile(file), 0, "dongdong");
                }
            }
        }).start();
    }

    public static void openPermissionSetting(Context context) {
        // A "package" URI with this app's package name opens the system details page for this app,
        // where its permissions can be changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void openScanner(Activity activity) {
        // The scanner is started with a fixed 0 as its second argument.
        IntentNavigator.startCapture(activity, 0);
    }

    public static void showUpdateDialog(Context context, String releaseNotes, String url, boolean mustUpdate) {
        // The update screen gets the release notes, the download url and whether the update is
        // required.
        IntentNavigator.startUpdate(context, releaseNotes, url, mustUpdate);
    }

    // ------------------------------------------------------------------ search

    public static void openSearch(Context context, int searchType) {
        // The search screen gets only "searchType".
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchType", searchType);
        context.startActivity(intent);
    }

    /**
     * The search around a place in the city.
     */
    public static void startSearch(Context context, String city, int type) {
        Intent intent = new Intent(context, NearSearchActivity.class);
        // NearSearchActivity gets only "city".
        intent.putExtra("city", city);
        context.startActivity(intent);
    }

    public static void openProjectSearch(Activity activity, int requestCode) {
        // The project search returns its choice to the caller's onActivityResult under
        // requestCode.
        IntentNavigator.startSearchProject(activity, requestCode);
    }

    // ------------------------------------------------------------------ circle (咚圈)

    public static void openTopic(Context context, String title, int topicId) {
        Intent intent = new Intent(context, DongCircleTopicActivity.class);
        // The topic screen reads "TopicID", with ID in capitals, and "TopicTitle".
        intent.putExtra("TopicID", topicId);
        intent.putExtra("TopicTitle", title);
        context.startActivity(intent);
    }

    /**
     * A circle post given as json; isGetDetails loads its details again.
     */
    public static void openCircle(Context context, String json, int circleId, boolean showKeyboard, boolean isGetDetails) {
        Intent intent = new Intent(context, DongCircleDetailsActivity.class);
        // The post goes to the details screen as its JSON text. openCircleDetails,
        // openCircleDetail, openDetail and openDongCircle all end here.
        intent.putExtra("dongCircleDetails", json);
        intent.putExtra("CircleId", circleId);
        intent.putExtra("isShowKeyboard", showKeyboard);
        intent.putExtra("isGetDetails", isGetDetails);
        context.startActivity(intent);
    }

    public static void openCircleDetails(Context context, String json, int circleId, boolean showKeyboard, boolean isGetDetails) {
        openCircle(context, json, circleId, showKeyboard, isGetDetails);
    }

    public static void openCircleDetail(Context context, String json, int circleId, boolean showKeyboard, boolean isGetDetails) {
        openCircle(context, json, circleId, showKeyboard, isGetDetails);
    }

    public static void openDetail(Context context, String json, int circleId, boolean showKeyboard, boolean isGetDetails) {
        openCircle(context, json, circleId, showKeyboard, isGetDetails);
    }

    public static void openDongCircle(Context context, String json, int circleId, boolean showKeyboard, boolean isGetDetails) {
        openCircle(context, json, circleId, showKeyboard, isGetDetails);
    }

    public static void openPublish(Context context) {
        // Opens the text-post screen with no extras.
        context.startActivity(new Intent(context, PostDongCircleForTextActivity.class));
    }

    /**
     * The circle messages; isRead 0 while there are unread ones.
     */
    public static void openPage(Context context, int isRead) {
        Intent intent = new Intent(context, DongCircleNewMsgActivity.class);
        // The value is passed under "IsRead" exactly as given.
        intent.putExtra("IsRead", isRead);
        context.startActivity(intent);
    }

    /**
     * 推荐关注的人，确定后以 RESULT_OK 返回
     */
    public static void openAddFollowPage(Activity activity, int requestCode) {
        // Because it is started from the activity, that activity's onActivityResult receives
        // requestCode.
        activity.startActivityForResult(new Intent(activity, CircleRecommendActivity.class), requestCode);
    }

    /**
     * 新建话题，成功后以 RESULT_OK 返回 TopicId 和 Title
     */
    public static void openCreateTopic(Activity activity, int requestCode) {
        // The result comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, CreateTopicActivity.class), requestCode);
    }

    /**
     * 分享一条咚圈（json 为咚圈内容）
     */
    public static void showShare(Activity activity, String json, int pType, int shareType) {
        // Gson returns null for null or empty JSON, and the check then opens no share screen.
        DongDongCircleEntity circle = new Gson().fromJson(json, DongDongCircleEntity.class);
        if (circle != null) {
            // Only the post's text and share address are shared; pType and shareType pass through
            // to share.
            share(activity, circle.ContentText, circle.ShareUrl, pType, shareType);
        }
    }

    /**
     * 咚圈的引导图，关闭后以 requestCode 回到 fragment
     */
    public static void showGuideTip(Fragment fragment, int requestCode) {
        // It is started from the fragment so the result reaches the fragment's onActivityResult.
        // getActivity must not be null, so the fragment has to be attached.
        Intent intent = new Intent(fragment.getActivity(), TipEActivity.class);
        intent.putExtra("TIP_TYPE", TipEActivity.TYPE_TIP_CIRCLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void showCircleGuide(Activity activity) {
        // The same guide screen as showGuideTip, started without expecting a result.
        Intent intent = new Intent(activity, TipEActivity.class);
        intent.putExtra("TIP_TYPE", TipEActivity.TYPE_TIP_CIRCLE);
        activity.startActivity(intent);
    }

    /**
     * 咚圈的引导图，同一 tipType 最多显示 times 次
     */
    public static void showTip(Activity activity, int tipType, int times) {
        // The count lives in the "dk_Is_Show_Tip" preferences under the key "circleTip" plus the
        // tip type.
        PrefsHelper prefs = new PrefsHelper(activity.getApplicationContext(), "dk_Is_Show_Tip");
        int shown = prefs.getInt("circleTip" + tipType, 0);
        // For example, with tipType 2 and times 3, counts 0, 1 and 2 show the guide and the fourth
        // call finds 3 and shows nothing. A times of 0 or less never shows it.
        if (shown < times) {
            // The count is saved before the guide starts, so a guide that is closed early still
            // counts as one showing.
            prefs.putInt("circleTip" + tipType, shown + 1);
            showCircleGuide(activity);
        }
    }

    public static void showAttentionTip(Context context) {
        // Confirms a follow with a fixed toast.
        show(context, "关注成功，他们的咚圈会出现在“关注”中");
    }

    /**
     * 有拍照存下还没发布的咚圈
     */
    public static void showSyncTip(Context context) {
        show(context, "有未发布的咚圈照片，可在发布列表中查看");
    }

    public static void openRecommend(Context context) {
        // The same recommendation screen as openAddFollowPage, but no result is expected.
        context.startActivity(new Intent(context, CircleRecommendActivity.class));
    }

    public static void toCollectDong(Context context) {
        // Goes through IntentNavigator's collection screen. openCollectHouse instead starts
        // CollectionHouseActivity directly.
        IntentNavigator.startMyCollection(context);
    }

    public static void openContacts(Context context) {
        // Opens the contacts screen with no extras.
        context.startActivity(new Intent(context, ContactsActivity.class));
    }

    public static void shareToCircle(Context context, int sourceId, String houseJson) {
        Intent intent = new Intent(context, PostDongCircleForHouseActivity.class);
        // The house goes to the circle post screen as "SourceId" plus its JSON text under "Json".
        intent.putExtra("SourceId", sourceId);
        intent.putExtra("Json", houseJson);
        context.startActivity(intent);
    }

    public static void shareToFriend(Context context, int sourceId) {
        Intent intent = new Intent(context, ShareToContactsActivity.class);
        // Only the source id goes to the share-to-contacts screen.
        intent.putExtra("SourceId", sourceId);
        context.startActivity(intent);
    }

    public static void openCustomizeLabel(Activity activity, int requestCode) {
        // Returns the custom label to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, CustomizeLabelActivity.class), requestCode);
    }

    /**
     * The fixed labels; the chosen ones come back as "LabelData", joined by commas.
     */
    public static void openFixedLabel(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FixedLabelActivity.class), requestCode);
    }

    /**
     * The share screen for a page: title, its address, and the share type of the page.
     */
    public static void share(Activity activity, String title, String url, int pType, int shareType) {
        // Every share method in this class ends here. The title and url go into a ShareEntity
        // along with pType and shareType, and the share screen is started with a fixed 0.
        IntentNavigator.startShareForResult(activity, new ShareEntity(title, "", url, "", pType, shareType), 0);
    }

    public static void showShareDialog(Activity activity, String title, String url, int pType, int shareType) {
        // showShareDialog is another name for share.
        share(activity, title, url, pType, shareType);
    }

    // ------------------------------------------------------------------ houses

    public static void openSourceDetail(Context context, String url, int sourceId, String projectName, String brokerPhone,
                                        int brokerId, int type) {
        // Passes brokerId and the caller's type on to the house details screen.
        IntentNavigator.startHomeDetails(context, url, sourceId, projectName, brokerId, type);
    }

    public static void openHouse(Context context, String url, int sourceId, String projectName, String userYou, int userId,
                                 boolean fromChat) {
        // Passes userId in the slot where openSourceDetail passes brokerId, and always uses type
        // 2.
        IntentNavigator.startHomeDetails(context, url, sourceId, projectName, userId, 2);
    }

    public static void showComplaint(Context context, int brokerId, int sourceId) {
        // Starts the complaint screen for this broker and source, with a fixed 0 as the last
        // argument.
        IntentNavigator.startComplain(context, brokerId, sourceId, 0);
    }

    public static void openNewHouseDetail(Context context, int projectId) {
        // Opens the new-house container for the project id.
        IntentNavigator.startHouseContainerForResult(context, projectId);
    }

    public static void openMoreNewHouses(Context context) {
        // Starts the new-house list directly, with no extras.
        context.startActivity(new Intent(context, NewHouseListActivity.class));
    }

    public static void openMoreSecondHandHouses(Context context) {
        // Goes through IntentNavigator to the second-hand house screen.
        IntentNavigator.startSecondHandHouse(context);
    }

    /**
     * The second-hand estates screen (it takes no extras).
     */
    public static void openTopicDetail(Context context, String name, int topicId) {
        IntentNavigator.startSecondHandHouse(context);
    }

    public static void openHouseDetail(Context context, String name, int topicId) {
        // openHouseDetail and openSecondHandHouseDetail both reach the second-hand screen through
        // openTopicDetail.
        openTopicDetail(context, name, topicId);
    }

    public static void openSecondHandHouseDetail(Context context, String name, int topicId) {
        openTopicDetail(context, name, topicId);
    }

    public static void openHouseList(Context context, int currentItem) {
        // currentItem goes to the look-house screen. toMyLookHouse opens it with IntentNavigator's
        // default instead.
        IntentNavigator.startMyLookHouse(context, currentItem);
    }

    public static void toMyLookHouse(Context context) {
        IntentNavigator.startMyLookHouseDefault(context);
    }

    public static void toMyRealtime(Context context) {
        // Starts the real-time look-house screen with no extras.
        context.startActivity(new Intent(context, RealTimeLookHouseActivity.class));
    }

    public static void openCollectHouse(Context context) {
        context.startActivity(new Intent(context, CollectionHouseActivity.class));
    }

    public static void toCollectHouse(Context context) {
        // toCollectHouse is another name for openCollectHouse.
        openCollectHouse(context);
    }

    public static void toHouseStore(Context context) {
        // Opens the owner house screen with a fixed 0.
        IntentNavigator.startOwnerHouse(context, 0);
    }

    public static void toBlackList(Activity activity) {
        // The blacklist screen is opened through IntentNavigator and needs an Activity.
        IntentNavigator.startMyRejectFriend(activity);
    }

    // ------------------------------------------------------------------ empty view

    private static WeakReference<View> emptyView;

    /**
     * Shows an image in the middle of root (a list's page) until hideEmptyView; one at a time.
     */
    public static void showEmptyView(View root, int imageRes) {
        // Removing the previous image first keeps at most one on screen. This runs even when root
        // is not a ViewGroup, so a bad root still clears the old image.
        hideEmptyView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ImageView image = new ImageView(root.getContext());
        image.setImageResource(imageRes);
        // The centring rule applies only when root is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) root).addView(image, params);
        // The static field keeps the image only through a weak reference, so it does not hold on
        // to a closed page's views.
        emptyView = new WeakReference<View>(image);
    }

    public static void hideEmptyView() {
        // The image may already have been freed, and then there is nothing to remove.
        View view = emptyView != null ? emptyView.get() : null;
        // The parent check skips an image that has already been taken out of its layout.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The reference is cleared in every case, so a second call does nothing.
        emptyView = null;
    }

    // ------------------------------------------------------------------ demands

    public static void openMyDemand(Context context) {
        // startDemandHistory and startHistoryDemand also end here.
        context.startActivity(new Intent(context, MyDemandListActivity.class));
    }

    public static void toMyDemand(Activity activity, int page) {
        // The page number goes to the demand and quick-match screen.
        IntentNavigator.startDemandAndQuickmating(activity, page);
    }

    public static void startDemandHistory(Context context) {
        openMyDemand(context);
    }

    public static void startHistoryDemand(Context context) {
        openMyDemand(context);
    }

    public static void openFindBroker(Context context) {
        // Starts the find-broker screen with no extras.
        context.startActivity(new Intent(context, FindBrokerActivity.class));
    }

    public static void startSelectPrice(Activity activity, int requestCode) {
        // startSelectPrice and startPriceSelect make the same call, and the price comes back under
        // requestCode.
        IntentNavigator.startSelectPriceForResult(activity, requestCode);
    }

    public static void startPriceSelect(Activity activity, int requestCode) {
        IntentNavigator.startSelectPriceForResult(activity, requestCode);
    }

    /**
     * Sends a demand (DemandId 0) and shows its matches, or shows the matches of a sent one: the
     * bundle's keys are MatchLoadActivity's extras, and its "type" (1 second-hand, 2 rent; none on
     * the second-hand screen) is the SourceType there.
     */
    public static void openDemandPage(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, MatchLoadActivity.class);
        // Every key in the bundle is copied onto the intent, so MatchLoadActivity reads the
        // caller's extras as given.
        intent.putExtras(bundle);
        // With no "type" key, SourceType is 1. So the second-hand screen, which sends no type,
        // gets 1, and a rent bundle with type 2 gets 2.
        intent.putExtra("SourceType", bundle.getInt("type", 1));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openAddDemand(Activity activity, Bundle bundle, int requestCode) {
        // openAddDemand, openDemandForResult, startSendDemand, startDemandSend and
        // startActivityWithBundle are all other names for openDemandPage.
        openDemandPage(activity, bundle, requestCode);
    }

    public static void openDemandForResult(Activity activity, Bundle bundle, int requestCode) {
        openDemandPage(activity, bundle, requestCode);
    }

    public static void startSendDemand(Activity activity, Bundle bundle, int requestCode) {
        openDemandPage(activity, bundle, requestCode);
    }

    public static void startDemandSend(Activity activity, Bundle bundle, int requestCode) {
        openDemandPage(activity, bundle, requestCode);
    }

    public static void startActivityWithBundle(Activity activity, Bundle bundle, int requestCode) {
        openDemandPage(activity, bundle, requestCode);
    }

    /**
     * The note text editor; the edited text comes back as the "text" extra.
     */
    public static void startEditNote(Activity activity, String text, int requestCode) {
        Intent intent = new Intent(activity, TextAddedActivity.class);
        // The current text goes in under the same "text" key that carries the edited text back.
        intent.putExtra("text", text);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startNoteInput(Activity activity, String text, int requestCode) {
        // startNoteInput is another name for startEditNote.
        startEditNote(activity, text, requestCode);
    }

    /**
     * The brokers and houses matched to a sent demand, on a map around lat/lng.
     */
    public static void startDemandResult(Context context, double lat, double lng, int demandId, int num, int demandType) {
        Intent intent = new Intent(context, MapForFindBrokerAcvitity.class);
        // The keys mix cases as the map screen reads them: lat, lng, demandId and num, but
        // DemandType.
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("demandId", demandId);
        intent.putExtra("num", num);
        intent.putExtra("DemandType", demandType);
        context.startActivity(intent);
    }

    public static void openDemandResult(Context context, double lat, double lng, int demandId, int num, int demandType) {
        // openDemandResult and openDemandHouses are other names for startDemandResult.
        startDemandResult(context, lat, lng, demandId, num, demandType);
    }

    public static void openDemandHouses(Context context, double lat, double lng, int demandId, int num, int demandType) {
        startDemandResult(context, lat, lng, demandId, num, demandType);
    }

    /**
     * A new demand at a place on the map.
     */
    public static void startDemand(Context context, int demandType, DemandListEntity demand, boolean isRepetition,
                                   String address, double lat, double lng) {
        // DemandNavigator receives every argument and decides which edit screen to open.
        DemandNavigator.openDemandEdit(context, demandType, demand, isRepetition, address, lat, lng);
    }

    public static void openRentSearch(Context context, int demandType, DemandListEntity demand, boolean isRepetition,
                                      String address, double lat, double lng) {
        // The rent search gets only "demandType".
        Intent intent = new Intent(context, FindRentHouseActivity.class);
        intent.putExtra("demandType", demandType);
        context.startActivity(intent);
    }

    public static void openSecondHandSearch(Context context, int demandType, DemandListEntity demand, boolean isRepetition,
                                            String address, double lat, double lng) {
        // The second-hand search gets only "demandType", under the same key as the rent search.
        Intent intent = new Intent(context, FindHouseActivity.class);
        intent.putExtra("demandType", demandType);
        context.startActivity(intent);
    }

    /**
     * The friend invitations received.
     */
    public static void openNewFriendPage(Context context) {
        // Starts the invitations screen with no extras.
        context.startActivity(new Intent(context, InviteFriendActivity.class));
    }

    public static void startSelectArea(Activity activity, String address, boolean isShowNear, int requestCode) {
        // The address and the near-option flag go to the area picker, with a fixed false as the
        // fourth argument. The choice comes back under requestCode.
        IntentNavigator.startSelectArea(activity, address, isShowNear, false, requestCode);
    }

    public static void showUserShareDialog(Activity activity, String title, String url, boolean isBlack, int userId,
                                           int userType, int pType, int shareType) {
        // Shares the user's page through share with the given title, url, pType and shareType.
        share(activity, title, url, pType, shareType);
    }
}
