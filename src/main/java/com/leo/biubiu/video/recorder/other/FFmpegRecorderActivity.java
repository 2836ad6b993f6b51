/*
 * A camera recording screen driven by the activity lifecycle and one button. onResume opens the
 * camera and starts the preview, surfaceCreated starts it if the surface comes later, and onPause
 * releases the recorder and then the camera. Each tap picks start or stop by whether mRecorder is
 * null. startRecording unlocks the camera for a MediaRecorder writing MPEG-4 with H.264 video and
 * AAC audio. stopRecording stops it, saves a JPEG thumbnail and opens the preview screen. The
 * camera stays unlocked while the recorder owns it and is locked again in releaseRecorder.
 */
package com.leo.biubiu.video.recorder.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;

import java.io.FileOutputStream;

/**
 * Records a clip with the camera: the first tap on the button starts, the second stops. The clip
 * goes to Util.createFinalPath(), its thumbnail to Util.createImagePath(), and the clip's path is
 * handed to RecorderPreviewActivity as the "path" extra. The preview starts once the camera is open
 * and the surface exists.
 */
public class FFmpegRecorderActivity extends BuiBuiBaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * Non-null from startRecording until releaseRecorder; onClick reads this to choose between
     * starting and stopping.
     */
    private MediaRecorder mRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        mSurfaceView = (SurfaceView) findViewById(R.id.recorder_surface);
        mSurfaceView.getHolder().addCallback(this);
        findViewById(R.id.recorder_button).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() takes the first back-facing camera; if that fails mCamera stays null,
            // and neither the preview nor recording can start.
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // If the surface is not ready yet, the failure is only printed and surfaceCreated starts
        // the preview once it exists.
        startPreview(mSurfaceView.getHolder());
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onPause() {
        // The recorder is released before the camera because it is still using the unlocked
        // camera.
        releaseRecorder();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (mRecorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        if (mCamera == null) {
            return;
        }
        // unlock lets MediaRecorder take over the camera; releaseRecorder locks it again.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // MediaRecorder needs its sources set before the output format, and the format before the
        // encoders and the output file; another order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The path is the same every time, so each recording overwrites the last one.
        mRecorder.setOutputFile(Util.createFinalPath());
        mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing here sets mRecorder back to null and relocks the camera, so the next tap
            // tries to start again.
            releaseRecorder();
        }
    }

    private void stopRecording() {
        mRecorder.stop();
        releaseRecorder();
        // The same fixed path the recorder wrote to.
        String path = Util.createFinalPath();
        try {
            // MINI_KIND asks for a small thumbnail; a null result skips writing the image.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null) {
                FileOutputStream out = new FileOutputStream(Util.createImagePath());
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, RecorderPreviewActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
        // finish takes the recorder off the back stack, so pressing back from the preview does not
        // return here.
        finish();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            if (mCamera != null) {
                // The camera is only locked again when a recorder existed, which pairs it with the
                // unlock in startRecording.
                mCamera.lock();
            }
        }
    }
}
