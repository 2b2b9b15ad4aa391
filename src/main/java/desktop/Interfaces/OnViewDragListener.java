/*
 * Callback interface receiving a dragged View with its driving MotionEvent.
 */
package desktop.Interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnViewDragListener{
	void OnViewDrag(View view, MotionEvent event);
}
