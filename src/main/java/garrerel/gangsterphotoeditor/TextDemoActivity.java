/*
 * Turns typed text into a red anti-aliased bitmap exactly as large as the text and keeps it in the
 * static finalBitmapText. It then finishes with RESULT_OK so the caller can read that field. Blank
 * text only shows a toast and keeps the screen open.
 */
package garrerel.gangsterphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Text screen: done draws the typed text into finalBitmapText, which FrameSelect adds as a sticker.
 */
public class TextDemoActivity extends AppCompatActivity {
    public static Bitmap finalBitmapText;
    private EditText edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_demo);
        edittext = findViewById(R.id.edittext);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = edittext.getText().toString();
                // Only the check trims: the drawn text keeps its leading and trailing spaces,
                // which widen the bitmap.
                if (text.trim().isEmpty()) {
                    Toast.makeText(TextDemoActivity.this, "Type some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(64 * getResources().getDisplayMetrics().density);
                paint.setColor(Color.RED);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Just large enough for the text; the rest stays transparent.
                finalBitmapText = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                        (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
                // Ascent is negative, so drawing the baseline at minus ascent puts the tallest
                // glyph tops on row 0; with ascent -60 and descent 15 the bitmap is 75 tall and
                // the baseline sits at 60.
                new Canvas(finalBitmapText).drawText(text, 0, -metrics.ascent, paint);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
