/*
 * Callback interface delivering a Bitmap once an image load completes.
 */
package desktop.Interfaces;

import android.graphics.Bitmap;

public interface OnImageLoad{
	void OnImageLoadComplete(Bitmap bm);
}
