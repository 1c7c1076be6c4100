/*
 * Measures text width with its own TextPaint and caches the result until d is set again. The l_2
 * callback in b sets d, so the next call to a measures afresh. The drawable is held through a
 * WeakReference, so the helper does not keep it alive.
 */
package com.google.android.material.internal;

import android.graphics.Paint;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class n_2 {
   /**
    * Flag 1 is Paint.ANTI_ALIAS_FLAG.
    */
   public final TextPaint a = new TextPaint(1);
   public final l_2 b = new l_2(0, this);
   // true when the cached text width must be measured again
   public boolean d = true;
   public WeakReference e;
   public t3.d_2 f;
   // cached text width
   public float c;

   public n_2(g3.e_2 drawable) {
      this.e = new WeakReference<>(null);
      this.e = new WeakReference<>(drawable);
   }

   /**
    * While d is false, the text argument is ignored and the cached width is returned, even for
    * different text; null text measures as 0.
    */
   public final float a(String text) {
      if(!this.d) {
         return this.c;
      } else {
         Paint paint = this.a;
         float width;
         if(text == null) {
            width = 0.0F;
         } else {
            width = paint.measureText((CharSequence)text, 0, text.length());
         }

         if(text != null) {
            Math.abs(paint.getFontMetrics().ascent);
         }

         this.c = width;
         this.d = false;
         return this.c;
      }
   }
}
