/*
 * Blurs a bitmap off the main thread and puts the result into an ImageView. The constructor
 * creates the RenderScript context, and doInBackground works from the bitmap given to the
 * constructor. It scales the bitmap, runs ScriptIntrinsicBlur over it and returns a
 * BitmapDrawable, or the player_default_background drawable when there is no usable bitmap.
 * onPostExecute sets the drawable on the view, then destroys the RenderScript objects.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;

public class BlurBackgroundTask extends AsyncTask<Drawable, Void, Drawable> {
    private Context context;
    private int radius;
    private Bitmap bitmap;
    private ImageView imageView;
    private RenderScript renderScript = null;
    private Allocation inputAllocation = null;
    private Allocation outputAllocation = null;
    private ScriptIntrinsicBlur blurScript = null;

    /**
     * The RenderScript context is created here, before execute, and shared by doInBackground and
     * onPostExecute.
     */
    public BlurBackgroundTask(Context context, int blurRadius, Bitmap bitmap, ImageView mBackgroundView) {
        this.context = context;
        this.radius = blurRadius;
        this.bitmap = bitmap;
        this.imageView = mBackgroundView;
        renderScript = RenderScript.create(context);
    }

    @Override
    protected Drawable doInBackground(Drawable... data) {
        if (bitmap == null) {
            return ContextCompat.getDrawable(context, R.drawable.player_default_background);
        }
        Bitmap blurredBitmap = AppUtils.scaleBitmap(bitmap, bitmap.getWidth());
        if (blurredBitmap == null) {
            return ContextCompat.getDrawable(context, R.drawable.player_default_background);
        }
        // A null config means the bitmap's pixel format is not one of Bitmap.Config, so the
        // default background is used instead.
        if (blurredBitmap != null && blurredBitmap.getConfig() == null) {
            return ContextCompat.getDrawable(context, R.drawable.player_default_background);
        }

        // U8_4 is four 8-bit channels per pixel. The output allocation takes the input's type, so
        // copyTo can write the blurred pixels back into blurredBitmap.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        inputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT | Allocation.USAGE_GRAPHICS_TEXTURE);
        outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25; outside that range this call
        // throws.
        blurScript.setRadius(radius);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(blurredBitmap);

        return new BitmapDrawable(context.getResources(), blurredBitmap);
    }


    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        // Runs on the main thread. The view update and the cleanup happen only when the returned
        // drawable is non-null.
        if (drawable != null && drawable instanceof Drawable) {
                imageView.setImageDrawable(drawable);
            try {
                if (renderScript != null) {
                    renderScript.destroy();
                }
                if (inputAllocation != null) {
                    inputAllocation.destroy();
                }
                if (outputAllocation != null) {
                    outputAllocation.destroy();
                }
                if (blurScript != null) {
                    blurScript.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
