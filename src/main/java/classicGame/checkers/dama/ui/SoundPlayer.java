/*
 * Plays short game sound effects through one SoundPool limited to a single active stream.
 * loadSounds must run before the play methods; until then every sound id is 0. Each play checks
 * AppSettings.soundEnabled at that moment. Only the most recent stream id is kept, so
 * stopCurrentSound affects only the last sound started.
 */
package classicGame.checkers.dama.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.util.AppSettings;

class SoundPlayer {

    private final SoundPool soundPool;

    /**
     * Set by each play; stays 0 until the first one.
     */
    private int currentStreamId;

    private int captureSoundId;
    private int winSoundId;
    private int loseSoundId;
    private int queenSoundId;
    private int selectSoundId;
    private int selectNegativeSoundId;

    public SoundPlayer() {
        // SoundPool.Builder exists only from Lollipop on. Older devices use the constructor on the
        // music stream with the same one-stream limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            //Add audio attributes
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            //Max streams
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void playCapture() {
        playSound(captureSoundId);
    }

    public void playWin() {
        playSound(winSoundId);
    }

    public void playLose() {
        playSound(loseSoundId);
    }

    public void playQueen() {
        playSound(queenSoundId);
    }

    public void playSelect() {
        playSound(selectSoundId);
    }

    public void playInvalid() {
        playSound(selectNegativeSoundId);
    }

    private void playSound(int soundId) {
        playSoundAtVolume(soundId, 1.0f);
    }

    private void playSoundAtVolume(int soundId, float volume) {
        // The setting is read on every call, so toggling it applies to the next sound.
        if (!AppSettings.soundEnabled) {
            return;
        }
        // Priority 1, no looping (0) and normal playback rate (1.0).
        currentStreamId = soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }

    /**
     * SoundPool loads asynchronously, so a sound played right after this call may not be ready
     * yet.
     */
    public void loadSounds(Context context) {
        selectSoundId = soundPool.load(context, R.raw.select_draught_positive, 1);
        selectNegativeSoundId = soundPool.load(context, R.raw.select_draught_negative, 1);

        captureSoundId = soundPool.load(context, R.raw.capture, 1);
        winSoundId = soundPool.load(context, R.raw.game_win, 1);
        loseSoundId = soundPool.load(context, R.raw.game_lost, 1);
        queenSoundId = soundPool.load(context, R.raw.become_queen, 1);
    }

    public void stopCurrentSound() {
        // Stopping a stream that has ended, or id 0, has no effect.
        soundPool.stop(currentStreamId);
    }
}
