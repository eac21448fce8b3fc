/*
 * Loads a font bundled in the app's assets and sets it on the given TextView, creating the
 * typeface again on every call.
 */
package com.zensanex.gym.common.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtils {
	public static void applyCustomFont(Context context, TextView textView) {
		 
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "SFUDinEngschrift.TTF");
 
        textView.setTypeface(customFont);
    }
}
