/*
 * Shows used and total device RAM in gigabytes, to two decimal places. The constructor inflates
 * the layout and registers itself in the MainActivity's ramWidget field. It then reads memory once
 * through memoryInfo, which can be called again with any context to refresh both labels.
 */
package desktop.widgets;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;

import desktop.CustomViews.DesktopView;
import desktop.Entity.ViewItem;

import java.text.NumberFormat;

public class RAMWidget {

    private View viewContainer;
    private ViewItem viewItem;
    private TextView tv_usedRam, tv_totalRam;
    private final DesktopView desktopView;

    public RAMWidget(Context context, ViewItem viewItem, DesktopView desktopView) {
        this.desktopView = desktopView;
        this.viewItem = viewItem;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.ram_widget, null, false);
        tv_usedRam = viewContainer.findViewById(R.id.tv_usedRam);
        tv_totalRam = viewContainer.findViewById(R.id.tv_totalRam);

        // The context must be a MainActivity, or this cast throws ClassCastException.
        MainActivity activity = (MainActivity) context;
        activity.ramWidget = this;

        memoryInfo(context);

    }

    public void memoryInfo(Context context) {
        // The formatter is locale-aware and fixes exactly two fraction digits, so 4 prints as
        // "4.00" in an English locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the service is unavailable, both labels keep whatever text the layout gave them.
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);

            // Used memory is total minus available. Dividing by 1024³ as a float gives gigabytes;
            // for example, 4294967296 total and 2147483648 available print "2.00" and "4.00".
            long diff = mi.totalMem - mi.availMem;

            tv_usedRam.setText(nf.format((diff / (1024f * 1024 * 1024))));
            tv_totalRam.setText(nf.format((mi.totalMem / (1024f * 1024 * 1024))));
        }
    }


    public View getViewContainer() {
        return viewContainer;
    }

}
