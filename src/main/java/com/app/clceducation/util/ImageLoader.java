package com.app.clceducation.util;

import android.content.Context;
import android.widget.ImageView;

import com.app.clceducation.R;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoader {

    public static void loadRoundedImage(Context context, String url,
                                        ImageView imageView) {
        // The value 50 given to RoundedCorners is fixed here, so callers cannot change it per image.
        GlideProvider.with(context)
                .loadString(url)
                .placeholder(R.mipmap.ic_launcher)
                .transform(new RoundedCorners(50))
                .into(imageView);
    }
}
