/*
 * Resolves the app's working folders and inserts images into the system media store. Folders come
 * from external storage when it is mounted, and otherwise from the app's internal files or cache
 * directory. The image and QR-code folders sit under the host folder and are created on first
 * request. Every path depends on the application held by SanyAFCEngine.
 */
package com.selbelia.afc.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.selbelia.afc.SanyAFCEngine;

import java.io.File;

public class Storage {
    static final String BASE_FOLDER = "acme";
    public static String IMAGE_FOLDER = "image_data/";
    public static String QRCODE_FOLDER = "QrCode/";

    /**
     * On mounted storage this returns the BASE_FOLDER subfolder of the external root without
     * creating it; only the subfolder getters below call mkdirs.
     */
    public static final File getHostDir(){
        final String MEDIA = android.os.Environment.getExternalStorageState();
        if( MEDIA.equals(Environment.MEDIA_MOUNTED) )
            return new File( Environment.getExternalStorageDirectory(), BASE_FOLDER );
        return SanyAFCEngine.mApplication.getFilesDir();
    }

    public static final File getCacheDir(){
        final String MEDIA = android.os.Environment.getExternalStorageState();
        if( MEDIA.equals(Environment.MEDIA_MOUNTED) )
            return SanyAFCEngine.mApplication.getExternalCacheDir( );
        return SanyAFCEngine.mApplication.getCacheDir( );
    }

    public static final File getImageDir(){
        File imageDir = new File( getHostDir(), IMAGE_FOLDER );
        // The mkdirs result is ignored, so the returned folder can still be missing if creation
        // fails.
        if (!imageDir.exists())
            imageDir.mkdirs();
        return imageDir;
    }

    /**
     * Insert failures are only printed, so callers get no sign that the bitmap was not saved.
     */
    public static final void updateBitmap2Lib( Bitmap bitmap , String name){
        try {
            MediaStore.Images.Media.insertImage(SanyAFCEngine.mApplication.getContentResolver(), bitmap, name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void updateImageLib( File image ){
        try {
            MediaStore.Images.Media.insertImage(SanyAFCEngine.mApplication.getContentResolver(), image.getAbsolutePath(), image.getName(), null);
            // 最后通知图库更新
            SanyAFCEngine.mApplication.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(getHostDir())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final File getQrCodeDir(){
        File imageDir = new File( getHostDir(), QRCODE_FOLDER );
        if (!imageDir.exists())
            imageDir.mkdirs();
        return imageDir;
    }
}
