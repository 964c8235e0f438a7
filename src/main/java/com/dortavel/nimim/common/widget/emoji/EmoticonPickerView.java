/*
 * init builds the whole panel once: a ViewPager with weight 1 above a delete key. It loads the
 * shared emoji source and gives the pager an adapter whose pages are grids. Each grid starts at
 * page × PAGE_SIZE, and every click goes through the one listener field. That field can be set or
 * replaced at any time, and release clears it.
 */
package com.dortavel.nimim.common.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Emoji panel: pages of 10 emoji (EmojiAdapter) and a delete key; a picked emoji is reported by its
 * code, the delete key as "/DEL". Stickers are offered only after setWithSticker(true), and the set
 * holds none of its own.
 */
public class EmoticonPickerView extends LinearLayout {
    /**
     * Emoji per page; with the five grid columns this makes two rows per page.
     */
    private static final int PAGE_SIZE = 10;

    private EmojiSelectListener listener;
    private boolean withSticker;
    private ViewPager pager;

    public EmoticonPickerView(Context context) {
        super(context);
        init();
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        pager = new ViewPager(getContext());
        // Height 0 with weight 1 lets the pager take all the height the delete key leaves.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        TextView deleteKey = new TextView(getContext());
        deleteKey.setText("⌫");
        deleteKey.setGravity(Gravity.CENTER);
        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener is set, or after release.
                if (listener != null) {
                    listener.onEmojiSelected("/DEL");
                }
            }
        });
        addView(deleteKey, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // EmojiManager builds the source only once and shares it, so every picker and page reads
        // the same list.
        final EmojiSource source = EmojiManager.getInstance().getSource(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Rounds up, so a partly filled last page still counts: 23 emoji give (23 + 9) /
                // 10 = 3 pages, and none give 0.
                return (source.getItems().size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the GridView itself, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GridView grid = new GridView(getContext());
                grid.setNumColumns(5);
                // The offset tells the adapter which slice of the shared source this page shows.
                grid.setAdapter(new EmojiAdapter(getContext(), source, position * PAGE_SIZE));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        if (listener != null) {
                            // Takes the emoji from the whole source by the adapter's item id, so
                            // that id must be an index into the source, not a position within the
                            // page.
                            listener.onEmojiSelected(source.getItems().get((int) id).getCode());
                        }
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes pages the pager lets go of, so only the pages it keeps alive stay
                // attached.
                container.removeView((View) object);
            }
        });
    }

    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }

    public boolean isWithSticker() {
        return withSticker;
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    public void setOnEmojiSelectListener(EmojiSelectListener listener) {
        setEmojiSelectListener(listener);
    }

    public void setEmoticonSelectedListener(EmojiSelectListener listener) {
        setEmojiSelectListener(listener);
    }

    /**
     * Drops the listener and detaches the adapter; the pager then shows no pages until a new
     * adapter is set.
     */
    public void release() {
        listener = null;
        pager.setAdapter(null);
    }
}
