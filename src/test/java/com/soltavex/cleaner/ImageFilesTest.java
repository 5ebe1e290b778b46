/*
 * Checks the image part of the cleaner: files written to external storage are found by a trash
 * scan, grouped into folder buckets, listed per bucket, deleted and shown full screen. Each test
 * writes real PNG data with image() and runs scan(), which starts the scanner and waits for its
 * result. It then drives the bucket screen, a bucket's file screen or the full-screen view. The
 * bucket screen's controller is kept in a field so openBucket can stop it and backToBuckets can
 * resume it, the way a user leaves and comes back. Background work is waited for by await, which
 * polls a condition while idling the main looper.
 */
package com.soltavex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.cleanmaster.ImageBucketActivity;
import com.soltavex.cleanmaster.ImageShowActivity;
import com.soltavex.cleanmaster.MediaShowActivity;

import gallalix.ScannerFactory;
import gallalix.TrashScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the image buckets after a scan, one bucket's files with select/delete, the full-screen view. */
@RunWith(RobolectricTestRunner.class)
public class ImageFilesTest {

    /**
     * Sizes are given in KiB, and the screens show 1024-based units, so 600 + 700 KB reads as 1.3
     * MB.
     */
    private static final int KB = 1024;
    /**
     * Set by openBuckets and reused by openBucket, backToBuckets and the final check of the
     * last-file test; it holds the bucket screen opened most recently.
     */
    private ActivityController<ImageBucketActivity> buckets;

