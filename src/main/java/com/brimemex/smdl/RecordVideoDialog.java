/*
 * Only one recorder at a time lives in mRecorder, which startRecording creates, stopRecording
 * ends, and release frees and sets to null. onCreate stacks a preview surface above two buttons,
 * and the button clicks are the only way recording starts or stops. The activity passed in relays
 * every report to Unity. Stop turns on only after a successful start, and it always closes the
 * dialog, so each opened dialog sends at most one success or failure report from the stop path.
 */
package com.brimemex.smdl;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog that records video from the camera with MediaRecorder into dir + fileName: a preview,
 * a start and a stop button. Stopping sends "record_video:result=0,path=..." to Unity, a failure
 * result=1.
 */
public class RecordVideoDialog extends Dialog {
    private final String mPath;
    private final MainActivity mActivity;
    private SurfaceView mPreview;
    private Button mStart;
    private Button mStop;
    private MediaRecorder mRecorder;

    public RecordVideoDialog(Context context, String dir, String fileName, MainActivity activity) {
        super(context);
        // The path is a plain join, so dir must end with a separator: "/data/out/" + "a.3gp" gives
        // "/data/out/a.3gp", but "/data/out" would give "/data/outa.3gp".
        mPath = dir + fileName;
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mPreview = new SurfaceView(context);
        // The push-buffer type is deprecated and set automatically on newer Android versions; the
        // call only matters on old ones.
        mPreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The width fills the dialog and the height is 240 dp in pixels: density 2.0 gives 480 px,
        // density 3.0 gives 720 px.
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (240 * context.getResources().getDisplayMetrics().density)));
        LinearLayout buttons = new LinearLayout(context);
        mStart = new Button(context);
        mStart.setText("開始");
        mStop = new Button(context);
        mStop.setText("停止");
        // Stop stays disabled until startRecording has started a recorder, because stopRecording
        // uses mRecorder directly.
        mStop.setEnabled(false);
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(mStart, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mStop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
    }

    private void startRecording() {
        try {
            // MediaRecorder requires this order: the sources, then the output format, then the
            // encoders and the output file, then prepare, then start. A call out of order throws
            // IllegalStateException, which the catch handles.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setOutputFile(mPath);
            // The video is previewed on the same surface shown above the buttons.
            mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            mStart.setEnabled(false);
            mStop.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            report(1);
        }
    }

    private void stopRecording() {
        int result = 0;
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example when
            // stopped right after starting. That case is reported as result 1.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }
        // The recorder is freed on both outcomes, before the report is sent.
        release();
        report(result);
        // Dismissing runs onStop, whose release then finds mRecorder null and does nothing.
        dismiss();
    }

    private void release() {
        // The null check lets release run safely from the failure path, the stop path and onStop,
        // whichever comes first.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void report(int result) {
        // Example: result 0 with mPath "/data/out/a.3gp" sends
        // "record_video:result=0,path=/data/out/a.3gp", while result 1 sends just
        // "record_video:result=1".
        String message = "record_video:result=" + result + (result == 0 ? ",path=" + mPath : "");
        mActivity.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", message);
    }

    @Override
    protected void onStop() {
        // Closing the dialog any other way, such as with back, frees a running recorder here
        // without sending any report to Unity.
        release();
        super.onStop();
    }
}
