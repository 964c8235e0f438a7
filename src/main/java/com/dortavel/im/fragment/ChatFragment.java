/*
 * Extends the base chat screen with a connection-status banner, sending of camera and gallery
 * images, and a local rejection notice after a resend. A status code read from the "dk_status"
 * preferences sets the banner's visibility and text. The code is read again on each resume and
 * whenever the "action_im_status_change" broadcast reaches the receiver registered in onResume.
 * Sending an image goes through a runtime permission request, then either the camera (request code
 * 2) or the startRecentPhotos screen, and each chosen file is compressed to WEBP on a background
 * thread before it is sent on the main thread.
 */
package com.dortavel.im.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.im.chat.ImStatusChecker;
import com.dortavel.im.chat.LocalMessageSaver;
import com.dortavel.im.widget.ImLoginFailLayout;
import com.dortavel.net.CancellableObserver;
import com.dortavel.nimim.chat.fragment.BaseChatFragment;
import com.dortavel.nimim.common.util.ImLogger;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.tinker.util.TinkerManager;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseChatFragment {
    /**
     * Target file for the camera capture; launchCamera sets it together with photoPath.
     */
    File photoFile;

    /**
     * Path of the latest camera capture. It is read back when the camera returns under request
     * code 2 and is held only in memory.
     */
    private String photoPath;
    protected ImLoginFailLayout loginFailLayout;

    /**
     * Replaced on every resume by the images read from ImageDao.
     */
    private LinkedList<ImageItem> recentImages = new LinkedList<>();
    /**
     * Set in onCreateView, before any camera launch can build a path from it.
     */
    private String imageDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // imageDir has to be set before launchCamera builds a photo path from it.
        initImageDir();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initImageDir() {
        // Camera captures are written under this directory inside the app storage path.
        imageDir = FileUtils.getStoragePath(getContext()) + "/dongdong/.Message/Image";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends any images that ImageDao holds since the last visit.
        loadRecentContact();
        ImStatusChecker.updateStatus();
        inputPanel.setPanelVisibility(View.GONE);
        // Depends on statusStore and loginFailLayout, which are both created in initViews.
        int status = updateConnectionStatus();
        ImLogger.log(getContext(),"进入聊天界面时聊天自定状态码：" + status + "         当前聊天登录状态" + NIMClient.getStatus().toString());
        // A new receiver is registered on each resume and unregistered in onPause, which keeps the
        // two calls paired.
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_im_status_change");
        getActivity().registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any failure while unregistering or updating the recent contact is only printed, so
        // onPause does not throw from this block.
        try {
            if(statusReceiver != null) {
                getActivity().unregisterReceiver(statusReceiver);
            }
            // Clears the isAt flag in the recent contact's extension, creating the map when it is
            // absent, and saves the contact through MsgService.
            if (recentContact != null) {
                Map<String, Object> extension = recentContact.getExtension();
                if (extension == null) {
                    extension = new HashMap<>();
                }
                extension.put("isAt", false);
                recentContact.setExtension(extension);
                NIMClient.getService(MsgService.class).updateRecent(recentContact);    //更新最近联系人的扩展数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected PreferenceStore statusStore;
    private StatusReceiver statusReceiver;
    @Override
    protected void initViews() {
        super.initViews();
        // Status codes are read from this "dk_status" store under the key "key_status".
        statusStore = new PreferenceStore(ImSessionManager.getInstance().getContext(),"dk_status");
        // Adds the banner that updateConnectionStatus later shows or hides.
        showLoginFailLayout();
    }

    @Override
    protected void onRecordStarted() {
        // Here this hook requests storage permission, which leads to the gallery, while
        // onRecordEnded requests camera permission, which leads to the camera.
        requestStoragePermission();
    }

    @Override
    protected void onRecordEnded() {
        requestCameraPermission();
    }

    /**
     * If requestPermissions returns false the camera opens at once; otherwise the outcome arrives
     * in onActivityResult under request code 100.
     */
    private void requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        HashMap<String, Object> permissionDescription = new HashMap<>();
        permissionDescription.put(permissions[0], 0);
        boolean requestPermission = PermissionUtils.requestPermissions(this, permissions, permissionDescription, 100);
        if (!requestPermission) {
            launchCamera();
        }
    }

    private void launchCamera() {
        FileUtils.createDir(imageDir);
        // photoPath is kept in a field because onActivityResult needs it to build the image
        // message when the camera returns under request code 2.
        photoPath = imageDir + FileUtils.generateFileName("p_", ".j");
        photoFile = new File(photoPath);
        CameraUtils.captureImage(getActivity(), photoFile, 2);
    }


    /**
     * Asks for read and write storage access together. When requestPermissions returns false the
     * gallery opens at once; otherwise the result comes back under request code 101.
     */
    private void requestStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HashMap<String, Object> permissionDescription = new HashMap<>(2);
        permissionDescription.put(permissions[0], 0);
        permissionDescription.put(permissions[1], 0);
        boolean requestPermission = PermissionUtils.requestPermissions(this, permissions, permissionDescription, 101);
        if (!requestPermission) {
            openGallery();
        }
    }

    private void openGallery() {
        // Without mounted external storage, a toast is shown and nothing opens.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            IntentNavigator.showToast((Context) getActivity(), (Object) "手机SD卡未检测到，请查看SD卡是否正常！");
            return;
        }

        IntentNavigator.startRecentPhotos(getActivity(), 1, 5, 0);
    }

    /**
     * Reads recent images from ImageDao and deletes the rows of type 1 before any sending starts;
     * an empty result sends nothing.
     */
    void loadRecentContact() {
        ImageDao dao = new ImageDao();
        recentImages = dao.queryRecent(1, 0);
        dao.deleteByType(1);
        if(recentImages.size() == 0){
            return;
        }
        sendImageMessages(recentImages);
    }

    private void sendImageMessages(List<ImageItem> images) {
        // Each path is compressed on its own. Compression runs on the computation scheduler, and
        // each resulting file is handed to the observer on the main thread, where sendMessage and
        // the toasts run.
        Observable.fromIterable(images)
                .map(new Function<ImageItem, String>() {
                    @Override
                    public String apply(ImageItem imageItem) throws Exception {
                        return imageItem.getPath();
                    }
                })
                .flatMap(new Function<String, ObservableSource<File>>() {
                    public ObservableSource<File> toCompressedFile(final String path) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                                File file = new File(path);
                                // Compresses to WEBP at quality 80 into the dongdong/cache/image
                                // directory of the app storage path.
                                File result = new id.zelory.compressor.Compressor(TinkerManager.getApplicationLike().getApplication())
                                        .setQuality(80).setCompressFormat(Bitmap.CompressFormat.WEBP)
                                        .setDestinationDirectoryPath(FileUtils.getStoragePath(getContext()) + "/dongdong/cache/image/")
                                        .compressToFile(file);
                                // If the subscriber has already been disposed, the compressed file
                                // is not emitted.
                                if (emitter.isDisposed()) {
                                    return;
                                }

                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        });
                    }

                    @Override
                    public ObservableSource<File> apply(String s) throws Exception {
                        return toCompressedFile(s);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CancellableObserver<File>() {

                    @Override
                    public void onNext(File file) {
                        sendImage(file);
                    }

                    private void sendImage(File file) {
                        // A null or missing result file shows the failure toast instead of being
                        // sent.
                        if (file != null && file.exists()) {
                            // The message is addressed to this chat's current accountId and
                            // sessionType.
                            IMMessage message = MessageBuilder.createImageMessage(accountId, sessionType, file);
                            sendMessage(message, file.getAbsolutePath(), false);
                        } else {
                            IntentNavigator.showToast(getContext(), (Object) "图片发送失败!");
                        }
                    }

                    // An exception while compressing any image ends the whole stream here, so the
                    // images after it are not sent.
                    @Override
                    public void onError(Throwable e) {
                        // The toast is skipped once the fragment is no longer added, because
                        // getContext can then return null.
                        if (!isAdded()) {
                            return;
                        }
                        IntentNavigator.showToast(getContext(), (Object) "图片发送失败!");
                    }
                });

    }

    private void showLoginFailLayout() {
        loginFailLayout = new ImLoginFailLayout(getActivity());
        // The banner is full width and 43 dp tall, and is added to customLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(),43));
        customLayout.addView(loginFailLayout, params);
    }

    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the status-change action refreshes the banner; the code is logged together with
            // the SDK's current status.
            if (intent.getAction().equals("action_im_status_change")) {
                int status = updateConnectionStatus();
                ImLogger.log(getContext(),"聊天界面接收到聊天自定状态码改变 当前状态码："+status+"         当前聊天登录状态" + NIMClient.getStatus().toString());
            }
        }
    }

   /**
    * Resets the input panel when it exists; nothing else is refreshed here.
    */
   public  void refreshMessages(){
        if(inputPanel != null){
            inputPanel.reset();
        }
    }

    /**
     * Maps the stored status code onto the banner and returns it for logging; a missing value
     * reads as 0. Codes 1 and 2 show the connecting text, and 200, 0 and -3 hide the banner. Code
     * -1 shows a clickable login-failure text worded for team or other sessions, -2 shows a
     * network text that cannot be clicked, and any other code leaves the banner as it was.
     * Example: -1 in a Team session shows the group-chat failure text with clicks enabled.
     */
    private int updateConnectionStatus() {
        int status =  statusStore.getInt("key_status", 0);
        Logger2.logError("RecentFragment", "status:" + status);
        switch (status) {
            case 1:
            // These codes leave the click setting alone, so it keeps the value from whichever case
            // last set it.
            case 2:
                loginFailLayout.setVisibility(View.VISIBLE);
                loginFailLayout.setText("正在连接服务器...");
                break;
            case 200:
                loginFailLayout.setVisibility(View.GONE);
                break;
            case -1:
                loginFailLayout.setVisibility(View.VISIBLE);
                if(sessionType == SessionTypeEnum.Team) {
                    loginFailLayout.setText("群聊服务登录失败，点击重新连接");
                } else {
                    loginFailLayout.setText("聊天服务登录失败，点击重新连接");
                }
                loginFailLayout.setEnableClick(true);
                break;
            case -2:
                loginFailLayout.setVisibility(View.VISIBLE);
                loginFailLayout.setText("当前网络不可用，请检查你的网络设置");
                loginFailLayout.setEnableClick(false);
                break;
            case -3:
                loginFailLayout.setVisibility(View.GONE);
            case 0:
                loginFailLayout.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        return status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result returns without calling super.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Permission result for the camera request: the "data" bundle holds the
                    // requested permissions and a PermissionResult. Missing data returns without
                    // calling super, while an incomplete or empty bundle breaks out and super
                    // still runs.
                    case 100:
                        if (data == null|| !data.hasExtra("data")) {
                            return;
                        }

                        Bundle bundle = data.getBundleExtra("data");
                        String[] mPermissions = bundle.getStringArray("permission");
                        PermissionResult permissionResult = (PermissionResult) bundle.getSerializable("result");
                        if (mPermissions == null || permissionResult == null || mPermissions.length <= 0) {
                            break;
                        }
                        if (mPermissions[0].equals(Manifest.permission.CAMERA)) {
                            // When the permission is granted the camera opens; otherwise a toast
                            // points to the system settings, unless the fragment has been
                            // detached.
                            if ((Integer) permissionResult.getResults().get(mPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                                //授权 CAMERA 成功，打开相机
                                launchCamera();

                            } else {
                                if(!isAdded()){
                                    return;
                                }
                                IntentNavigator.showToast(getActivity().getApplicationContext(), (Object) "没有该权限，请到设置-应用-权限中开启权限");
                            }

                        }
                        break;
                    case 101:
                        if (data == null || !data.hasExtra("data")) {
                            return;
                        }
                        Bundle storageBundle = data.getBundleExtra("data");
                        String[] storageMPermissions = storageBundle.getStringArray("permission");
                        PermissionResult storageResult = (PermissionResult) storageBundle.getSerializable("result");
                        if (storageMPermissions == null || storageResult == null || storageMPermissions.length <= 0) {
                            break;
                        }

                        // The gallery opens only if neither storage permission is reported as
                        // PERMISSION_DENIED; a denial shows no message.
                        boolean isGrantedAllPermissions = true;
                        for (String permission : storageMPermissions) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && (Integer) storageResult.getResults().get(permission) == PackageManager.PERMISSION_DENIED) {
                                isGrantedAllPermissions = false;
                            }
                            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (Integer) storageResult.getResults().get(permission) == PackageManager.PERMISSION_DENIED) {
                                isGrantedAllPermissions = false;
                            }
                        }
                        if (isGrantedAllPermissions) {
                            openGallery();
                        }
                        break;
                    // The camera capture has finished: the photo at photoPath is wrapped in an
                    // ImageItem and goes through the same compression path as gallery images.
                    case 2:
                        ImageItem item = new ImageItem();
                        item.setPath(photoPath);
                        item.setUploaded("true");
                        item.setFileName(photoPath);
                        sendImageMessages(Collections.singletonList(item));
                        break;
                }
                break;
            default:
                return;
        }

        // Reached only for RESULT_OK results that did not return early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onMessageResend(IMMessage msg) {
        // After the base resend, a rejection notice is queued into the conversation.
        super.onMessageResend(msg);
        loadAnchorMessage("该消息不合规，发送失败！");
    }

    /**
     * After the delay, builds a custom message with a RejectionMessage attachment that holds text,
     * marks it read and outgoing, and hands it to LocalMessageSaver instead of sendMessage. new
     * Handler() binds to the calling thread's looper, so this has to be called from a thread that
     * has one, such as the main thread.
     */
    protected void loadAnchorMessage(final String text) {

        // 延迟 300 毫秒后在本地插入一条提示消息
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                RejectionMessage attachment = new RejectionMessage();
                attachment.setText(text);
                IMMessage message = MessageBuilder.createCustomMessage(accountId, sessionType, attachment);
                message.setStatus(MsgStatusEnum.read);
                message.setDirect(MsgDirectionEnum.Out);
                LocalMessageSaver.saveMessageLocally(message);
            }
        }, 300);
    }
}
