/*
 * Shows the battery level and charging state in an inflated layout. The constructor wires the
 * views and stores itself in the MainActivity's batteryWidget field. If the activity already holds
 * a battery intent, it fills the views from that intent at once. Otherwise the views keep their
 * layout defaults until batteryInfo is called with an intent.
 */
package desktop.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Util;

public class BatteryWidget {

    private View viewContainer;
    private TextView tv_battery, tv_battery_info;
    private ImageView iv_battery;

    /**
     * The context must be a MainActivity, or the cast below throws ClassCastException.
     */
    public BatteryWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.battery_widget, null, false);
        iv_battery = viewContainer.findViewById(R.id.iv_battery);
        tv_battery = viewContainer.findViewById(R.id.tv_battery);
        tv_battery_info = viewContainer.findViewById(R.id.tv_battery_info);

        // Registering on the activity happens before the first update, so a caller that reaches
        // the widget through the activity finds it already wired.
        MainActivity activity = (MainActivity) context;
        activity.batteryWidget = this;
        if (activity.batteryIntent != null) {
            batteryInfo(activity.batteryIntent);
        }
    }

    public void batteryInfo(Intent batteryIntent) {
        // Are we charging / charged?
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // A missing status extra reads as 0, which matches neither constant, so such an intent
        // takes the discharging branch.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        // icon manage by level of battery
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        tv_battery.setText(String.valueOf(level) + "%");


        // A FULL status below 100 still shows "Charging". A CHARGING status at 100 shows "Battery
        // Full".
        if (isCharging) {
            iv_battery.setImageResource(R.drawable.charging);
            if (level < 100) {
                tv_battery_info.setText("Charging");
            } else {
                tv_battery_info.setText("Battery Full");

            }
        } else {

            // The icon for each level is chosen by Util.levels; only the label is set here.
            Util.levels(batteryIntent, iv_battery, true);
            tv_battery_info.setText("Discharging");

        }
    }



    public View getViewContainer() {
        return viewContainer;
    }

}
