package com.calmeno.flashlight;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that owns the screen's camera and keeps its preview on itself, so that the flash can be
 * used as the light. The camera is opened when the view is made from the layout; the callback is
 * told it is ready once the camera previews on the created surface, or that it is not available.
 */
public class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

	public interface Callback {
		void cameraReady();

		void cameraNotAvailable();
	}

	private Camera mCamera = null;
	private Callback mCallback = null;
	private boolean hasSurface = false;
	/**
	 * Remembers a failed open, because the first open happens before the activity sets its callback.
	 */
	private boolean notAvailable = false;

	public PreviewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// The callback is still null here, so a failed open is only kept in notAvailable until
		// setCallback reports it.
		initCamera();
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
		// A screen that sets its callback after a failed open hears of the failure at once, not
		// only on the next try.
		if (notAvailable) {
			mCallback.cameraNotAvailable();
		}
	}

	/**
	 * Opens the camera, and starts its preview when the surface already exists.
	 */
	public synchronized void initCamera() {
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			reportNotAvailable();
			return;
		}
		// Cleared so that a later setCallback does not report an older failure.
		notAvailable = false;
		// Without a surface the preview waits for surfaceCreated, which starts it.
		if (hasSurface) {
			startPreview();
		}
	}

	private void reportNotAvailable() {
		notAvailable = true;
		if (mCallback != null) {
			mCallback.cameraNotAvailable();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			// The camera is released so that mCamera is null: the lights then do nothing, and the
			// next surfaceCreated opens the camera again.
			releaseCamera();
			reportNotAvailable();
			return;
		}
		if (mCallback != null) {
			mCallback.cameraReady();
		}
	}

	/**
	 * Called from the screens' Timer threads too; does nothing while the camera is released.
	 */
	public synchronized void lightOn() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public synchronized void lightOff() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * Callers hold the lock, so a release from another thread can't null mCamera between the check
	 * and setParameters.
	 */
	private void setFlashMode(String flashMode) {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			params.setFlashMode(flashMode);
			mCamera.setParameters(params);
		}
	}

	public synchronized void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public synchronized void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// After a stop the screens do not call initCamera, so the new surface takes the camera
		// again.
		if (mCamera == null) {
			initCamera();
		} else {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is kept; the flag only stops initCamera from starting a preview with no
		// surface.
		hasSurface = false;
	}
}
