package com.dortavel.nimim.chat.listener;

import android.content.Context;

/**
 * Opens the links that chat screens meet: a plain link, or one read from a QR code.
 */
public interface ChatActionListener {
    void openBrowser(Context context, String url);

    void openQrBrowser(Context context, String url);
}
