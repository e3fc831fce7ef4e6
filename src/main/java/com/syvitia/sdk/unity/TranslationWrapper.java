/*
 * Translates a string into a target language and reports the outcome to the Unity side as a JSON
 * "Translate" message. Translate builds a translator from the shared SDK's data center and game id
 * and submits one source. Both listener callbacks then go through NotifyTranslateResult, which
 * writes Origin, OriginLanguage and Target.
 */
package com.syvitia.sdk.unity;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.translate.IGGTranslation;
import com.syvitia.sdk.translate.IGGTranslationSet;
import com.syvitia.sdk.translate.IGGTranslationSource;
import com.syvitia.sdk.translate.IGGTranslator;
import com.syvitia.sdk.translate.IGGTranslatorListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslationWrapper {
	/**
	 * Translates the text and reports the result through {@link #NotifyTranslateResult(String, String, String)}.
	 */
	public static void Translate(String text, String targetLanguage) {
		// A new translator is built on each call, so no translator state is kept between requests.
		IGGTranslator translator = new IGGTranslator(IGGSDK.sharedInstance().getDataCenter(), IGGSDK.sharedInstance().getGameId(), null, targetLanguage);
		translator.translateText(new IGGTranslationSource(text), new IGGTranslatorListener() {
			@Override
			public void onTranslated(IGGTranslationSet translationSet) {
				// Only the first translation in the set is reported, since a single source was
				// submitted.
				IGGTranslation translation = translationSet.getByIndex(0);
				NotifyTranslateResult(translation.getSourceText(), translation.getSourceLanguage(), translation.getText());
			}

			@Override
			public void onFailed(IGGException exception, List<IGGTranslationSource> translationSources) {
				// On failure the original text is echoed back with empty language and target, so
				// an empty Target marks the failure for the receiver.
				NotifyTranslateResult(translationSources.get(0).getText(), "", "");
			}
		});
	}

	/**
	 * This method is called by {@link #Translate(String, String)} and sends the "Translate" message.
	 */
	static void NotifyTranslateResult(String origin, String originLanguage, String target) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Origin", origin);
			jsonObject.put("OriginLanguage", originLanguage);
			jsonObject.put("Target", target);
		} catch (JSONException e) {
			// won't occur
		}
		IggSdkUtility.SendMessage("Translate", jsonObject.toString());
	}
}