    @Test
    public void bucketScreenShowsOneCellPerFolderAndOpensItsBucket() throws Exception {
        image("DCIM/Camera", "a.jpg", 600 * KB, 40, 30);
        image("DCIM/Camera", "b.png", 700 * KB, 40, 30);
        File shots = image("Pictures/Shots", "c.webp", 512 * KB, 40, 30).getParentFile();
        scan();
        GridView grid = openBuckets();
        assertEquals(2, grid.getChildCount());
        // Camera holds 600 + 700 = 1300 KB, and 1300 / 1024 = 1.27, shown as 1.3 MB; Shots holds
        // exactly 512 KB, which stays in KB.
        assertEquals(Arrays.asList("Camera", "2 pictures", "1.3 MB"), cell(grid, 0));
        assertEquals(Arrays.asList("Shots", "1 pictures", "512.0 KB"), cell(grid, 1));

        Intent next = tapCell(grid, 1);
        assertEquals(ImageShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Shots", next.getStringExtra("bucket_title"));
        // The bucket id is the hash code of the folder path in lower case, written as a string.
        assertEquals(String.valueOf(shots.getPath().toLowerCase().hashCode()), next.getStringExtra("bucket_id"));
    }

    @Test
    public void selectedFilesAreDeletedAfterConfirmAndTheBucketShrinks() throws Exception {
        File a = image("DCIM/Camera", "a.jpg", 600 * KB, 40, 30);
        File b = image("DCIM/Camera", "b.jpg", 700 * KB, 40, 30);
        File c = image("DCIM/Camera", "c.jpg", 800 * KB, 40, 30);
        scan();
        ImageShowActivity show = openBucket(0);
        GridView files = show.findViewById(R.id.gridview);
        TextView count = show.findViewById(R.id.count);
        TextView button = show.findViewById(R.id.bottom_button);
        assertEquals(3, files.getChildCount());
        assertEquals("0 selected", count.getText().toString());
        assertFalse(button.isEnabled());

        // Select all three, then unselect c again.
        View cCell = null;
        // Cell order is not assumed: c's cell is found by its size text, which starts with 800 for
        // 800 KB.
        for (int i = 0; i < 3; i++) {
            View cell = files.getChildAt(i);
            cell.findViewById(R.id.image_file_check).performClick();
            cCell = text(cell, R.id.image_file_size).startsWith("800") ? cell : cCell;
        }
        cCell.findViewById(R.id.image_file_check).performClick();
        assertEquals("2 selected", count.getText().toString());
        // a and b are still selected: 600 + 700 = 1300 KB, shown as 1.3 MB.
        assertEquals("Delete 1.3 MB", button.getText().toString());

        button.performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText()
                .toString().contains("2 selected pictures (1.3 MB)"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Deletion runs in the background, so the test polls until both files are gone.
        await(() -> !a.exists() && !b.exists());
        // One file is left, so the screen stays open, its grid shrinks to one cell and the
        // selection is cleared.
        assertTrue(c.exists() && !show.isFinishing());
        assertEquals(1, files.getChildCount());
        assertEquals("0 selected", count.getText().toString());
        assertFalse(button.isEnabled());
        ShadowContentResolver resolver = shadowOf(show.getContentResolver());
        // One media store delete per file, each on the external images URI with the file's path as
        // its first selection argument.
        assertEquals(2, resolver.getDeleteStatements().size());
        for (ShadowContentResolver.DeleteStatement row : resolver.getDeleteStatements()) {
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
            assertTrue(Arrays.asList(a.getPath(), b.getPath()).contains(row.getSelectionArgs()[0]));
        }

        // A tap on the picture left opens it full screen.
        files.getChildAt(0).findViewById(R.id.image_file_picture).performClick();
        // The full-screen view gets the file path through the path extra.
        Intent media = shadowOf(show).getNextStartedActivity();
        assertEquals(MediaShowActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(c.getPath(), media.getStringExtra("path"));

        // Back on the bucket screen the cell shows what is left.
        GridView grid = backToBuckets();
        // The bucket screen reloads on return and now counts only c, which is 800 KB.
        assertEquals(Arrays.asList("Camera", "1 pictures", "800.0 KB"), cell(grid, 0));
    }

    @Test
    public void deletingTheLastFileDropsTheBucketAndClosesWithTheDeletedToast() throws Exception {
        File a = image("DCIM/Camera", "a.jpg", 600 * KB, 40, 30);
        File c = image("Pictures/Shots", "c.jpg", 600 * KB, 40, 30);
        scan();
        // a is in Camera, listed first, and c is in Shots; once Camera is emptied Shots moves to
        // position 0, so openBucket(0) reaches each file in turn.
        for (File file : new File[]{a, c}) {
            ImageShowActivity show = openBucket(0);
            ((GridView) show.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.image_file_check).performClick();
            show.findViewById(R.id.bottom_button).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            await(() -> !file.exists());
            // Emptying a bucket closes its screen with a Deleted toast rather than leaving an
            // empty grid.
            assertTrue(show.isFinishing());
            assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
            GridView grid = backToBuckets();
            if (file == a) {
                // The emptied bucket is gone; the other one stays.
                assertEquals(1, grid.getChildCount());
                assertEquals("Shots", cell(grid, 0).get(0));
            }
        }
        // No bucket left: the bucket screen closes on resume.
        assertTrue(buckets.get().isFinishing());
    }

    @Test
    public void fullScreenViewShowsASampledPictureAndTheBrokenViewForAMissingOrUndecodableFile() throws Exception {
        // The host decodes like a device: nothing from a missing or undecodable file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Size 0 adds no padding; the 2000 x 2500 pixels are what the view has to scale down.
        File big = image("DCIM/Camera", "big.png", 0, 2000, 2500);
        MediaShowActivity show = Robolectric.buildActivity(MediaShowActivity.class,
                new Intent().putExtra("path", big.getPath())).setup().get();
        // Lets the decode finish and its result reach the view.
        idle();
        View photo = show.findViewById(R.id.show_image);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) photo).getDrawable()).getBitmap();
        // The bitmap is smaller than the source on both sides but not empty, so the picture was
        // sampled down rather than loaded at full size.
        assertTrue(bitmap.getWidth() < 2000 && bitmap.getHeight() < 2500 && bitmap.getWidth() > 0);
        assertEquals(View.GONE, show.findViewById(R.id.lin_broken).getVisibility());
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; one second of clock then lets
        // the view act on it and close.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(show.isFinishing());

        // A .jpg name over plain text: a file that exists but does not decode.
        File text = Files.write(new File(big.getParentFile(), "text.jpg").toPath(), "not a picture".getBytes()).toFile();
        // A missing file and an undecodable one must both show the broken view with no drawable,
        // and a tap on that view closes the screen.
        for (File file : new File[]{new File(big.getParentFile(), "gone.jpg"), text}) {
            MediaShowActivity shown = Robolectric.buildActivity(MediaShowActivity.class,
                    new Intent().putExtra("path", file.getPath())).setup().get();
            View broken = shown.findViewById(R.id.lin_broken);
            assertEquals(View.VISIBLE, broken.getVisibility());
            assertNull(((ImageView) shown.findViewById(R.id.show_image)).getDrawable());
            broken.performClick();
            assertTrue(shown.isFinishing());
        }
    }

