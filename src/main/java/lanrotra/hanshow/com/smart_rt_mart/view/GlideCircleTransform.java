/*
 * Glide bitmap transformation that rounds the image's corners by a radius given in dp. equals,
 * hashCode and updateDiskCacheKey all derive from the class id and the radius, so Glide treats two
 * instances with the same radius as the same transformation for memory and disk caching.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide图片圆角变换，构造参数为圆角半径（dp）
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "lanrotra.hanshow.com.smart_rt_mart.view.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int radius;

    public GlideCircleTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Converts dp to px, rounding by adding 0.5 before truncating. Example: radius 5 at
        // density 1.5 gives 7.5 + 0.5, which is 8. The system display metrics are used, not those
        // of the app context.
        int radiusPx = (int) (radius * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        // Keeps the radius at 1 px or more, so a radius of 0 still yields a 1 px rounding.
        return TransformationUtils.roundedCorners(pool, toTransform, Math.max(radiusPx, 1));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as four big-endian bytes after the id, so different radii produce
        // different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
