/*
 * Drives the camera screen under Robolectric against a fake back camera registered in the shadow
 * camera service, reading and setting the screen's private fields through reflection. Before each
 * test the database is emptied. openCamera then fires the preview surface's availability by hand,
 * which starts camera setup. takePicture walks one capture through the lock state, hands a made-up
 * JPEG to ImageSaver directly and waits for the confirm view, so the tests that follow can
 * confirm, cancel or inspect the file. Other tests cover permission denials, setup and access
 * failures, size choice, the crop rectangle and the focus and exposure state machine.
 */
package fun.tooling.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.os.Handler;
import android.util.Size;
import android.view.TextureView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.ImageSaver;
import app.card.CardRepository;

import fun.tooling.card.ui.CameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowCaptureResult;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {
    @Before
    public void emptyDatabase() throws Exception {
        // Sets up Picasso's content provider before any screen loads an image.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Room rejects clearAllTables on the main thread, so the clearing runs in the background.
        Screens.inBackground(() -> fun.tooling.card.model.Db.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
    }

    /** The host's camera service with one back camera: sensor turned 90 degrees, flash. */
    static void registerBackCamera(Integer sensorOrientation) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // A null here leaves the screen no usable orientation, and the setup-error test relies on
        // that to reach the camera error.
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Preview sizes go in under the default format and two JPEG sizes under the blob format.
        // readyCamera's comment takes the larger JPEG size, 1600x1200, as the reader size, and the
        // crop rectangle test depends on that.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(640, 480))
                .addOutputSize(new Size(320, 240))
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, JPEG */, new Size(1600, 1200))
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, JPEG */, new Size(640, 480)).build());
        // The characteristics are complete before the camera is added, so every key is already
        // there when the screen queries id 0.
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", characteristics);
    }

    /** The camera screen as started by this intent, its preview's surface made available as the host would. */
    static CameraActivity openCamera(Intent intent) {
        // setup() runs the activity through create, start and resume, but Robolectric draws no
        // real surface.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        TextureView preview = camera.findViewById(R.id.preview);
        // A texture is installed and the preview's own listener is called directly with a 320x400
        // size, and this is what starts opening the camera.
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 400);
        return camera;
    }

    /** A JPEG picture as the device's reader delivers it. */
    static Image jpeg(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes are a real JPEG of a blank bitmap, so anything that decodes them gets a valid
        // picture.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes.toByteArray());
        // A JPEG image has a single plane that holds the whole compressed file, so the strides are
        // returned as zero.
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return 0; }
            @Override public int getPixelStride() { return 0; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
        return new Image() {
            @Override public int getFormat() { return ImageFormat.JPEG; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return new Image.Plane[] {plane}; }
            // close does nothing, so ImageSaver can close the image without a real reader behind
            // it.
            @Override public void close() { }
        };
    }

    static Rect cropRect(CameraActivity camera) {
        // Calls the screen's private crop computation by name. Its result depends on the screen's
        // current jpegOrientation, which the crop test shows by changing only that field.
        return ReflectionHelpers.callInstanceMethod(camera, "computeImageCropRect");
    }

    /** The device's capture result with these focus and exposure states (null: not reported). */
    static void report(CameraActivity camera, Integer afState, Integer aeState) {
        // Sets only the states that are given, so a null reproduces a partial result that lacks
        // that key.
        CaptureResult result = ShadowCaptureResult.newCaptureResult();
        if (afState != null) {
            shadowOf(result).set(CaptureResult.CONTROL_AF_STATE, afState);
        }
        if (aeState != null) {
            shadowOf(result).set(CaptureResult.CONTROL_AE_STATE, aeState);
        }
        // The result goes straight into the screen's preview callback instead of through a capture
        // session.
        CameraActivity.PreviewCaptureCallback callback = ReflectionHelpers.getField(camera, "previewCaptureCallback");
        callback.process(result);
    }

    /** Capture, the focus lock reported, and the picture handed to ImageSaver; returns the saved file's name. */
    static String takePicture(CameraActivity camera) throws Exception {
        // Waits for the preview session, which appears only some time after the camera opens,
        // before pressing capture.
        Screens.waitFor(() -> ReflectionHelpers.getField(camera, "captureSession") != null);
        camera.findViewById(R.id.capture).performClick();
        // Capture hides its button at once and moves the screen into the focus-lock wait.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.capture).getVisibility());
        assertEquals(CameraActivity.STATE_WAITING_LOCK, (int) ReflectionHelpers.getField(camera, "captureState"));
        // A locked focus with converged exposure goes straight to picture taken and skips
        // precapture.
        report(camera, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(CameraActivity.STATE_PICTURE_TAKEN, (int) ReflectionHelpers.getField(camera, "captureState"));
        // No device delivers a picture here, so a 1200x1600 JPEG is saved through ImageSaver on
        // this thread, using the screen's own crop rectangle.
        new ImageSaver(jpeg(1200, 1600), new File(camera.getFilesDir(), "pic.jpg"), camera, cropRect(camera)).run();
        // The result and confirm views appear only after the saver reports back, so they are
        // awaited.
        Screens.waitFor(() -> camera.findViewById(R.id.confirm).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.result).getVisibility());
        // The confirm button's tag carries the saved file's name, relative to the files directory.
        String path = (String) camera.findViewById(R.id.confirm).getTag();
        // Once the picture is shown, the saved crop is closed: no descriptor of this process still points at it.
        Screens.waitFor(() -> ((android.widget.ImageView) camera.findViewById(R.id.result)).getDrawable() != null);
        File saved = new File(camera.getFilesDir(), path).getCanonicalFile();
        // Each entry under /proc/self/fd is a link whose canonical form is the file that
        // descriptor holds open.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(saved, descriptor.getCanonicalFile());
        }
        return path;
    }

    @Test
    public void addACardFromTheListSavesTheCropAndConfirmListsIt() throws Exception {
        registerBackCamera(90);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity list = Screens.launch();
        // The add button only starts an activity. Robolectric records the intent, and building the
        // camera screen from it checks that the list sends the right one.
        list.findViewById(R.id.add).performClick();
        CameraActivity camera = openCamera(shadowOf(list).getNextStartedActivity());

        String path = takePicture(camera);
        assertTrue(path.matches("c_\\d+\\.jpg"));
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(camera.getFilesDir(), path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The 1200x1600 picture is cut to the crop rectangle for orientation 90, which is (120,
        // 498, 1080, 1102): 1080 - 120 = 960 wide and 1102 - 498 = 604 high.
        assertEquals(960, saved.getWidth());
        assertEquals(604, saved.getHeight());

        camera.findViewById(R.id.confirm).performClick();
        // Confirm closes the camera screen. The new row is not listed the moment the click
        // returns, so the list is awaited.
        assertTrue(camera.isFinishing());
        RecyclerView cards = list.findViewById(R.id.list);
        Screens.waitFor(() -> cards.getChildCount() == 1);
        // The repository's live list now holds the new row, with the saved file name as its front.
        app.card.Card card = CardRepository.cards.getValue().get(0);
        assertEquals(path, card.frontImagePath);
        assertEquals("", card.backImagePath);
        assertEquals("", card.name);
    }

    @Test
    public void cancelDeletesThePictureAndShowsCaptureAgain() throws Exception {
        registerBackCamera(90);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The screen is started without the list behind it, since cancelling needs no card.
        CameraActivity camera = openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        String path = takePicture(camera);

        camera.findViewById(R.id.cancel).performClick();
        // Cancel puts the screen back into capture mode at once.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.capture).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.result).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.confirm).getVisibility());
        // The file's removal is awaited instead of being checked when the click returns.
        Screens.waitFor(() -> !new File(camera.getFilesDir(), path).exists());
    }

    @Test
    public void backPhotoFromTheCardScreenIsStoredAsTheCardsBack() throws Exception {
        registerBackCamera(90);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.saveCard("f1.jpg", "", "Library");
        fun.tooling.card.ui.CardActivity screen = CardJobsTest.openFirstCard();
        // The card screen shows its add button for this card, and the test waits for it before
        // tapping.
        Screens.waitFor(() -> screen.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.add).performClick();
        CameraActivity camera = openCamera(shadowOf(screen).getNextStartedActivity());

        String path = takePicture(camera);
        camera.findViewById(R.id.confirm).performClick();
        // Once the back photo is stored, the card screen shows the back and hides the add button.
        Screens.waitFor(() -> screen.findViewById(R.id.back).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.add).getVisibility());
        // The first card gets the new back path and keeps its front, so the camera result updated
        // the existing row.
        Screens.waitFor(() -> path.equals(CardRepository.cards.getValue().get(0).backImagePath));
        assertEquals("f1.jpg", CardRepository.cards.getValue().get(0).frontImagePath);
    }

    private static void click(androidx.appcompat.app.AlertDialog dialog, int button) {
        // Each button click is followed by Screens.idle, so the dialog's handler and any dialog it
        // opens are in place before the test goes on.
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    private static void deny(CameraActivity camera) {
        // Checks that the screen really asked for the camera permission, then answers that same
        // request code with a denial, as the system does after the user refuses.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        camera.onRequestPermissionsResult(shadowOf(camera).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void deniedPermissionAsksAgainOpensSettingsOrExits() throws Exception {
        registerBackCamera(90);
        android.app.Application app = RuntimeEnvironment.getApplication();
        CameraActivity camera = openCamera(new Intent(app, CameraActivity.class));
        deny(camera);
        // While a rationale may be shown, the dialog's positive button asks again, and a new
        // request object proves it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Object firstRequest = shadowOf(camera).getLastRequestedPermission();
        click(Screens.shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotSame(firstRequest, shadowOf(camera).getLastRequestedPermission());
        deny(camera);
        // Without a rationale the positive button no longer asks. It opens this app's details in
        // the system settings, with the data URI made of "package:" and the application id.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        click(Screens.shownDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:fun.tooling.card", settings.getDataString());

        // Empty arrays are what the system returns for an interrupted request. The screen answers
        // with the permission dialog again, and its negative button closes the screen.
        camera.onRequestPermissionsResult(1, new String[0], new int[0]);
        androidx.appcompat.app.AlertDialog dialog = Screens.shownDialog();
        assertEquals(app.getString(R.string.request_permission),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aCameraThatCantBeSetUpShowsTheErrorWhoseOkCloses() throws Exception {
        registerBackCamera(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        androidx.appcompat.app.AlertDialog dialog = Screens.shownDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.camera_error),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK on the camera error finishes the screen instead of retrying.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(camera.isFinishing());
    }

    /** The host's camera service whose open fails, and whose characteristics fail while characteristicsFail is set. */
    @Implements(CameraManager.class)
    public static class FailingCameraManager extends ShadowCameraManager {
        /**
         * Static, so a test can switch the failure before Robolectric creates the shadow for the
         * camera service.
         */
        static boolean characteristicsFail;

        @Implementation
        @Override
        protected CameraCharacteristics getCameraCharacteristics(String cameraId) {
            if (characteristicsFail) {
                // getCameraCharacteristics declares no checked exception here, so raise throws the
                // checked CameraAccessException unchanged, and the screen still receives the real
                // exception.
                FailingCameraManager.<RuntimeException>raise(new CameraAccessException(CameraAccessException.CAMERA_ERROR));
            }
            return super.getCameraCharacteristics(cameraId);
        }

        @Implementation
        protected void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
            // Opening always fails as disabled, so no state callback of the camera device ever
            // runs for this screen.
            throw new CameraAccessException(CameraAccessException.CAMERA_DISABLED);
        }

        /**
         * The cast to E is erased, so the compiler treats the throw as unchecked while the object
         * thrown stays the original exception.
         */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = FailingCameraManager.class)
    public void cameraAccessErrorsShowTheErrorOrCloseAndFreeTheCamera() throws Exception {
        registerBackCamera(90);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // In the first case, reading the characteristics fails during setup and the screen shows
        // the camera error.
        FailingCameraManager.characteristicsFail = true;
        CameraActivity camera = openCamera(new Intent(app, CameraActivity.class));
        androidx.appcompat.app.AlertDialog dialog = Screens.shownDialog();
        assertEquals(app.getString(R.string.camera_error),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(camera.isFinishing());

        // The open itself fails: the screen closes, and pausing it does not wait on the camera.
        FailingCameraManager.characteristicsFail = false;
        // The second screen is built through a controller so that it can be paused afterwards.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup();
        TextureView preview = controller.get().findViewById(R.id.preview);
        preview.setSurfaceTexture(new SurfaceTexture(0));
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(preview.getSurfaceTexture(), 320, 400);
        assertTrue(controller.get().isFinishing());
        // One free permit means the lock the failed open took was given back, so the pause below
        // finds it free.
        assertEquals(1, ((Semaphore) ReflectionHelpers.getField(controller.get(), "cameraOpenLock")).availablePermits());
        controller.pause();
    }

    @Test
    public void theTitleBarGoesBack() throws Exception {
        registerBackCamera(90);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        // A click anywhere on the toolbar finishes the screen.
        camera.findViewById(R.id.toolbar).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void chooseOptimalSizeTakesTheSmallestQualifyingSizeOrTheFirst() {
        Size[] sizes = {new Size(1920, 1080), new Size(1440, 1080), new Size(1280, 960), new Size(640, 480)};
        // With 1080 and 700, 1280x960 is the smallest size that qualifies, because 640x480 is too
        // small.
        assertEquals(new Size(1280, 960), CameraActivity.Companion.chooseOptimalSize(sizes, 1080, 700, false));
        // With 265, 320 and true, 640x480 is the smallest entry and qualifies.
        assertEquals(new Size(640, 480), CameraActivity.Companion.chooseOptimalSize(sizes, 265, 320, true));
        // With 4000 and 3000 no size qualifies, so the first entry in the array comes back, not a
        // newly built size.
        assertEquals(new Size(1920, 1080), CameraActivity.Companion.chooseOptimalSize(sizes, 4000, 3000, false));
    }

    /** A camera screen whose preview session runs (reader 1600x1200, sensor turned 90 degrees). */
    private static CameraActivity readyCamera() {
        registerBackCamera(90);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        Screens.waitFor(() -> ReflectionHelpers.getField(camera, "captureSession") != null);
        return camera;
    }

    @Test
    public void cropRectIsTheCentredCardFrameInBothOrientations() {
        CameraActivity camera = readyCamera();
        ReflectionHelpers.setField(camera, "jpegOrientation", 0);
        // At orientation 0 the frame is 1280x804, centred in the 1600x1200 reader: (1600 - 1280) /
        // 2 = 160 and (1200 - 804) / 2 = 198.
        assertEquals(new Rect(160, 198, 1440, 1002), cropRect(camera));
        ReflectionHelpers.setField(camera, "jpegOrientation", 90);
        // At orientation 90 the frame is 960x604, centred in the turned 1200x1600 picture: (1200 -
        // 960) / 2 = 120 and (1600 - 604) / 2 = 498.
        assertEquals(new Rect(120, 498, 1080, 1102), cropRect(camera));
    }

    private static int stateAfter(CameraActivity camera, int state, Integer afState, Integer aeState) {
        // Each step starts from a forced state and orientation 0, so every transition is checked
        // on its own, and an orientation of 90 afterwards shows that a still capture was
        // requested.
        ReflectionHelpers.setField(camera, "captureState", state);
        ReflectionHelpers.setField(camera, "jpegOrientation", 0);
        report(camera, afState, aeState);
        return ReflectionHelpers.getField(camera, "captureState");
    }

    @Test
    public void captureSequenceFollowsFocusAndExposure() {
        CameraActivity camera = readyCamera();
        int lock = CameraActivity.STATE_WAITING_LOCK;
        // A partial result without the focus state is not yet a reason to take the picture.
        assertEquals(lock, stateAfter(camera, lock, null, null));
        // The orientation is still 0, so no still request was made.
        assertEquals(0, (int) ReflectionHelpers.getField(camera, "jpegOrientation"));
        // A complete one shows the device reports none: the picture is taken once (the still request sets the JPEG orientation).
        CameraActivity.PreviewCaptureCallback callback = ReflectionHelpers.getField(camera, "previewCaptureCallback");
        callback.process(TotalCaptureResultBuilder.newBuilder().build());
        assertEquals(CameraActivity.STATE_PICTURE_TAKEN, (int) ReflectionHelpers.getField(camera, "captureState"));
        assertEquals(90, (int) ReflectionHelpers.getField(camera, "jpegOrientation"));
        // An active focus scan keeps waiting and sends no still request.
        assertEquals(lock, stateAfter(camera, lock, CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN, null));
        assertEquals(0, (int) ReflectionHelpers.getField(camera, "jpegOrientation"));
        // A focus locked without focusing still takes the picture, even with no exposure state
        // reported.
        assertEquals(CameraActivity.STATE_PICTURE_TAKEN,
                stateAfter(camera, lock, CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED, null));
        // A locked focus with exposure still searching starts precapture instead of taking the
        // picture.
        assertEquals(CameraActivity.STATE_WAITING_PRECAPTURE, stateAfter(camera, lock,
                CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_SEARCHING));
        // Once precapture is seen, the screen moves to the non-precapture wait and stays there
        // while the exposure reports precapture.
        assertEquals(CameraActivity.STATE_WAITING_NON_PRECAPTURE, stateAfter(camera,
                CameraActivity.STATE_WAITING_PRECAPTURE, null, CaptureResult.CONTROL_AE_STATE_PRECAPTURE));
        assertEquals(CameraActivity.STATE_WAITING_NON_PRECAPTURE, stateAfter(camera,
                CameraActivity.STATE_WAITING_NON_PRECAPTURE, null, CaptureResult.CONTROL_AE_STATE_PRECAPTURE));
        // A converged exposure ends the wait and takes the picture.
        assertEquals(CameraActivity.STATE_PICTURE_TAKEN, stateAfter(camera,
                CameraActivity.STATE_WAITING_NON_PRECAPTURE, null, CaptureResult.CONTROL_AE_STATE_CONVERGED));
        // That last step sent the still request, which set the orientation back to 90.
        assertEquals(90, (int) ReflectionHelpers.getField(camera, "jpegOrientation"));
    }
}
