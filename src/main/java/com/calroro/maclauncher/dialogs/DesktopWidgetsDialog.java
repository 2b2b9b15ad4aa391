/*
 * Shows checkboxes for the clock, battery, storage, weather and RAM widgets, pre-checked from the
 * widget records already stored. On OK, each widget's checkbox is compared with its "already
 * added" flag, so only changes take effect. A newly checked widget is added through
 * MainActivity.addWidgetViews at its fixed Y position. A newly unchecked one loses its database
 * record. The desktop grid is then refreshed. The context must be a MainActivity, and every
 * dismissal calls its setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;

public class DesktopWidgetsDialog {

    /**
     * Widget records read when the dialog opens; used only to set the initial checkboxes and
     * flags.
     */
    private ArrayList<ViewItem> desktopItems;
    private Context context;
    /**
     * Whether each widget had a record when the dialog opened. Together with the checkbox state at
     * OK, this picks add, remove or nothing.
     */
    private boolean isClockWidgetAlreadyAdded;
    private boolean isBatteryWidgetAlreadyAdded;
    private boolean isStorageWidgetAlreadyAdded;
    private boolean isWeatherWidgetAlreadyAdded;
    private boolean isRAMWidgetAlreadyAdded;

    public DesktopWidgetsDialog(Context context) {
        desktopItems = new ArrayList<>();
        this.context = context;
        isClockWidgetAlreadyAdded = false;
        isBatteryWidgetAlreadyAdded = false;
        isStorageWidgetAlreadyAdded = false;
        isWeatherWidgetAlreadyAdded = false;
        isRAMWidgetAlreadyAdded = false;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom));
        View view = LayoutInflater.from(context).inflate(R.layout.widgets_dialog_layout, null);
        builder.setTitle("Select Launcher Widgets");
        builder.setCancelable(false);
        builder.setView(view);

        final CheckBox cb_time_widget = (CheckBox) view.findViewById(R.id.cb_time_widget);
        final CheckBox cb_battery_widget = (CheckBox) view.findViewById(R.id.cb_battery_widget);
        final CheckBox cb_storage_widget = (CheckBox) view.findViewById(R.id.cb_storage_widget);
        final CheckBox cb_weather_widget = (CheckBox) view.findViewById(R.id.cb_weather_widget);
        final CheckBox cb_ram_widget = (CheckBox) view.findViewById(R.id.cb_ram_widget);


        desktopItems.addAll(Utils.getWidgetsData());
        // The ids are matched in an else-if chain, so each record checks at most one box; records
        // with other ids are ignored.
        for (int i = 0; i < desktopItems.size(); i++) {
            if (desktopItems.get(i).widgetId == Utils.CLOCK_WIDGET_ID) {
                cb_time_widget.setChecked(true);
                isClockWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == Utils.BATTERY_WIDGET_ID) {
                cb_battery_widget.setChecked(true);
                isBatteryWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == Utils.STORAGE_WIDGET_ID) {
                cb_storage_widget.setChecked(true);
                isStorageWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == Utils.WEATHER_WIDGET_ID) {
                cb_weather_widget.setChecked(true);
                isWeatherWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == Utils.RAM_WIDGET_ID) {
                cb_ram_widget.setChecked(true);
                isRAMWidgetAlreadyAdded = true;
            }
        }



        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    // Cancel closes the dialog without adding or removing any widget.
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // Checked and not yet added means add; unchecked and already added means
                        // remove; the other two cases do nothing. For example, a clock that was
                        // present and stays checked is left as it is.
                        if (cb_time_widget.isChecked() && !isClockWidgetAlreadyAdded) {
                            ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.CLOCK_WIDGET, Utils.CLOCK_WIDGET_ID, false);
                        } else if (!cb_time_widget.isChecked() && isClockWidgetAlreadyAdded) {
                            // The clock branch only deletes the record. The battery, storage,
                            // weather and RAM branches also null MainActivity's matching widget
                            // field.
                            ViewItemDB.removeWidget(Utils.CLOCK_WIDGET_ID);
                        }

                        if (cb_battery_widget.isChecked() && !isBatteryWidgetAlreadyAdded) {
                            ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.BATTERY_WIDGET, Utils.BATTERY_WIDGET_ID, false);
                        } else if (!cb_battery_widget.isChecked() && isBatteryWidgetAlreadyAdded) {
                            ViewItemDB.removeWidget(Utils.BATTERY_WIDGET_ID);
                            ((MainActivity) context).batteryWidget = null;
                        }

                        if (cb_storage_widget.isChecked() && !isStorageWidgetAlreadyAdded) {
                            ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.STORAGE_WIDGET, Utils.STORAGE_WIDGET_ID, false);
                        } else if (!cb_storage_widget.isChecked() && isStorageWidgetAlreadyAdded) {
                            ViewItemDB.removeWidget(Utils.STORAGE_WIDGET_ID);
                            ((MainActivity) context).storageWidget = null;
                        }

                        if (cb_weather_widget.isChecked() && !isWeatherWidgetAlreadyAdded) {
                            ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.WEATHER_WIDGET, Utils.WEATHER_WIDGET_ID, false);
                        } else if (!cb_weather_widget.isChecked() && isWeatherWidgetAlreadyAdded) {
                            ViewItemDB.removeWidget(Utils.WEATHER_WIDGET_ID);
                            ((MainActivity) context).weatherWidget = null;
                        }
                        if (cb_ram_widget.isChecked() && !isRAMWidgetAlreadyAdded) {
                            ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.RAM_WIDGET, Utils.RAM_WIDGET_ID, false);

                        } else if (!cb_ram_widget.isChecked() && isRAMWidgetAlreadyAdded) {
                            ViewItemDB.removeWidget(Utils.RAM_WIDGET_ID);
                            ((MainActivity) context).ramWidget = null;
                        }

                        ((MainActivity) context).desktopView.refreshAppGrid();

                    }
                });

        AlertDialog dialog = builder.create();
        // Showing a window for a finishing activity can fail with BadTokenException, so the dialog
        // is shown only while MainActivity is active; the dismiss listener is attached in either
        // case.
        if (!((MainActivity) context).isFinishing())
            dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });

    }
}
