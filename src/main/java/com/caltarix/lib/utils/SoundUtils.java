/*
 * Plays one short sound effect per call, chosen by an integer code from 1 to 10 that maps to a raw
 * audio resource. Each call creates its own MediaPlayer, starts it, and releases it from its
 * completion listener, so repeated calls overlap instead of cutting each other off and no player
 * is kept after playback. A code outside 1 to 10 plays nothing.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.caltarix.lib.R;

/**
 * Sound effect utilities
 */
public class SoundUtils {
    public static void playSound(Context context,int soundType){
        // Each case follows the same three steps, differing only in the resource: create the
        // player, start it, then register the release. Adding a sound means adding another case
        // with its own final player variable.
        switch (soundType){
            case 1:
                // MediaPlayer.create both loads and prepares the resource, so start can be called
                // directly without a separate prepare.
                final MediaPlayer mp =MediaPlayer.create(context, R.raw.dead);
                mp.start();
                // The anonymous listener holds the only long-lived reference to the player until
                // completion, when release frees its native resources.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // This case releases through the callback argument, which is the same
                        // instance as mp; the other cases release through their captured variable,
                        // with the same effect.
                        mp.release();
                    }
                });
                break;
            case 2:
                final MediaPlayer mp2 =MediaPlayer.create(context, R.raw.gamelow);
                mp2.start();
                mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp2.release();
                    }
                });
                break;
            case 3:
                // 游戏胜利
                final MediaPlayer mp3 =MediaPlayer.create(context, R.raw.gamewinner);
                mp3.start();
                mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp3.release();
                    }
                });
                break;
            case 4:
                // Each case ends with break, which is the only thing keeping one code from also
                // playing the next case's sound.
                final MediaPlayer mp4 =MediaPlayer.create(context, R.raw.peseoninfo);
                mp4.start();
                mp4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp4.release();
                    }
                });
                break;
            case 5:
                // 倒计时
                final MediaPlayer mp5 =MediaPlayer.create(context, R.raw.timecoundown);
                mp5.start();
                mp5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp5.release();
                    }
                });
                break;
            case 6:
                final MediaPlayer mp6 =MediaPlayer.create(context, R.raw.undcowthrow);
                mp6.start();
                mp6.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp6.release();
                    }
                });
                break;
            case 7:
                // Callers select sounds only by these integers, so renumbering a case changes
                // which sound every existing call plays.
                final MediaPlayer mp7 =MediaPlayer.create(context, R.raw.gamedrawanserright);
                mp7.start();
                mp7.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp7.release();
                    }
                });
                break;
            case 8:
                final MediaPlayer mp8 =MediaPlayer.create(context, R.raw.gamedrawansererro);
                mp8.start();
                mp8.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp8.release();
                    }
                });
                break;
            case 9:
                // 摇骰子
                final MediaPlayer mp9 =MediaPlayer.create(context, R.raw.dices);
                mp9.start();
                mp9.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp9.release();
                    }
                });
                break;
            case 10:
                final MediaPlayer mp10 =MediaPlayer.create(context, R.raw.dice_count);
                mp10.start();
                mp10.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp10.release();
                    }
                });
                break;
        }
    }
}
