/*
 * Callback that receives a loaded bitmap together with its image URL and an integer type.
 */
package com.leo.api.request;

import android.graphics.Bitmap;

public interface BitmapResultCallback
{
    public abstract void onResult(Bitmap bitmap,String imageUrl ,int type );
}
