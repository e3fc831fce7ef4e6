/*
 * Immutable value holding one translation result. Its package-private constructor means only this
 * package creates instances, as IGGTranslationSet.getByIndex does.
 */
package com.syvitia.sdk.translate;

/**
 * One translated text with its source text and source language.
 */
public class IGGTranslation {
    private final String sourceText;
    private final String sourceLanguage;
    private final String text;

    IGGTranslation(String sourceText, String sourceLanguage, String text) {
        this.sourceText = sourceText;
        this.sourceLanguage = sourceLanguage;
        this.text = text;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getText() {
        return text;
    }
}
