/*
 * Decodes the image behind the intent's data Uri, cuts the largest centred square from it and
 * shows that square. The done button stores the square in the static cropped field, starts
 * FrameSelect and closes this screen. An IOException leaves the photo null, so it ends in the same
 * toast-and-finish path as an image that cannot be decoded.
 */
package garrerel.gangsterphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Shows the centre square of the picked photo; done keeps it in cropped and opens FrameSelect.
 */
public class CropActivity extends AppCompatActivity {
    // Read by FrameSelect, which has no other way to the photo.
    public static Bitmap cropped;
    private Bitmap square;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Bitmap photo = null;
        try {
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(getIntent().getData()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photo == null) {
            Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
            finish();
            // Without this return, onCreate would go on to read the null photo's size, since
            // finish only schedules the close.
            return;
        }
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // For a 120x80 photo the side is 80 and the offsets are 20 and 0, so columns 20 to 99 are
        // kept; with an odd difference, integer division drops the extra pixel on the right or
        // bottom.
        square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.cropimg)).setImageBitmap(square);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropped = square;
                startActivity(new Intent(CropActivity.this, FrameSelect.class));
                finish();
            }
        });
    }
}
