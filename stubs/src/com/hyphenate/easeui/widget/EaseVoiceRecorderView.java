/*
 * Stand-in for EaseUI (com.hyphenate.easeui), the IM SDK's UI kit, which no registry here serves: only what
 * the app calls, over the IM stand-in (com.hyphenate.chat.EMClient).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/** Shown while the talk button is held; records with MediaRecorder and reports the file and its seconds. */
public class EaseVoiceRecorderView extends TextView {
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("正在录音，松开发送");
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_UP:
                int seconds = stop();
                if (seconds > 0 && callback != null) {
                    callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                stop();
                file.delete();
                return true;
            // Moves are ignored in this stub, unlike EaseUI, where sliding the finger up off the
            // button and releasing it cancels and discards the recording.
            default:
                return true;
        }
    }

    private void start() {
        file = new File(getContext().getFilesDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        setVisibility(VISIBLE);
    }

    /** Stops recording; returns the length in whole seconds, 0 if nothing was recorded. */
    private int stop() {
        setVisibility(GONE);
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }
}
