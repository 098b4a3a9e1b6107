package kr.co.sysavan.sspatcher.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
  protected float scale;

  public ImagePopupView(Context paramContext, Bitmap paramBitmap)
  {
    super(paramContext);
    this.scale = computeScale(paramBitmap);
    setupImage(paramBitmap);
  }

  private void setupImage(Bitmap paramBitmap)
  {
    setBackgroundColor(0);
    ImageView localImageView = new ImageView(getContext());
    localImageView.setImageBitmap(paramBitmap);
    localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(localImageView, new RelativeLayout.LayoutParams(-1, -1));
    // Example: a 1000x500 bitmap on a 1080x1920 display gives scale 1.08 and a 1026x513 view.
    setLayoutParams(new RelativeLayout.LayoutParams((int)(paramBitmap.getWidth() * this.scale * 0.95F), (int)(paramBitmap.getHeight() * this.scale * 0.95F)));
  }

  // Largest factor that still fits the bitmap on the display.
  private float computeScale(Bitmap paramBitmap) {
    float f;
    try {
      Display localDisplay = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay();
      // Display.getSize exists only from API 13, so older devices use the width and height
      // getters.
      if (Build.VERSION.SDK_INT < 13) {
        float widthRatio = (float) localDisplay.getWidth() / paramBitmap.getWidth();
        float heightRatio = (float) localDisplay.getHeight() / paramBitmap.getHeight();
        f = Math.min(widthRatio, heightRatio);
      } else {
        Point localPoint = new Point();
        localDisplay.getSize(localPoint);

        float widthRatio = (float) localPoint.x / paramBitmap.getWidth();
        float heightRatio = (float) localPoint.y / paramBitmap.getHeight();
        f = Math.min(widthRatio, heightRatio);
      }
    } catch (Exception localException) {
      DebugLog.logError("DefaultImagePopupView", localException.toString());
      // On any failure the bitmap keeps its own pixel size.
      f = 1.0F;
    }
    return f;
  }

  public void addClickArea(Rect paramRect, View.OnClickListener paramOnClickListener) {
    View localView = new View(getContext());
    localView.setOnClickListener(paramOnClickListener);
    // Rewrites the caller's Rect in place into view pixels, at the image's shown scale. Pass a copy
    // if the bitmap coordinates are still needed.
    float f = this.scale * 0.95F;
    paramRect.set((int)(paramRect.left * f), (int)(paramRect.top * f), (int)(paramRect.right * f), (int)(paramRect.bottom * f));
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(paramRect.width(), paramRect.height());
    localLayoutParams.leftMargin = paramRect.left;
    localLayoutParams.topMargin = paramRect.top;
    addView(localView, localLayoutParams);
  }
}
