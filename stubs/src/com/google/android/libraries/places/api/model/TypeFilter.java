// Part of the Places stand-in (see api/Places.java).
package com.google.android.libraries.places.api.model;

public enum TypeFilter { CITIES }
