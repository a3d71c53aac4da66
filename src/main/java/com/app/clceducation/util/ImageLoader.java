package com.app.clceducation.util;

import android.content.Context;
import android.widget.ImageView;

import com.app.clceducation.R;
import com.bumptech.glide.load.p.c.t;

public class ImageLoader {

    public static void loadRoundedImage(Context context, String url,
                                        ImageView imageView) {
        // The value 50 given to t is fixed here, so callers cannot change it per image.
        GlideProvider.with(context)
                .loadString(url)
                .X(R.mipmap.ic_launcher)
                .g0(new t(50))
                .w0(imageView);
    }
}
