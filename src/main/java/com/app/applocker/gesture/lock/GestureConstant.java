/*
 * Holds the gesture library entry name and a RenderScript helper that returns a blurred copy of a
 * bitmap as a drawable.
 */
package com.app.applocker.gesture.lock;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class GestureConstant {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Drawable createBitmap_ScriptIntrinsicBlur(Bitmap src, float r, Context context) {
        // ScriptIntrinsicBlur accepts radii in (0, 25], so r is clamped first: 0 or -3 becomes
        // 0.1, and 40 becomes 25.
        if (r <= 0) {
            r = 0.1f;
        } else if (r > 25) {
            r = 25;
        }
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(renderScript, src);
        Allocation output = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blur.setInput(input);
        blur.setRadius(r);
        blur.forEach(output);

        output.copyTo(bitmap);
        // The context is destroyed only after copyTo has filled bitmap. The source bitmap is left
        // unchanged.
        renderScript.destroy();

        return new BitmapDrawable(context.getResources(), bitmap);
    }
    /**
     * Entry name that the confirm screen removes from the gesture library when its Cancel is
     * pressed before a match.
     */
    public static String  GesterName = "GesterPattern";
}
