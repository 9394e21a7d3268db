/*
 * Robolectric tests of PersonInfoActivity, the screen that shows the signed-in person's name,
 * phone, type and photo. They run in native graphics mode so real bitmaps can be decoded and
 * measured. Tests sign in as user "1" and mostly open MainActivity first, because the home screen
 * hands the person screen the handler that keeps the drawer header's name current; the rename test
 * checks that header too. Photo changes go through choosePhoto, which clicks the photo, picks a
 * popup entry and returns the started request, and the test then feeds a result back with
 * receiveResult. Results are checked through toasts, views, and the profile that personInfo reads
 * from the backend.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.app.InitApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person centre (name, phone, type, photo), renaming, signing out, a new photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonInfoActivityTest extends AppTestBase {

    @Test
    public void showsThePersonAndRenames() throws Exception {
        signIn(PHONE, "1", 2);
        MainActivity main = openMain();
        final PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // Waits for the profile load to fill in the name, since it arrives asynchronously; phone
        // and type are checked after it.
        waitUntil(shows(activity, R.id.tv_info_name, "张经理"));
        assertEquals(PHONE, text(activity, R.id.tv_num));
        assertEquals("职员", text(activity, R.id.tv_type));
        // The photo comes from a separate image request, so it needs its own wait.
        waitForThePhoto(activity);

        rename(activity, "李雷");
        waitForToast("修改成功");
        assertEquals("李雷", text(activity, R.id.tv_info_name));
        // The drawer header on the still-open main screen must change too, through the handler
        // main passed on.
        assertEquals("李雷", text(main, R.id.tv_login_name));
        // personInfo reads the backend again, which shows the rename was stored and not only
        // displayed.
        assertEquals("李雷", personInfo().getString("name"));
    }

    @Test
    public void namesMustBeChineseOrEnglishLetters() throws Exception {
        signIn(PHONE, "1", 2);
        openMain();
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The refused names are empty, two words with a space, one with a digit and one with a
        // hyphen; each must produce the warning toast.
        for (String name : new String[]{"", "Li Lei", "李雷1", "张-三"}) {
            ShadowToast.reset();
            rename(activity, name);
            // showedToast checks every toast since the reset, so a later toast from the same click
            // cannot hide the warning.
            assertTrue(name, ShadowToast.showedToast("请输入中文或英文"));
        }
        // Plain English letters pass, and the name is stored.
        rename(activity, "Tom");
        waitForToast("修改成功");
        assertEquals("Tom", personInfo().getString("name"));
    }

    @Test
    public void signOutClearsTheSession() throws Exception {
        signIn(PHONE, "1", 2);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        activity.findViewById(R.id.btn_exit_person_info).performClick();
        // Cancel must leave the session intact: userId stays "1" and the screen stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("1", InitApplication.userId);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_exit_person_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // Confirming clears the userId saved in the username.xml preferences and the in-memory
        // one, and resets type to 1. It also returns RESULT_OK with MyType 1 and finishes the
        // screen.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("username.xml", Context.MODE_PRIVATE)
                .getString("userId", null));
        assertNull(InitApplication.userId);
        assertEquals(1, InitApplication.type);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("MyType", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPhotoIsUploadedAndSaved() throws Exception {
        signIn(PHONE, "1", 2);
        openMain();
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // a picture whose path can't be found, or that is no image, is not uploaded
        String oldImage = personInfo().getString("image");
        // The data directory comes from the backend.data system property, falling back to
        // stubs/backend/data relative to the working directory. version.xml exists there but does
        // not decode as an image.
        File notAnImage = new File(System.getProperty("backend.data", "stubs/backend/data"), "version.xml").getAbsoluteFile();
        // There are two bad picks: a content Uri that no provider answers, and a real file that
        // does not decode. Neither may upload or close the screen.
        for (Uri picked : new Uri[]{Uri.parse("content://nowhere/images/1"), Uri.fromFile(notAnImage)}) {
            Intent pick = choosePhoto(activity, R.id.tv_choice_images, Intent.ACTION_GET_CONTENT);
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            assertFalse(activity.isFinishing());
        }
        // The stored image name must be unchanged after both attempts.
        assertEquals(oldImage, personInfo().getString("image"));

        pickFromGallery(activity);
        // The upload toast comes first, then the save toast once the new name is written to the
        // profile.
        waitForToast("上传成功");
        waitForToast("保存成功");
        String image = personInfo().getString("image");
        // The profile now names a file under upload/, the path the upload produced.
        assertTrue(image, image.startsWith("upload/"));
    }

    @Test
    public void cameraPhotoIsTurnedScaledUploadedAndShown() throws Exception {
        signIn(PHONE, "1", 2);
        openMain();
        final PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // photo → camera (request 1), which writes to the file the app names on the mounted card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Keeps the loaded photo's drawable and the stored image name to compare against after the
        // cancel.
        final ImageView photo = waitForThePhoto(activity);
        Drawable oldPhoto = photo.getDrawable();
        String oldImage = personInfo().getString("image");
        // backing out of the camera leaves only the empty file the platform made for it
        Intent cancelled = choosePhoto(activity, R.id.tv_choice_photo, MediaStore.ACTION_IMAGE_CAPTURE);
        assertTrue(new File(((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
        // A cancelled capture returns null data. The app then tries the empty file and shows 上传失败,
        // and it must keep both the same drawable object and the stored name.
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        waitForToast("上传失败");
        assertFalse(activity.isFinishing());
        assertSame(oldPhoto, photo.getDrawable());
        assertEquals(oldImage, personInfo().getString("image"));

        // the camera's folder is made anew when it is gone
        File folder = new File(((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getParentFile();
        // Empties and removes the output file's folder. The next capture then works only if the
        // app creates the folder again, because the FileOutputStream below would fail otherwise.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        assertTrue(folder.delete());
        Intent capture = choosePhoto(activity, R.id.tv_choice_photo, MediaStore.ACTION_IMAGE_CAPTURE);
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // a landscape 160 x 80 photo, taken with the phone turned: EXIF says rotate by 90°
        Bitmap landscape = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.BLUE);
        OutputStream out = new FileOutputStream(shot);
        // The JPEG, at quality 90, is written into the exact file the app named in EXTRA_OUTPUT.
        landscape.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(shot.getPath());
        // Only the EXIF tag says the image is turned; the pixels stay 160 wide and 80 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // RESULT_OK with null data, as a camera writing to EXTRA_OUTPUT returns, so the app has to
        // read the file itself.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        waitForToast("上传成功");
        waitForToast("保存成功");
        // stored upright and 720 wide
        InputStream stored = new URL(activity.getString(R.string.url_root) + personInfo().getString("image")).openStream();
        Bitmap uploaded = BitmapFactory.decodeStream(stored);
        stored.close();
        // Rotating 160 x 80 by 90° gives 80 x 160. Scaling that to 720 wide multiplies by 9, so
        // the height is 160 x 9 = 1440.
        assertEquals(720, uploaded.getWidth());
        assertEquals(1440, uploaded.getHeight());
        // and shown in place of the old photo (at most the screen's size)
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shown bitmap may be capped to the screen, so only its 1:2 shape is checked:
                // 720 x 1440 or a smaller copy such as 360 x 720 both pass.
                if (!(photo.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
                return shown.getHeight() == 2 * shown.getWidth();
            }
        });
    }

    /** waits until the photo view shows the stand-in's photo (96 x 96) in place of the default one */
    private static ImageView waitForThePhoto(PersonInfoActivity activity) throws Exception {
        // A bitmap 96 pixels wide marks the backend's photo as loaded; anything else keeps the
        // wait going.
        final ImageView photo = (ImageView) activity.findViewById(R.id.circle_img_photo);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96;
            }
        });
        return photo;
    }

    /** photo → one of the popup's choices; returns the request it starts */
    private static Intent choosePhoto(PersonInfoActivity activity, int choice, String action) {
        activity.findViewById(R.id.circle_img_photo).performClick();
        // The choices sit in a PopupWindow, taken from the application shadow as the latest one
        // shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(choice).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Checks that the choice started the expected kind of request before the caller answers
        // it.
        assertEquals(action, request.getAction());
        return request;
    }

    @Test
    public void uploadNetworkErrorIsTold() throws Exception {
        signIn(PHONE, "1", 2);
        openMain();
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The backend is stopped before picking, so the upload request fails.
        server.stop();
        pickFromGallery(activity);
        waitForToast("网络不给力");
    }

    /**
     * The host's media provider, as far as starting the camera needs it: for an app that targets
     * an SDK below 30 the platform has it scan the file of a file:// EXTRA_OUTPUT, and it answers
     * with that file's Uri, so the file stays the camera's output.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any call with EXTRA_STREAM set to the file Uri of the path passed in arg;
            // method and extras are ignored.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            // Reports successful creation so the provider can be set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The other operations are not needed for starting the camera and return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** photo → gallery (request 2); the gallery hands back one of the stand-in's pictures */
    private static void pickFromGallery(PersonInfoActivity activity) {
        Intent pick = choosePhoto(activity, R.id.tv_choice_images, Intent.ACTION_GET_CONTENT);
        File picked = new File(System.getProperty("backend.data", "stubs/backend/data"), "img/p1.png").getAbsoluteFile();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** the home screen, signed in; it hands the person centre the handler that keeps the drawer header current */
    private static MainActivity openMain() throws Exception {
        // Waits until the drawer header shows the signed-in name, so the profile has loaded before
        // the person screen is opened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(shows(main, R.id.tv_login_name, "张经理"));
        return main;
    }

    private static void rename(PersonInfoActivity activity, String name) {
        // Opens the rename dialog and takes the latest dialog as that one; the name is then typed
        // and confirmed.
        activity.findViewById(R.id.rl_modify_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
    }

    /**
     * Builds a condition for waitUntil that turns true once the view with this id shows exactly
     * this text.
     */
    private static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        };
    }

    private static String text(Activity activity, int id) {
        // Expects id to name a TextView in the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
