/*
 * Shows free and total internal storage, each followed by " GB". The constructor inflates the
 * layout and registers itself in the MainActivity's storageWidget field, which requires the
 * context to be a MainActivity. It then fills both labels once; updateStorageWidget can be called
 * again to refresh them.
 */
package desktop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Util;

public class StorageWidget {

    private View viewContainer;

    public StorageWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.storage_widget, null, false);
        ((MainActivity) context).storageWidget = this;
        updateStorageWidget();
    }


    public void updateStorageWidget() {

        long availableSpace = Util.getFreeInternalMemorySize();
        long totalSpace = Util.getTotalInternalMemorySize();

        // The text views are looked up again on every update instead of being held in fields.
        TextView tv_free_space = viewContainer.findViewById(R.id.tv_free_space);
        TextView tv_total_space = viewContainer.findViewById(R.id.tv_total_space);

        // The " GB" suffix is added here, so Util.formatSize supplies only the number.
        tv_free_space.setText(Util.formatSize(availableSpace) + " GB");
        tv_total_space.setText(Util.formatSize(totalSpace) + " GB");

    }

    public View getViewContainer() {
        return viewContainer;
    }

}
