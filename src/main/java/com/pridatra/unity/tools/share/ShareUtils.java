package com.pridatra.unity.tools.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Share Utils
 */
public class ShareUtils {
    /**
     * Is this app installed on the device
     *
     * @param context     context
     * @param packageName app package name
     * @return true if the package is installed
     */
    private static boolean checkAppIsInstalled(Context context, String packageName) {
        // Null or empty names count as not installed. getPackageInfo throws for unknown packages,
        // which maps to false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName,
                    0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * share image to app
     *
     * @param context context
     * @param content text
     * @param path    image path
     * @param appName share app package name
     * @return true if the share was started
     */
    public static boolean shareImageToApp(Context context, String appName, String content, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
        // An empty appName means any app may take the share through the chooser. A named app must
        // be installed, or false comes back before anything starts.
        if (!TextUtils.isEmpty(appName)) {
            if (checkAppIsInstalled(context, appName)) {
                intent.setPackage(appName);
            } else {
                return false;
            }
        }
        intent.setType("image/*");

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        // share facebook
        if ("com.facebook.katana".equals(appName)) {
            // Facebook skips the intent: the photo goes through the Facebook share dialog, and the
            // text and stream extras are never set.
            return shareImageToFacebook(context, content, uri);
        }

        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Putting the URI in ClipData lets the read-grant flag cover it, also when the intent is
        // wrapped in the chooser.
        intent.setClipData(ClipData.newRawUri("", uri));
        try {
            // A named target is started directly, and a missing or refusing activity throws into
            // the catch, giving false.
            if (!TextUtils.isEmpty(appName)) {
                context.startActivity(intent);
            } else {
                context.startActivity(Intent.createChooser(intent,
                        "Share"));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * share image to facebook
     * @param context context
     * @param content caption
     * @param uri     image uri
     * @return always true
     */
    public static boolean shareImageToFacebook(Context context, String content, Uri uri){
        SharePhoto photo = new SharePhoto.Builder()
                .setCaption(content)
                .setImageUrl(uri)
                .build();
        SharePhotoContent shareContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // Without an Activity no dialog is shown, yet the method still returns true.
        if (context instanceof Activity){
            ShareDialog dialog = new ShareDialog((Activity) context);
            dialog.show(shareContent);
        }
        return true;
    }

    /**
     * share text to app
     *
     * @param context context
     * @param content text
     * @param appName app package name
     * @return true if the share was started
     */
    public static boolean shareToApp(Context context, String appName, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(appName)) {
            if (checkAppIsInstalled(context, appName)) {
                intent.setPackage(appName);
            } else {
                return false;
            }
        }
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            if (!TextUtils.isEmpty(appName)) {
                context.startActivity(intent);
            } else {
                context.startActivity(Intent.createChooser(intent,
                        "Share"));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Save pictures to local album
     *
     * @param context   context
     * @param filePath path
     */
    public static void saveImage(Context context, String filePath) {
        // The millisecond timestamp is the image title, so two saves in the same millisecond get
        // the same title.
        final String name = System.currentTimeMillis()+"";
        // A non-Activity context does nothing at all, and no toast is shown, because the result
        // must be posted back through runOnUiThread.
        if (context instanceof Activity) {
            ExecutorService executor = Executors.newCachedThreadPool();
            executor.execute(() -> {
                boolean ret = false;
                try{
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    // insertImage returns null when it fails, and Uri.parse(null) then throws, so
                    // the catch reports "Failed" rather than crashing the worker.
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, "");
                    //update to album
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
                    ret = true;
                }catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean isSucceed = ret;
                //Show the results on the main thread
                ((Activity) context).runOnUiThread(() -> {
                            Toast.makeText(context, isSucceed ? "Succeed" : "Failed", Toast.LENGTH_SHORT).show();
                        }
                );
            });

        }
    }

    /**
     * Save pictures to local album
     *
     * @param context   context
     * @param filePath path
     * @param callback  notified on the main thread with the result
     */
    public static void saveImage(Context context, String filePath, ShareCallback callback) {
        final String name = System.currentTimeMillis()+"";
        // A non-Activity context does nothing at all, and the callback is never called.
        if (context instanceof Activity) {
            ExecutorService executor = Executors.newCachedThreadPool();
            executor.execute(() -> {
                boolean ret = false;
                try{
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    // insertImage returns null when it fails, and Uri.parse(null) then throws, so
                    // the callback gets false.
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, "");
                    //update to album
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
                    ret = true;
                }catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean isSucceed = ret;
                //Show the results on the main thread
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is optional and is called only on the main thread.
                        if (callback != null){
                            callback.onSaveImageCallback(isSucceed);
                        }
                    }
                });
            });

        }
    }

    /**
     * share to sms
     *
     * @param context context
     * @param content text
     */
    public static void shareToSMS(Context context, String content) {
        // "smsto:" with no number leaves the recipient for the user to fill in.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        // Nothing catches a missing SMS handler here, so the exception reaches the caller.
        context.startActivity(intent);
    }

    /**
     * share to email
     *
     * @param context context
     * @param content text
     */
    public static void shareToEmail(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(intent);
    }


    public static void shareToImageFacebook() {

    }


}
