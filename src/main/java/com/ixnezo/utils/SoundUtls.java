package com.ixnezo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.galmevo.airplug.R;

/**
 * Key feedback of the control pages: plays a short sound and/or vibrates, as the user's sound and
 * vibration settings say (setSoundAndViabrate). Sound 1 is a key press, 2 power off, 3 power on.
 */
public class SoundUtls {
    private static final long VIBRATE_MS = 50;

    public boolean isSound = true;
    public boolean isVibrator = true;

    private SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();
    private Vibrator vibrator;

    /**
     * Sounds of the air-conditioner pages: key, power off, power on.
     */
    public void initAirPlugSoundPool(Context context) {
        initSoundPool(context, R.raw.air_opt, R.raw.air_power_off, R.raw.air_power_on);
    }

    /**
     * The socket switch sound for every key.
     */
    public void initEplugSoundPool(Context context) {
        initSoundPool(context, R.raw.eplug_switch, R.raw.eplug_switch, R.raw.eplug_switch);
    }

    /**
     * A plain beep for every key.
     */
    public void initDefaultSoundPool(Context context) {
        initSoundPool(context, R.raw.beep, R.raw.beep, R.raw.beep);
    }

    private void initSoundPool(Context context, int key, int off, int on) {
        release();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundIds.put(1, soundPool.load(context, key, 1));
        soundIds.put(2, soundPool.load(context, off, 1));
        soundIds.put(3, soundPool.load(context, on, 1));
    }

    public void setSoundAndViabrate(boolean sound, boolean vibrate) {
        isSound = sound;
        isVibrator = vibrate;
    }

    /**
     * Plays sound id (1 key, 2 power off, 3 power on) if sound is on, and vibrates if vibration
     * is on. Does nothing before an init call.
     */
    public void playSound(int id) {
        if (soundPool == null) {
            return;
        }
        if (isSound && soundIds.get(id, 0) != 0) {
            soundPool.play(soundIds.get(id), 1f, 1f, 1, 0, 1f);
        }
        if (isVibrator && vibrator != null) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIds.clear();
    }
}
