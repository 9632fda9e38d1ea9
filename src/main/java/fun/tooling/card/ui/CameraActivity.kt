/*
 * Shows a live preview from the first camera that is not front facing, runs an autofocus and
 * auto-exposure sequence when the capture button is tapped, and posts each JPEG to an ImageSaver
 * on a background thread together with a centered crop rectangle. onResume starts the background
 * HandlerThread and calls openCamera once the texture is available. openCamera checks the
 * permission, sets up the outputs, takes the cameraOpenLock permit and opens the device; onOpened
 * then builds the preview session. captureState, moved by PreviewCaptureCallback, decides when
 * captureStillPicture fires, and the still's completion puts the preview back. showResultImage and
 * onClick handle keeping or discarding the saved file, and onPause closes everything under the
 * same lock.
 */
package `fun`.tooling.card.ui

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH
import android.hardware.camera2.CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START
import android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_CONVERGED
import android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_FLASH_REQUIRED
import android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_PRECAPTURE
import android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
import android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
import android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import app.camera.ImageSaver
import app.camera.SizeComparator
import app.card.Card
import app.dialog.FinishOnClickListener
import app.ui.ToastRunnable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import `fun`.tooling.card.R
import `fun`.tooling.card.model.Db
import `fun`.tooling.card.widget.AutoFitTextureView
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.math.max

/**
 * captureState, cameraDevice, captureSession and the request builder are touched both from click
 * handlers on the main thread and from camera callbacks on the background handler thread.
 */
