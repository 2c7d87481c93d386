/*
 * Checks under Robolectric that the app opens on the tagged menu and requests RECORD_AUDIO. It
 * also checks that each menu button opens its screen and that the screen's back arrow returns to
 * the menu. The helpers drain the main looper around every click and lookup so that committed
 * fragment transactions have already run.
 */
package com.galtalio.catsimulator.catsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.galtalio.catsimulator.catsounds.fragment.CatSoundsFragment;
import com.galtalio.catsimulator.catsounds.fragment.MenuFragment;
import com.galtalio.catsimulator.catsounds.fragment.TranslateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * JUnit creates one instance per test method, so each test gets a freshly launched activity
     * and no fragment state carries over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void startsOnTheMenuAndAsksForTheMicrophone() {
        assertMenuShown();
        assertArrayEquals(new String[]{android.Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void menuOpensEachScreenAndItsBackArrowReturns() {
        click(R.id.btn_cat_sounds);
        assertTrue(shown() instanceof CatSoundsFragment);
        click(R.id.img_back);
        assertMenuShown();

        click(R.id.btn_translate);
        assertTrue(shown() instanceof TranslateFragment);
        click(R.id.img_back_translate);
        assertMenuShown();
    }

    private void click(int id) {
        // Idling before the click runs any pending commit, so the view that is found belongs to
        // the screen currently shown. Idling after the click runs the commit the click made.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fr_chose);
    }

    private void assertMenuShown() {
        assertTrue(shown() instanceof MenuFragment);
        // The tag proves the menu is the instance added by MainActivity, not another MenuFragment.
        assertEquals("MenuFragment", shown().getTag());
    }
}
