/*
 * Opens the cat sounds screen and checks its header, its font, and its three-column grid of nine
 * loaded images. It then checks that tapping two cells plays their sounds and that a finished
 * player is released. Every MediaPlayer created is captured through the create listener, which is
 * registered before the activity is built.
 */
package com.galtalio.catsimulator.catsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatSoundsTest {

    @Test
    public void gridShowsNineIconsThreeARowAndATapPlaysItsSound() throws InterruptedException {
        final List<ShadowMediaPlayer> played = new ArrayList<>();
        // Each media source reports a 1000 ms length, which is exactly the span idled at the end
        // of the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_cat_sounds).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView header = activity.findViewById(R.id.text_fragment_sounds);
        assertEquals("CAT SOUNDS", header.getText().toString());
        assertNotEquals(Typeface.DEFAULT, header.getTypeface());
        RecyclerView grid = activity.findViewById(R.id.rcv_dog_sounds);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // nine attached children means every item was laid out at once.
        assertEquals(9, grid.getChildCount());
        // Glide decodes on its own threads and posts the images back to the main looper.
        for (int i = 0; i < 100 && ((ImageView) grid.getChildAt(8)).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 9; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i)).getDrawable());
        }

        grid.getChildAt(0).performClick();
        grid.getChildAt(8).performClick();
        // Each tap creates its own player, so the two taps give two captured shadows in tap order,
        // first cell then last.
        assertEquals(2, played.size());
        assertEquals(R.raw.cat1, played.get(0).getSourceResId());
        assertEquals(R.raw.cat9, played.get(1).getSourceResId());
        assertTrue(played.get(0).isReallyPlaying() && played.get(1).isReallyPlaying());
        // A player that has played its sound is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.END, played.get(0).getState());
    }
}
