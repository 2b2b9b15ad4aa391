/*
 * Makes the blurred bitmaps shown under the cell a dragged icon is over. One is a dark, soft copy
 * of an icon's shape; the other is an outward white glow drawn around a bitmap's own shape. A
 * single lazily created instance holds four preset paints with density-scaled blur radii, so
 * callers reuse them instead of building new paints. Returned bitmaps belong to the caller, who
 * can free them through recycleShadowBitmap.
 */
package desktop.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Outline bitmaps drawn under the cell an icon is dragged over.
 */
public class HolographicOutlineHelper {

    /**
     * Built on the first getInstance from the application context, so it holds no activity.
     */
    private static HolographicOutlineHelper sInstance;

    private final Paint mShadowBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mGlowBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private HolographicOutlineHelper(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Radii are in pixels, 4 dp and 2 dp, so 12 and 6 px at density 3. NORMAL blurs both sides
        // of the edge, while OUTER blurs only outside it and leaves the inside of the shape clear.
        mShadowBlurPaint.setMaskFilter(new BlurMaskFilter(4f * density, BlurMaskFilter.Blur.NORMAL));
        mGlowBlurPaint.setMaskFilter(new BlurMaskFilter(2f * density, BlurMaskFilter.Blur.OUTER));
        // Black at alpha 120 of 255, about 47% opaque.
        mShadowPaint.setColor(Color.argb(120, 0, 0, 0));
        mGlowPaint.setColor(Color.WHITE);
    }

    public static synchronized HolographicOutlineHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HolographicOutlineHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A new mutable bitmap of the icon's size holding the blurred shape of the icon, or null for
     * a null icon.
     */
    public Bitmap createMediumDropShadow(Bitmap icon) {
        if (icon == null) {
            return null;
        }
        int[] offset = new int[2];
        // extractAlpha returns only the blurred alpha mask. It fills offset with where to draw
        // that mask so the blur lines up with the icon.
        Bitmap shape = icon.extractAlpha(mShadowBlurPaint, offset);
        // The result keeps the icon's size, so blur spreading past the edges is cut off.
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(shape, offset[0], offset[1], mShadowPaint);
        // The mask is freed at once; only result goes back to the caller.
        shape.recycle();
        return result;
    }

    /**
     * Draws a glow around the shape of srcDst into it, through srcDstCanvas.
     */
    public void applyExpensiveOutlineWithBlur(Bitmap srcDst, Canvas srcDstCanvas) {
        int[] offset = new int[2];
        Bitmap glow = srcDst.extractAlpha(mGlowBlurPaint, offset);
        // The glow is drawn onto the same bitmap it was taken from, so srcDstCanvas has to draw
        // into srcDst.
        srcDstCanvas.drawBitmap(glow, offset[0], offset[1], mGlowPaint);
        glow.recycle();
    }

    public void recycleShadowBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are ignored, so a second call does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
