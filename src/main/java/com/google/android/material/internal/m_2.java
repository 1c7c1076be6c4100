/*
 * Type of the drawable an n_2 holds weakly; l_2 casts it to g3.e_2.
 */
package com.google.android.material.internal;

public interface m_2 {
   int[] getState();
}
