/*
 * Picasso request handler for "app-icon" URIs, using the same scheme and label-plus-package key as
 * AppIconRequestHandler, so URIs from either getUri work with both. Here every list entry is
 * searched, with no section check. The matched entry's activity is resolved through
 * Util.getActivityInfo, and its icon is converted to a bitmap reported as loaded from disk.
 */
package com.calroro.maclauncher.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calroro.maclauncher.model.AppDetail;
import com.calroro.maclauncher.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.List;

public class ChangeAppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";
    private PackageManager mPackageManager;
    private Activity context;
    /**
     * Any List works here; it is searched on each load, so the requested app must be present when
     * Picasso asks.
     */
    private List<AppDetail> apps;

    public ChangeAppIconRequestHandler(Activity context, List<AppDetail> apps) {
        this.context = context;
        mPackageManager = context.getPackageManager();
        this.apps = apps;
    }

    public static Uri getUri(String iconKey) {
        return Uri.fromParts(SCHEME_APP_ICON, iconKey, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String iconKey = request.uri.getSchemeSpecificPart();

        int position = -1;
        for (int i = 0; i < apps.size(); i++) {
            // Every entry is compared, so each entry needs a usable label and pkg; for label
            // "Maps" and package "com.example.maps" the key to match is "Mapscom.example.maps".
            if ((apps.get(i).label + apps.get(i).pkg).equals(iconKey)) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            // No entry has this key, so no bitmap is produced.
            return null;
        }

        Bitmap icon = null;

        ActivityInfo ai = Util.getActivityInfo(
                context, apps.get(position).pkg, apps.get(position).info.name);

        if (ai != null) {
            // Uses the activity's own icon, loaded by the PackageManager, and passes 35 to the
            // bitmap conversion.
            icon = Util.drawableToBmp(context, ai.loadIcon(mPackageManager), 35);
        }

        if (icon != null) {
            return new Result(icon, Picasso.LoadedFrom.DISK);
        }
        return null;
    }
}
