package com.syvitia.sdk.translate;

/**
 * A text to translate under a name; its translation comes back under the same name.
 */
public class IGGTranslationNamedSource extends IGGTranslationSource {
    private final String name;

    /**
     * In NAME sets, the name is the key the translation is stored under.
     */
    public IGGTranslationNamedSource(String name, String text) {
        super(text);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
