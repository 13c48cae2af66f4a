/*
 * Robolectric tests of the screenshot gallery. Before each test, three solid-colour PNGs are
 * written into the capture folder. The gallery is then opened from the home screen and checked for
 * file order, grid layout, empty state, the full-size viewer, multi-selection through the
 * contextual action bar, delete and share. The path list lives statically on CreateFolderActivity,
 * so assertions read it directly, and reopening the gallery rebuilds it. The helpers idle the main
 * looper briefly before each lookup, so pending layout and selection updates have run.
 */
package com.evlatra.quickcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.quickcapture.activitys.CreateFolderActivity;
import com.evlatra.quickcapture.activitys.DisplayImgviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The same folder that the capture service writes to.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Screenshot Capture");
    /** Oldest first: red, green, blue. */
    private final File[] files = {new File(folder, "a.png"), new File(folder, "b.png"), new File(folder, "c.png")};
    private final int[] colors = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void screenshots() throws IOException {
        folder.mkdirs();
        for (int i = 0; i < files.length; i++) {
            // An 8 × 8 image is enough for a pixel check and keeps decoding cheap.
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Spaces the modification times one second apart (a at 0, b at +1 s, c at +2 s), so
            // newest-first sorting is well defined: c, b, a.
            files[i].setLastModified(1_700_000_000_000L + i * 1000);
        }
    }

    /** Opens the gallery from the home screen's editing button. */
    private Activity gallery() {
        Activity home = AppHost.home();
        home.findViewById(R.id.adting_img_btn_display).performClick();
        // Lets delayed work from the tap run before the started activity is read.
        AppHost.idle(300);
        Activity gallery = AppHost.next(home);
        // Lets the grid lay out, so its item holders exist.
        AppHost.idle(10);
        return gallery;
    }

    private static View item(Activity gallery, int position) {
        AppHost.idle(10);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.show_img_listview);
        // findViewHolderForAdapterPosition returns null for items not yet laid out, hence the idle
        // above.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String selectionTitle(Activity gallery) {
        // The title of the contextual bar that a long press opens, for example "2 items selected".
        return ((ActionBarContextView) gallery.findViewById(androidx.appcompat.R.id.action_mode_bar)).getTitle().toString();
    }

    /** Long-presses the first two items and taps the selection bar's item with that title. */
    private static void selectTwoAndTap(Activity gallery, String title) {
        item(gallery, 0).performLongClick();
        item(gallery, 1).performClick();
        tapSelectionBar(gallery, title);
    }

    private static void tapSelectionBar(Activity gallery, String title) {
        AppHost.idle(10);
        ArrayList<View> found = new ArrayList<>();
        // Finds the action by its visible text among the bar's views; found.get(0) fails the test
        // when no such action exists.
        gallery.findViewById(androidx.appcompat.R.id.action_mode_bar).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // performClick returns true only when a click listener ran.
        assertTrue(found.get(0).performClick());
        AppHost.idle(10);
    }

    @Test
    public void galleryListsTheFilesNewestFirstInTwoColumns() {
        Activity gallery = gallery();
        assertTrue(gallery instanceof CreateFolderActivity);
        // Newest first, following the modification times set in the setup.
        assertEquals(Arrays.asList(files[2].getPath(), files[1].getPath(), files[0].getPath()), CreateFolderActivity.screenshotPaths);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.show_img_listview);
        // The grid has two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        Activity home = AppHost.home();
        // The drawer's editing entry opens the same gallery.
        LaunchTest.selectDrawerItem(home, R.id.navigation_adting);
        assertTrue(AppHost.next(home) instanceof CreateFolderActivity);
    }

    @Test
    public void emptyOrMissingFolderShowsTheEmptyState() {
        for (File file : files) {
            file.delete();
        }
        // First an empty folder, then no folder at all; both must show the empty-state views and
        // leave the grid without an adapter.
        for (boolean missing : new boolean[] {false, true}) {
            if (missing) {
                folder.delete();
            }
            Activity gallery = gallery();
            assertEquals(View.VISIBLE, gallery.findViewById(R.id.clean_img_name).getVisibility());
            assertEquals(View.VISIBLE, gallery.findViewById(R.id.clear_img_display).getVisibility());
            assertNull(((RecyclerView) gallery.findViewById(R.id.show_img_listview)).getAdapter());
        }
    }

    @Test
    public void tappingAnItemShowsThatFileUntilBack() {
        Activity gallery = gallery();
        // After newest-first sorting, position 1 is b.png, the green one.
        item(gallery, 1).performClick();
        Activity viewer = AppHost.next(gallery);
        assertTrue(viewer instanceof DisplayImgviewActivity);
        ImageView image = (ImageView) viewer.findViewById(R.id.display_img);
        // Reads the corner pixel of the decoded bitmap to prove that the right file was shown.
        assertEquals(Color.GREEN, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        LaunchTest.tapToolbarIcon(viewer);
        // The toolbar icon finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void longPressSelectsAndTapsToggleUntilNoneIsSelected() {
        Activity gallery = gallery();
        // A long press starts selection with one item; after that, plain taps toggle items instead
        // of opening the viewer.
        item(gallery, 0).performLongClick();
        assertEquals("1 item selected", selectionTitle(gallery));
        item(gallery, 1).performClick();
        assertEquals("2 items selected", selectionTitle(gallery));
        AppHost.idle(10);
        // A selected item gets the blue background that the adapter paints.
        assertEquals(Color.BLUE, ((ColorDrawable) item(gallery, 1).getBackground()).getColor());
        // Taps during selection open nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        item(gallery, 0).performClick();
        // Deselecting both items leaves nothing selected, which ends selection mode, so the next
        // tap opens the viewer again.
        item(gallery, 1).performClick();
        AppHost.idle(10);
        item(gallery, 2).performClick();
        assertEquals(DisplayImgviewActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksWithTheCountAndYesDeletesTheSelectedFiles() {
        Activity gallery = gallery();
        selectTwoAndTap(gallery, "Delete");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation text carries the number of selected images.
        assertTrue(((TextView) dialog.findViewById(R.id.alert_dilog_remove_tv)).getText().toString().contains("2 images"));
        dialog.findViewById(R.id.no_btn_click_card).performClick();
        // No leaves the files in place, and selection stays active, as the next tap on Delete
        // shows.
        assertTrue(files[2].exists() && files[1].exists());

        tapSelectionBar(gallery, "Delete");
        // Yes deletes positions 0 and 1, which are c.png and b.png; a.png stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn_click_card).performClick();
        assertFalse(files[2].exists() || files[1].exists());
        assertTrue(files[0].exists());
        // Each deletion is announced to the media scanner.
        assertTrue(AppHost.mediaScanned().containsAll(Arrays.asList(Uri.fromFile(files[2]), Uri.fromFile(files[1]))));
        // After deleting, the gallery finishes and starts itself again; the restarted activity
        // rebuilds the list with one path.
        assertTrue(gallery.isFinishing());
        AppHost.next(gallery);
        assertEquals(Arrays.asList(files[0].getPath()), CreateFolderActivity.screenshotPaths);
    }

    @Test
    public void shareSendsContentUrisOfTheSelectedFiles() {
        Activity gallery = gallery();
        selectTwoAndTap(gallery, "Share");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            // Files are shared as content URIs through the app's own provider authority, not as
            // file paths.
            assertEquals("content", uri.getScheme());
            assertEquals("com.evlatra.quickcapture.provider", uri.getAuthority());
        }
        // The order follows the selection: position 0 (c.png) first, then position 1 (b.png).
        assertTrue(uris.get(0).getPath().endsWith("c.png") && uris.get(1).getPath().endsWith("b.png"));
    }
}
