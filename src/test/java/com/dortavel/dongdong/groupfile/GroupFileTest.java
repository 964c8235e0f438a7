/*
 * Drives the group file screens end to end: opening the file list from group details, downloading
 * a file, picking and uploading a local file, and how an upload behaves on mobile data, when its
 * file vanishes, across a screen rotation and on the back key. groupFiles sets mounted storage,
 * disk space and Wi-Fi before it opens the list, so every test starts from that state, and a test
 * that needs another network calls network afterwards. uploadLocalFile and
 * aPickSurvivesTurningTheScreen take the same route, popup first and then the picker, and both
 * clear the static SelectFileActivity.selectedFiles before picking. localFile writes real files
 * under FileTypeResolver.DEFAULT_ROOT, and the tests wait for the picker's browse list to show
 * them by name.
 */
package com.dortavel.dongdong.groupfile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dortavel.dao.helper.dao.DownloadDao;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.group.GroupDetailActivity;
import com.dortavel.library.fragment.OtherFragment;
import com.dortavel.library.ui.SelectFileActivity;
import com.dortavel.library.util.FileTypeResolver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.task.FileNameUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.dortavel.dongdong.group.GroupTest.ZHANGSAN;
import static com.dortavel.dongdong.group.GroupTest.confirm;
import static com.dortavel.dongdong.group.GroupTest.find;
import static com.dortavel.dongdong.group.GroupTest.fragment;
import static com.dortavel.dongdong.group.GroupTest.groupDetail;
import static com.dortavel.dongdong.group.GroupTest.listIn;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.dongdong.group.GroupTest.nextForResult;
import static com.dortavel.dongdong.group.GroupTest.pickFromSheet;
import static com.dortavel.dongdong.group.GroupTest.returnResult;
import static com.dortavel.dongdong.group.GroupTest.row;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group files: the list, downloads, uploads, the transfer list and uploads on mobile data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupFileTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** The group's information -> 群文件, the first page loaded; the phone is on Wi-Fi with 1 GB of storage free. */
    static GroupFileDownloadListActivity groupFiles() {
        GroupDetailActivity detail = groupDetail(ZHANGSAN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow reports 1 << 20 = 1,048,576 blocks in all for the external storage path, with
        // 1 << 18 = 262,144 of them free and as many available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
        network(ConnectivityManager.TYPE_WIFI, 0);
        // Storage and network are set before this click, so both are already in place when the
        // file list starts.
        detail.findViewById(R.id.rlyt_group_file).performClick();
        GroupFileDownloadListActivity files = next(detail, GroupFileDownloadListActivity.class);
        RecyclerView list = (RecyclerView) files.findViewById(R.id.rcly_download);
        waitUntil(() -> list.getAdapter().getItemCount() > 2); // more than the refresh header and the footer
        return files;
    }

    /** The phone's network: Wi-Fi, or 4G mobile data. */
    static void network(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow hands this info back from getActiveNetworkInfo: connected, available, and of
        // the given type and subtype. For Wi-Fi the callers pass 0 as the subtype.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, true, NetworkInfo.State.CONNECTED));
    }

    /** Picks a file of the phone's storage in the 本地文件 tab and sends the pick back to the file list. */
    static void uploadLocalFile(GroupFileDownloadListActivity files, File file) {
        SelectFileActivity.selectedFiles.clear(); // a fresh app holds no earlier picks
        // The upload icon opens a popup window; the 本地文件 label is found in its content view, and
        // the label's parent, the row around it, gets the click.
        files.findViewById(R.id.imgv_upload).performClick();
        ((View) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本地文件").getParent()).performClick();
        // The picker is started for a result, so its choice reaches files only through
        // returnResult below.
        SelectFileActivity select = nextForResult(files, SelectFileActivity.class);
        // The browse list sits in the OtherFragment's view, not in the activity's own layout.
        ListView browse = (ListView) fragment(select, OtherFragment.class).getView().findViewById(R.id.lv_filelist);
        // The list fills after the picker opens, so the test polls until the file's name shows up.
        // The lambda cannot return the index, so it is looked up again on the next line.
        waitUntil(() -> positionOf(browse, file.getName()) >= 0);
        int p = positionOf(browse, file.getName());
        // performItemClick gets no row view here, and the position doubles as the item id.
        browse.performItemClick(null, p, p);
        screenshot(select, "select-file");
        select.findViewById(R.id.btn_upload).performClick();
        // A picker still open after the upload tap is taken to be showing the confirm dialog,
        // which confirm() answers; a picker already finishing needs no answer.
        if (!select.isFinishing()) {
            confirm(); // 当前使用移动网络，确定要上传？
        }
        // returnResult hands select's result back to files, which the tests then follow into
        // UploadAndDownloadActivity.
        returnResult(files, select);
    }

    /**
     * Builds a fresh row view for each position through the adapter and returns the first position
     * where find locates name. It returns -1 when no row matches or the list is empty. For
     * example, with rows a.txt and b.txt, asking for b.txt returns 1.
     */
    static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (find(list.getAdapter().getView(i, null, list), name) != null) return i;
        return -1;
    }

    static File localFile(String name, String text) throws Exception {
        // mkdirs has nothing to do when the folder exists, and its result is not checked.
        // Files.write then creates the file, or overwrites an earlier one of that name, with the
        // UTF-8 bytes of text.
        File dir = new File(FileTypeResolver.DEFAULT_ROOT);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void browseTheGroupFiles() {
        GroupFileDownloadListActivity files = groupFiles();
        screenshot(files, "group-files");
        // Row 0 is the refresh header, so row 1 holds the first file.
        assertNotNull(find(row((RecyclerView) files.findViewById(R.id.rcly_download), 1), "业主公约.txt"));
    }

    @Test
    public void downloadAGroupFile() throws Exception {
        GroupFileDownloadListActivity files = groupFiles();
        // Tapping the first file opens a sheet; pickFromSheet(0) takes its first option, which
        // here leads to the transfer list.
        row((RecyclerView) files.findViewById(R.id.rcly_download), 1).performClick();
        pickFromSheet(0);
        UploadAndDownloadActivity transfers = next(files, UploadAndDownloadActivity.class);
        File saved = new File(FileNameUtils.getDownloadFilePath(241, "业主公约.txt"));
        // The download runs off the test thread, so the file's size is polled until it reaches 78
        // bytes; only then is its content read.
        waitUntil(() -> saved.length() == 78);
        screenshot(transfers, "downloads");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("香蜜湖花园业主公约"));
    }

    @Test
    public void uploadALocalFile() throws Exception {
        GroupFileDownloadListActivity files = groupFiles();
        uploadLocalFile(files, localFile("装修须知.txt", "装修时间：工作日 8:00-12:00，14:00-18:00"));
        UploadAndDownloadActivity transfers = next(files, UploadAndDownloadActivity.class);
        // the server holds the file and, once its reply is in, the transfer list lets it go
        waitUntil(() -> server().db.get("groupFiles", "FileName", "装修须知.txt") != null
                && new DownloadDao().getFileList(2, 1, 171).isEmpty());
        screenshot(transfers, "uploads");
    }

    @Test
    public void onMobileDataAnUploadWaitsUntilAllowed() throws Exception {
        GroupFileDownloadListActivity files = groupFiles();
        // groupFiles left the phone on Wi-Fi, so the switch to LTE mobile data has to come after
        // it and before the upload starts.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // This static flag is written before the pick, so it is already false when the upload
        // begins.
        AppContext.isAllowMobileNetworkUpload = false;
        uploadLocalFile(files, localFile("停车须知.txt", "地下车库限高2.1米"));
        next(files, UploadAndDownloadActivity.class);
        waitUntil(() -> new DownloadDao().getFileList(2, 1, 171).get(0).getState() == 3);
        // One row left in the transfer list and no copy on the server together show that the
        // upload was held, not sent and not dropped.
        assertEquals(1, new DownloadDao().getFileList(2, 1, 171).size());
        assertTrue(server().db.get("groupFiles", "FileName", "停车须知.txt") == null);
    }

    @Test
    public void aFileGoneBeforeSendingIsMarkedFailed() throws Exception {
        GroupFileDownloadListActivity files = groupFiles();
        File file = localFile("临时通知.txt", "本周三停水");
        uploadLocalFile(files, file);
        // The file is deleted after the pick returns and before the transfer list opens; asserting
        // on delete makes sure it is really gone.
        assertTrue(file.delete());
        next(files, UploadAndDownloadActivity.class);
        // The first entry is expected to reach state 4, and the server must never get the file.
        waitUntil(() -> new DownloadDao().getFileList(2, 1, 171).get(0).getState() == 4);
        assertTrue(server().db.get("groupFiles", "FileName", "临时通知.txt") == null);
    }

    /** A file picked in 本地文件 stays picked when the screen is turned, and the upload hands it back. */
    @Test
    public void aPickSurvivesTurningTheScreen() throws Exception {
        GroupFileDownloadListActivity files = groupFiles();
        File file = localFile("物业电话.txt", "0755-88888888");
        SelectFileActivity.selectedFiles.clear(); // a fresh app holds no earlier picks
        files.findViewById(R.id.imgv_upload).performClick();
        ((View) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本地文件").getParent()).performClick();
        // The picker is built by hand from the Intent that files asked to start, which is peeked
        // and not consumed. This gives a controller that recreate() can act on.
        ActivityController<SelectFileActivity> select = Robolectric.buildActivity(SelectFileActivity.class,
                shadowOf(files).peekNextStartedActivityForResult().intent).setup();
        ListView browse = (ListView) fragment(select.get(), OtherFragment.class).getView().findViewById(R.id.lv_filelist);
        waitUntil(() -> positionOf(browse, file.getName()) >= 0);
        int p = positionOf(browse, file.getName());
        browse.performItemClick(null, p, p);
        // recreate() replaces the activity instance, so select.get() below returns a new picker
        // that must still hold the pick made before.
        select.recreate();
        select.get().findViewById(R.id.btn_upload).performClick();
        // The picker returns its picks as a serializable list under "result"; exactly one entry
        // means the pick made before the turn came through once.
        List<?> picked = (List<?>) shadowOf(select.get()).getResultIntent().getSerializableExtra("result");
        assertEquals(1, picked.size());
    }

    /** The back key at the top of 本地文件 asks first: the screen stays until the exit is confirmed. */
    @Test
    public void backOnLocalFilesAsksBeforeLeaving() {
        GroupFileDownloadListActivity files = groupFiles();
        files.findViewById(R.id.imgv_upload).performClick();
        ((View) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本地文件").getParent()).performClick();
        SelectFileActivity select = nextForResult(files, SelectFileActivity.class);
        // A full back press is an ACTION_DOWN followed by an ACTION_UP, both sent straight to the
        // activity.
        select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After the back press the picker is still open behind its dialog, and it starts finishing
        // only once confirm() answers that dialog.
        assertFalse(select.isFinishing());
        confirm(); // 确定退出当前页面吗?
        assertTrue(select.isFinishing());
    }
}
