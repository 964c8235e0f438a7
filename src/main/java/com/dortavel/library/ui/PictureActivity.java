/*
 * Shows the images of one MediaStore bucket in a three-column grid and lets the user confirm an
 * upload of the files chosen. The bucket id comes from the intent. loadImages keeps the query
 * cursor open for PictureAdapter and registers a callback that refreshes the count-and-size bar
 * from the static SelectFileActivity.selectedFiles list; onResume also refreshes that bar. The
 * upload button applies the same five-file cap and network check as the file picker before
 * finishing with RESULT_OK, and the cursor is closed in onDestroy.
 */
package com.dortavel.library.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.library.R;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.library.util.ImageFolderLauncher;
import com.dortavel.library.adapter.PictureAdapter;
import com.dortavel.library.widget.CommonDialog;

public class PictureActivity extends AppCompatActivity {
    
    private TextView selectedText;
    private TextView actionText;
    private ImageView backButton;
    private GridView gridView;
    private TextView titleText;
    private int bucketId;
    private PictureAdapter imageAdapter;
    private Button uploadButton;
    /**
     * Kept open for the adapter's whole life; it is closed only in onDestroy.
     */
    private Cursor cursor;
    private LinearLayout uploadLayout;
    private CommonDialog confirmDialog;

    private String[] projection = new String[] {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_file_activity_picture);
        // Without extras bucketId stays 0, and the query then filters on bucket "0".
        if (getIntent().getExtras() != null) {
            bucketId = getIntent().getExtras().getInt("bucketId");
        }
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        actionText = (TextView) findViewById(R.id.tv_action);
        gridView = (GridView) findViewById(R.id.gv_gallery);
        titleText = (TextView) findViewById(R.id.tv_title);
        uploadLayout = (LinearLayout) findViewById(R.id.llyt_upload);
        selectedText = (TextView) findViewById(R.id.tv_selected_file);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        actionText.setVisibility(View.GONE);
        backButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        bindData();
    }
    
    private void bindData()
    {
        titleText.setText("本地相册");
        actionText.setText("确定");
        this.loadImages(bucketId);
        // The grid is shown only when the query returned at least one image; a null cursor also
        // hides it.
        if (cursor!=null&&cursor.getCount()>0) {
            gridView.setVisibility(View.VISIBLE);
        }
        else {
            gridView.setVisibility(View.GONE);
        }
    }
    
    private void loadImages(int bucketId) {
        String bucketIdStr = String.valueOf(bucketId);
        String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = new String[] {
            bucketIdStr
        };
        // No sort order is passed, so rows come in the provider's default order.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return;
        }
        // The adapter reads rows directly from this cursor, which is why the cursor is not closed
        // here.
        imageAdapter = new PictureAdapter(this, cursor);
        gridView.setAdapter(imageAdapter);
        gridView.setNumColumns(3);

        // The adapter calls back on each selection change, so the bar stays in step with the
        // shared list.
        imageAdapter.setCallback(new PictureAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateSelectionInfo();
            }
        });
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.btn_upload) {
                // More than five entries in the shared list block the upload; exactly five is
                // allowed.
                if (SelectFileActivity.selectedFiles.size() > 5) {
                    ImageFolderLauncher.showToast(PictureActivity.this, "每次只能选择5个文件");
                    return;
                }
                int networkType = NetworkUtils.getNetworkType(PictureActivity.this);
                // Per the toast and dialog text, 0 means no network and 2, 3 and 4 mean a mobile
                // connection that needs confirmation; other values upload at once.
                if (networkType == 0) {
                    ImageFolderLauncher.showToast(PictureActivity.this, "没有网络");
                }
                else if (networkType==2||networkType==3||networkType==4){
                    showConfirmDialog("当前使用移动网络，确定要上传？");
                }
                else {
                    finishWithResult();
                }
            }
        }
        
    };
    /**
     * Confirming sets uploadConfirmed to true and finishes with RESULT_OK; cancelling sets it to
     * false and leaves the screen open.
     */
    private void showConfirmDialog(String msg) {
        confirmDialog = new CommonDialog(this).setContent(msg);
        confirmDialog.setListener(new CommonDialog.OnDialogClickListener() {

            @Override
            public void onSure() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                SelectFileActivity.uploadConfirmed=true;
                finishWithResult();
            }

            @Override
            public void onCancel() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                SelectFileActivity.uploadConfirmed=false;
            }
        });
        confirmDialog.show();
    }

    private void finishWithResult() {
        // No extras are returned; the chosen files stay in the static shared list.
        Intent t = new Intent();
        PictureActivity.this.setResult(RESULT_OK, t);
        finish();
    }
    /**
     * Sums the sizes of all shared selection entries, formats the total and shows the bar, or
     * hides the bar when nothing is selected.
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
            PictureActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        updateSelectionInfo();
    }
}
