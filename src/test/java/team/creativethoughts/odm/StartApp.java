/*
 * Walks the app from its launch intent through each screen that starts the next one by itself. For
 * each screen it starts it with Screens.start, waits for any progress dialog to close, and prints
 * the class, title and visible texts. It then follows the next intent that the screen started. The
 * walk stops at the first screen that starts nothing, and the test expects that screen's home list
 * to hold ten rows.
 */
package team.creativethoughts.odm;

import static org.junit.Assert.assertEquals;
import static team.creativethoughts.odm.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and prints each screen it reaches and what it shows (the
 * README's start command runs this alone).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() {
        // The launcher intent names the first screen's class in its component, and the loop loads
        // that class by name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("team.creativethoughts.odm");
        Activity screen = null;
        Intent next = launch;
        // No taps are made, so only screens that start another on their own keep the loop going;
        // when it ends, screen holds the last one reached.
        while (next != null) {
            try {
                screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Waiting for the progress dialog to close lets a screen that loads its content finish
            // before it is printed and its next intent is read.
            waitForIdle();
            print(screen, next);
            next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        }
        // Only the final screen is checked: it must contain the home list view, or findViewById
        // returns null and this line throws.
        assertEquals(10, ((ListView) screen.findViewById(R.id.home_screen_list_view)).getAdapter().getCount());
    }

    private static void print(Activity screen, Intent intent) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        if (intent.getStringExtra("intent_key_establish_name") != null) {
            System.out.println("establishment: " + intent.getStringExtra("intent_key_establish_name"));
        }
        ListView list = screen.findViewById(R.id.home_screen_list_view);
        // Screens that have the home list print one line per row, with each row's texts joined by
        // two spaces; any other screen prints every visible text in its whole window.
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.print("  " + texts(list.getAdapter().getView(i, null, list)).replace("\n", "  ").trim() + "\n");
            }
        } else {
            System.out.print(texts(screen.getWindow().getDecorView()));
        }
    }
}
