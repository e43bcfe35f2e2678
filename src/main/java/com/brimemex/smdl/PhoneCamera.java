/*
 * Runs one camera capture at a time for MainActivity. TakePicture or TakeVideo chooses the output
 * file and the watermark settings. withCamera then either starts the capture intent at once or
 * requests the camera permission and parks the start in mWaitingForPermission. The activity must
 * forward onRequestPermissionsResult and onActivityResult here: the first resumes or fails the
 * parked start, and the second saves the photo bitmap or copies the video stream into the chosen
 * file. A finished or failed capture ends in one UnitySendMessage to OneSDKListener, with result=0
 * and the path or with result=1.
 */
package com.brimemex.smdl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo or a video with the system camera, asking for the camera permission first when it
 * is missing. The result is saved as saveDir/filePrefix plus the time, and Unity gets
 * "take_picture:result=0,path=..." (or take_video), or result=1 when it failed.
 */
public class PhoneCamera {
    /**
     * The request codes that onActivityResult and onRequestPermissionsResult check; results
     * carrying other codes are ignored.
     */
    private static final int REQUEST_PICTURE = 5101;
    private static final int REQUEST_VIDEO = 5102;
    private static final int REQUEST_CAMERA_PERMISSION = 5103;

    private final MainActivity mActivity;
    /**
     * Holds the start that waits for the permission answer. A new Take call made while one waits
     * replaces it, and mFile always belongs to the latest call.
     */
    private Runnable mWaitingForPermission;
    private String mWaitingName;
    private File mFile;
    /**
     * Only TakePicture sets the watermark fields and only savePicture reads them, so a video keeps
     * the settings of the last picture.
     */
    private boolean mWaterPrint;
    private String mWaterText;

    public PhoneCamera(MainActivity activity) {
        mActivity = activity;
    }

    public void TakePicture(String saveDir, String filePrefix, final boolean bWaterPrint, int photoType, int fov,
                            final String gameName, final String zoneName, final String roleName) {
        // The file is named and its directory created before any permission check or capture, so
        // the timestamp is the request time.
        mFile = newFile(saveDir, filePrefix, ".jpg");
        mWaterPrint = bWaterPrint;
        // The three names are joined by single spaces; e.g. "Game", "Zone 2", "Hero" gives "Game
        // Zone 2 Hero".
        mWaterText = gameName + " " + zoneName + " " + roleName;
        withCamera("take_picture", new Runnable() {
            @Override
            public void run() {
                start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE, "take_picture");
            }
        });
    }

    public void TakeVideo(String saveDir, String filePrefix, boolean bWaterPrint, String gameName, String zoneName,
                          String roleName, final int tiemMax, final int sizeMax, final int qualityLvl) {
        mFile = newFile(saveDir, filePrefix, ".mp4");
        withCamera("take_video", new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, tiemMax);
                // sizeMax is widened to long because the size limit extra is read as a long.
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) sizeMax);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityLvl);
                start(intent, REQUEST_VIDEO, "take_video");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return without sending any message.
        if (requestCode != REQUEST_PICTURE && requestCode != REQUEST_VIDEO) {
            return;
        }
        String name = requestCode == REQUEST_PICTURE ? "take_picture" : "take_video";
        // A cancelled capture, or one with no data intent, reports result=1.
        if (resultCode != Activity.RESULT_OK || data == null) {
            fail(name);
            return;
        }
        try {
            if (requestCode == REQUEST_PICTURE) {
                // The photo comes back as the bitmap in the "data" extra; a missing extra makes
                // this step throw, and the catch below reports it as a failure.
                savePicture((Bitmap) data.getExtras().get("data"));
            } else {
                // The video Uri's content is copied in 8 KB chunks into mFile, and both streams
                // are closed before the success message.
                try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(mFile)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(name);
            return;
        }
        // Reached only after the file has been written; the path sent is absolute.
        mActivity.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", name + ":result=0,path=" + mFile.getAbsolutePath());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer with no parked start, such as a second answer to the same request, is ignored.
        if (requestCode != REQUEST_CAMERA_PERMISSION || mWaitingForPermission == null) {
            return;
        }
        Runnable action = mWaitingForPermission;
        // Cleared before the action runs, so a repeated answer finds nothing to resume.
        mWaitingForPermission = null;
        // Only the first result is checked because only the camera permission is requested; an
        // empty array, as for an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            fail(mWaitingName);
        }
    }

    private void withCamera(String name, Runnable action) {
        // When the permission is already granted, the capture starts at once and the parked state
        // is left as it is.
        if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        mWaitingForPermission = action;
        mWaitingName = name;
        // The answer arrives later through onRequestPermissionsResult with
        // REQUEST_CAMERA_PERMISSION.
        mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    private void start(Intent intent, int requestCode, String name) {
        try {
            // If no camera app can handle the intent, startActivityForResult throws, and the
            // failure is reported as result=1.
            mActivity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            fail(name);
        }
    }

    private void savePicture(Bitmap photo) throws Exception {
        if (mWaterPrint) {
            // The bitmap from the camera may be immutable, so the text is drawn on a mutable
            // ARGB_8888 copy.
            photo = photo.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The text size is a twentieth of the width, with 12 as the minimum; e.g. a photo 320
            // pixels wide gets 16, and one 200 wide gets 12.
            paint.setTextSize(Math.max(12, photo.getWidth() / 20f));
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            // The text is drawn 10 px from the left edge, with its baseline 10 px above the bottom
            // edge.
            new Canvas(photo).drawText(mWaterText, 10, photo.getHeight() - 10, paint);
        }
        try (OutputStream out = new FileOutputStream(mFile)) {
            // JPEG at quality 90, whether or not a watermark was drawn.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void fail(String name) {
        mActivity.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", name + ":result=1");
    }

    private static File newFile(String saveDir, String filePrefix, String suffix) {
        File dir = new File(saveDir);
        dir.mkdirs();
        // The timestamp has one-second resolution, so two captures with the same prefix in the
        // same second get the same file name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return new File(dir, filePrefix + time + suffix);
    }
}
