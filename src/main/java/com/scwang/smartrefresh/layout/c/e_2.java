package com.scwang.smartrefresh.layout.c;

import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.util.b_2;

/**
 * Asks the delegate if one is set, otherwise checks the view against the last motion event.
 */

public class e_2 implements i {

    /**
     * Stays null until a(MotionEvent) is called, and is handed on unchanged to the checks below.
     */
    MotionEvent a;
    i b;

    void a(MotionEvent event) {
        this.a = event;
    }

    @Override
    public boolean a(View view) {
        // A set delegate takes over fully, and the stored event is then not used.
        if (b != null) {
            return b.a(view);
        }
        return b_2.a(view, a);
    }

    @Override
    public boolean b(View view) {
        if (b != null) {
            return b.b(view);
        }
        return b_2.b(view, a);
    }
}
