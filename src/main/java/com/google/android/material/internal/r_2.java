/*
 * Runnable that, depending on type, either asks the input method manager to show the soft keyboard
 * for the view or plays a press on it. A press moves the background hotspot to the view's centre,
 * then sets pressed on and immediately off.
 */
package com.google.android.material.internal;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class r_2 implements Runnable {
   // 0: show the soft keyboard, otherwise simulate a press on the view
   public final int type;
   public final View view;

   public r_2(View view, int type) {
      this.type = type;
      this.view = view;
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0: {
         View view = this.view;
         // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
         view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
         return;
      }
      default: {
         View view = this.view;
         if(view.getBackground() != null) {
            // Integer division: a 101×40 view gets its hotspot at (50, 20).
            int centerX = view.getWidth() / 2;
            int centerY = view.getHeight() / 2;
            view.getBackground().setHotspot(centerX, centerY);
         }
         view.setPressed(true);
         view.setPressed(false);
         return;
      }
      }
   }
}
