/*
 * Immutable holder of a text to translate. IGGTranslationNamedSource extends it to carry a name.
 */
package com.syvitia.sdk.translate;

/**
 * A text to translate.
 */
public class IGGTranslationSource {
    private final String text;

    public IGGTranslationSource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
