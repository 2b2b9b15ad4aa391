/*
 * Adds a drop shadow to icons. One shared instance, created lazily from the application context,
 * holds density-scaled paints. recreateIcon returns a new bitmap with a dark, blurred copy of the
 * icon's shape under the icon itself, and the input icon is not drawn on.
 */
package desktop.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Puts a soft drop shadow under icons.
 */
public class ShadowGenerator {

    private static ShadowGenerator sInstance;

    private final float mShadowOffset;
    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private ShadowGenerator(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A downward shift of 1.5 dp, e.g. 4.5 px at density 3.
        mShadowOffset = 1.5f * density;
        mBlurPaint.setMaskFilter(new BlurMaskFilter(2.5f * density, BlurMaskFilter.Blur.NORMAL));
        // Alpha 90 of 255, about 35% black, keeps the shadow light.
        mShadowPaint.setColor(Color.argb(90, 0, 0, 0));
    }

    public static synchronized ShadowGenerator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShadowGenerator(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A new bitmap of the same size: the icon over its blurred shape, moved down a little.
     */
    public Bitmap recreateIcon(Bitmap icon) {
        int[] offset = new int[2];
        Bitmap shadow = icon.extractAlpha(mBlurPaint, offset);
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The shadow is drawn first so the icon covers it. Only its y is shifted, and the result
        // stays icon-sized, so shadow past the bottom edge is clipped.
        canvas.drawBitmap(shadow, offset[0], offset[1] + mShadowOffset, mShadowPaint);
        canvas.drawBitmap(icon, 0, 0, mIconPaint);
        // The temporary mask is freed; the returned bitmap belongs to the caller.
        shadow.recycle();
        return result;
    }
}
