/*
 * Starts one of the ways to post to the DongCircle from the publish menu: text only, a camera
 * photo or an album pick, while other rows do nothing.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.ToastUtil;

import java.io.File;

/**
 * 发咚圈菜单：0 纯文字，1 拍照（照片存为草稿，见 onActivityResult 的请求 1），2 从相册选择，其他为取消
 */
class DongCircleMenuItemListener implements AdapterView.OnItemClickListener {
    final DongCircleFragment fragment;

    DongCircleMenuItemListener(DongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                ToastUtil.openPublish(fragment.getActivity());
                break;
            case 1:
                // The path and File are kept on the fragment so that onActivityResult for request
                // 1 can find the photo after the camera returns.
                fragment.takePhotoPath = fragment.imageDir + FileUtils.generateFileName("b_", ".j");
                fragment.photoFile = new File(fragment.takePhotoPath);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a content uri built by FileUtils rather than to the raw
                // path, and the grant flags let the camera app write and read that uri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(fragment.getActivity(), fragment.photoFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fragment.startActivityForResult(intent, 1);
                break;
            case 2:
                ToastUtil.openAlbum(fragment.getActivity(), 2, 9);
                break;
            default:
                break;
        }
    }
}
