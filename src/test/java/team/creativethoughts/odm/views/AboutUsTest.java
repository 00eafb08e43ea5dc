/*
 * Drives the about-us screens of one establishment under Robolectric: the photo grid, the list of
 * about-us rows, the who-are-we texts, the insurance companies and the emergency contact. The
 * photo tests bind an in-test media store provider and set the external storage state and free
 * space. They then check that a tapped photo is saved to a file and opened with a view intent, or
 * that a missing card or too little room ends the screen with a message. The other tests start a
 * screen with the establishment id extra, wait for its loading dialog to close, and check what it
 * shows or starts.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import team.creativethoughts.odm.R;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    /**
     * Every screen here reads the establishment to show from this int extra.
     */
    private static Intent forEstablishment(int id) {
        return new Intent().putExtra("intent_key_establish_id", id);
    }

    /**
     * The media store of this machine: it takes inserted pictures into files, each row named
     * after its picture, and scans files.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Counts inserts. It is static so the test can reset and read it without a handle on the
         * provider instance that Robolectric creates.
         */
        static int sInserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert bumps the count and returns the table Uri with the display name
            // appended, so the row Uri ends with the picture's name.
            sInserted++;
            return Uri.withAppendedPath(uri, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Every open gives a new temp file opened for reading and writing, whatever the
                // Uri and mode.
                return ParcelFileDescriptor.open(File.createTempFile("media", ".jpg"), ParcelFileDescriptor.MODE_READ_WRITE);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // Any call answers with a file Uri for the path passed as arg, stored under
            // EXTRA_STREAM.
            result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return result;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries always return null, so a lookup never finds an earlier row.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    private static ODMobilityPhotoGrid photoGrid(String storageState, int freeMegabytes) {
        ShadowEnvironment.setExternalStorageState(storageState);
        // Free space is counted in blocks: 256 blocks per megabyte means 4096-byte blocks, so 100
        // MB is 25600 free blocks and 14 MB is 3584.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeMegabytes * 256, freeMegabytes * 256);
        ODMobilityPhotoGrid grid = start(ODMobilityPhotoGrid.class, forEstablishment(1));
        // Waiting here lets the grid's photo list load before any tap.
        waitForIdle();
        return grid;
    }

    private static void tapPhoto(ODMobilityPhotoGrid grid, int position) {
        GridView photos = grid.findViewById(R.id.id_photo_gallery);
        // Establishment 1 must have three photos; the tap builds that position's view from the
        // adapter and clicks it directly, with no layout pass.
        assertEquals(3, photos.getAdapter().getCount());
        photos.getAdapter().getView(position, null, photos).performClick();
    }

    /** What opens when that photo is tapped, once its progress dialog has closed. */
    private static Uri opened(ODMobilityPhotoGrid grid, int position) {
        tapPhoto(grid, position);
        // nextStarted keeps running the looper until the save finishes and the view intent
        // appears; waitForIdle then lets the progress dialog close so the next tap starts clean.
        Intent view = nextStarted(grid);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        waitForIdle();
        return view.getData();
    }

    /**
     * Native graphics mode gives real bitmaps, so the saved picture holds actual bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTapSavesThatPictureUnderODMobilityAndOpensIt() {
        // The media store authority is bound to the in-test provider before the grid starts. The
        // count is reset because, being static, it keeps whatever earlier tests left in it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.sInserted = 0;
        ODMobilityPhotoGrid grid = photoGrid(Environment.MEDIA_MOUNTED, 100);
        File saved = new File(Environment.getExternalStorageDirectory(), "ODMobility/practice.jpg");
        assertEquals(Uri.fromFile(saved), opened(grid, 0));
        // A non-empty file shows that picture bytes were written, not just that a path was
        // created.
        assertTrue(saved.length() > 0);
        File second = new File(Environment.getExternalStorageDirectory(), "ODMobility/waiting_room.jpg");
        assertEquals(Uri.fromFile(second), opened(grid, 1));
        // A picture saved before opens again without another copy in the media store.
        assertEquals(Uri.fromFile(saved), opened(grid, 0));
        // Three taps give two inserts: the repeat tap on the first photo found its saved file and
        // did not insert it again.
        assertEquals(2, MediaStoreProvider.sInserted);
    }

    @Test
    public void photoTapNeedsAMemoryCardWithRoom() {
        // Unmounted storage gives the card message even with 100 MB free, while a mounted card
        // with 14 MB free gives the space message.
        String[][] cases = { { Environment.MEDIA_UNMOUNTED, "100", "Insert memory card!" },
                { Environment.MEDIA_MOUNTED, "14", "No enough space in external memory" } };
        for (String[] c : cases) {
            ODMobilityPhotoGrid grid = photoGrid(c[0], Integer.parseInt(c[1]));
            tapPhoto(grid, 0);
            // Waits until the latest dialog is no longer a progress dialog; it is then the alert
            // that carries the message.
            waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertEquals(c[2], dialogMessage());
            // The neutral button closes the alert and also finishes the grid.
            clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
            assertTrue(grid.isFinishing());
            // In neither case was the first photo saved.
            assertFalse(new File(Environment.getExternalStorageDirectory(), "ODMobility/practice.jpg").exists());
            // The reset keeps the next case's wait from seeing this case's alert.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void aboutUsRowsOpenTheirScreens() {
        // The emergency extras passed here must be carried on to the intent that the fourth row
        // starts.
        ODMobilityAboutUs aboutUs = start(ODMobilityAboutUs.class, forEstablishment(2)
                .putExtra("intent_key_emergency_info", "Call\n\nDr. Omar Haddad\n555-0299")
                .putExtra("intent_key_emergency_ph_numb", "555-0299"));
        ListView rows = aboutUs.findViewById(R.id.about_us_list_view);
        assertEquals(4, rows.getAdapter().getCount());
        Class<?>[] screens = { ODMobilityWhoAreWe.class, ODMobilityPhotoGrid.class, ODMobilityInsuranceCompanies.class,
                ODMobilityEmergencyInfo.class };
        Intent opened = null;
        for (int row = 0; row < screens.length; row++) {
            // Each row click must start its own screen and pass on the same establishment id, 2.
            shadowOf(rows).performItemClick(row);
            opened = nextStarted(aboutUs);
            assertEquals(screens[row].getName(), opened.getComponent().getClassName());
            assertEquals(2, opened.getIntExtra("intent_key_establish_id", -1));
        }
        // Only the last intent, the one for the emergency screen, is checked for the phone number
        // passed in.
        assertEquals("555-0299", opened.getStringExtra("intent_key_emergency_ph_numb"));
    }

    @Test
    public void whoAreWeShowsAboutMissionAndHours() {
        ODMobilityWhoAreWe who = start(ODMobilityWhoAreWe.class, forEstablishment(2));
        waitForIdle();
        assertEquals("Eye exams, glasses and lenses on the hill.", text(who, R.id.whowe_are_title_summary));
        assertEquals("Seeing well, looking good.", text(who, R.id.whowe_are_mission_summary));
        assertEquals("Tue-Sat 10am-7pm", text(who, R.id.whowe_are_hrsoper_summary));
    }

    @Test
    public void insuranceCompaniesOpenTheirWebsites() {
        ODMobilityInsuranceCompanies companies = start(ODMobilityInsuranceCompanies.class, forEstablishment(1));
        waitForIdle();
        ListView rows = companies.findViewById(R.id.insurance_comp_list_view);
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(2, null, rows);
        // texts puts a newline after each visible text, so this row shows the company name and
        // nothing else.
        assertEquals("Local Health Co-op\n", texts(row));
        ImageView logo = row.findViewById(R.id.insurance_comp_list_icon);
        // The logo loads asynchronously, and the picture is recognized by its width of 96 pixels.
        waitForPicture(logo, 96);

        shadowOf(rows).performItemClick(0);
        assertEquals("http://www.visionplus.example", nextStarted(companies).getStringExtra("intent_key_url"));
        shadowOf(rows).performItemClick(1);
        assertEquals("http://clearsight.example/members", nextStarted(companies).getStringExtra("intent_key_url"));
        shadowOf(rows).performItemClick(2);
        // The third row starts nothing and shows an error toast instead.
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(companies).getNextStartedActivity());
    }

    @Test
    public void emergencyInfoShowsTheContactAndCallsAfterAsking() {
        ODMobilityEmergencyInfo emergency = start(ODMobilityEmergencyInfo.class, forEstablishment(2));
        waitForIdle();
        assertEquals("In an eye emergency outside office hours, call:\n\nDr. Omar Haddad\n555-0299",
                text(emergency, R.id.emergency_text));
        // The call button first asks in a dialog that shows the number; no call starts until the
        // positive button is pressed.
        click(emergency, R.id.id_emergecy_call_us_button);
        assertEquals("555-0299", dialogMessage());
        assertEquals(null, shadowOf(emergency).getNextStartedActivity());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent call = nextStarted(emergency);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries the number as a tel: Uri.
        assertEquals("tel:555-0299", call.getDataString());
    }
}
