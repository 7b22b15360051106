package garrerel.gangsterphotoeditor.TextSticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Sticker base: a box that holds its main view and the control items, a border, a delete handle at
 * the top left and a resize handle at the bottom right. The control items start hidden. A touch on
 * the sticker first reports to OnTouchSticker; a drag moves the sticker, a tap clicks it.
 */
public abstract class DemoStickerView extends FrameLayout {
    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    private OnTouchSticker onTouchSticker;
    private View border;
    private ImageView delete, resize;
    private int handleSize;
    private float lastX, lastY;
    private boolean moved;

    protected DemoStickerView(Context context, OnTouchSticker onTouchSticker, View mainView) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        float density = getResources().getDisplayMetrics().density;
        handleSize = (int) (24 * density);
        int size = (int) (120 * density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));

        // The main view and the border leave half a handle free on each side for the handles.
        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(mainView, inner);
        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke((int) (2 * density), Color.WHITE);
        border = new View(context);
        border.setBackground(stroke);
        addView(border, new LayoutParams(inner));

        delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_delete);
        addView(delete, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.LEFT));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(DemoStickerView.this);
            }
        });

        resize = new ImageView(context);
        resize.setImageResource(android.R.drawable.ic_menu_crop);
        addView(resize, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.RIGHT));
        resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The box follows the handle, but never gets smaller than two handles. Only the
                    // whole pixels applied are taken from the drag, so slow moves still add up.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = Math.max(2 * handleSize, params.width + dx);
                    params.height = Math.max(2 * handleSize, params.height + dy);
                    setLayoutParams(params);
                    lastX += dx;
                    lastY += dy;
                }
                return true;
            }
        });
        setControlItemsHidden(true);
    }

    public void setControlItemsHidden(boolean hidden) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
        resize.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - lastX;
        float dy = event.getRawY() - lastY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchSticker.onTouchedSticker();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that stays within the touch slop still taps.
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                moved = true;
                setX(getX() + dx);
                setY(getY() + dy);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
