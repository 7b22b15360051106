/*
 * Robolectric tests that build a fresh FrameSelect for each case, fed a 120x80 cropped photo with
 * the sticker count reset. They drive its buttons, sticker grid and synthetic touches, and check
 * visibility, child counts, colour filters, saved files, toasts and started intents. Sticker
 * children are read by index in the order DemoStickerView adds them: 0 main view, 1 border, 2
 * delete handle, 3 resize handle. Counts assume mainFrame holds two children before any sticker is
 * added.
 */
package garrerel.gangsterphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import garrerel.gangsterphotoeditor.TextSticker.StickerImageView;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectTest {
    private FrameSelect activity;
    private FrameLayout mainFrame;

    /**
     * Glob.intCount and CropActivity.cropped are static and outlive each test, so both are set
     * again here before the activity is built from the photo that CropActivity hands over.
     */
    @Before
    public void launch() {
        Glob.intCount = 0;
        CropActivity.cropped = solid(120, 80, Color.rgb(200, 100, 50));
        activity = Robolectric.buildActivity(FrameSelect.class).setup().get();
        mainFrame = activity.findViewById(R.id.mainFrame);
    }

    /**
     * An ARGB_8888 bitmap of the given size filled with one colour, used both as a photo and as a
     * blank canvas.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Serves the bitmap as a PNG under a content Uri, as the gallery would. */
    static Uri registerImage(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + SystemClock.uptimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /**
     * Assumes the view's drawable is a BitmapDrawable, as setImageBitmap and setImageResource with
     * a bitmap resource give.
     */
    static Bitmap shown(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Taps a category button, then clicks a grid cell with id equal to position, matching the
     * adapter's getItemId. The new sticker is taken as mainFrame's last child.
     */
    private StickerImageView addSticker(int category, int position) {
        tap(category);
        ((GridView) activity.findViewById(R.id.HLSticker)).performItemClick(null, position, position);
        return (StickerImageView) mainFrame.getChildAt(mainFrame.getChildCount() - 1);
    }

    /**
     * Returns null when no filter is set, so a view without an effect can be compared too;
     * otherwise returns the 20-float colour matrix.
     */
    private static float[] matrix(ImageView imageView) {
        ColorMatrixColorFilter filter = (ColorMatrixColorFilter) imageView.getColorFilter();
        if (filter == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        filter.getColorMatrix(matrix);
        return matrix.getArray();
    }

    private static boolean handlesShown(StickerImageView sticker) {
        // Child 2 is the delete handle; border, delete and resize always share one visibility, so
        // any one of them stands for all.
        return sticker.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    /**
     * DemoStickerView works from raw coordinates, so x and y here act as screen positions that the
     * view's own place does not shift.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Checks that ef3 and ef15, two hand-built matrices, put exactly the preview's matrix on the
     * photo, and that efnone clears it.
     */
    @Test
    public void effectsToggleTheStripAndApplyThePreviewsEffect() {
        tap(R.id.effect);
        assertEquals(View.VISIBLE, visibility(R.id.overlayscroll));
        assertEquals(View.GONE, visibility(R.id.Liframe));
        ImageView photo = activity.findViewById(R.id.photoimg);
        for (int preview : new int[]{R.id.ef3, R.id.ef15}) {
            tap(preview);
            assertArrayEquals(matrix(activity.findViewById(preview)), matrix(photo), 0);
        }
        tap(R.id.efnone);
        assertNull(photo.getColorFilter());
        tap(R.id.effect);
        assertEquals(View.GONE, visibility(R.id.overlayscroll));
    }

    /**
     * The centre pixel of a 200,100,50 square must differ for the cleared state and all 22
     * effects. Inverting gives 55,155,205, swapping red and blue gives 50,100,200, and warm gives
     * 240,100,40.
     */
    @Test
    public void everyEffectDrawsTheColourDifferently() throws Exception {
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(solid(4, 4, Color.rgb(200, 100, 50)));
        imageView.layout(0, 0, 4, 4);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        Effects.applyEffectNone(imageView);
        // Index 0 stands for no effect, already set before the loop; the reflective lookup needs
        // every applyEffect1 to applyEffect22 to exist.
        for (int i = 0; i <= 22; i++) {
            if (i > 0) {
                Effects.class.getMethod("applyEffect" + i, ImageView.class).invoke(null, imageView);
            }
            Bitmap drawn = solid(4, 4, Color.TRANSPARENT);
            imageView.draw(new Canvas(drawn));
            // Set.add returns false for a colour already seen, which names the repeating effect.
            assertTrue("effect " + i + " repeats another", colours.add(drawn.getPixel(2, 2)));
        }
    }

    @Test
    public void categoryButtonsAddTheirStickers() {
        // The three arrays run in parallel: each category button, its grid size and its first
        // drawable.
        int[] buttons = {R.id.idmustache, R.id.idknief, R.id.idsunglass, R.id.idchain, R.id.idpunch, R.id.idtung, R.id.idsalam};
        int[] counts = {26, 14, 22, 15, 13, 26, 12};
        int[] firsts = {R.drawable.mu_1, R.drawable.kn_1, R.drawable.su_1, R.drawable.ch_1, R.drawable.pu_1, R.drawable.tu_1, R.drawable.sa_1};
        GridView grid = activity.findViewById(R.id.HLSticker);
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertEquals(View.VISIBLE, visibility(R.id.llHLSticker));
            assertEquals(counts[i], grid.getAdapter().getCount());
            StickerImageView sticker = addSticker(buttons[i], 0);
            Bitmap expected = ((BitmapDrawable) activity.getResources().getDrawable(firsts[i])).getBitmap();
            // Compares one pixel of the shown bitmap with the first drawable, as a cheap check
            // that item 0 was used.
            assertEquals(expected.getPixel(0, 0), shown((ImageView) sticker.getChildAt(0)).getPixel(0, 0));
            assertEquals(View.INVISIBLE, visibility(R.id.llHLSticker));
            // Each added image sticker raises the shared count by one.
            assertEquals(i + 1, Glob.intCount);
        }
        // Two base children plus one sticker per category.
        assertEquals(2 + buttons.length, mainFrame.getChildCount());
        // Reopening a strip and pressing back hides it without adding anything.
        tap(R.id.idchain);
        tap(R.id.HlBack);
        assertEquals(View.INVISIBLE, visibility(R.id.llHLSticker));
    }

    @Test
    public void stickerHandlesShowOnClickAndDragAndDelete() {
        StickerImageView first = addSticker(R.id.idpunch, 0);
        StickerImageView second = addSticker(R.id.idpunch, 1);
        assertTrue(!handlesShown(first) && !handlesShown(second));
        // A down and up at the same point stay within the touch slop, so they count as a click
        // that shows only this sticker's handles.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(handlesShown(first) && !handlesShown(second));
        tap(R.id.mainFrame);
        assertTrue(!handlesShown(first));

        float x = first.getX(), y = first.getY();
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from 10,10 to 60,50 is past the slop, so the sticker moves by exactly 50 and 40
        // and, with no click, keeps its handles hidden.
        touch(first, MotionEvent.ACTION_MOVE, 60, 50);
        touch(first, MotionEvent.ACTION_UP, 60, 50);
        assertEquals(x + 50, first.getX(), 0.01);
        assertEquals(y + 40, first.getY(), 0.01);
        assertTrue(!handlesShown(first));

        first.performClick();
        // The click shows the handles, then the delete handle removes the sticker, leaving the two
        // base children and the second sticker.
        first.getChildAt(2).performClick();
        assertEquals(-1, mainFrame.indexOfChild(first));
        assertEquals(3, mainFrame.getChildCount());
    }

    @Test
    public void resizeHandleChangesTheSizeDownToTwoHandles() {
        StickerImageView sticker = addSticker(R.id.idsalam, 0);
        View resize = sticker.getChildAt(3);
        ViewGroup.LayoutParams params = sticker.getLayoutParams();
        int width = params.width, height = params.height;
        // The handle records the down point, and each move adds its whole-pixel delta to the
        // sticker's layout size.
        touch(resize, MotionEvent.ACTION_DOWN, 0, 0);
        touch(resize, MotionEvent.ACTION_MOVE, 30, 20);
        assertEquals(width + 30, sticker.getLayoutParams().width);
        assertEquals(height + 20, sticker.getLayoutParams().height);
        // A drag far past zero is clamped to twice the handle size, whatever the screen density.
        touch(resize, MotionEvent.ACTION_MOVE, -1000, -1000);
        assertEquals(2 * resize.getLayoutParams().width, sticker.getLayoutParams().width);
        assertEquals(2 * resize.getLayoutParams().height, sticker.getLayoutParams().height);
    }

    @Test
    public void textStickerIsAddedFromTheTextScreen() {
        // The text button starts TextDemoActivity for a result, and the same intent is used to
        // build that screen.
        tap(R.id.txtimg);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FrameSelect.REQ_TEXT, started.requestCode);
        TextDemoActivity text = Robolectric.buildActivity(TextDemoActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("Boss");
        text.findViewById(R.id.done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // Feeding RESULT_OK back makes FrameSelect add a sticker at index 2 that shows
        // finalBitmapText.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        StickerImageView sticker = (StickerImageView) mainFrame.getChildAt(2);
        assertEquals(TextDemoActivity.finalBitmapText, shown((ImageView) sticker.getChildAt(0)));
    }

    @Test
    public void emptyTextIsRefusedAndBackAddsNothing() {
        tap(R.id.txtimg);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TextDemoActivity text = Robolectric.buildActivity(TextDemoActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("  ");
        text.findViewById(R.id.done).performClick();
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());
        assertTrue(!text.isFinishing());
        text.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        // A cancelled result must add no sticker, so the count stays at the two base children.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, mainFrame.getChildCount());
    }

    @Test
    public void opacityNeedsAStickerAndSetsTheNewestStickersAlpha() {
        // With the count at zero, opacity only toasts and the seek bar stays hidden.
        tap(R.id.opacity);
        assertEquals("Add Sticker First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.seekopacity));
        StickerImageView sticker = addSticker(R.id.idtung, 3);
        tap(R.id.opacity);
        assertEquals(View.VISIBLE, visibility(R.id.seekopacity));
        ((SeekBar) activity.findViewById(R.id.seekopacity)).setProgress(128);
        assertEquals(0.5, sticker.getAlpha(), 0.01);
        tap(R.id.opacity);
        assertEquals(View.GONE, visibility(R.id.seekopacity));
    }

    @Test
    public void galleryPickReplacesThePhoto() throws Exception {
        tap(R.id.gallery);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A 300x200 image stands in for the gallery pick under a content Uri.
        Uri uri = registerImage(solid(300, 200, Color.BLUE));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Robolectric's MediaStore answers with a blank bitmap of its own size, not the registered image.
        Bitmap expected = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
        Bitmap photo = shown((ImageView) activity.findViewById(R.id.photoimg));
        // The photo must be a newly loaded bitmap, not the one handed over by CropActivity.
        assertNotSame(CropActivity.cropped, photo);
        assertEquals(expected.getWidth(), photo.getWidth());
        assertEquals(expected.getHeight(), photo.getHeight());
    }

    @Test
    public void styleButtonTogglesThePanel() {
        // Each tap flips the frame panel between gone and visible.
        tap(R.id.imgstyle);
        assertEquals(View.GONE, visibility(R.id.Liframe));
        tap(R.id.imgstyle);
        assertEquals(View.VISIBLE, visibility(R.id.Liframe));
    }

    @Test
    public void saveWritesTheTrimmedFrameAndShares() throws Exception {
        addSticker(R.id.idsunglass, 0);
        // Running the main looper lets layout finish, so mainFrame has a real width and height to
        // draw.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap drawn = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        mainFrame.draw(new Canvas(drawn));
        // Finds the box around every non-transparent pixel; if only columns 10 to 109 hold colour,
        // the width is 109 - 10 + 1 = 100.
        int left = drawn.getWidth(), right = -1, top = drawn.getHeight(), bottom = -1;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (drawn.getPixel(x, y) != Color.TRANSPARENT) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        tap(R.id.imgsave);
        // The saved bitmap must be trimmed to exactly that box.
        assertEquals(right - left + 1, FrameSelect.bmpFinalBitmap.getWidth());
        assertEquals(bottom - top + 1, FrameSelect.bmpFinalBitmap.getHeight());
        File saved = new File(FrameSelect._url);
        // The file must sit directly in the app's folder and end in .jpeg, and its decoded size
        // must match the trimmed bitmap.
        assertTrue(saved.getParentFile().getName().equals(Glob.Edit_Folder_name) && saved.getName().endsWith(".jpeg"));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(FrameSelect.bmpFinalBitmap.getWidth(), jpeg.getWidth());
        assertEquals(FrameSelect.bmpFinalBitmap.getHeight(), jpeg.getHeight());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The first broadcast carries the saved file's Uri, which announces it to the media
        // library.
        assertEquals(Uri.fromFile(saved), shadowOf(activity).getBroadcastIntents().get(0).getData());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), started.getComponent().getClassName());
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, started).setup().get();
        share.findViewById(R.id.share).performClick();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the test unwraps it to
        // check the stream Uri.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveThatCannotWriteOpensNoShareScreen() throws Exception {
        // A file where the folder should be makes the JPEG's write fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name).createNewFile());
        tap(R.id.imgsave);
        // The save asks for the storage permission, and opens nothing else.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // An empty queue after that shows the share screen was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonsOpenMainActivityAndClose() {
        // Both the back button and system back must start MainActivity and finish; the second
        // check uses a new activity because the first is already finishing.
        tap(R.id.fback);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        FrameSelect other = Robolectric.buildActivity(FrameSelect.class).setup().get();
        other.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
