/*
 * Sticker whose content is an ImageView. The public constructor builds the view and chains to the
 * private one, so the same view is both handed to DemoStickerView and kept here for the two image
 * setters.
 */
package garrerel.gangsterphotoeditor.TextSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker whose main view is an image.
 */
public class StickerImageView extends DemoStickerView {
    private ImageView imageView;

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        this(context, onTouchSticker, new ImageView(context));
    }

    private StickerImageView(Context context, OnTouchSticker onTouchSticker, ImageView imageView) {
        super(context, onTouchSticker, imageView);
        this.imageView = imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
