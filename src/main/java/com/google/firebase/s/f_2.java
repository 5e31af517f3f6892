/*
 * Declares a tag query answered by four levels carrying int codes 0 to 3.
 */
package com.google.firebase.s;

public interface f_2 {

  enum a {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int value;

    a(int value) {
      this.value = value;
    }

    public int d() {
      return value;
    }
  }

  a a(String heartBeatTag);
}