    @Test
    public void onlyLargeImagesOfTheKnownTypesCountAndScreensCloseWithoutThem() throws Exception {
        // One byte under 512 KB is too small, and .gif and .txt are not counted, so no bucket
        // exists and the bucket screen closes at once.
        image("DCIM/Camera", "small.jpg", 512 * KB - 1, 40, 30);
        image("DCIM/Camera", "anim.gif", 600 * KB, 40, 30);
        image("Download", "notes.txt", 600 * KB, 40, 30);
        scan();
        Activity none = Robolectric.buildActivity(ImageBucketActivity.class).setup().get();
        assertTrue(none.isFinishing());

        // Exactly 512 KB counts, and the .JPEG extension matches in upper case.
        image("DCIM/Camera", "UPPER.JPEG", 512 * KB, 40, 30);
        image("DCIM/Camera", "pic.bmp", 600 * KB, 40, 30);
        scan();
        // 512 + 600 = 1112 KB, and 1112 / 1024 = 1.09, shown as 1.1 MB.
        assertEquals(Arrays.asList("Camera", "2 pictures", "1.1 MB"), cell(openBuckets(), 0));
        Activity unknown = Robolectric.buildActivity(ImageShowActivity.class,
                new Intent().putExtra("bucket_id", "42")).setup().get();
        // A bucket id with no matching bucket closes the file screen.
        assertTrue(unknown.isFinishing());
    }

    /** Writes a real PNG of w x h pixels, padded with zeros to size bytes. */
    private static File image(String dir, String name, int size, int w, int h) throws Exception {
        // dir is taken relative to the external storage directory, and missing folders are
        // created.
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is a PNG even when the name ends in .jpg, .webp or .bmp.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            // Pads with zero bytes up to size; when the PNG alone is already that large, as with
            // size 0, nothing is added.
            out.write(new byte[(int) Math.max(0, size - file.length())]);
        }
        return file;
    }

    private static void scan() throws Exception {
        // Starts a scan, then waits until the TrashScanner instance has a result for
        // getScanResult(true).
        ScannerFactory.getInstance().createScanner(null, false, false);
        await(() -> TrashScanner.getInstance().getScanResult(true) != null);
    }

    private static void await(BooleanSupplier done) throws Exception {
        // At most 500 tries 10 ms apart, about 5 s of real time, idling the main looper each time
        // so results posted from the background are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // A last idle runs work posted after the condition turned true; the assert then fails the
        // test if the wait ran out.
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView openBuckets() {
        // setup() plus an idle lets the bucket list load before the grid is read.
        buckets = Robolectric.buildActivity(ImageBucketActivity.class).setup();
        idle();
        return buckets.get().findViewById(R.id.trash_result_view_gv);
    }

    private static Intent tapCell(GridView grid, int position) {
        // The item id passed in is the position itself.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The started intent is read from the bucket activity's own shadow.
        return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    }

    /** Opens the bucket screen and from it the bucket at position, as a user does. */
    private ImageShowActivity openBucket(int position) {
        Intent next = tapCell(openBuckets(), position);
        // Pausing and stopping the bucket screen mirrors it going behind the file screen, so
        // backToBuckets can bring it back through restart.
        buckets.pause().stop();
        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, next).setup().get();
        idle();
        return show;
    }

    private GridView backToBuckets() {
        // Restart, start and resume return the bucket screen to the front; the cell checks after
        // this call see the buckets as they are after the deletions.
        buckets.restart().start().resume();
        idle();
        return buckets.get().findViewById(R.id.trash_result_view_gv);
    }

    private static java.util.List<String> cell(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        // Title, count and size of one cell, in that order.
        return Arrays.asList(text(cell, R.id.image_bucket_title), text(cell, R.id.image_bucket_count),
                text(cell, R.id.image_bucket_size));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
