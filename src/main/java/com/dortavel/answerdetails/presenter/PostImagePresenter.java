/*
 * Handles the camera, at-mention and draft steps of composing a post. requestCameraPermission
 * opens the camera directly only when PermissionUtils.requestPermissions returns false; otherwise
 * onPermissionResult opens it once the result says granted. openCamera builds a file path under
 * app storage and keeps it in imagePath and imageFile for deleteImage. Mentions live in the
 * caller's list and in the text as [at:id,name] tokens, and filterAtUsers uses parseAtUsers to
 * drop list entries whose id no longer appears in the text. confirmSaveDraft either saves the
 * draft, or deletes its stored image files and records, then finishes the activity.
 */
package com.dortavel.answerdetails.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.entity.messagenotify.AtEntity;
import com.dortavel.circle.contract.AtContract;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.IntentNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子的图片相关的presenter
 */
public class PostImagePresenter extends BaseUiPresenter<AtContract.AtView> implements AtContract.AtPresenter {
    /**
     * 拍照图片的完整路径
     */
    private String imagePath;

    /**
     * 图片单独的地址
     */
    File imageFile;

    /**
     * 申请权限拍照
     */
    @Override
    public void requestCameraPermission() {

        // Asks only for the camera permission; its results map entry is seeded with 0 and passed
        // with request code 100.
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> results = new HashMap<>();
        results.put(permissions[0], 0);


        // A true return stops here, leaving the camera to onPermissionResult; false opens it at
        // once.
        if (PermissionUtils.requestPermissions(getUi().getContext(), permissions, results, 100)) {
            return;
        }
        openCamera();
    }

    @Override
    public void deleteImage(int id) {

        // Saves a PostImage with the given id, imagePath as both paths and flag "true", then
        // refreshes the photo list. imagePath is the last camera path and stays null until
        // openCamera has run.
        ImageDao imageDaoHelper = new ImageDao();
        PostImage image = new PostImage();
        image.setImagePath(imagePath);
        image.setFlagged("true");
        image.setLocalPath(imagePath);
        image.setId((long) id);
        imageDaoHelper.save(image);
        getUi().refreshPhotoList();
    }

