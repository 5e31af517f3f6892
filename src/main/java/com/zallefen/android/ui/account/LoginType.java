/*
 * Enum of sign-in methods; toString returns each constant's fixed string value.
 */
package com.zallefen.android.ui.account;

public enum LoginType {
  EMAIL("EMAIL"), FACEBOOK("FACEBOOK"), APPLE("APPLE");

  private final String value;

  LoginType(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }
}
