/*
 * Feeds a grid one ImageView for each drawable id in the list it holds, in list order; getItem
 * gives the id and getItemId the position. A recycled convertView only gets its image swapped,
 * while a new view is first sized and set to FIT_CENTER.
 */
package garrerel.gangsterphotoeditor.GangsterAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Sticker grid adapter: one image a drawable id of the list, in the list's order.
 */
public class SunglassAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> stickers;

    public SunglassAdapter(Context context, ArrayList<Integer> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 64 dp converted to pixels, for example 128 px square at density 2; the cast
            // truncates any fraction.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(stickers.get(position));
        return imageView;
    }
}
