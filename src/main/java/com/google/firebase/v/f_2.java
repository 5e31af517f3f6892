/*
 * Returns g.e_2.e as a string, or null if that class is absent at runtime.
 */
package com.google.firebase.v;

public final class f_2 {

  public static String a() {
    try {
      return g.e_2.e.toString();
    } catch (NoClassDefFoundError noClassDefFoundError) {
      return null;
    }
  }

}
