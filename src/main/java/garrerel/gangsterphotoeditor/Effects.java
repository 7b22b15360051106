package garrerel.gangsterphotoeditor;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects of the effect strip. Each one sets a colour matrix filter on the image view, so the
 * image changes as it is drawn and the saved frame keeps it.
 */
public class Effects {

    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // Scales red, green and blue and then adds the same offset to each.
    private static ColorMatrix scale(float red, float green, float blue, float add) {
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, add,
                0, green, 0, 0, add,
                0, 0, blue, 0, add,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    // Grey first, then each channel scaled: a tinted black and white picture.
    private static ColorMatrix tint(float red, float green, float blue) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(red, green, blue, 0));
        return matrix;
    }

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // Grey
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    // Sepia
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, tint(1f, 0.95f, 0.82f));
    }

    // Inverted
    public static void applyEffect3(ImageView imageView) {
        apply(imageView, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }

    // Warm
    public static void applyEffect4(ImageView imageView) {
        apply(imageView, scale(1.2f, 1f, 0.8f, 0));
    }

    // Cool
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, scale(0.8f, 1f, 1.2f, 0));
    }

    // Red channel only
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, scale(1, 0, 0, 0));
    }

    // Green channel only
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, scale(0, 1, 0, 0));
    }

    // Blue channel only
    public static void applyEffect8(ImageView imageView) {
        apply(imageView, scale(0, 0, 1, 0));
    }

    // More saturation
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    // Less saturation
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, saturation(0.4f));
    }

    // Brighter
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, scale(1, 1, 1, 50));
    }

    // Darker
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 0));
    }

    // More contrast
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, scale(1.5f, 1.5f, 1.5f, -64));
    }

    // Less contrast
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 51));
    }

    // Red and blue swapped
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    // Channels rotated: red from green, green from blue, blue from red
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, new ColorMatrix(new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    // Purple
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, scale(1f, 0.6f, 1f, 0));
    }

    // Yellow
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, scale(1f, 1f, 0.5f, 0));
    }

    // Cyan
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, scale(0.5f, 1f, 1f, 0));
    }

    // Black and white with strong contrast
    public static void applyEffect20(ImageView imageView) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(2f, 2f, 2f, -128));
        apply(imageView, matrix);
    }

    // Faded green night look
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, tint(0.4f, 1.1f, 0.5f));
    }

    // Faded vintage
    public static void applyEffect22(ImageView imageView) {
        apply(imageView, scale(0.9f, 0.8f, 0.6f, 30));
    }
}
