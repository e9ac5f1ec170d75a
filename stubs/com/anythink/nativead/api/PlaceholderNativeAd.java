// Part of the TopOn (AnyThink) stand-in, not of TopOn's API: the plain self-rendered native ad that fills
// every native placement: a title, a description, a call to action, and an icon and main image (a small
// solid-colour PNG the stand-in writes once per size into the app's cache dir, read through a file: URL;
// its size is the one the request's local extras ask for, "key_width" x "key_height", 64 x 64 without).
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

class PlaceholderNativeAd extends CustomNativeAd
{
    PlaceholderNativeAd(Context context, String placementId, Map<String, Object> localExtra)
    {
        setTitle("Placeholder ad");
        setDescriptionText("A plain native ad filling placement " + placementId);
        setCallToActionText("Open");
        setAdFrom("TopOn");
        String image = imageUrl(context, size(localExtra.get("key_width")), size(localExtra.get("key_height")));
        setIconImageUrl(image);
        setMainImageUrl(image);
    }

    private static int size(Object extra)
    {
        return extra instanceof Integer && (Integer) extra > 0 ? (Integer) extra : 64;
    }

    private static synchronized String imageUrl(Context context, int width, int height)
    {
        File file = new File(context.getCacheDir(), "anythink_placeholder_" + width + "x" + height + ".png");
        if (!file.exists())
        {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(30, 136, 229));
            try (FileOutputStream out = new FileOutputStream(file))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            catch (Exception e)
            {
                Log.w("PlaceholderNativeAd", "placeholder image not written: " + e);
            }
        }
        return file.toURI().toString();
    }
}
