/*
 * Supplies one page of emoji thumbnails to an AdapterView, showing up to ten entries of the
 * source's item list starting at a fixed offset. Each cell reuses a holder from the sticker picker
 * layout. It builds an asset URL from EmojiManager's resolved path, loads it with Glide and hides
 * the text label.
 */
package com.dortavel.nimim.common.widget.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.nimim.R;

public class EmojiAdapter extends BaseAdapter {

    private Context context;

    private EmojiSource source;

    /**
     * Index in source.getItems() of this page's first cell; every position is added to it for item
     * lookup, ids and binding.
     */
    private int offset;

    public EmojiAdapter(Context context, EmojiSource source, int offset) {
        this.context = context;
        this.source = source;
        this.offset = offset;
    }

    @Override
    public int getCount() {
        // Caps each page at ten cells; e.g. 25 items with offset 20 gives min(5, 10) = 5 cells,
        // while offset 0 gives 10.
        return Math.min(source.getItems().size() - offset, 10);
    }

    @Override
    public Object getItem(int position) {
        return source.getItems().get(offset + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index into the source list, not the position within the page.
        return offset + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nim_sticker_picker_view, null);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.sticker_thumb_image);
            holder.desc = (TextView) convertView.findViewById(R.id.sticker_desc_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int index = offset + position;
        // Positions past the end of the list get the inflated or recycled view with no image
        // loaded.
        if (index >= source.getItems().size()) {
            return convertView;
        }
        EmojiItem item = source.getItems().get(index);
        if (item == null) {
            return convertView;
        }
        // The android_asset URL lets Glide read the image straight from the app's assets.
        String path = "file:///android_asset/" + EmojiManager.getInstance().resolvePath(item.getPrefix(), item.getPath());
        com.bumptech.glide.Glide.with(parent.getContext()).load(path).into(holder.thumb);
        // Only the thumbnail is shown; the shared layout's description label stays hidden.
        holder.desc.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        public ImageView thumb;
        public TextView desc;
    }
}
