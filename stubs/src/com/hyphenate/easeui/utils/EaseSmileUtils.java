/*
 * Stand-in for EaseUI (com.hyphenate.easeui), the IM SDK's UI kit, which no registry here serves: only what
 * the app calls, over the IM stand-in (com.hyphenate.chat.EMClient).
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    /** The text as a Spannable; the stand-in has no smiley images, so smiley codes stay as text. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
