/*
 * Inflates the clock layout once, without a parent, and exposes it through getViewContainer; it
 * sets nothing on the view afterwards.
 */
package desktop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calroro.maclauncher.R;

public class ClockWidget {

    private View viewContainer;

    public ClockWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.clock_widget, null, false);

    }




    public View getViewContainer() {
        return viewContainer;
    }

}
