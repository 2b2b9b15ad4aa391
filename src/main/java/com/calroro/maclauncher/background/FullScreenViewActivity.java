/*
 * Loads one full-resolution image, whose URL arrives in the selectedImage intent extra, into a
 * zoomable view, and offers set-as-wallpaper, share and download actions for it. The action
 * buttons stay hidden until the Picasso target receives the bitmap, so their clicks reach onClick
 * only after bitmap holds the loaded image. Setting the wallpaper returns RESULT_OK to the caller
 * and finishes. Sharing and downloading write the bitmap to a file on a worker thread behind a
 * non-cancelable progress dialog, then switch back to the UI thread to finish up.
 */
package com.calroro.maclauncher.background;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.util.Util;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class FullScreenViewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = FullScreenViewActivity.class.getSimpleName();
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_IMG_URL = "url";
    private static final String TAG_IMG_WIDTH = "width";
    private static final String TAG_IMG_HEIGHT = "height";
    /**
     * Extra key the caller uses to pass the image URL.
     */
    public static final String TAG_SEL_IMAGE = "selectedImage";
    // Large image
    private String selectedImageUrl;
    private LinearLayout llSetWallpaper;
    private LinearLayout llDownloadWallpaper;
    private LinearLayout llShare;
    private ImageView backButton;
    private ProgressBar pbLoader;

    /**
     * Kept in a field because Picasso holds targets only weakly; a target held only by a local
     * could be garbage collected before the load completes, and its callbacks would never run.
     */
    private Target target;
    private SharedPreferences.Editor editor;
    private Utils utils;

    /**
     * Set once the load succeeds and read by the click handlers, which copy it into a final local
     * before starting worker threads.
     */
    Bitmap bitmap = null;
    SubsamplingScaleImageView imageViewTouch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        imageViewTouch = (SubsamplingScaleImageView) findViewById(R.id.image_view);
        llSetWallpaper = (LinearLayout) findViewById(R.id.llSetWallpaper);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llDownloadWallpaper = (LinearLayout) findViewById(R.id.llDownloadWallpaper);
        backButton = (ImageView) findViewById(R.id.back_button);
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        utils = new Utils(this);
        llSetWallpaper.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDownloadWallpaper.setOnClickListener(this);
        // An alpha of 70 out of 255 makes the button backgrounds about 27% opaque, so the image
        // shows through them.
        llSetWallpaper.getBackground().setAlpha(70);
        llShare.getBackground().setAlpha(70);
        llDownloadWallpaper.getBackground().setAlpha(70);

        backButton.setOnClickListener(this);
        selectedImageUrl = getIntent().getStringExtra(TAG_SEL_IMAGE);
        editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // Without a URL no load starts and only an error toast appears.
        if (selectedImageUrl != null) {
            // Fetch full resolution image from server
            fetchFullResolutionImage();
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_unknown_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetching full resolution image
     */
    private void fetchFullResolutionImage() {
        // show progress loader before loading image
        pbLoader.setVisibility(View.VISIBLE);

        // Hidden before the load starts so that no action can run before bitmap is set.
        llSetWallpaper.setVisibility(View.GONE);
        llShare.setVisibility(View.GONE);
        llDownloadWallpaper.setVisibility(View.GONE);
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom from) {
                imageViewTouch.setImage(ImageSource.bitmap(bm));
                // Stored for the click handlers before the buttons are revealed below.
                bitmap = bm;
                pbLoader.setVisibility(View.GONE);
                // show buttons after image loaded
                llSetWallpaper.setVisibility(View.VISIBLE);
                llShare.setVisibility(View.VISIBLE);
                llDownloadWallpaper.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        Picasso.with(this).load(selectedImageUrl).into(target);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSetWallpaper:
               Util.setMobWallpaper(this, bitmap);

                // RESULT_OK makes BackgroundSelection, which started this screen with request code
                // 10, finish as well.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.llShare:
                final ProgressDialog shareProgress = new ProgressDialog(FullScreenViewActivity.this, ProgressDialog.THEME_HOLO_DARK);
                shareProgress.setTitle("Sharing Wallpaper");
                shareProgress.setMessage("Please Wait...");
                shareProgress.setCancelable(false);
                shareProgress.show();

                // Copied into a final local so the worker thread can capture it.
                final Bitmap shareBitmap = bitmap;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Saving runs off the UI thread. A null path sends the UI-thread block
                        // below to the failure toast instead of the share chooser.
                        final String sharePath = utils.saveToPrivateDirectory(shareBitmap,"ShareWallpaper.jpg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(sharePath!=null){

                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/jpeg");
                                    // The saved file is shared as a file Uri with type image/jpeg
                                    // through the system chooser.
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
                                    startActivity(Intent.createChooser(shareIntent, "Share Wallpaper"));
                                }else{
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_wallpaper_shared_failed), Toast.LENGTH_LONG).show();
                                }
                                // Dismissed on both branches; the dialog is not cancelable, so
                                // this is the only way it closes.
                                shareProgress.dismiss();
                            }
                        });
                    }
                }).start();
                break;
            case R.id.llDownloadWallpaper:
                final ProgressDialog progress = new ProgressDialog(FullScreenViewActivity.this, ProgressDialog.THEME_HOLO_DARK);
                progress.setTitle("Downloading Wallpaper");
                progress.setMessage("Please Wait...");
                progress.setCancelable(false);
                progress.show();
                final Bitmap finalBitmap = bitmap;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The returned path goes to Util.scanFiles on the same worker thread
                        // before the UI update is posted.
                        final String path = utils.saveImageToGallary(finalBitmap);

                        Util.scanFiles(FullScreenViewActivity.this, new File(path));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Announces completion with a custom broadcast action whose
                                // WALLPAPER_CHANGED extra carries the success message, then closes
                                // the dialog.
                                sendBroadcast(new Intent("android.intent.action.WALLPAPERDOWNLOADED").putExtra("WALLPAPER_CHANGED", "Wallpaper Downloaded Successfully!"));
                                progress.dismiss();
                            }
                        });

                    }
                }).start();
                break;
            case R.id.back_button:
                // Finishes without setting a result, so the calling grid stays open.
                finish();
                break;
            default:
                break;
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
