/*
 * Shows the static FrameSelect.bmpFinalBitmap and, on share, offers the file at the static
 * FrameSelect._url as a JPEG stream through the system chooser. Both fields are read when this
 * screen is created or clicked, so FrameSelect must have set them first.
 */
package garrerel.gangsterphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture that FrameSelect saved and shares its file.
 */
public class ShareImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        ((ImageView) findViewById(R.id.shareimg)).setImageBitmap(FrameSelect.bmpFinalBitmap);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // A file Uri built straight from the saved path.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FrameSelect._url)));
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
    }
}
