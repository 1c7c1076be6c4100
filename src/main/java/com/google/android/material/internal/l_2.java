package com.google.android.material.internal;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

public final class l_2 extends q5.a_2 {
   // 0: callback of the text helper n_2, otherwise callback of a Chip
   public final int a;
   public final Object b;

   public l_2(int type, Object target) {
      this.a = type;
      this.b = target;
   }

   private final void S(int value) {
   }

   @Override
   public final void H(int reason) {
      switch(this.a) {
      case 0:
         n_2 helper = (n_2)this.b;
         // Setting the flag makes the next n_2.a call measure again instead of returning the
         // cached width.
         helper.d = true;
         m_2 delegate = (m_2)helper.e.get();
         if(delegate != null) {
            g3.e_2 drawable = (g3.e_2)delegate;
            drawable.t();
            drawable.invalidateSelf();
         }
         return;
      default:
         return;
      }
   }

   @Override
   public final void I(Typeface typeface, boolean synchronous) {
      switch(this.a) {
      case 0:
         // A synchronous delivery is ignored for the helper; only asynchronous ones reach it.
         if(!synchronous) {
            n_2 helper = (n_2)this.b;
            helper.d = true;
            m_2 delegate = (m_2)helper.e.get();
            if(delegate != null) {
               g3.e_2 drawable = (g3.e_2)delegate;
               drawable.t();
               drawable.invalidateSelf();
            }
         }
         return;
      default:
         Chip chip = (Chip)this.b;
         g3.e_2 chipDrawable = chip.e;
         // Takes the drawable's H when its F0 is set, otherwise sets the chip's current text
         // again.
         chip.setText(chipDrawable.F0 ? chipDrawable.H : chip.getText());
         chip.requestLayout();
         chip.invalidate();
         return;
      }
   }
}
