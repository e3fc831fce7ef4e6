package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The translations of one request. Each entry holds the text under "t" and, when the source
 * language was detected, that language under "l". NORMAL sets keep the entries in the order of
 * the sources, NAME sets keep them under the sources' names.
 */
public class IGGTranslationSet {
    private final IGGSDKConstant.IGGTranslationType type;
    private final String sourceLanguage;
    private final List<IGGTranslationSource> sources;
    private ArrayList<HashMap<String, String>> list;
    private HashMap<String, HashMap<String, String>> map;

    /**
     * Before getByIndex, call setList for NORMAL sets or setMap for NAME sets.
     */
    public IGGTranslationSet(IGGSDKConstant.IGGTranslationType type, String sourceLanguage,
                             List<IGGTranslationSource> sources, String targetLanguage) {
        this.type = type;
        this.sourceLanguage = sourceLanguage;
        this.sources = sources;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }

    public void setMap(HashMap<String, HashMap<String, String>> map) {
        this.map = map;
    }

    /**
     * The translation of the source at index; its source language is the detected one if the
     * entry has it, else the set's.
     */
    public IGGTranslation getByIndex(int index) {
        // An index outside the sources throws IndexOutOfBoundsException.
        IGGTranslationSource source = sources.get(index);
        // NAME sets need IGGTranslationNamedSource entries; any other source throws
        // ClassCastException. A name missing from the map gives a null entry, which throws below.
        HashMap<String, String> entry = type == IGGSDKConstant.IGGTranslationType.NAME
                ? map.get(((IGGTranslationNamedSource) source).getName()) : list.get(index);
        // A present "l" key wins even when its value is null.
        String language = entry.containsKey("l") ? entry.get("l") : sourceLanguage;
        return new IGGTranslation(source.getText(), language, entry.get("t"));
    }
}
