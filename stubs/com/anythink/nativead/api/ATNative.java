// Stand-in for TopOn's (AnyThink) ATNative, the publisher's native placement: makeAdRequest fills it with one
// placeholder self-rendered ad; getNativeAd hands the loaded ad out once.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

public class ATNative {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Extras of the next requests: the placeholder's images take the size "key_width" x "key_height" (px). */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** Answers onNativeAdLoaded on the main thread. */
    public void makeAdRequest() {
        // Unlike TopOn, where the size extras are optional, this stub needs setLocalExtra called
        // first with "key_width" and "key_height" as Integer values. A null map or a missing key
        // throws NullPointerException, the null when unboxing for image(). The PNG is also written
        // here, on the calling thread, before the main-thread post.
        String image = image((Integer) localExtra.get("key_width"), (Integer) localExtra.get("key_height"));
        main.post(() -> {
            loaded = new NativeAd(new CustomNativeAd() {{
                title = "Placeholder ad";
                descriptionText = "A plain native ad filling placement " + placementId;
                callToActionText = "Open";
                adFrom = "TopOn";
                iconImageUrl = image;
                mainImageUrl = image;
            }}, new ATAdInfo(placementId, "Native"));
            listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = loaded;
        loaded = null;
        return ad;
    }

    /** A file: URL of a solid-colour PNG of that size, written once into the app's cache dir. */
    private String image(int width, int height) {
        File file = new File(context.getCacheDir(), "anythink_placeholder_" + width + "x" + height + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(30, 136, 229));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return file.toURI().toString();
    }
}