class CameraActivity : AppCompatActivity(),View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private val previewSurfaceListener = PreviewSurfaceListener()
    /**
     * Installed by onResume only when the texture view is not yet available, so openCamera runs
     * exactly when a surface exists. Returning true from onSurfaceTextureDestroyed lets the
     * TextureView release the SurfaceTexture itself.
     */
    inner class PreviewSurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }
        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) = configureTransform(width, height)
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true
        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }
    /**
     * Registered with backgroundHandler in setUpCameraOutputs. Once onPause has cleared the
     * handler, it returns before acquiring the image. The crop rectangle is computed here, so it
     * uses the jpegOrientation set by the latest captureStillPicture call.
     */
    private val imageAvailableListener = object :ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader) {
            val handler = backgroundHandler ?: return
            handler.post(ImageSaver(reader.acquireNextImage(), photoFile, this@CameraActivity, computeImageCropRect()))
        }
    }
    /**
     * Set once in onCreate; every ImageSaver receives this same File.
     */
    private lateinit var photoFile: File
    /**
     * kind 0 is attached to the positive button and kind 1 to the negative button of the denial
     * dialog built in onRequestPermissionsResult.
     */
    private class PermissionDialogListener(private val kind: Int, private val activity: CameraActivity) :DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface, which: Int) {
            when(kind){
                0 ->{
                    // Ask again if a rationale may be shown, otherwise open the app's settings page
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA))activity.requestCameraPermission()
                    else activity.startActivity(Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",activity.packageName,null)).addFlags(FLAG_ACTIVITY_NEW_TASK))
                }
                1 ->{
                    activity.finish()
                }
                else -> throw NullPointerException()
            }
        }
    }
    /**
     * Holds the denial dialog so openCamera does not ask again while it is showing, and can
     * dismiss it once the permission has been granted, for example after returning from the
     * settings page.
     */
    private var permissionDialog: Dialog? = null
    /**
     * Plays R.anim.down on exit, pairing with R.anim.up in onCreate; every error path that ends
     * the activity goes through here.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.down)
    }
    companion object {
        /**
         * Values of captureState. A capture moves from STATE_WAITING_LOCK, optionally through the
         * two precapture states, to STATE_PICTURE_TAKEN, and unlockFocusAfterCapture returns it to
         * STATE_PREVIEW.
         */
        const val STATE_PREVIEW = 0
        const val STATE_WAITING_LOCK = 1
        const val STATE_WAITING_PRECAPTURE = 2
        const val STATE_WAITING_NON_PRECAPTURE = 3
        const val STATE_PICTURE_TAKEN = 4
        const val MAX_PREVIEW_WIDTH = 1920
        const val MAX_PREVIEW_HEIGHT = 1080
        private const val REQUEST_CAMERA_PERMISSION = 1
        /**
         * Maps the display rotation to the degree term that captureStillPicture adds to the sensor
         * orientation when computing the JPEG orientation.
         */
        private val ORIENTATIONS = SparseIntArray().apply {
            append(Surface.ROTATION_0, 90)
            append(Surface.ROTATION_90, 0)
            append(Surface.ROTATION_180, 270)
            append(Surface.ROTATION_270, 180)
        }

        /*
        * Returns the qualifying size with the smallest area; a size qualifies when it covers
        * the requested dimensions with at least the requested aspect. Falls back to the first size.
        * */
        fun chooseOptimalSize(sizes: Array<Size>, width: Int, height: Int, swapped: Boolean): Size {
            var res: Size? = null
            for (size in sizes){
                // Aspect checks are cross-multiplied to stay in integers. Unswapped example with a
                // request of 1080x800: 1440x1080 passes because 1440 >= 1080 and 1080*1080 =
                // 1166400 >= 1440*800 = 1152000. The swapped branch compares size.height with
                // height and flips the ratio test.
                if (when {
                        swapped -> {
                            size.height >= height && size.width*height >= size.height * width
                        }
                        size.width >= width -> {
                            size.height * width >= size.width * height
                        }
                        else -> false
                    }) {
                    // Among qualifying sizes, keeps whichever one SizeComparator orders first.
                    res = if (res==null || SizeComparator().compare(size, res) < 0)size
                    else res
                }
            }
            // sizes must not be empty, since the fallback indexes element 0.
            return res ?: sizes[0]
        }
    }
    /**
     * Created in createCameraPreviewSession and reused for the one-shot AF, precapture and cancel
     * captures, so trigger values set on it stay set until overwritten.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    /**
     * Built once in onConfigured, before any trigger is set, and reused to restart the repeating
     * preview after each still.
     */
    private lateinit var previewRequest: CaptureRequest
    private var captureState = STATE_PREVIEW
    /**
     * Single permit. openCamera takes it before opening, and it is returned by onOpened, by
     * onDisconnected or by a failed open. onPause acquires it, so closing waits for an open still
     * in progress.
     */
    private val cameraOpenLock = Semaphore(1)
    private var flashSupported = false
    /**
     * Filled in by setUpCameraOutputs and used in the JPEG orientation formula.
     */
    private var sensorOrientation = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.up, 0)
        setContentView(R.layout.activity_camera)
        findViewById<ImageView>(R.id.capture).setOnClickListener(this)
        findViewById<TextView>(R.id.toolbar).setOnClickListener(this)
        findViewById<ImageButton>(R.id.confirm).setOnClickListener(this)
        findViewById<ImageButton>(R.id.cancel).setOnClickListener(this)
        photoFile = File(filesDir,"pic.jpg")
    }
    /**
     * Written in captureStillPicture and read by computeImageCropRect to decide whether width and
     * height swap.
     */
    private var jpegOrientation = 0
    /**
     * Created in onResume and quit in onPause. Camera callbacks, image delivery and ImageSaver
     * work all run on its handler.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var imageReader: ImageReader? = null
    /**
     * Assigned only at the end of a successful pass in setUpCameraOutputs; openCamera tests
     * isInitialized before using it.
     */
    private lateinit var cameraId: String
    private var captureSession: CameraCaptureSession? = null
    private var cameraDevice: CameraDevice? = null
    /**
     * Set by setUpCameraOutputs. configureTransform and createCameraPreviewSession read it, so
     * they must run after setup.
     */
    private lateinit var previewSize: Size
    /*
* CameraDevice.StateCallback 调用实现
* */
    inner class CameraDeviceCallback : CameraDevice.StateCallback() {
        /**
         * Returns the permit taken in openCamera before storing the device and starting the
         * preview session.
         */
        override fun onOpened(cameraDevice: CameraDevice) {
            cameraOpenLock.release()
            this@CameraActivity.cameraDevice = cameraDevice
            createCameraPreviewSession()
        }
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraOpenLock.release()
            cameraDevice.close()
            this@CameraActivity.cameraDevice = null
        }
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            // Goes through onDisconnected so the permit is returned and the device closed exactly
            // once before finishing.
            onDisconnected(cameraDevice)
            finish()
        }
    }
    private val cameraDeviceCallback = CameraDeviceCallback()
    /**
     * Serves both the repeating preview request and the one-shot trigger captures, so every
     * preview result passes through process.
     */
    inner class PreviewCaptureCallback: CameraCaptureSession.CaptureCallback() {
        /*
            * Advances the capture state machine (STATE_*) from the AF/AE state of the result.
            * */
        fun process(result: CaptureResult) {
            when (captureState) {
                STATE_PREVIEW -> {
                    // We have nothing to do when the camera preview is working normally.

                }
                // auto focus active
                STATE_WAITING_LOCK -> {
                    val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                    // If the device reports no AF state, it is not waited on and the picture is
                    // taken at once. A partial result may lack it, so only a complete one counts.
                    if (afState == null) {
                        if (result is TotalCaptureResult) {
                            // Moving to STATE_PICTURE_TAKEN before capturing matters: that state
                            // has no branch, so later results cannot trigger a second still.
                            captureState = STATE_PICTURE_TAKEN
                            captureStillPicture()
                        }
                    }
                    else if (afState == CONTROL_AF_STATE_FOCUSED_LOCKED|| afState == CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                        // CONTROL_AE_STATE can be null on some devices
                        val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                        if (aeState == null || aeState == CONTROL_AE_STATE_CONVERGED) {
                            captureState = STATE_PICTURE_TAKEN
                            captureStillPicture()
                        } else {
                            // Reached when focus is locked but AE has not converged;
                            // runPrecaptureSequence itself switches the state to
                            // STATE_WAITING_PRECAPTURE.
                            runPrecaptureSequence()
                        }
                    }
                }
                STATE_WAITING_PRECAPTURE -> {
                    // CONTROL_AE_STATE can be null on some devices
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    if (aeState == null || aeState == CONTROL_AE_STATE_PRECAPTURE || aeState == CONTROL_AE_STATE_FLASH_REQUIRED) {
                        // First waits for AE to enter precapture or to report that flash is
                        // required. The next state then waits for it to leave precapture.
                        captureState = STATE_WAITING_NON_PRECAPTURE
                    }
                }
                STATE_WAITING_NON_PRECAPTURE -> {
                    // CONTROL_AE_STATE can be null on some devices
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    // Once AE has left precapture, or reports no state, the still is taken.
                    if (aeState == null || aeState != CONTROL_AE_STATE_PRECAPTURE) {
                        captureState = STATE_PICTURE_TAKEN
                        captureStillPicture()
                    }
                }
            }
        }

        // Partial results are fed in too, so the state can advance before the full result arrives.
        override fun onCaptureProgressed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            partialResult: CaptureResult
        ) {
            process(partialResult)
        }

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            process(result)
        }
    }
    private val previewCaptureCallback = PreviewCaptureCallback()
    /*
    * Picks the first camera that is not front facing and sets up the sensor orientation,
    * the preview size (height fixed at 17/27 of the width plus twice the top margin),
    * the JPEG image reader, the preview aspect ratio and flash support.
    * */
    private fun setUpCameraOutputs(width: Int) {
        val manager = getSystemService(Activity.CAMERA_SERVICE) as CameraManager
        try {
            // The first camera that passes every check is used and the method returns. If the loop
            // ends without a match, cameraId stays uninitialized and openCamera stops there.
            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)
                // We don't use a front facing camera.
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                // A camera that reports no facing is accepted.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue
                }
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: continue
                val displayRotation = windowManager.defaultDisplay.rotation
                // A missing orientation throws NullPointerException, which the catch below turns
                // into the error dialog.
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                // True when the sensor is a quarter turn off the display, for example display
                // ROTATION_0 with sensor orientation 90.
                val swappedDimensions = when (displayRotation) {
                    Surface.ROTATION_0, Surface.ROTATION_180 -> sensorOrientation == 90 || sensorOrientation == 270
                    Surface.ROTATION_90, Surface.ROTATION_270 -> sensorOrientation == 0 || sensorOrientation == 180
                    else -> false
                }
                val size = Point()
                windowManager.defaultDisplay.getSize(size)

                // Integer math multiplies before dividing: width 1080 gives 1080*17/27 = 680.
                val cardHeight = width*17/27
                val textureView = findViewById<AutoFitTextureView>(R.id.preview)
                val params = textureView.layoutParams as ConstraintLayout.LayoutParams
                // With width 1080, cardHeight 680 and topMargin 100, the swapped case requests 880
                // by 1080 and the unswapped case 1080 by 880.
                val rotatedPreviewWidth = if (swappedDimensions) cardHeight + params.topMargin * 2 else width
                val rotatedPreviewHeight = if (swappedDimensions) width else cardHeight + params.topMargin * 2
                val maxPreviewWidth = if (swappedDimensions) size.y else size.x
                val maxPreviewHeight = if (swappedDimensions) size.x else size.y
                previewSize = chooseOptimalSize(
                    map.getOutputSizes(SurfaceTexture::class.java),
                    rotatedPreviewWidth, rotatedPreviewHeight, swappedDimensions
                )
                // Only JPEG sizes covering the preview in both dimensions are eligible, and
                // SizeComparator's maximum is taken. If none qualifies, the !! throws
                // NullPointerException, which the catch below handles.
                val largest = map.getOutputSizes(ImageFormat.JPEG).filter {
                    it.width>=previewSize.width && it.height>=previewSize.height
                }.maxWithOrNull(SizeComparator())!!
                // Holds at most two images. Delivery goes to backgroundHandler, which onResume
                // creates before any openCamera call.
                imageReader = ImageReader.newInstance(largest.width, largest.height, ImageFormat.JPEG,2).apply {
                    setOnImageAvailableListener(imageAvailableListener, backgroundHandler)
                }
                val orientation = resources.configuration.orientation
                // In portrait the preview dimensions are passed to the texture view swapped.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    textureView.setAspectRatio(previewSize.width, previewSize.height)
                } else {
                    textureView.setAspectRatio(previewSize.height, previewSize.width)
                }
                // Check if the flash is supported.
                flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
                // Assigned last, so it is initialized only when every earlier step in this pass
                // succeeded.
                this.cameraId = cameraId
                return
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
            // The dialog cannot be cancelled; its OK button gets a FinishOnClickListener for this
            // activity.
            AlertDialog.Builder(this).apply {
                setMessage(R.string.camera_error)
                setCancelable(false)
                setPositiveButton(R.string.ok, FinishOnClickListener(this@CameraActivity))
            }.show()
        } catch (e: NullPointerException) {
            AlertDialog.Builder(this).apply {
                setMessage(R.string.camera_error)
                setCancelable(false)
                setPositiveButton(R.string.ok, FinishOnClickListener(this@CameraActivity))
            }.show()
        }
    }
    private fun openCamera(width: Int, height: Int) {
        // Without the permission, it asks only if the denial dialog is not showing, so the dialog
        // and the system prompt never stack. A grant is not acted on in
        // onRequestPermissionsResult; a later openCamera call, such as the one from onResume,
        // opens the camera.
        if (ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (permissionDialog?.isShowing != true) ActivityCompat.requestPermissions(this, arrayOf(CAMERA), REQUEST_CAMERA_PERMISSION)
        } else {
            if (permissionDialog?.isShowing == true) {
                permissionDialog?.dismiss()
                permissionDialog = null
            }
            setUpCameraOutputs(width)
            // Nothing to open when no camera could be set up (the error dialog is showing).
            if (!this::cameraId.isInitialized) return
            configureTransform(width, height)
            val manager = getSystemService(Activity.CAMERA_SERVICE) as CameraManager
            try {
                // Waits up to 2500 ms for the permit. On timeout the activity finishes without
                // opening, and the permit stays held until a device callback returns it.
                if (!cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    finish()
                    return
                }
                manager.openCamera(cameraId, cameraDeviceCallback, backgroundHandler)
            } catch (e: CameraAccessException) {
                // No callback follows a failed open, so the permit is given back here.
                cameraOpenLock.release()
                finish()
            } catch (e: InterruptedException) {
                // The permit was not acquired here, so there is nothing to give back.
                finish()
            }
        }
    }
    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(CAMERA), REQUEST_CAMERA_PERMISSION)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode){
            REQUEST_CAMERA_PERMISSION->{
                // An empty result array, as from a cancelled request, counts as a denial and shows
                // the dialog.
                if (grantResults.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    permissionDialog = AlertDialog.Builder(this).apply {
                        setMessage(R.string.request_permission)
                        setCancelable(false)
                        setPositiveButton(R.string.authorize, PermissionDialogListener(0, this@CameraActivity))
                        setNegativeButton(R.string.exit, PermissionDialogListener(1, this@CameraActivity))
                    }.show()
                }
            }
            else ->{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
    private fun setAutoFlash(requestBuilder: CaptureRequest.Builder) {
        // Without a flash unit, the AE mode keeps the template's default.
        if (flashSupported) requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CONTROL_AE_MODE_ON_AUTO_FLASH)
    }
    override fun onPause() {
        try {
            // Blocks until any open in progress has reached a device callback, then closes
            // session, device and reader in that order.
            cameraOpenLock.acquire()
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
        }catch (e: InterruptedException){
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        }finally {
            cameraOpenLock.release()
        }
        // The thread is quit and joined, so no background callback or ImageSaver task is still
        // running once the handler is cleared.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        // The thread must exist before openCamera, because setUpCameraOutputs and openCamera both
        // pass backgroundHandler.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
        findViewById<AutoFitTextureView>(R.id.preview).run {
            if (isAvailable) openCamera(width, height) else surfaceTextureListener = previewSurfaceListener
        }
    }
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // The buffer rect uses the preview size with width and height swapped.
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        // For ROTATION_90 and ROTATION_270, the view is mapped onto the centered buffer, scaled to
        // cover, and rotated by 90*(rotation-2): -90 degrees for ROTATION_90 and 90 for
        // ROTATION_270. ROTATION_0 leaves the matrix as identity.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = viewHeight.toFloat() / previewSize.height
            // Example: view 1920x1080 with preview 1440x1080 gives max(1080/1080, 1920/1440) =
            // 1.333.
            max(scale, viewWidth.toFloat() / previewSize.width).also {
                matrix.postScale(it, it, centerX, centerY)

            }
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY)
        }
        findViewById<AutoFitTextureView>(R.id.preview).setTransform(matrix)
    }
    override fun onClick(v: View) {
        when(v.id){
            // Undoes showResultImage: restores the capture button, hides the result and both
            // buttons, and resets the translation added by their slide animations. The file named
            // by the tag is deleted on a new thread.
            R.id.cancel->{
                findViewById<ImageView>(R.id.capture).apply { isInvisible = false }
                findViewById<ImageView>(R.id.result).apply { isInvisible = true }
                findViewById<ImageButton>(R.id.cancel).isInvisible = true
                findViewById<ImageButton>(R.id.cancel).translationX = 0f
                findViewById<ImageButton>(R.id.confirm).isInvisible = true
                findViewById<ImageButton>(R.id.confirm).translationX = 0f
                val path = v.tag as String
                thread (block = {
                    File(filesDir, path).delete()
                })
            }
            R.id.capture->{
                // Hide the capture button after the capture has begun.
                findViewById<View>(R.id.capture).apply { isInvisible = true }
                try {
                    // The state is set before the capture is submitted, so its result is handled
                    // as waiting for the focus lock. From here PreviewCaptureCallback drives the
                    // sequence.
                    previewRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_START
                    captureState = STATE_WAITING_LOCK
                    captureSession?.capture(previewRequestBuilder.build(), previewCaptureCallback, backgroundHandler)
                } catch (e: CameraAccessException) {
                    e.printStackTrace()
                }

            }
            R.id.toolbar->{
                onBackPressed()
            }
            R.id.confirm->{
                // Reads the optional "card" extra and the path before leaving. The database insert
                // runs on its own thread, which keeps it off the main thread.
                val card = intent.getParcelableExtra<Card>("card")
                val path = v.tag as String
                onBackPressed()
                thread (block = {
                    if (card == null)
                        Db.getDatabase(this).cardDao().insert(Card(0,path,"",""))
                    else{
                        card.backImagePath = path
                        Db.getDatabase(this).cardDao().insert(card)
                    }
                })
            }
            else ->{

            }
        }
    }
    /**
     * Called from process on the background thread. The still request targets only the image
     * reader's surface.
     */
    private fun captureStillPicture() {
        try {
            val display = windowManager.defaultDisplay
            val cameraDevice = this.cameraDevice ?: return
            // This is the CaptureRequest.Builder that we use to take a picture.
            val captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
                imageReader?.surface?.apply {
                    addTarget(this)
                }?:throw NullPointerException()
            }
            // Use the same AE and AF modes as the preview.
            // Orientation
            val rotation = display.rotation
            // Example: ROTATION_0 maps to 90; with sensor orientation 90 this gives
            // (90+90+270)%360 = 90. ROTATION_90 maps to 0 and gives 360%360 = 0.
            jpegOrientation = (ORIENTATIONS.get(rotation) + sensorOrientation + 270) % 360
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation)
            captureBuilder[CaptureRequest.CONTROL_AF_MODE] = CONTROL_AF_MODE_CONTINUOUS_PICTURE
            setAutoFlash(captureBuilder)
            val captureCallback = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    // Once the still completes, focus is released and the repeating preview
                    // resumes.
                    unlockFocusAfterCapture()
                }
            }
            captureSession?.apply {
                // The repeating preview is stopped first so the still is not queued behind preview
                // frames. With a null handler, the callback uses the calling thread's looper,
                // which is the background thread here.
                stopRepeating()
                capture(captureBuilder.build(), captureCallback, null)
            } ?: return
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }
    private fun runPrecaptureSequence() {
        try {
            // Tell #captureCallback to wait for the precapture sequence to be set.
            previewRequestBuilder[CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER] = CONTROL_AE_PRECAPTURE_TRIGGER_START
            captureState = STATE_WAITING_PRECAPTURE
            // Results come back to previewCaptureCallback, now in STATE_WAITING_PRECAPTURE.
            captureSession?.capture(previewRequestBuilder.build(), previewCaptureCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }
    private fun unlockFocusAfterCapture() {
        try {
            // A one-shot AF cancel releases the focus lock. The state goes back to preview before
            // the stored previewRequest, which carries no trigger, repeats again.
            previewRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
            setAutoFlash(previewRequestBuilder)
            captureSession?.capture(previewRequestBuilder.build(), previewCaptureCallback, backgroundHandler)
            captureState = STATE_PREVIEW
            captureSession?.setRepeatingRequest(previewRequest, previewCaptureCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }
    /**
     * Runs from onOpened on the background thread. The session declares both the preview surface
     * and the image reader surface, because a later still may only target surfaces given here.
     */
    private fun createCameraPreviewSession() {
        try {
            val texture = findViewById<AutoFitTextureView>(R.id.preview).surfaceTexture
            // We configure the size of default buffer to be the size of camera preview we want.
            texture.setDefaultBufferSize(previewSize.width, previewSize.height)
            // This is the output Surface we need to start preview.
            val surface = Surface(texture)
            // We set up a CaptureRequest.Builder with the output Surface.
            previewRequestBuilder = (cameraDevice ?: throw NullPointerException()).let {
                it.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                    addTarget(surface)
                }
            }
            // Here, we create a CameraCaptureSession for camera preview.
            cameraDevice?.createCaptureSession(
                listOf(surface, imageReader?.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // If onPause closed the device before configuration finished, the session
                        // is not used.
                        if (cameraDevice == null) return
                        // When the session is ready,we start displaying the preview.
                        captureSession = session
                        try {
                            // Auto focus should be continuous for camera preview.
                            previewRequestBuilder[CaptureRequest.CONTROL_AF_MODE] = CONTROL_AF_MODE_CONTINUOUS_PICTURE
                            setAutoFlash(previewRequestBuilder)
                            // Built after continuous AF and auto flash are set, so every repeating
                            // frame carries them.
                            previewRequest = previewRequestBuilder.build()
                            captureSession?.setRepeatingRequest(previewRequest, previewCaptureCallback, backgroundHandler)
                        } catch (e: CameraAccessException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        // This callback runs on the background handler, so the toast is posted to
                        // the UI thread.
                        this@CameraActivity.runOnUiThread(ToastRunnable(this@CameraActivity,"Failed"))
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the file from filesDir with Picasso and shows it. confirm slides right and cancel
     * slides left by their measured widths, and both buttons get the path as their tag so onClick
     * can store or delete the file.
     */
    fun showResultImage(path:String){
        findViewById<ImageView>(R.id.result).apply{
            isInvisible = false
            Picasso.get().load(File(filesDir,path)).into(findViewById<ImageView>(R.id.result),null)
        }
        findViewById<ImageButton>(R.id.confirm).apply {
            isInvisible = false
            animate().translationXBy(measuredWidth.toFloat())
        }
        findViewById<ImageButton>(R.id.cancel).apply {
            isInvisible = false
            animate().translationXBy(-measuredWidth.toFloat())
        }
        findViewById<ImageButton>(R.id.confirm).tag = path
        findViewById<ImageButton>(R.id.cancel).tag = path
    }
    // Crop area centered in the oriented image: a tenth of the width is cut from each side, the height is 17/27 of the remaining width
    private fun computeImageCropRect() :Rect{
        // Uses the image reader's size, which is the JPEG size chosen in setUpCameraOutputs.
        val image = imageReader ?: throw NullPointerException()
        val w:Int
        val h:Int
        if (jpegOrientation%180==0){
            w = image.width ; h = image.height
        }else{
            w = image.height ;h = image.width
        }
        // Example: jpegOrientation 90 and a 4000x3000 reader give w=3000 and h=4000. Then left=300
        // and right=2700, and halfHeight=2400*17/27/2=1511/2=755, so the crop is Rect(300, 1245,
        // 2700, 2755).
        val left = w/10
        val right = w - left
        val halfHeight = (right - left)*17/27/2
        val top = h/2 - halfHeight
        val bot =  h/2 + halfHeight
        return Rect(left,top,right,bot)
    }
}
