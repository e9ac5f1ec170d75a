// Stand-in for TopOn's (AnyThink) ATNativeImageView: an ImageView showing the image at a file: URL, the only
// kind of image URL the ads of this stand-in have.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        // Decodes synchronously, and a remote URL shows nothing, where TopOn downloads it.
        setImageBitmap(BitmapFactory.decodeFile(Uri.parse(url).getPath()));
    }
}
