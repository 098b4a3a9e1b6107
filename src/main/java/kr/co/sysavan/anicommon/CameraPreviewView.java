/*
 * Lays out a camera preview so that it covers a target rectangle, and reports which part of the
 * preview stays visible. setCamera reads the supported sizes and requests a layout. onMeasure then
 * picks a preview and picture size pair, and onLayout scales the surface and an overlay ImageView
 * to cover the target and stores the visible part as fractions. surfaceChanged applies the chosen
 * sizes and starts the preview. showBitmap lays a still image over the preview and keeps that
 * bitmap until a new one replaces it.
 */
package kr.co.sysavan.anicommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class CameraPreviewView extends ViewGroup implements SurfaceHolder.Callback {
	CameraPreviewView(Context context, RectF targetRect) {
		super(context);
		
		// onLayout finds the children by index, so the SurfaceView must stay child 0 and the
		// ImageView child 1.
		surfaceView = new SurfaceView(context);
		addView(surfaceView);

		imageView = new ImageView(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// FIT_XY stretches a shown photo to the same bounds as the surface, so it lines up with
		// the preview it covers.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are needed for camera preview surfaces before Android 3.0 and are ignored
		// later.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		this.targetRect = targetRect;
	}
	
	/**
	 * Sorts both lists by area, smallest first, then tries every picture/preview pair and keeps
	 * the pair whose aspect ratios differ least. A strictly better pair always wins. On an equal
	 * difference, a later and larger pair wins only if the picture's longer edge is at most 1024
	 * (before Jelly Bean) or 2048. For example, with previews 320x240, 640x480 and 1280x720 and
	 * pictures 640x480, 2048x1536 and 2592x1944, the result is 640x480 with 2048x1536. Returns
	 * null only when supportedSizes is null.
	 */
	private Camera.Size[] chooseSizes(List<Camera.Size> supportedSizes, List<Camera.Size> supportedPictureSizes, int w, int h) {
		Camera.Size[] result = null;
		if (supportedSizes != null) {
			result = new Camera.Size[2];
			ArrayList<Camera.Size> sizes = new ArrayList<Camera.Size>(supportedSizes);
			ArrayList<Camera.Size> pictureSizes = new ArrayList<Camera.Size>(supportedPictureSizes);
			Comparator<Camera.Size> comparator = new SizeComparator(this);
			Collections.sort(sizes, comparator);
			Collections.sort(pictureSizes, comparator);

			float bestRatioDiff = 999999.0f;
			for (Camera.Size ps : pictureSizes) {
				float ratio = ((float) ps.width / (float) ps.height);
				for (Camera.Size s : sizes) {
					float rr = (float) s.width / (float) s.height;
					float ratioDiff = Math.abs(ratio - rr);
					if (ratioDiff > bestRatioDiff) {
						continue;
					}
					int threshold = 1024;
					boolean isAPI8 = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
					if (isAPI8) {
						threshold = 1024;
					} else {
						threshold = 2048;
					}
					if (ratioDiff == bestRatioDiff) {
						int picEdge = Math.max(ps.width, ps.height);
						if (picEdge > threshold) {
							continue;
						}
					}
					result[0] = s;
					result[1] = ps;
					bestRatioDiff = ratioDiff;
				}
			}
		}
		return result;
	}
	
	public RectF getPreviewRect() {
		return this.previewRect;
	}
	
	public void showBitmap(Bitmap b) {
		this.imageView.setImageBitmap(null);
		// Clearing the ImageView first stops it drawing a recycled bitmap. Passing the same bitmap
		// again does not recycle it, and null just clears the overlay.
		if (lastBitmap != b && lastBitmap != null && !lastBitmap.isRecycled()) {
			lastBitmap.recycle();
			lastBitmap = null;
			System.gc();
		}
		lastBitmap = b;
		this.imageView.setImageBitmap(b);
	}
	
	public void setCamera(Camera camera, int displayRotation) {
		this.camera = camera;
		if (this.camera != null) {
			// Caching the sizes here lets the measure pass that requestLayout triggers pick sizes.
			// Without a camera, nothing changes.
			this.supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
			this.supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();
			this.displayRotation = displayRotation;
			this.requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs only when the bounds change. The view is scaled to cover the target, so the parts
		// that overflow are cut off.
		if (changed && getChildCount() > 0) {
			final View surface = getChildAt(0);
			final View target = getChildAt(1);
			int ori_w = r - l, ori_h = b - t;
			if (previewSize != null) {
				ori_w = previewSize.width;
				ori_h = previewSize.height;
				if (displayRotation == 90 || displayRotation == 270) {
					int tmp = ori_w;
					ori_w = ori_h;
					ori_h = tmp;
				}
			}
			// Scaling by the larger ratio covers the target. Example: target 720x720 at (0,0),
			// preview 640x480 at rotation 90 gives 480x640, scale max(1.5, 1.125) = 1.5, size
			// 720x960 and top -120.
			float scaleXY = Math.max(this.targetRect.width() / ori_w, this.targetRect.height() / ori_h);
			int w = (int) (ori_w * scaleXY), h = (int) (ori_h * scaleXY);
			Log.i("CameraProxy", "onLayout ori=" + ori_w + " " + ori_h + " -> " + w + " " + h);
			int viewLeft = (int) (this.targetRect.centerX() - w / 2);
			int viewTop = (int) (this.targetRect.centerY() - h / 2);
			surface.layout(viewLeft, viewTop, viewLeft + w, viewTop + h);
			target.layout(viewLeft, viewTop, viewLeft + w, viewTop + h);

			// previewRect holds the target as fractions of the laid-out view. In the example above
			// it is (0, 0.125, 1, 0.875), which SavePhotoTask uses for cropping.
			float previewLeft = (this.targetRect.left - viewLeft) / w;
			float previewTop = (this.targetRect.top - viewTop) / h;
			float previewWidth = this.targetRect.width() / w;
			float previewHeight = this.targetRect.height() / h;
			previewRect = new RectF(previewLeft, previewTop, previewLeft + previewWidth, previewTop + previewHeight);
		}
	}

	@Override
	protected void onMeasure(int wms, int hms) {
		final int w = resolveSize(this.getSuggestedMinimumWidth(), wms);
		final int h = resolveSize(this.getSuggestedMinimumHeight(), hms);
		setMeasuredDimension(w, h);
		// surfaceChanged dereferences previewSize and pictureSize, so a measure pass with a camera
		// set must come before it.
		if (this.supportedPreviewSizes != null) {
			Camera.Size[] sizes = chooseSizes(this.supportedPreviewSizes, this.supportedPictureSizes, w, h);
			this.previewSize = sizes[0];
			this.pictureSize = sizes[1];
			Log.i("CameraProxy", "preview = " + wms + " " + hms + " " + this.previewSize.width + " " + this.previewSize.height);
			Log.i("CameraProxy", "pic = " + this.pictureSize.width + " " + this.pictureSize.height);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.i("CameraProxy", "surfaceChanged " + w + " " + h);
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			
			// Continuous-picture focus is used on API 14 and later, continuous-video on 9 to 13,
			// and below that the empty string skips focus setup. A mode is set only if the camera
			// supports it.
			final HashSet<String> focusModes = new HashSet<String>(parameters.getSupportedFocusModes());
			String expectedFocusMode = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				expectedFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				expectedFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;				
			}
			if (!TextUtils.isEmpty(expectedFocusMode) && focusModes.contains(expectedFocusMode)) {
				Log.d("CameraProxy", "setFocusMode = " + expectedFocusMode);				
				parameters.setFocusMode(expectedFocusMode);
			}
			parameters.setJpegQuality(80);
			// Exceptions from setParameters and startPreview are swallowed without logging.
			try {
				camera.setParameters(parameters);
			} catch (Exception e) {
				
			}
			requestLayout();
			try {
				camera.startPreview();
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("CameraProxy", "surfaceCreated");
        try {
            if (camera != null) {
            	// In this code, only here is the preview display attached, so setCamera must run
            	// before the surface is created.
            	camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
        	Log.e("CameraProxy", "IOException caused by setPreviewDisplay()", exception);
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("CameraProxy", "surfaceDestroyed");
        if (camera != null) {
        	camera.stopPreview();
        }
	}

	SurfaceView surfaceView;
	ImageView imageView;
	SurfaceHolder surfaceHolder;
	RectF targetRect;
	/**
	 * The visible target area as 0 to 1 fractions of the laid-out view; it is null until the first
	 * changed layout.
	 */
	RectF previewRect;
    Camera camera;
    AtomicBoolean captureBusy = new AtomicBoolean(false);
    /**
     * The bitmap shown in the overlay; it is recycled when a different one replaces it.
     */
    Bitmap lastBitmap = null;
	int displayRotation = 0;
    Camera.Size previewSize, pictureSize;
    List<Camera.Size> supportedPreviewSizes, supportedPictureSizes;
}
