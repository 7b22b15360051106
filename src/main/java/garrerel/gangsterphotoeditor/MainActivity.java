/*
 * The pick button opens the system picker for any image type under request code SELECT_FILE. A
 * successful answer to that request is passed on to CropActivity as the data Uri of a new intent.
 */
package garrerel.gangsterphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen: picks a photo from the gallery and hands it to CropActivity.
 */
public class MainActivity extends AppCompatActivity {
    private static final int SELECT_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_FILE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request code, starts nothing and leaves this
        // screen as it is.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.setData(data.getData());
            startActivity(intent);
        }
    }
}
