/*
 * Abstraction over how an intent is started and which context is used to build it.
 */
package com.dortavel.utils.collect.post;

import android.content.Context;
import android.content.Intent;

/**
 * 启动一个activity
 */
public interface Launcher {
    void launch(Intent intent);

    Context getContext();
}
