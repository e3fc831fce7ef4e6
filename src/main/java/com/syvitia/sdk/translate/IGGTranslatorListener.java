package com.syvitia.sdk.translate;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

/**
 * Receives the result of an IGGTranslator request: the translations, or the error with the sources
 * that were sent.
 */
public interface IGGTranslatorListener {
    void onTranslated(IGGTranslationSet translationSet);

    /**
     * The sources of the failed request are passed along with the error.
     */
    void onFailed(IGGException exception, List<IGGTranslationSource> sources);
}
