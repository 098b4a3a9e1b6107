/*
 * Shows a bitmap as a popup layout with a transparent background, sized to fit the display, with
 * invisible clickable regions laid over it. The constructor first computes scale, which is the
 * smaller of the display-to-bitmap width and height ratios. It then sizes the layout to the bitmap
 * size times scale times 0.95, with the image stretched to fill that layout. addClickArea maps
 * rectangles given in bitmap pixels by the same factor, so they line up with the drawn image.
 */
package kr.co.sysavan.sspatcher.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.sysavan.sspatcher.DebugLog;

@SuppressLint("ViewConstructor")
public class ImagePopupView extends RelativeLayout
{
  /**
   * Fit factor from computeScale. It is set once in the constructor and read again by
   * addClickArea.
   */
  protected float scale;

  public ImagePopupView(Context context, Bitmap bitmap)
  {
    super(context);
    // Must run before setupImage, which reads scale.
    this.scale = computeScale(bitmap);
    setupImage(bitmap);
  }

  private void setupImage(Bitmap bitmap)
  {
    setBackgroundColor(Color.TRANSPARENT);
    ImageView imageView = new ImageView(getContext());
    imageView.setImageBitmap(bitmap);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // Example: a 400x300 bitmap on a 1080x1920 display gives scale min(2.7, 6.4) = 2.7, so the
    // layout is (int)(400*2.7*0.95) = 1026 by (int)(300*2.7*0.95) = 769.
    setLayoutParams(new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * this.scale * 0.95F), (int)(bitmap.getHeight() * this.scale * 0.95F)));
  }

  // Largest factor that still fits the bitmap on the display.
  private float computeScale(Bitmap bitmap) {
    float result;
    try {
      Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Below API 13, Display.getSize does not exist, so the older getWidth and getHeight are used
      // instead.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
        float widthRatio = (float) display.getWidth() / bitmap.getWidth();
        float heightRatio = (float) display.getHeight() / bitmap.getHeight();
        result = Math.min(widthRatio, heightRatio);
      } else {
        Point size = new Point();
        display.getSize(size);

        float widthRatio = (float) size.x / bitmap.getWidth();
        float heightRatio = (float) size.y / bitmap.getHeight();
        result = Math.min(widthRatio, heightRatio);
      }
    } catch (Exception e) {
      DebugLog.logError("DefaultImagePopupView", e.toString());
      // On any failure the factor is 1, so the bitmap is shown at its own pixel size, shrunk only
      // by the 0.95 margin.
      result = 1.0F;
    }
    return result;
  }

  public void addClickArea(Rect rect, View.OnClickListener listener) {
    View area = new View(getContext());
    area.setOnClickListener(listener);
    // Rewrites the caller's Rect in place into view pixels, at the image's shown scale. Pass a copy
    // if the bitmap coordinates are still needed.
    float shownScale = this.scale * 0.95F;
    rect.set((int)(rect.left * shownScale), (int)(rect.top * shownScale), (int)(rect.right * shownScale), (int)(rect.bottom * shownScale));
    // The scaled rect gives both the view's size and its margins, which place it over the same
    // spot on the image.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
    params.leftMargin = rect.left;
    params.topMargin = rect.top;
    addView(area, params);
  }
}
