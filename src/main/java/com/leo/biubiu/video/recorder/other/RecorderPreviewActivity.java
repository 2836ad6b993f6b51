/*
 * Plays the recorded video named by the "path" intent extra in a looping preview, with a progress
 * bar updated every 300 ms by a handler runnable. The upload button opens UploadVideoActivity and
 * finishes this screen. Cancel and back both show a confirmation dialog, whose negative button
 * stops playback and returns to FFmpegRecorderActivity. The runnable stores the sampled position
 * in seekIn, which onResume seeks back to. onPause and onDestroy remove the runnable so polling
 * stops.
 */
package com.leo.biubiu.video.recorder.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.widget.LeoProgress;
import com.leo.biubiu.widget.LeoVideoView;

public class RecorderPreviewActivity extends BuiBuiBaseActivity implements View.OnClickListener {

    LeoVideoView mLeoVideoView;
    LeoProgress mProgress;

    /**
     * Created during construction, so it posts to the main thread's looper and the progress
     * runnable can touch views.
     */
    Handler mHandler = new Handler();
    private String TAG = "RecirderPreviewActivity";
    private ImageView cancelBtn;
    private ImageView mStartUploadImg;
    private String path ;
    /**
     * Last playback position in milliseconds sampled by the progress runnable; onResume seeks here
     * after a pause.
     */
    int seekIn = 0;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arc_hf_video_start:
                startActivity(new Intent(RecorderPreviewActivity.this,UploadVideoActivity.class));
                finish();
                break;
            case R.id.play_cancel:
                backView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_preview);
        mProgress = (LeoProgress) findViewById(R.id.play_progress);
        mProgress.setProgessColor(Color.parseColor("#19e3cf"), Color.parseColor("#19000000"));
        mStartUploadImg = (ImageView) findViewById(R.id.arc_hf_video_start);
        mStartUploadImg.setOnClickListener(this);
        // Path to the recorded file, passed by the launching activity under the "path" extra.
        path = getIntent().getStringExtra("path");

        cancelBtn = (ImageView) findViewById(R.id.play_cancel);
        cancelBtn.setOnClickListener(this);

        mLeoVideoView = (LeoVideoView)findViewById(R.id.preview_video);

        // Box height is three quarters of the screen width, e.g. 1920 px gives 1440 px, a 4:3
        // area.
        float px = AppUtils.getScreenWidth(this) * 3f / 4f;
        RelativeLayout bottomLayout = (RelativeLayout)findViewById(R.id.preview_video_parent);
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        layoutParams.height = (int) px;
        bottomLayout.setLayoutParams(layoutParams);

        // Taps on the box and the video view reach onClick's default branch and do nothing.
        bottomLayout.setOnClickListener(this);
        mLeoVideoView.setOnClickListener(this);
        mLeoVideoView.setVideoPath(path);
        mLeoVideoView.start();

        // Restarting the player on completion makes the preview loop indefinitely.
        mLeoVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
        startProgress();
    }

    private void backView(){
        showDialog();
    }

    private void showDialog(){
         // The dialog is built once, on first use, and reused for later cancel or back presses.
         if(mTowButtonDialog == null){
             mTowButtonDialog = new TwoButtonDialog(this);
             mTowButtonDialog.setContent(getString(R.string.cancel_video));
             mTowButtonDialog.setButtonTexts(getString(R.string.fa_dialog_cancel),getString(R.string.dialog_sure));
             mTowButtonDialog.setIcon(R.drawable.dialog_icon_2);
             // Positive only dismisses, leaving the preview playing.
             mTowButtonDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     mTowButtonDialog.dismiss();
                 }
             });

             mTowButtonDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     mTowButtonDialog.dismiss();
                     // Playback stops before the recorder screen opens and this activity finishes.
                     mLeoVideoView.stopPlayback();
                     startActivity(new Intent(RecorderPreviewActivity.this,FFmpegRecorderActivity.class));
                     finish();
                 }
              });
         }
        mTowButtonDialog.show();
    }

    /**
     * Null until showDialog first runs.
     */
    TwoButtonDialog mTowButtonDialog ;

    @Override
    protected void onPause() {
        // Polling stops before the pause so the bar freezes at the last sampled position.
        stopProgress();
        if (mLeoVideoView.isPlaying()) {
            mLeoVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes from seekIn when not already playing, e.g. after onPause paused at 2400 ms it
        // seeks to 2400 and restarts polling.
        if (!mLeoVideoView.isPlaying()) {
            mLeoVideoView.seekTo(seekIn);
            mLeoVideoView.start();
            startProgress();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        super.onDestroy();
    }

    private void playOrPause() {
        if (mLeoVideoView.isPlaying()) {
            mLeoVideoView.pause();
        } else {
            mLeoVideoView.resume();
        }
    }

    Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reset each tick, so seekIn stays 0 whenever the duration is not yet known (zero or
            // negative).
            seekIn = 0;
            try {
                int dur = mLeoVideoView.getDuration();
                if (dur > 0) {
                    seekIn = mLeoVideoView.getCurrentPosition();
                    // The fraction is position over duration, e.g. 1500 ms of 6000 ms gives 0.25.
                    mProgress.setTowPercent((float) seekIn / (float) dur, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.removeCallbacks(mUpdateProgressRunnable);
            } finally {
                // Reposts itself every 300 ms whether or not the sample succeeded; only
                // stopProgress ends the loop.
                mHandler.postDelayed(this, 300);
            }
        }
    };

    private void startProgress() {
        // Zero delay runs the first update on the next pass of the main looper.
        mHandler.postDelayed(mUpdateProgressRunnable, 0);
    }

    private void stopProgress() {
        // Removes every pending post of the update runnable.
        mHandler.removeCallbacks(mUpdateProgressRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back press never finishes directly; the dialog decides whether to leave.
        showDialog();
    }
}
