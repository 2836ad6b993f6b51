/*
 * Small toast helper that holds one Context and shows text with it.
 */
package com.leo.biubiu;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a text toast on the context it was made with.
 */
public class ToastUtil {
    /**
     * Held for the helper's whole life, so passing an Activity keeps that Activity referenced.
     */
    private final Context context;

    public ToastUtil(Context context) {
        this.context = context;
    }

    /**
     * isLong picks Toast.LENGTH_LONG, otherwise Toast.LENGTH_SHORT.
     */
    public void show(String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
