/*
 * Shows the audio or video files of one MediaStore bucket and lets the user confirm an upload of
 * the files chosen across the picker. The bucket id and a type code (2 video, 3 audio) arrive as
 * intent extras. bindData runs the matching query, marks entries whose path is already in the
 * static SelectFileActivity.selectedFiles list, and gives them to FileChildAdapter. The adapter
 * posts message 1 to the handler, which, like onResume, recomputes the count-and-size bar from
 * that shared static list. The upload button checks a five-file cap and the network type before
 * finishing with RESULT_OK.
 */
package com.dortavel.library.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.library.R;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.library.util.ImageFolderLauncher;
import com.dortavel.library.adapter.FileChildAdapter;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择音频/视频文件界面
 */
public class FileActivity extends AppCompatActivity {

    private int fileType;
    private TextView selectedText;
    private TextView actionText;
    private ImageView backButton;
    private ListView fileListView;
    private TextView titleText;
    private int bucketId;
    private Button uploadButton;
    private LinearLayout uploadLayout;
    private CommonDialog confirmDialog;
    /**
     * Despite its name, this holds every file listed for the bucket. The per-item isSelected flag
     * marks which are chosen, while the actual selection lives in
     * SelectFileActivity.selectedFiles.
     */
    public List<SelFileFolderEntity> selectedFiles = new ArrayList<SelFileFolderEntity>();
    private FileChildAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_file_activity_file);
        // Without extras both bucketId and fileType stay 0, so bindData matches no case and the
        // list stays empty.
        if (getIntent().getExtras() != null) {
            bucketId = getIntent().getExtras().getInt("bucketId");
            fileType = getIntent().getExtras().getInt("fileType");
        }
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        actionText = (TextView) findViewById(R.id.tv_action);
        fileListView = (ListView) findViewById(R.id.lv_file);
        titleText = (TextView) findViewById(R.id.tv_title);
        uploadLayout = (LinearLayout) findViewById(R.id.llyt_upload);
        selectedText = (TextView) findViewById(R.id.tv_selected_file);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        // The adapter receives the handler so it can post message 1 when the selection changes. It
        // is built on the initial empty list and gets the queried one through setItems.
        fileAdapter = new FileChildAdapter(this, selectedFiles, handler);
        fileListView.setAdapter(fileAdapter);
        actionText.setVisibility(View.GONE);
        backButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        bindData();
    }

    private void bindData() {
        titleText.setText("本地文件");
        actionText.setText("确定");
        switch (fileType) {
            case 2:
                // Reassigns the field to the query result; any fileType other than 2 or 3 keeps
                // the empty initial list.
                selectedFiles = queryVideoFiles(bucketId);
                break;
            case 3:
                selectedFiles = queryAudioFiles(bucketId);
                break;
            default:
                break;
        }
        // Compares every shared selection entry with every listed file by path, so files chosen
        // earlier show as selected again when this screen is reopened.
        if (SelectFileActivity.selectedFiles != null) {
            for (int i = 0; i < SelectFileActivity.selectedFiles.size(); i++) {
                for (int j = 0; j < selectedFiles.size(); j++) {
                    if (SelectFileActivity.selectedFiles.get(i).ImageUrl.equals(selectedFiles.get(j).ImageUrl)) {
                        selectedFiles.get(j).isSelected = true;
                    }
                }
            }
        }
        fileAdapter.setItems(selectedFiles);
        if (selectedFiles != null && selectedFiles.size() > 0) {
            fileListView.setVisibility(View.VISIBLE);
        } else {
            fileListView.setVisibility(View.GONE);
        }
    }

    /**
     * 查询音频文件
     */
    private LinkedList<SelFileFolderEntity> queryAudioFiles(int bucketId) {
        LinkedList<SelFileFolderEntity> items = new LinkedList<SelFileFolderEntity>();
        String bucketIdStr = String.valueOf(bucketId);
        String[] projection = new String[] {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        // Matches the bucket plus any of three mime types, so audio/mpeg files and rows typed as
        // either application type are all listed.
        String selection = "bucket_id = ? and (mime_type=? or mime_type=? or mime_type=?)";
        String[] selectionArgs = new String[] {
                bucketIdStr, "audio/mpeg", "application/vnd.android", "application/octet-stream"
        };
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, null);
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            SelFileFolderEntity model = new SelFileFolderEntity();
            // The row's _ID, not its bucket, ends up in the entity's bucketId field.
            int bucketId2 = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            long fileTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
            model.bucketId = bucketId2;
            model.ImageUrl = filePath;
            // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, so 120 becomes
            // 120000.
            model.fileEditDate = fileTime * 1000;
            File file = new File(filePath);
            // The shown name comes from the last path segment, so "/sdcard/Music/a.mp3" shows as
            // "a.mp3".
            model.FolderName = file.getName();
            model.size = size;
            model.fileSize = FileSizeFormatter.formatSize(size);
            // Rows reporting a size of zero or less are skipped, so empty files never appear.
            if (size > 0) {
                items.add(model);
            }
        }
        cursor.close();

        return items;
    }

    /**
     * 查询视频文件
     */
    private LinkedList<SelFileFolderEntity> queryVideoFiles(int bucketId) {
        LinkedList<SelFileFolderEntity> items = new LinkedList<SelFileFolderEntity>();
        String bucketIdStr = String.valueOf(bucketId);
        String[] projection = new String[] {
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        String selection = "bucket_id = ?";
        String[] selectionArgs = new String[] {
            bucketIdStr
        };
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            SelFileFolderEntity model = new SelFileFolderEntity();
            int bucketId2 = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            long fileTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
            model.bucketId = bucketId2;
            model.ImageUrl = filePath;
            model.fileEditDate = fileTime * 1000;
            // Unlike the audio query, the shown name here is the DISPLAY_NAME column.
            model.FolderName = fileName;
            model.size = size;
            model.fileSize = FileSizeFormatter.formatSize(size);
            if (size > 0) {
                items.add(model);
            }
        }
        cursor.close();

        return items;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.btn_upload) {
                // The cap tests the shared list, so more than five files chosen across all pickers
                // blocks the upload, while exactly five is allowed.
                if (SelectFileActivity.selectedFiles.size() > 5) {
                    ImageFolderLauncher.showToast(FileActivity.this, "每次只能选择5个文件");
                    return;
                }
                int networkType = NetworkUtils.getNetworkType(FileActivity.this);
                // Per the messages shown, 0 means no network and 2, 3 and 4 mean a mobile
                // connection that needs confirmation; any other value uploads straight away.
                if (networkType == 0) {
                    ImageFolderLauncher.showToast(FileActivity.this, "没有网络");
                } else if (networkType == 2 || networkType == 3 || networkType == 4) {
                    showConfirmDialog("当前使用移动网络，确定要上传？");
                } else {
                    finishWithResult();
                }
            }
        }

    };

    /**
     * Confirming sets uploadConfirmed to true and finishes with RESULT_OK; cancelling sets it to
     * false and keeps the screen open. The direct upload path leaves uploadConfirmed untouched.
     */
    private void showConfirmDialog(String msg) {
        confirmDialog = new CommonDialog(this).setContent(msg);
        confirmDialog.setListener(new CommonDialog.OnDialogClickListener() {

            @Override
            public void onSure() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                SelectFileActivity.uploadConfirmed = true;
                finishWithResult();
            }

            @Override
            public void onCancel() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                SelectFileActivity.uploadConfirmed = false;
            }
        });
        confirmDialog.show();
    }

    private void finishWithResult() {
        // The result intent carries no extras; the caller reads the chosen files from the static
        // SelectFileActivity.selectedFiles.
        Intent t = new Intent();
        FileActivity.this.setResult(RESULT_OK, t);
        finish();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateSelectionInfo();
            }
        }
    };

    /**
     * Sums the byte sizes of every shared selection entry (1024 and 2048 give 3072), formats the
     * total and shows the bar. An empty selection hides the bar.
     */
    private void updateSelectionInfo() {
        if (SelectFileActivity.selectedFiles.size() > 0) {
            long size = 0;
            for (int i = 0; i < SelectFileActivity.selectedFiles.size(); i++) {
                size += SelectFileActivity.selectedFiles.get(i).size;
            }
            uploadLayout.setVisibility(View.VISIBLE);
            selectedText.setText("已选" + SelectFileActivity.selectedFiles.size() + "个文件(" + FileSizeFormatter.formatSize(size) + ")");
        } else {
            uploadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bar on every return to the screen, because the shared list is static and
        // may have changed since the last update.
        updateSelectionInfo();
    }
}
