/*
 * Drives the translate screen with a fake microphone and with touches on the status view. The
 * tests check the recording feedback, the peak frequency shown on release, the reset after a short
 * hold, and replay. The fake source reads the shared pressedAt to choose between loud and silent.
 * hold moves the main-looper clock forward and then sleeps so that the recording thread reads
 * samples at the new time.
 */
package com.galtalio.catsimulator.catsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /**
     * volatile because the recording thread reads it in readInShortArray while the test thread
     * writes it in press.
     */
    private volatile long pressedAt;
    private Activity activity;
    private View status, replay;
    private TextView rec, freq;

    @Before
    public void openTranslate() {
        // The microphone hears a 1000 Hz tone at 44.1 kHz in even seconds of a hold, silence in odd ones.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter persists across reads, so the sine wave continues between buffers
            // without a phase jump.
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Counts whole seconds since the press, modulo 2. For example, 0 to 999 ms gives 0
                // and loud, and 1000 to 1999 ms gives 1 and silent.
                boolean loud = (SystemClock.elapsedRealtime() - pressedAt) / 1000 % 2 == 0;
                for (int j = 0; j < size; j++, n++) {
                    // An amplitude of 8000 fits in a short. At n = 11 the phase is
                    // 2π·1000·11/44100 ≈ 1.567, so the sample is close to 8000.
                    data[offset + j] = (short) (loud ? 8000 * Math.sin(2 * Math.PI * 1000 * n / 44100) : 0);
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_translate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric attaches the fragment's views to a window it never reports visible.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        status = activity.findViewById(R.id.status);
        replay = activity.findViewById(R.id.btn_replay);
        rec = activity.findViewById(R.id.recText);
        freq = activity.findViewById(R.id.freq);
    }

    @Test
    public void holdRecordsAndReleaseShowsThePeakFrequency() throws InterruptedException {
        press();
        ProgressBar level = activity.findViewById(R.id.volume);
        assertEquals("Recording...", rec.getText().toString());
        assertEquals(View.VISIBLE, level.getVisibility());
        // A positive level right after the press shows that the first loud buffer has already been
        // read and measured.
        assertTrue(level.getProgress() > 0);
        hold(1000);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.chrono)).getText().toString());
        release();

        assertEquals("Hold to record", rec.getText().toString());
        assertEquals(0xff00ff01, rec.getCurrentTextColor());
        int hz = Integer.parseInt(freq.getText().toString().replace(" Hz", ""));
        // The parsed value must be within 43 Hz of the 1000 Hz tone. The failure message shows the
        // value that was read.
        assertTrue(hz + " Hz", Math.abs(hz - 1000) <= 43);
        assertTrue(replay.isEnabled());
    }

    @Test
    public void releaseUnderASecondStopsRecordingAndDisablesReplay() throws InterruptedException {
        press();
        hold(1000);
        release();
        press();
        hold(500);
        release();
        // A short hold that follows a valid recording must reset the level, disable replay and
        // clear the frequency, rather than keep the earlier result.
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.volume)).getProgress());
        assertFalse(replay.isEnabled());
        assertEquals("", freq.getText().toString());

        press();
        hold(1000);
        release();
        assertTrue(replay.isEnabled());
    }

    @Test
    public void replayPlaysOncePerSecondAtThatSecondsVolume() throws InterruptedException {
        press();
        // Two one-second steps record a loud first second and a silent second, because the source
        // alternates.
        hold(1000);
        hold(1000);
        release();
        final List<ShadowMediaPlayer> played = new ArrayList<>();
        // Registered only after recording, so it captures only the players that replay creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        AudioManager audio = activity.getSystemService(AudioManager.class);

        replay.performClick();
        assertEquals(1, played.size());
        int sound = played.get(0).getSourceResId();
        // The chosen sound only has to fall within 80 ids after d000.
        assertTrue(sound >= R.raw.d000 && sound <= R.raw.d000 + 80);
        assertTrue(played.get(0).isReallyPlaying());
        // Play 1 takes the loud first second's volume, the loudest; play 2 the silent second's.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // One second later the same player is still playing, now at the silent second's volume of
        // 0. After another second it has stopped, and no second player was created.
        hold(1000);
        assertTrue(played.get(0).isReallyPlaying());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        hold(1000);
        assertFalse(played.get(0).isReallyPlaying());
        assertEquals(1, played.size());
    }

    private void press() throws InterruptedException {
        pressedAt = SystemClock.elapsedRealtime();
        touch(MotionEvent.ACTION_DOWN);
        // hold(0) runs what the press posted without moving the clock, and it gives the recording
        // thread time for a first read.
        hold(0);
    }

    private void release() {
        touch(MotionEvent.ACTION_UP);
    }

    /** Advances the clock, then lets the recording thread read in the new second. */
    private void hold(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // SystemClock under Robolectric does not move during this sleep, so every read in it uses
        // the time just set.
        Thread.sleep(100);
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        status.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }
}
