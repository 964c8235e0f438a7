/*
 * A ClickableSpan drawn red without underline; a click opens WebViewActivity on a fixed
 * secret-rule page passed as the "url" extra.
 */
package com.dortavel.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dortavel.dongdong.WebViewActivity;

public class SecretRuleSpan extends ClickableSpan {
    private Activity activity;

    public SecretRuleSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the link colour and underline first; both are overridden below.
        super.updateDrawState(ds);
        ds.setColor(Color.RED);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "https://site.example/secretrule.html");
        activity.startActivity(intent);
    }
}
