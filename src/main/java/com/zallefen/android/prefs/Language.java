/*
 * Maps short language code strings to Language constants. When the enum class loads, a static
 * lookup table is filled once from every constant's code, so fromCode finds a match without a
 * loop.
 */
package com.zallefen.android.prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum Language.
 * Provide mapping between language code and enum.
 */
public enum Language {
    SYSTEM ("default"), ENGLISH ("en"), GERMAN ("de"), ITALIAN ("it");

    private String code;

    private static Map<String, Language> codeMap = new HashMap<String, Language>();

    static {
        Language[] languages = Language.values();
        for (Language l : languages) {
            codeMap.put(l.getCode(), l);
        }
    }

    Language(final String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static Language fromCode(final String code) {
        // Unknown codes fall back to SYSTEM, and so does null, which is never a key.
        if (!codeMap.containsKey(code)) {
            return SYSTEM;
        }
        return codeMap.get(code);
    }
}
