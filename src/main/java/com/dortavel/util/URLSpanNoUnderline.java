/*
 * A link span that keeps the usual link styling of its base class but turns off underlining of the
 * text.
 */
package com.dortavel.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
	
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
	
	protected URLSpanNoUnderline(){
		super((String) null);
	}
}
