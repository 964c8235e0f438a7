// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.internal.pathview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Draws SVG path strings (e.g. an arrow), scaled to fit the view, path i in colour i (or the last colour). */
public class PathsView extends View {

    private final List<Path> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private final RectF bounds = new RectF();

    public PathsView(Context context) {
        super(context);
    }

    public void parserColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void parserPaths(String... pathData) {
        paths.clear();
        bounds.setEmpty();
        RectF one = new RectF();
        for (String data : pathData) {
            Path path = PathParser.createPathFromPathData(data);
            path.computeBounds(one, true);
            bounds.union(one);
            paths.add(path);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paths.isEmpty() || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(-bounds.left, -bounds.top);
        for (int i = 0; i < paths.size(); i++) {
            paint.setColor(colors.length == 0 ? 0xff666666 : colors[Math.min(i, colors.length - 1)]);
            canvas.drawPath(paths.get(i), paint);
        }
        canvas.restore();
    }
}
