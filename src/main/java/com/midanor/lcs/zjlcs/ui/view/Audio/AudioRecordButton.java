package com.midanor.lcs.zjlcs.ui.view.Audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话的录音按钮：按下开始录 AMR，松开结束并回调时长与文件；上滑松开取消，太短不算。
 */
public class AudioRecordButton extends Button {

    /** 录音太短的界限（秒） */
    private static final float MIN_SECONDS = 1f;
    /** 手指上移超过这个距离（dp）松开即取消 */
    private static final int CANCEL_DISTANCE_DP = 50;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_WANT_CANCEL = 2;

    private int state = STATE_NORMAL;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private AudioFinishRecorderListener listener;

    /**
     * 录音完成回调：seconds 为时长，filePath 为录音文件的 file:// 地址（可直接 Uri.parse）
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public AudioRecordButton(Context context) {
        super(context);
        changeState(STATE_NORMAL);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeState(STATE_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (startRecord()) {
                    changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_NORMAL) {
                    float limit = -CANCEL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    changeState(event.getY() < limit ? STATE_WANT_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_NORMAL) {
                    break;
                }
                float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
                boolean stopped = stopRecord();
                if (state == STATE_WANT_CANCEL || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    deleteFile();
                } else if (!stopped || seconds < MIN_SECONDS) {
                    deleteFile();
                    Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onFinished(seconds, Uri.fromFile(audioFile).toString());
                }
                changeState(STATE_NORMAL);
                break;
        }
        return true;
    }

    /**
     * 在应用缓存目录下新建 .amr 文件并开始录音；失败时提示并返回 false
     */
    private boolean startRecord() {
        File dir = new File(getContext().getCacheDir(), "audio");
        dir.mkdirs();
        audioFile = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            deleteFile();
            Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * 停止并释放录音机；录音机停止失败（如时间太短没有数据）时返回 false
     */
    private boolean stopRecord() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        return ok;
    }

    private void deleteFile() {
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
    }

    private void changeState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_NORMAL:
                setText("按住 说话");
                break;
            case STATE_RECORDING:
                setText("松开 结束");
                break;
            case STATE_WANT_CANCEL:
                setText("松开手指，取消发送");
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开界面时正在录的音作废
        if (recorder != null) {
            stopRecord();
            deleteFile();
            state = STATE_NORMAL;
        }
        super.onDetachedFromWindow();
    }
}
