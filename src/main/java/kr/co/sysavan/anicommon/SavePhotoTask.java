/*
 * Turns captured JPEG bytes into a cropped, upright photo file in the background. It decodes at a
 * reduced sample size and posts the full decoded frame to the preview. It then draws only the
 * visible preview region, rotated and mirrored for front cameras, into a new bitmap and saves it.
 * onPostExecute marks the helper DoneTakingPicture and reports the saved path, or failure, to the
 * helper's listener.
 */
package kr.co.sysavan.anicommon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

class SavePhotoTask extends AsyncTask<Void, Void, String> {
	SavePhotoTask(PhotoCallback callback, byte[] jpegData) {
		this.callback = callback;
		this.jpegData = jpegData;
	}
	
	protected String processPhoto(Void... params) {
		if (jpegData != null) {
			Log.d("CameraHelper", "onPictureTaken datalen=" + jpegData.length);
		}
		Bitmap cropped = null, b = null;
		RectF rect = new RectF(callback.helper.preview.getPreviewRect());
		float scalew = rect.width(), scaleh = rect.height();
		// After this step, scaleh is the visible fraction along the JPEG's width and scalew the
		// fraction along its height, whether or not the display is rotated.
		boolean fixFlipped = (callback.helper.displayOrientation == 90 || callback.helper.displayOrientation == 270);
		if (!fixFlipped) {
			float t = scalew;
			scalew = scaleh;
			scaleh = t;
		}
		if (jpegData != null) {
			int scale = 1;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
				if (options.outWidth > 0) {
					final int maxSize = 1024;
					// Sample size is the ceiling of the shorter cropped edge over 1024. Example: a
					// 2048x1536 JPEG at 90 degrees with rect (0, 0.125, 1, 0.875) gives min(1536,
					// 1536), so the scale is 2.
					int maxEdge = Math.min((int) (options.outWidth * scaleh), (int) (options.outHeight * scalew));
					maxEdge = (maxEdge + maxSize - 1) / maxSize; 
					scale = Math.max(1, maxEdge);
				}
			} catch (Exception e) {
			}
			// retried with a larger sample size while decoding runs out of memory
			for (int n = 0; n < 1; ++n) {
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;
				options.inPurgeable = false;
				try {
					System.gc();
					b = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
					final int w = (int) (b.getWidth() * scaleh);
					final int h = (int) (b.getHeight() * scalew);
					if (fixFlipped) {
						cropped = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
					} else {
						cropped = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
					}
					Log.d("CameraHelper", String.format("crop = %d %d", w, h));
				} catch (OutOfMemoryError e) {
					++scale;
					if (cropped != null) {
						cropped.recycle();
					}
					if (b != null) {
						b.recycle();
					}
					cropped = null;
					b = null;
					// Setting n to -1 makes the loop run again with the larger scale. Any other
					// exception, such as a null decode result, ends the loop.
					n = -1;
				} catch (Exception e) {
					break;
				}
			}
		}
		// The preview takes the full decoded bitmap and recycles it on its next showBitmap call,
		// so b is not recycled here.
		CameraProxy.gHandler.post(new ShowBitmapTask(this, b));
		if (cropped != null && b != null) {
			Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
			Canvas canvas = new Canvas(cropped);
			int w = b.getWidth(), h = b.getHeight();
			if (fixFlipped) {
				int t = w;
				w = h;
				h = t;
			}
			int left = (int) (w * rect.left);
			int top = (int) (h * rect.top);
			float right = w * rect.right;
			float bottom = h * rect.bottom;
			RectF cropRect = new RectF(left, top, right, bottom);
			RectF resultRect = new RectF(0, 0, cropped.getWidth(), cropped.getHeight());
			// Pre-operations act on points in reverse order: an optional horizontal mirror for
			// facing 1, then centering b, rotating, and moving to the rotated center. Last comes
			// mapping cropRect onto the whole output bitmap.
			Matrix matrix = new Matrix();
			matrix.setRectToRect(cropRect, resultRect, Matrix.ScaleToFit.FILL);
			matrix.preTranslate(w / 2, h / 2);
			matrix.preRotate(callback.helper.displayOrientation);
			matrix.preTranslate(- b.getWidth() / 2, - b.getHeight() / 2);
			boolean flip = (callback.helper.cameraInfo.facing == 1);
			if (flip) {
				matrix.preScale(-1, 1, b.getWidth() / 2.0f, 0);
			}
			canvas.drawBitmap(b, matrix, paint);
		}
		String photoName = String.format("aniphoto_%d.jpg", System.currentTimeMillis());
		File tempFile = new File(callback.helper.tempDir, photoName);
		String contents = tempFile.getAbsolutePath();
		// Returns null when nothing was cropped or the save failed. Otherwise it returns the path
		// of the aniphoto_<millis>.jpg file in tempDir.
		if (cropped == null || !CameraHelper.saveBitmap(cropped, contents)) {
			contents = null;
		}
		if (cropped != null) {
			cropped.recycle();
		}
		System.gc();
		return contents;
	}

	@Override
	protected String doInBackground(Void... params) {
		return processPhoto(params);
	}

	@Override
	protected void onPostExecute(String result) {
		notifyListener(result);
	}

	protected void notifyListener(String result) {
		// The state is set even on failure. Failure reaches the listener as success false with an
		// empty result.
		callback.helper.setState(CameraState.DoneTakingPicture);
		if (callback.helper.listener != null) {
			boolean success = (result != null);
			if (!success) {
				result = "";
			}
			callback.helper.listener.onCaptureComplete(callback.filePath, success, result);
		}
	}

	final PhotoCallback callback;
	final byte[] jpegData;
}
