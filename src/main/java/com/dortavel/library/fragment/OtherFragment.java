/*
 * Browses the file system one directory at a time and lets the user tick files into the shared
 * SelectFileActivity.selectedFiles list. navigationStack holds one breadcrumb view per path
 * segment, each tagged with its path, and currentPath reads the top tag; navigationLayout shows
 * the same views as a breadcrumb row. Opening a folder, tapping a crumb or going back changes the
 * stack and starts a FileListLoadThread. The thread lists the directory off the main thread and
 * posts message 2 with a new list. uiHandler then ticks rows that are already selected, copies
 * them into displayedFiles, sorts them by name and refreshes the adapter. parentHandler gets
 * message 1 after each tap on a file.
 */
package com.dortavel.library.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.library.R;
import com.dortavel.library.adapter.FileListAdapter;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.entity.SelFileNaviInfoEntity;
import com.dortavel.library.entity.SelFileSimpleFileInfoEntity;
import com.dortavel.library.ui.SelectFileActivity;
import com.dortavel.library.util.FileTypeResolver;
import com.dortavel.library.util.SimpleFileNameComparator;
import com.dortavel.library.widget.SelFileEmptyView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class OtherFragment extends Fragment {

    private View rootView = null;

    private LinearLayout navigationLayout = null;

    private HorizontalScrollView navigationScroll = null;

    private ListView fileListView = null;
    private SelFileEmptyView emptyView;
    /**
     * The adapter's backing list; it is cleared and refilled in place, never replaced, so the
     * adapter keeps the same reference.
     */
    private List<SelFileSimpleFileInfoEntity> displayedFiles = new ArrayList<SelFileSimpleFileInfoEntity>();

    /**
     * The bottom entry is the first path segment; each entry also records fileListView's first
     * visible position when it was pushed.
     */
    private Stack<SelFileNaviInfoEntity> navigationStack = new Stack<SelFileNaviInfoEntity>();

    /**
     * Paths ticked in the directory on screen; cleared whenever another directory is loaded.
     */
    private List<String> checkedPaths = new ArrayList<String>();

    /**
     * The path whose crumbs onCreateView builds; a crumb whose name equals this path's last
     * segment is labelled as internal storage.
     */
    public String rootPath = FileTypeResolver.DEFAULT_ROOT;

    private FileListAdapter fileAdapter = null;

    /**
     * Only the newest load is kept here; a load started earlier still runs to its end and posts
     * its own message 2.
     */
    private FileListLoadThread loadThread = null;

    private Handler parentHandler;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {
                if (!isAdded()) {
                    return;
                }
            } else if (msg.what == 4) {
                fileAdapter.notifyDataSetInvalidated();
            } else if (msg.what == 2) {
                // Each load hands over its own result list, and the adapter's rows are a copy of it,
                // so the adapter's list changes only on the main thread.
                List<SelFileSimpleFileInfoEntity> scanResults = (List<SelFileSimpleFileInfoEntity>) msg.obj;
                // Each result is compared with every selection entry, so the work grows with
                // results times selection size; taps on this screen stop adding at 5 entries.
                if (SelectFileActivity.selectedFiles != null) {
                    for (SelFileSimpleFileInfoEntity fileInfo : scanResults) {
                        for (int j = 0; j < SelectFileActivity.selectedFiles.size(); j++) {
                            if (SelectFileActivity.selectedFiles.get(j).ImageUrl.equals(fileInfo.getPath())) {
                                fileInfo.setChecked(true);
                            }
                        }
                    }
                }
                displayedFiles.clear();
                displayedFiles.addAll(scanResults);
                // An empty directory hides the list and shows the empty view in its "other" mode.
                if (displayedFiles.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    fileListView.setVisibility(View.GONE);
                    emptyView.setMode(SelFileEmptyView.EmptyMode.TYPE_EMPTY_OTHER);
                } else {
                    emptyView.setVisibility(View.GONE);
                    fileListView.setVisibility(View.VISIBLE);
                }
                // Sorting happens after the copy, so the order on screen is the comparator's, not
                // the order listFiles returned.
                Collections.sort(displayedFiles, new SimpleFileNameComparator());
                fileAdapter.notifyDataSetChanged();
            }
        }
    };

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_other, null);
        initViews();
        // Builds crumbs for rootPath and loads it with the loading flag set.
        rebuildNavigation(rootPath, true);
        return rootView;
    }

    private void initViews() {
        navigationLayout = (LinearLayout) rootView.findViewById(R.id.llyt_navigation);
        navigationScroll = (HorizontalScrollView) rootView.findViewById(R.id.hslv_navigation);
        fileListView = (ListView) rootView.findViewById(R.id.lv_filelist);
        emptyView = (SelFileEmptyView) rootView.findViewById(R.id.view_empty);
        // The adapter is bound to displayedFiles itself, which is why later code changes that list
        // in place.
        fileAdapter = new FileListAdapter(rootView.getContext(), displayedFiles);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(itemClickListener);
        fileListView.setOnItemLongClickListener(itemLongClickListener);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void runLayoutAnimation() {
        fileListView.startLayoutAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        uiHandler.removeCallbacks(loadThread);
    }

    private void scrollNavigationToEnd() {
        // Posting defers the scroll until after the new crumb has been laid out, so fullScroll
        // reaches the new right edge.
        navigationScroll.post(new Runnable() {
            public void run() {
                navigationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void addNavigationItem(String pathStr) {
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        View view = inflater.inflate(R.layout.file_listitem_file_navi, null);
        TextView txvClip = (TextView) view.findViewById(R.id.tv_navi_item);
        ImageView imgv = (ImageView) view.findViewById(R.id.imgv_next);
        String clipText = FileTypeResolver.getFileName(pathStr);
        // A segment named as the root directory reads "内部存储", and an empty or "/" segment
        // reads "Root". "Root" and "emulated" crumbs stay in the stack but are hidden and not
        // clickable. "storage" is shown as "本地".
        if (clipText.equals(FileTypeResolver.getFileName(rootPath))) {
            if (clipText.length() >= 1)
                clipText = "内部存储";
        } else if (clipText == null || clipText.equals("") || clipText.equals("/")) {
            clipText = "Root";
        }

        txvClip.setText(clipText);
        view.setTag(pathStr);
        // Hidden crumbs are still pushed and added to the row, so they count toward the stack
        // depth that goBack checks.
        if (clipText.equals("Root") || clipText.equals("emulated")) {
            txvClip.setVisibility(View.GONE);
            imgv.setVisibility(View.GONE);
        } else {
            if (clipText.equals("storage"))
                txvClip.setText("本地");
            txvClip.setVisibility(View.VISIBLE);
            imgv.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pops crumbs until the top tag equals this crumb's tag, then reloads that
                    // path; with crumbs tagged A, A/B and A/B/C, tapping A/B pops A/B/C only.
                    String path = currentPath();
                    while (!path.equals(v.getTag())) {
                        navigationStack.pop();
                        path = currentPath();
                    }
                    navigateTo((String) v.getTag());
                }
            });
        }
        // The crumb is pushed before it is shown, so currentPath returns this path from here on.
        navigationStack.push(new SelFileNaviInfoEntity(view, fileListView.getFirstVisiblePosition()));

        navigationLayout.addView(view);

        scrollNavigationToEnd();
    }


    /**
     * The directory listed is currentPath(), the top crumb, so the stack must already hold the
     * target when this is called.
     */
    public void loadDirectory(String selectedPath, boolean showLoading) {
        if (showLoading) {
            uiHandler.sendEmptyMessage(6);
        }
        String path = currentPath();
        // The list is cleared on the main thread without a notify; the new rows replace it when
        // message 2 arrives.
        displayedFiles.clear();
        checkedPaths.clear();
        if (selectedPath != null) {
            loadThread = new FileListLoadThread(path, selectedPath);
        } else {
            loadThread = new FileListLoadThread(path);
        }
        loadThread.start();

        runLayoutAnimation();
    }

    public String currentPath() {
        // With one crumb or none this returns "/" whatever the single crumb's tag is; from two
        // crumbs up it returns the top tag.
        return navigationStack.size() > 1 ? (String) navigationStack.peek().getView().getTag() : "/";
    }


    public void navigateTo(String selectedPath) {
        // Re-adds only the crumbs still on the stack, so crumbs the caller popped disappear from
        // the row; the stack itself is not changed here.
        navigationLayout.removeAllViews();

        checkedPaths.clear();
        displayedFiles.clear();
        // Notifies now so stale rows disappear before the new listing arrives.
        fileAdapter.notifyDataSetChanged();

        for (int i = 0; i < navigationStack.size(); ++i)
            navigationLayout.addView(navigationStack.get(i).getView());
        loadThread = new FileListLoadThread(selectedPath);
        loadThread.start();
    }

    public void rebuildNavigation(String pathStr, boolean showLoading) {
        navigationLayout.removeAllViews();
        // Rebuilds the stack from scratch: one crumb per entry that splitPath returns, pushed in
        // order, so the last entry ends on top.
        navigationStack.clear();

        checkedPaths.clear();
        displayedFiles.clear();

        List<String> paths = FileTypeResolver.splitPath(pathStr);
        for (int i = 0; i < paths.size(); ++i) {
            String path = paths.get(i);
            addNavigationItem(path);
        }

        loadDirectory(pathStr, showLoading);
    }


    /**
     * Returns true when the caller should handle back itself, at "/" or DEFAULT_ROOT or with one
     * crumb or none, and false after moving up a level.
     */
    private boolean goBack() {
        String currentPath = currentPath();
        if (navigationStack.size() > 1) {
            if (currentPath.equals(FileTypeResolver.DEFAULT_ROOT) || currentPath.equals("/")) {
                return true;
            } else {
                navigationStack.pop();
                int naviSize = navigationStack.size();
                // After the pop, a stack of 2 or 3 crumbs resets to DEFAULT_ROOT with no loading
                // message, while 4 or more reload the new top crumb; hidden crumbs count here.
                if (naviSize < 4) {
                    rebuildNavigation(FileTypeResolver.DEFAULT_ROOT, false);
                } else {
                    navigateTo(currentPath());
                }
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean onBackPressed() {
        return goBack();
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // A long press ticks the row and records its path once, but it neither adds to
            // selectedFiles nor sends message 1.
            SelFileSimpleFileInfoEntity simpleFile = displayedFiles.get(position);
            simpleFile.setChecked(true);
            fileAdapter.notifyDataSetChanged();
            if (!checkedPaths.contains(simpleFile.getPath())) {
                checkedPaths.add(simpleFile.getPath());

            }
            return true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores a position that is no longer in displayedFiles, as after a load has cleared
            // the list.
            if (position >= displayedFiles.size())
                return;
            String path = displayedFiles.get(position).getPath();
            File file = new File(path);
            // Anything that is not a regular file, including a path that no longer exists, takes
            // the folder branch below.
            if (file.isFile()) {
                if (!isAdded())
                    return;
                // files larger than 1 GB cannot be selected
                if (displayedFiles.get(position).getFileSize() > 1073741824L) {
                    return;
                }
                if (!displayedFiles.get(position).isChecked()) {
                    // at most 5 files can be selected
                    if (SelectFileActivity.selectedFiles.size() >= 5) {
                        return;
                    }
                    checkedPaths.add(displayedFiles.get(position).getPath());
                    displayedFiles.get(position).setChecked(true);
                    // The selection entry stores the canonical path in both ImageUrl and path;
                    // fileEditDate takes createTime, which the load thread sets from lastModified.
                    SelFileFolderEntity entity1 = new SelFileFolderEntity();
                    entity1.ImageUrl = displayedFiles.get(position).getPath();
                    entity1.size = displayedFiles.get(position).getFileSize();
                    entity1.path = displayedFiles.get(position).getPath();
                    entity1.FolderName = displayedFiles.get(position).getName();
                    entity1.fileEditDate = displayedFiles.get(position).getCreateTime();
                    SelectFileActivity.selectedFiles.add(entity1);
                } else {
                    checkedPaths.remove(displayedFiles.get(position).getPath());
                    displayedFiles.get(position).setChecked(false);
                    if (SelectFileActivity.selectedFiles != null) {
                        for (int i = 0; i < SelectFileActivity.selectedFiles.size(); i++) {
                            if (SelectFileActivity.selectedFiles.get(i).ImageUrl.equals(displayedFiles.get(position).getPath())) {
                                SelectFileActivity.selectedFiles.remove(i);
                            }
                        }
                    }
                }
                // Passes the same list back to the adapter to redraw the changed tick.
                fileAdapter.setItems(displayedFiles);
                if (parentHandler != null)
                    parentHandler.sendEmptyMessage(1);
            } else {
                // Pushes a crumb for the tapped folder before loading it, so the breadcrumb row
                // and the list move together.
                displayedFiles.clear();
                checkedPaths.clear();
                addNavigationItem(path);
                loadThread = new FileListLoadThread(path);
                loadThread.start();
            }
        }
    };

    public void setParentHandler(Handler handler) {
        this.parentHandler = handler;
    }

    class FileListLoadThread extends Thread {
        /**
         * Stays "/" when the given path fails isValidPath, so an invalid path lists the root
         * directory.
         */
        private String loadPath = "/";

        public FileListLoadThread(String loadPath) {
            if (FileTypeResolver.isValidPath(loadPath)) {
                this.loadPath = loadPath;
            } else {
                Log.e("FileListPageFragment", "非法的文件路径！");
            }
        }

        public FileListLoadThread(String loadPath, String selectedPath) {
            if (FileTypeResolver.isValidPath(loadPath)) {
                this.loadPath = loadPath;
            } else {
                Log.e("FileListPageFragment", "非法的文件路径！");
            }
        }


        @Override
        public void run() {
            // Sends 4 first, so the adapter is invalidated before any results arrive.
            uiHandler.sendEmptyMessage(4);
            File directory = new File(loadPath);
            // For a missing path or a plain file, no message 2 is sent and the list stays as the
            // caller cleared it.
            if (directory.exists() && directory.isDirectory()) {
                File[] files = new File(loadPath).listFiles();
                List<SelFileSimpleFileInfoEntity> results = new ArrayList<SelFileSimpleFileInfoEntity>();
                if (files != null) {
                    if (files.length > 200) {
                        uiHandler.sendEmptyMessage(6);
                    }
                    SelFileSimpleFileInfoEntity fileInfo = null;
                    for (int i = 0; i < files.length; ++i) {
                        try {
                            // Skips null entries and names FileTypeResolver.isHidden rejects.
                            if (files[i] == null || FileTypeResolver.isHidden(files[i].getName()))
                                continue;
                            fileInfo = null;

                            // The check against selectedFiles ImageUrl on the main thread compares
                            // against this canonical form.
                            String fullPath = files[i].getCanonicalPath();
                            Log.v("FileListPageFragment", fullPath);
                            // Entries that are neither directories nor regular files get no row.
                            if (files[i].isDirectory()) {
                                fileInfo = new SelFileSimpleFileInfoEntity(fullPath, FileTypeResolver.FileType.TYPE_FOLDER);
                            } else if (files[i].isFile()) {
                                fileInfo = new SelFileSimpleFileInfoEntity(fullPath, files[i].length());
                            }

                            if (fileInfo != null) {
                                fileInfo.setCreateTime(files[i].lastModified());
                                // The size passed to the constructor is overwritten by
                                // computeSize, and folders get a size this way too.
                                fileInfo.setFileSize(FileTypeResolver.computeSize(files[i]));
                                results.add(fileInfo);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Each load posts its own new list as msg.obj, so this thread never touches
                // displayedFiles.
                uiHandler.obtainMessage(2, results).sendToTarget();
            }
        }
    }
}
