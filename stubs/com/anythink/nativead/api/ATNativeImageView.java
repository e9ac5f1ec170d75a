// Stand-in for TopOn's (AnyThink) ATNativeImageView: an ImageView that shows the image at a URL, read off
// the main thread and set on the main thread; an image that can't be read leaves the view empty.
// Plain stand-in written from the project's calls.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.anythink.core.api.PlaceholderAds;

import java.io.InputStream;
import java.net.URL;

public class ATNativeImageView extends ImageView
{
    /** The url last asked for; a slower earlier image doesn't replace it. */
    private volatile String imageUrl;

    public ATNativeImageView(Context context)
    {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setImage(String url)
    {
        imageUrl = url;
        setImageDrawable(null);
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        new Thread(() ->
        {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream())
            {
                bitmap = BitmapFactory.decodeStream(in);
            }
            catch (Exception e)
            {
                Log.w("ATNativeImageView", "image not read: " + url + " " + e);
            }
            Bitmap result = bitmap;
            if (result != null)
            {
                PlaceholderAds.MAIN.post(() ->
                {
                    if (url.equals(imageUrl))
                    {
                        setImageBitmap(result);
                    }
                });
            }
        }, "ATNativeImageView").start();
    }
}
