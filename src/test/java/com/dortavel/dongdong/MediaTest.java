/*
 * Tests the photo pickers, the background crop and the image viewer using three real JPEG files on
 * the emulated device. Before each test, three solid-colour images are written to DCIM/Camera
 * under the app's external files folder and listed by PhotoLibrary. PhotoLibrary is a content
 * provider registered under the MediaStore authority, so the pickers' media store queries get
 * those three rows in one bucket. Flows cross several activities: next() builds each screen from
 * the intent ShareTest.awaitStarted waits for. A caller's controller is paused and resumed after a
 * picker finishes, before its grid is checked. Results are checked on adapters, on the server's
 * database rows and on ImageDao rows.
 */
package com.dortavel.dongdong;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.dortavel.dongdong.group.GroupAddPromotionActivity;
import com.dortavel.dongdong.group.GroupTest;
import com.dortavel.dongdong.helpcenter.FeedbackActivity;
import com.dortavel.dongdong.helpcenter.HelpCenterActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.dongdong.personalcenter.UserInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo pickers (recent photos, album folders, a folder's photos) and cropping, with photos on the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    /**
     * The Robolectric application, used for the external files folder, permissions and the content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's photo library as the media store lists it: the photos in DCIM/Camera. */
    public static class PhotoLibrary extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; takePhotos refills the list
         * before each test, and each photo's _ID is its index plus one.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns the pickers read: id, file path, file name, and bucket name and id.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID});
            // A URI ending in digits, such as one ending in /2, selects only the photo whose _ID
            // is that number (index 1); any other URI lists every photo.
            String last = uri.getLastPathSegment();
            for (int i = 0; i < photos.size(); i++) {
                if (!last.matches("\\d+") || Integer.parseInt(last) == i + 1) {
                    // Every row shares bucket id 1 and bucket name Camera, so all three photos
                    // fall in one album.
                    cursor.addRow(new Object[]{i + 1, photos.get(i).getPath(), photos.get(i).getName(), "Camera", 1});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG type, matching the files written in takePhotos.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: inserts return null and deletes and updates change
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void takePhotos() throws Exception {
        // The photos live under the app's external files folder, and the provider hands out these
        // paths.
        File camera = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        // Cleared first so each test sees exactly three photos, which the grids wait for.
        PhotoLibrary.photos.clear();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            // A 320x240 bitmap per colour, so each photo has a different solid colour.
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            File file = new File(camera, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Written as JPEG at quality 90, so the crop and the viewer decode real image
                // files.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoLibrary.photos.add(file);
        }
        // Marks external storage as mounted so the pickers treat it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers PhotoLibrary under the media authority, so MediaStore URIs such as the
        // external images URI resolve to it.
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
        // Grants storage access up front; the camera permission is granted only in the test that
        // takes a shot.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds and sets up the screen from the intent that ShareTest.awaitStarted waits for, and
     * returns the controller so callers can drive its lifecycle later.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, ShareTest.awaitStarted(type)).setup();
    }

    private static void tap(GridView grid, int position) {
        // Makes the grid create its child views, so getChildAt(position) returns a cell; the
        // position also serves as the item id.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Taps this photo in the recent photos grid and confirms it. */
    private static void pickRecent(Activity recent, int position) {
        GridView photos = recent.findViewById(R.id.gv_gallery);
        // Waits for the adapter to list all three provider photos before tapping.
        waitUntil(() -> photos.getAdapter().getCount() == 3);
        tap(photos, position);
        // The action button confirms the selection, and the picker then finishes.
        recent.findViewById(R.id.tv_action).performClick();
        waitUntil(recent::isFinishing);
    }

    /** Signed in: home -> personal centre. */
    private static Activity openPersonalCentre() {
        // Signs in as user 1, whose users row is checked after the background upload.
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the home layout holds the personal centre button before clicking it.
        waitUntil(() -> home.findViewById(R.id.imgv_personal_center) != null);
        home.findViewById(R.id.imgv_personal_center).performClick();
        return next(home, PersonalCenterActivity.class).get();
    }

    /** Home -> personal centre -> settings -> help centre -> feedback. */
    private static ActivityController<FeedbackActivity> openFeedback() {
        Activity centre = openPersonalCentre();
        centre.findViewById(R.id.ibtn_setting).performClick();
        Activity settings = next(centre, SettingActivity.class).get();
        settings.findViewById(R.id.rlyt_feed_back).performClick();
        Activity help = next(settings, HelpCenterActivity.class).get();
        help.findViewById(R.id.llyt_feedback).performClick();
        // Returns the controller rather than the activity, so tests can pause, resume or destroy
        // the feedback screen.
        return next(help, FeedbackActivity.class);
    }

    @Test
    public void feedbackPhotoIsPickedFromAnAlbum() {
        ActivityController<FeedbackActivity> feedback = openFeedback();
        GridView images = feedback.get().findViewById(R.id.gv_images);
        // Tapping the first cell opens a choice dialog; item 1 in its list leads to the recent
        // photos screen, as the next step expects.
        tap(images, 0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(com.dortavel.nimim.R.id.lv_select_more)).performItemClick(1);
        Activity recent = next(feedback.get(), RecentlyPhotoActivity.class).get();
        recent.findViewById(R.id.tv_album).performClick();
        Activity folders = next(recent, FolderActivity.class).get();
        ListView folderList = folders.findViewById(R.id.lv_folder);
        assertEquals(2, folderList.getAdapter().getCount());
        screenshot(folders, "photo-folders");
        // Opens the second folder row, whose gallery is expected to list all three photos.
        shadowOf(folderList).performItemClick(1);
        ActivityController<GalleryActivity> gallery = next(folders, GalleryActivity.class);
        GridView photos = gallery.get().findViewById(R.id.gv_gallery);
        waitUntil(() -> photos.getAdapter().getCount() == 3);
        // Selects the third photo before confirming.
        tap(photos, 2);
        screenshot(gallery.get(), "photo-gallery");
        gallery.get().findViewById(R.id.tv_action).performClick();
        waitUntil(gallery.get()::isFinishing);
        // Pausing and resuming runs the feedback screen's resume path after the gallery has
        // finished; the grid is then repopulated and must count one image.
        feedback.pause().resume();
        shadowOf(images).populateItems();
        assertEquals(1, ((com.dortavel.module.adapter.ImageAdapter) images.getAdapter()).getImageCount());
        screenshot(feedback.get(), "feedback-with-photo");
    }

    /** A feedback sent with a photo, then the screen opened again: it starts without that photo. */
    @Test
    public void feedbackSentAndOpenedAgainHasNoPhoto() {
        ActivityController<FeedbackActivity> feedback = openFeedback();
        tap(feedback.get().findViewById(R.id.gv_images), 0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(com.dortavel.nimim.R.id.lv_select_more)).performItemClick(1);
        // Picks the first recent photo so the feedback is sent with an image.
        pickRecent(next(feedback.get(), RecentlyPhotoActivity.class).get(), 0);
        feedback.pause().resume();
        ((TextView) feedback.get().findViewById(R.id.et_content)).setText("找房页面的筛选条件希望能记住上次的选择");
        feedback.get().findViewById(R.id.btn_feedback).performClick();
        // Tearing the screen down fully means the next openFeedback builds a new instance, which
        // must start with no image.
        feedback.pause().stop().destroy();
        GridView images = openFeedback().get().findViewById(R.id.gv_images);
        shadowOf(images).populateItems();
        assertEquals(0, ((com.dortavel.module.adapter.ImageAdapter) images.getAdapter()).getImageCount());
    }

    @Test
    public void homePageBackgroundIsCroppedAndUploaded() {
        Activity centre = openPersonalCentre();
        centre.findViewById(R.id.llyt_send).performClick();
        Activity userType = next(centre, UserTypeActivity.class).get();
        Activity page = next(userType, UserInfoActivity.class).get();
        // The background view becomes enabled only after the page has loaded, so clicking earlier
        // could do nothing.
        waitUntil(() -> page.findViewById(R.id.iv_personal_bg).isEnabled());
        page.findViewById(R.id.iv_personal_bg).performClick();
        // Item 1 in the dialog starts a gallery pick, which the next lines capture.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(com.dortavel.nimim.R.id.lv_select_more)).performItemClick(1);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends in 2, so PhotoLibrary yields only the second photo, whose path the
        // crop intent must carry.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));

        Intent cut = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PhotoLibrary.photos.get(1).getPath(), cut.getStringExtra("path"));
        Activity crop = Robolectric.buildActivity(CutBackgroundImageActivity.class, cut).setup().get();
        ImageView clip = crop.findViewById(R.id.cimgv_clip);
        // The crop screen loads the image asynchronously, so the test waits for its drawable
        // before taking a screenshot.
        waitUntil(() -> clip.getDrawable() != null);
        screenshot(crop, "crop");
        crop.findViewById(R.id.tv_submit).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // The crop result must point at a non-empty file written by the crop screen.
        assertTrue(new File(cropped.getStringExtra("path")).length() > 0);
        // Handing the crop result back triggers the upload, which ends in the success toast
        // awaited next.
        shadowOf(page).receiveResult(cut, Activity.RESULT_OK, cropped);
        waitUntil(() -> "更新背景图成功".equals(ShadowToast.getTextOfLatestToast()));
        // Synchronised on the database object while reading it, because the server may be writing
        // to it from another thread.
        synchronized (server().db) {
            assertTrue(server().db.get("users", "UserId", 1).get("BackgroundUrl").getAsString().contains("/images/"));
        }
    }

    /** The camera shot for the background comes back after the page was recreated: it goes to the crop. */
    @Test
    public void backgroundShotAfterThePageWasRecreatedGoesToTheCrop() throws Exception {
        Activity centre = openPersonalCentre();
        centre.findViewById(R.id.llyt_send).performClick();
        ActivityController<UserInfoActivity> page = next(next(centre, UserTypeActivity.class).get(), UserInfoActivity.class);
        waitUntil(() -> page.get().findViewById(R.id.iv_personal_bg).isEnabled());
        // Granted here so the dialog's first item can go to the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.get().findViewById(R.id.iv_personal_bg).performClick();
        // Item 0 starts the camera for a result, with an EXTRA_OUTPUT URI saying where the shot
        // goes.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(com.dortavel.nimim.R.id.lv_select_more)).performItemClick(0);
        Intent camera = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        new File(Environment.getExternalStorageDirectory(), "dongdongbroker/image").mkdirs(); // the camera app's own folder
        // Copies the first photo to the EXTRA_OUTPUT URI, as a camera app would before returning.
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            java.nio.file.Files.copy(PhotoLibrary.photos.get(0).toPath(), out);
        }
        // Recreating the page drops any state it held only in memory, so the result below must
        // still lead to the crop.
        page.recreate();
        // Null data matches a camera result that relies on EXTRA_OUTPUT for the image.
        shadowOf(page.get()).callOnActivityResult(UserInfoActivity.PHOTO_REQUEST_TAKEPHOTO, Activity.RESULT_OK, null);
        assertEquals(CutBackgroundImageActivity.class.getName(), shadowOf(page.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void imageViewerPagesThroughPhotos() {
        authorise();
        String[] photos = new String[3];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = Uri.fromFile(PhotoLibrary.photos.get(i)).toString();
        }
        // Page 1 is zero-based, so the viewer opens on the second photo and its header reads
        // (2/3).
        Intent show = new Intent().putExtra("page", 1).putExtra("smallimgs", photos).putExtra("bigimgs", photos);
        Activity viewer = Robolectric.buildActivity(DongCircleShowImageActivity.class, show).setup().get();
        TextView tips = viewer.findViewById(R.id.tv_header_tips);
        assertEquals("(2/3)", tips.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.vp_msg_board_imgs);
        // Switches without smooth scrolling, so the header updates at once.
        pager.setCurrentItem(2, false);
        assertEquals("(3/3)", tips.getText().toString());
        screenshot(viewer, "image-viewer");
        // Clicking the page view for the current photo closes the viewer.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void recentPhotosKeepToTheLimit() {
        Activity recent = Robolectric.buildActivity(RecentlyPhotoActivity.class,
                new Intent().putExtra("type", 7).putExtra("maxSize", 2)).setup().get();
        GridView photos = recent.findViewById(R.id.gv_gallery);
        recent.findViewById(R.id.tv_action).performClick();
        // Confirming before any pick is refused with a toast, before the grid has even loaded.
        assertEquals("请选择至少一张图片", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> photos.getAdapter().getCount() == 3);
        tap(photos, 0);
        tap(photos, 1);
        // The third tap goes over the two-photo limit, and the toast reports it.
        tap(photos, 2);
        assertEquals("最多2张！", ShadowToast.getTextOfLatestToast());
        screenshot(recent, "recent-photos");
    }

    /** One album photo picked as a group activity's poster (kind 5), then as one of its pictures (kind 6): both picks close. */
    @Test
    public void albumPhotoPickedAgainIsSaved() {
        // Kind 5, then kind 6, for the same image id 9 and bucket 1.
        for (int type = 5; type <= 6; type++) {
            Activity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", type)
                    .putExtra("maxSize", 1).putExtra("imageId", 9).putExtra("bucketId", 1)).setup().get();
            GridView photos = gallery.findViewById(R.id.gv_gallery);
            waitUntil(() -> photos.getAdapter().getCount() == 3);
            tap(photos, 2);
            gallery.findViewById(R.id.tv_action).performClick();
            waitUntil(gallery::isFinishing);
        }
        // Only kind 6 is read back: the photo saved for kind 6 and id 9 must be the third one
        // tapped.
        assertEquals(PhotoLibrary.photos.get(2).getPath(), new com.dortavel.dao.helper.dao.ImageDao().getImages(6, 9).get(0).getPath());
    }

    /** The owner edits a group activity and picks its poster via 相册 -> a photo: the activity is sent with that poster. */
    @Test
    public void groupActivityPosterFromTheAlbumIsSent() {
        // GroupTest builds the group chat and opens the details of its promotion, which this user
        // may edit.
        com.dortavel.dongdong.group.GroupPromotionDetailsActivity details = GroupTest.promotionDetails(GroupTest.groupChat(GroupTest.LISI));
        details.findViewById(R.id.tv_edit_promotion).performClick();
        ActivityController<GroupAddPromotionActivity> edit = next(details, GroupAddPromotionActivity.class);
        edit.get().findViewById(R.id.imgv_poster).performClick();
        // Sheet item 1 leads to the recent photos screen, as the next step expects.
        GroupTest.pickFromSheet(1);
        pickRecent(next(edit.get(), RecentlyPhotoActivity.class).get(), 2);
        // Pausing and resuming lets the edit screen apply the poster picked before sending.
        edit.pause().resume();
        edit.get().findViewById(R.id.tv_action).performClick();
        assertTrue(edit.get().isFinishing());
        // Waits until activity 191's server row holds an uploaded image URL, since the upload
        // continues after the screen finishes.
        waitUntil(() -> server().db.get("activities", "ActivityId", 191).get("ImageUrl").getAsString().contains("/images/"));
    }

    /** One photo picked from the recent photos for listing 77, then for listing 78, then for 77 again: each keeps it. */
    @Test
    public void onePhotoForTwoListings() {
        // Listing 77, then 78, then 77 again, each time picking the second recent photo with kind
        // 3.
        for (int listing : new int[]{77, 78, 77}) {
            pickRecent(Robolectric.buildActivity(RecentlyPhotoActivity.class, new Intent().putExtra("type", 3)
                    .putExtra("maxSize", 9).putExtra("imageId", listing)).setup().get(), 1);
        }
        com.dortavel.dao.helper.dao.ImageDao dao = new com.dortavel.dao.helper.dao.ImageDao();
        // The repeat pick for 77 leaves one row there, and 78's pick stays separate with its own
        // single row.
        assertEquals(1, dao.getImages(3, 77).size());
        assertEquals(1, dao.getImages(3, 78).size());
    }
}
