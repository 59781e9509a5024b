/*
 * Loads a fixed set of sound resources into a single-stream SoundPool and plays them by resource
 * id. initManger must run first: it builds the pool for the running API level, then loads each
 * resource and records the pool's sound id in a map that playsound reads. releaseSound frees the
 * pool; initManger builds a fresh one when sounds are needed again.
 */
package com.dorlavik.fx.fxminipos;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorlavik.fx.fxminipos.util.Log;

import java.util.HashMap;

public class SoundPoolManager {

    private SoundPool mSoundPool;

    /**
     * Maps each resource id to the sound id SoundPool.load returned for it.
     */
    private HashMap<Integer, Integer> mSoundMap;

    public void initManger(Context cnt, int[] resl) {
        createSoundPool();
        mSoundMap = new HashMap<>();
        // A resource listed twice is loaded twice, and the map keeps the later sound id.
        for (int res : resl) {
            initSound(cnt, res);
        }
    }

    public void playsound(int res) {
        // An id never passed to initManger has no entry and fails here with NullPointerException.
        if (mSoundMap.get(res) == null)
            throw new NullPointerException();
        // Full volume on both channels, priority 0, no loop, normal rate.
        mSoundPool.play(mSoundMap.get(res), 1, 1, 0, 0, 1);
    }

    public void releaseSound() {
        mSoundPool.release();
    }

    private void createSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @TargetApi(21)
    private void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(attributes)
                .build();
        Log.d("crateNewSoundPool");
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        Log.d("crateOldSoundPool");
    }

    private void initSound(Context context, int soundres) {
        mSoundMap.put(soundres, mSoundPool.load(context, soundres, 1));
        Log.d("initSound");
    }

}