    @Override
    public void onPermissionResult(Intent data) {


        // Reads a "data" bundle holding a "permission" string array and a serializable
        // PermissionResult.
        Bundle bundle = data.getBundleExtra("data");
        String[] permissions = bundle.getStringArray("permission");
        PermissionResult result = (PermissionResult) bundle.getSerializable("result");

        // Only a result whose first permission is the camera is handled; any other result is
        // ignored.
        if (permissions != null && result != null
                && permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
            // The stored value for the camera entry is unboxed: granted opens the camera, and
            // anything else shows a toast pointing to the app's permission settings.
            if ((int) result.getResults().get(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                IntentNavigator.showToast(getUi().getContext().getApplicationContext(), (Object) "没有该权限，请到设置-应用-权限中开启权限");

            }
        }
    }

    @Override
    public void filterAtUsers(ArrayList<AtEntity> atUserList, String content) {
        // Index 1 of parseAtUsers holds the ids joined by "|". When it is empty, the text has no
        // mention tokens, so the whole list is cleared.
        String[] atInfo = parseAtUsers(content);
        String uidStr = atInfo[1];
        if (StringUtils.isEmpty(uidStr)) {
            if (atUserList.size() > 0)
                atUserList.clear();
            return;
        }

        // Keeps only entries whose UserId appears in the text. For text with [at:5,a] and list ids
        // 5 and 7, uidArr is ["5"], so entry 7 is removed and i and size step back so the next
        // entry is not skipped.
        String[] uidArr = uidStr.split("\\|");
        int size = atUserList.size();
        for (int i = 0; i < size; i++) {
            boolean retain = false;
            for (int j = 0; j < uidArr.length; j++) {
                if (atUserList.get(i).UserId == Integer.parseInt(uidArr[j]))
                    retain = true;
            }
            if (!retain) {
                atUserList.remove(i);
                size--;
                i--;
            }
        }
    }


    /**
     * 添加at好友的功能
     */
    @Override
    public void addAtUser(Intent bluebirdData, ArrayList<AtEntity> atUserList) {

        // A missing UserId extra defaults to 0, and the name is trimmed.
        int uid = bluebirdData.getIntExtra("UserId", 0);
        String name = bluebirdData.getStringExtra("UserName").trim();
        // A user already in the list is neither added nor inserted into the text again, so each id
        // appears once.
        boolean dup = false;
        for (int i = 0; i < atUserList.size(); i++) {
            if (atUserList.get(i).UserId == uid) {
                dup = true;
                break;
            }
        }
        if (dup)
            return;
        AtEntity entity = new AtEntity();
        entity.UserId = uid;
        entity.UserName = name;
        atUserList.add(entity);

        // The view shows "@name" while the text carries "[at:uid,name]", the form parseAtUsers
        // reads back. For example, uid 42 and name Li give "@Li" and "[at:42,Li]".
        String spanText = "@" + name;

        String realText = String.format("[at:%s,%s]", uid, name);

        getUi().insertAt(spanText, realText);


    }

    @Override
    public void confirmSaveDraft(final PostEntity draftPost, final String content, final List<PostImage> imageList, final int communityType) {

        // With no view or context, nothing is saved or deleted and the page stays open.
        if (getUi() == null || getUi().getContext() == null)
            return;

        // Images already stored for this draft, together with the content, decide whether to
        // prompt.
        final List<PostImage> savedImageList = new ImageDao().getByPostId(draftPost.getId().intValue());
        // Prompts when there is text or at least one stored image; otherwise the draft record is
        // deleted and the page closes without asking.
        if ((content != null && content.length() > 0) || savedImageList.size() > 0) {
            new AlertDialog.Builder(getUi().getContext())
                    .setTitle("提示")
                    .setMessage("是否保存到草稿箱？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //保存草稿
                            draftPost.setCommunityId(String.valueOf(communityType));
                            draftPost.setContent(content);
                            draftPost.setStatus(2);
                            new PostDao2().saveDraft(draftPost);
                            getUi().getContext().finish();
                        }
                    })
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除草稿
                            if (savedImageList.size() > 0) {
                                // Deletes each stored image's local file when its path is
                                // non-empty, then the image rows, then the post row.
                                for (int i = 0; i < savedImageList.size(); i++) {
                                    if (savedImageList.get(i).getLocalPath() != null && savedImageList.get(i).getLocalPath().length() > 0)
                                        FileUtils.deleteFile(new File(savedImageList.get(i).getLocalPath()), getUi().getContext());
                                }
                            }
                            new ImageDao().deleteByPostId(draftPost.getId());
                            new PostDao2().deleteById(draftPost.getId());
                            dialog.dismiss();
                            getUi().getContext().finish();
                        }
                    })
                    .create().show();
        } else {
            new PostDao2().deleteById(draftPost.getId());
            getUi().getContext().finish();

        }
    }


    /**
     * Returns three strings built from every [at:digits,name] token in order: index 0 the raw
     * tokens, index 1 the ids and index 2 the names, each joined by "|". For example, "hi [at:3,A]
     * [at:8,B]" gives "[at:3,A]|[at:8,B]", "3|8" and "A|B"; text without tokens gives three empty
     * strings.
     */
    public static String[] parseAtUsers(String content) {
        String[] atInfo = new String[3];
        String uidStr = "", nameStr = "", realText = "";
        Pattern pattern = Pattern.compile("\\[at:(\\d+),(.*?)\\]");
        Matcher matcher = pattern.matcher(content);
        String str;
        String uid, name;
        while (matcher.find()) {
            str = matcher.group();
            // The id lies between ':' and the first ','. The name runs from that comma to the
            // first ']', which the lazy pattern makes the token's end.
            uid = str.substring(str.indexOf(":") + 1, str.indexOf(","));
            name = str.substring(str.indexOf(",") + 1, str.indexOf("]"));
            uidStr += uid + "|";
            realText += str + "|";
            nameStr += name + "|";
        }
        // The trailing "|" is trimmed from each joined string, but only when at least one token
        // was found.
        if (!StringUtils.isEmpty(uidStr)) {
            uidStr = uidStr.substring(0, uidStr.length() - 1);
            realText = realText.substring(0, realText.length() - 1);
            nameStr = nameStr.substring(0, nameStr.length() - 1);
        }

        atInfo[0] = realText;
        atInfo[1] = uidStr;
        atInfo[2] = nameStr;

        return atInfo;
    }




    private void openCamera() {

        // Without a view or context, no path is built and the camera is not started.
        if (getUi() == null || getUi().getContext() == null)
            return;

        //存放照相后原图
        imagePath = FileUtils.getStorageDir(getUi().getContext()) + "/dongdong/Images/Post/";
        // The file name comes from createFileName with prefix "p_" and suffix ".j" and is appended
        // under the post image directory.
        imagePath += FileUtils.createFileName("p_", ".j");
        File fileUri = new File(imagePath);
        // Both fields point to the same file and stay set after the camera returns. startCamera
        // casts the view to Activity and receives 6.
        imageFile = fileUri;
        // 指定拍照后图片存放的路径
        CameraUtils.startCamera((Activity)getUi(),fileUri,6);
    }

}
