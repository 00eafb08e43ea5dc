package team.creativethoughts.odm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers that drive the app's screens as a user would, under Robolectric. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds: the screens' requests run on real threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Waits until the view shows the downloaded picture, known by its width. */
    public static void waitForPicture(android.widget.ImageView view, int width) {
        waitFor(() -> view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == width);
    }

    /** From now on the screens' requests wait in the list that this returns, until runHeld. */
    public static java.util.List<Runnable> holdRequests() {
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held requests, then hands their answers to the main thread. */
    public static void runHeld(java.util.List<Runnable> held) {
        for (Runnable request : held) {
            request.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the screen while its list is still on its way: the loading dialog goes with the
     * screen, and the answer that comes later touches nothing.
     */
    public static void leaveWhileLoading(Class<? extends Activity> screen, Intent intent) {
        java.util.List<Runnable> held = holdRequests();
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(screen, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(loading.isShowing());
        controller.pause().stop().destroy();
        org.junit.Assert.assertFalse(screen.getSimpleName(), loading.isShowing());
        runHeld(held);
    }

    /** Waits until no progress or other dialog is showing. */
    public static void waitForIdle() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
    }

    /** The intent of the screen that the activity started last, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What the API stand-in answers to a GET of that path. */
    public static String fetch(String path) {
        try (java.io.InputStream in = new java.net.URL("http://api.odmobility.com" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the date picker, then the time picker that it opens. */
    public static void pickDateTime(int year, int month, int day, int hour, int minute) {
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For each case { field id, text, message }: a new form whose field holds that text refuses
     * the submit button with that message, and sends nothing.
     */
    public static void assertRefused(java.util.function.Supplier<? extends Activity> form, int submit, Object[][] cases) {
        for (Object[] c : cases) {
            Activity screen = form.get();
            type(screen, (Integer) c[0], (String) c[1]);
            click(screen, submit);
            org.junit.Assert.assertEquals(c[2], dialogMessage());
            org.junit.Assert.assertNull(shadowOf(screen).getNextStartedActivity());
            org.junit.Assert.assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** The server refused what the form sent: the form says so and stays, starting nothing. */
    public static void assertSendingFailed(Activity form) {
        waitFor(() -> "Sending failed!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertFalse(form.isFinishing());
        org.junit.Assert.assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Presses that button of the dialog showing now. */
    public static void clickDialogButton(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the view vertically by dy pixels. */
    public static void drag(View view, float dy) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity activity, Class<T> screen) {
        Intent intent = nextStarted(activity);
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(screen, intent);
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /** The message of the dialog showing now. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Every visible text in the view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
