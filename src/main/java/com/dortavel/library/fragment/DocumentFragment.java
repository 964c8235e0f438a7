/*
 * Lists Word, Excel, PowerPoint and PDF files found through the MediaStore files table so the user
 * can pick them. onCreateView inflates the layout and calls loadFileList. If external storage is
 * mounted, loadFileList binds an adapter to fileFolders and starts a background scan. The scan
 * queries the content resolver, keeps only existing files whose names pass isDocumentFile, and
 * replaces fileFolders. It then posts message 2, and workerHandler sorts the list, hands it to the
 * adapter and toggles the empty view. Message 1 on workerHandler is relayed to the parent handler,
 * if one was set.
 */
package com.dortavel.library.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortavel.library.R;
import com.dortavel.library.adapter.FileChildAdapter;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.util.FileModifiedComparator;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.library.widget.SelFileEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能：选择文档
 */
public class DocumentFragment extends Fragment {
    private ListView listView;
    private FileChildAdapter adapter;
    private SelFileEmptyView emptyView;
    /**
     * Gets message 1 each time workerHandler receives one; while it is null the relay is skipped.
     */
    private Handler parentHandler;
    private View rootView;
    private final int mediaType = 2;

    /**
     * The scan thread assigns a new list to this field instead of filling the one the adapter was
     * built with, so results reach the adapter only through setItems in message 2.
     */
    private List<SelFileFolderEntity> fileFolders = new ArrayList<SelFileFolderEntity>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_file, null);
        initViews();
        // Must follow initViews, because loadFileList uses listView.
        loadFileList();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_pic);
        emptyView = (SelFileEmptyView) rootView.findViewById(R.id.view_empty);
    }

    private void loadFileList() {
        // When storage is not mounted, no adapter is set and no scan starts, so the list stays
        // blank and the empty view is left as inflated.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        adapter = new FileChildAdapter(getActivity(), fileFolders, workerHandler);
        listView.setAdapter(adapter);
        // Drops entries kept from an earlier view of the same fragment instance before the new
        // scan runs.
        fileFolders.clear();
        adapter.notifyDataSetChanged();
        new DocumentScanThread().start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * scan thread reaches the views only by posting here.
     */
    private Handler workerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (parentHandler != null)
                        parentHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    // The adapter is null when storage was not mounted, and scan results are then
                    // ignored.
                    if (adapter != null) {
                        // Sorts the whole list before the adapter sees it, so rows come out in the
                        // order FileModifiedComparator defines.
                        Collections.sort(fileFolders, new FileModifiedComparator());
                        adapter.setItems(fileFolders);
                        if (fileFolders.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            emptyView.setMode(SelFileEmptyView.EmptyMode.TYPE_EMPTY_OTHER);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 获取sd卡上的文件
     */
    private List<SelFileFolderEntity> queryDocuments() {
        List<SelFileFolderEntity> folders = new ArrayList<SelFileFolderEntity>();
        Cursor cursor = null;
        try {
            // No selection is passed, so every row of the external files table is read and the
            // filtering happens in Java.
            cursor = getActivity().getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"),
                            new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                                    MediaStore.Files.FileColumns.SIZE}
                            , null
                            , null, null);
            int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(pathIndex);
                // Skips rows with no DATA path or the wrong extension; "/sdcard/a/Report.PDF"
                // passes because isDocumentFile lowercases first.
                if (filePath == null || !isDocumentFile(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                // Drops index rows whose file is no longer on disk.
                if (!file.exists())
                    continue;
                SelFileFolderEntity folder = new SelFileFolderEntity();
                folder.FolderName = file.getName();
                folder.ImageUrl = filePath;
                folder.size = cursor.getLong(sizeIndex);
                // The size comes from the index and is kept both raw and formatted, but the edit
                // date is read from the file itself.
                folder.fileSize = FileSizeFormatter.formatSize(cursor.getLong(sizeIndex));
                folder.fileEditDate = file.lastModified();
                folders.add(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return folders;
    }

    /**
     * 判断是否是文档文件
     */
    public static boolean isDocumentFile(String filePath) {
        // Compares the lowercased suffix of the whole path: "notes.docx" matches, "notes.docx.bak"
        // does not; callers must pass a non-null path.
        filePath = filePath.toLowerCase();
        return filePath.endsWith(".doc") || filePath.endsWith(".docx") || filePath.endsWith(".xls")
                || filePath.endsWith(".xlsx") || filePath.endsWith(".ppt") || filePath.endsWith(".pptx")
                || filePath.endsWith(".pdf");
    }

    class DocumentScanThread extends Thread {
        @Override
        public void run() {
            // Runs off the main thread; it assigns the field first and then posts 2, so the
            // handler reads the finished list.
            fileFolders = queryDocuments();
            workerHandler.sendEmptyMessage(2);
        }
    }

    public void setParentHandler(Handler handler) {
        this.parentHandler = handler;
    }
}
