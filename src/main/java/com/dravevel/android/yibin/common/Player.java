/*
 * Wraps one MediaPlayer for streamed audio and keeps a SeekBar and a time label in step with it.
 * The constructor starts a one-second polling loop on the main looper that runs until stop.
 * playUrl resets the player and starts a new source, play and pause act on the current one, and
 * stop ends both the loop and the player. After stop the player is released, so no other method
 * may be called.
 */
package com.dravevel.android.yibin.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 语音讲解播放器: MediaPlayer 播放网络音频, 每秒把播放进度写到进度条和当前时间标签上
 * (用户按住进度条时不写). 拖动跳转由调用方通过 mediaPlayer.seekTo 完成.
 */
public class Player {
    public MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private TextView tvCurrent;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 每秒刷新一次进度, 直到 stop
     */
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // Skips updates while paused or while the user holds the bar, so a drag is not
            // overwritten; the loop reschedules either way.
            if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Scales the position to the bar's range: max 100 at 30000 of 120000 ms gives
                    // 25. Multiplying before dividing keeps integer precision, and a zero or
                    // unknown duration leaves the bar alone.
                    seekBar.setProgress(seekBar.getMax() * position / duration);
                }
                tvCurrent.setText(getTime(position));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public Player(SeekBar seekBar, TextView tvCurrent) {
        this.seekBar = seekBar;
        this.tvCurrent = tvCurrent;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        handler.postDelayed(updateProgress, 1000);
    }

    /**
     * 加载并播放网络音频, 会阻塞到音频准备好, 所以在子线程里调用
     *
     * @param url 音频地址
     */
    public void playUrl(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // prepare blocks until the stream is ready; any failure is only printed, and nothing
            // plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续播放
     */
    public void play() {
        mediaPlayer.start();
    }

    /**
     * 暂停
     */
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * 停止并释放播放器
     */
    public void stop() {
        handler.removeCallbacks(updateProgress);
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * 毫秒转成 "分:秒", 如 125000 为 "2:05"
     */
    private String getTime(int time) {
        int minute = time / 1000 / 60;
        int second = (time / 1000) % 60;
        // Pads seconds below 10 with a zero, e.g. 65000 ms gives "1:05"; minutes are not padded.
        return minute + ":" + (second >= 10 ? String.valueOf(second) : "0" + second);
    }
}
