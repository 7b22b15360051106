/*
 * Robolectric tests that drive the photo flow one activity at a time, building each activity by
 * hand from the intent the previous one started. The flow runs from MainActivity's pick button,
 * through CropActivity receiving the chosen image's URI and publishing a centre square in the
 * static CropActivity.cropped field, to FrameSelect showing that same bitmap. A second test checks
 * that a URI which cannot be read is refused.
 */
package garrerel.gangsterphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedPhotoIsCroppedToItsCentreAndEdited() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Bitmap photo = FrameSelectTest.solid(300, 200, Color.RED);
        // Columns 150 to 299 turn green, so the colour change sits exactly on the photo's vertical
        // centre line.
        for (int x = 150; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, Color.GREEN);
            }
        }
        Uri uri = FrameSelectTest.registerImage(photo);
        // Delivers the pick result as if the chooser had returned this URI with RESULT_OK.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(uri, crop.getData());

        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.done).performClick();
        Bitmap cropped = CropActivity.cropped;
        // The square's side is the shorter side, 200, offset by (300 - 200) / 2 = 50. So cropped
        // column 99 is photo column 149, the last one before green, and cropped column 100 is
        // photo column 150.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(99, 100));
        assertEquals(Color.GREEN, cropped.getPixel(100, 100));
        assertTrue(cropActivity.isFinishing());

        Intent edit = shadowOf(cropActivity).getNextStartedActivity();
        FrameSelect frameSelect = Robolectric.buildActivity(FrameSelect.class, edit).setup().get();
        // assertSame demands the identical Bitmap object, so FrameSelect must show the cropped
        // field itself.
        assertSame(cropped, FrameSelectTest.shown((ImageView) frameSelect.findViewById(R.id.photoimg)));
    }

    @Test
    public void unreadableImageIsRefused() {
        // No image was registered for this URI, so opening it fails.
        Uri uri = Uri.parse("content://media/external/images/media/broken");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals("Cannot open this image", ShadowToast.getTextOfLatestToast());
        assertTrue(cropActivity.isFinishing());
    }
}
