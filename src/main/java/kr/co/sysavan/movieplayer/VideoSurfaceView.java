package kr.co.sysavan.movieplayer;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Holds the movie's SurfaceView and lays it out centred for the view mode: 0 fits the whole video
 * inside keeping its aspect, 1 covers the view keeping its aspect, 2 stretches it. Until the video
 * size is known the surface fills the view.
 */
public class VideoSurfaceView extends ViewGroup {
    private final SurfaceView surfaceView;
    private int viewMode = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;

    public VideoSurfaceView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes its size from the parent's spec alone; the video size only matters in
        // onLayout.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int w = width, h = height;
        if (videoWidth > 0 && videoHeight > 0 && viewMode != 2) {
            // Example: a 640x480 video in a 1920x1080 view gives scaleX 3.0 and scaleY 2.25. Mode
            // 0 takes 2.25 for 1440x1080; mode 1 takes 3.0 for 1920x1440.
            float scaleX = (float) width / videoWidth, scaleY = (float) height / videoHeight;
            float scale = viewMode == 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            // The int cast truncates, so a fitted side can fall up to a pixel short.
            w = (int) (videoWidth * scale);
            h = (int) (videoHeight * scale);
        }
        // Centres the surface. In mode 1 an offset can be negative, as in the 1920x1440 example
        // where top is -180, leaving part outside the view.
        int left = (width - w) / 2, top = (height - h) / 2;
        // The child must be measured with the exact size before it is laid out.
        surfaceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        surfaceView.layout(left, top, left + w, top + h);
    }
}
