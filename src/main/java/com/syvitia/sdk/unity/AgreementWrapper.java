/*
 * Bridges the agreement-signing API to Unity: the outcome of each request is sent by
 * UnitySendMessage to the plugin object, with a JSON string or an empty string as payload.
 * RequestStatus stores the signing client and the prepared file in static fields that Accept later
 * reads. As a result, Accept does anything only after a status response has produced a file.
 */
package com.syvitia.sdk.unity;

import com.syvitia.sdk.agreementsigning.IGGAgreementSigning;
import com.syvitia.sdk.agreementsigning.IGGAssignedAgreementsRequestListener;
import com.syvitia.sdk.agreementsigning.IGGSigningListener;
import com.syvitia.sdk.agreementsigning.IGGStatusRequestListener;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreement;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningFile;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningStatus;
import com.syvitia.sdk.agreementsigning.bean.IGGAssignedAgreements;
import com.syvitia.sdk.error.IGGException;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementWrapper {
	
	/**
	 * Replaced by each RequestStatus or RequestAssignedAgreements call, and used by Accept to
	 * sign.
	 */
	static IGGAgreementSigning sAgreementSigning;
	/**
	 * Set only when a non-null status arrives; a null status leaves the previous file in place.
	 */
	static IGGAgreementSigningFile sSigningFile;
	
	public static void RequestStatus() {
		sAgreementSigning = new IGGAgreementSigning();
        sAgreementSigning.requestStatus( new IGGStatusRequestListener() {
			@Override
			public void onResponse(@NotNull IGGException e, @Nullable IGGAgreementSigningStatus status) {
				if (e.isOccurred()) {
					UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "AgreementRequestStatusFail", "");
				}else {
					HandleSigningStatus(status);
				}
			}
		});
	}
	
	
	/**
	 * Unity receives AgreementRequestStatusSuccess on every path here; the payload is
	 * {"Title","Caption","Action","AgreementItems"} JSON when a file was prepared, or an empty
	 * string when the status or the file is null.
	 */
	static void HandleSigningStatus(IGGAgreementSigningStatus status) {
		if (status != null) {
			// The file below contains agreements that the installing user is required to fill.
			sSigningFile = status.prepareFileToBeSigned(Arrays.asList(1, 2));
            if (sSigningFile != null) {
            	JSONObject outObj = new JSONObject();
            	try {
					outObj.put("Title", sSigningFile.getLocalizedTitle());
					outObj.put("Caption", sSigningFile.getLocalizedCaption());
					outObj.put("Action", sSigningFile.getLocalizedAction());
					JSONArray agreements = AgreementListToJsonArray(sSigningFile.getAgreements());					
					outObj.put("AgreementItems", agreements);
				} catch (JSONException e) {
				}            	
				// A swallowed JSONException still lets the message go out with whichever fields
				// were added before it.
				UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "AgreementRequestStatusSuccess", outObj.toString() );
            }else {
            	UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "AgreementRequestStatusSuccess", "");
            }
        }else {
        	UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "AgreementRequestStatusSuccess", "");
        }       
	}
	
	/**
	 * Maps each agreement to {"Name","Url","AgreementType"}; a null or empty list yields an empty
	 * array, and a JSON error keeps the items added so far.
	 */
	static JSONArray AgreementListToJsonArray(List<IGGAgreement> agreements) {
		JSONArray outAgreements = new JSONArray();
		
		if (agreements != null && agreements.size() > 0) {
			try {
				for (IGGAgreement agreement : agreements) {
					JSONObject agreementObj = new JSONObject();
					agreementObj.put("Name", agreement.getLocalizedName());
					agreementObj.put("Url", agreement.getUrl());
					agreementObj.put("AgreementType", agreement.getType());
					outAgreements.put(agreementObj);
				}
				
			} catch (JSONException e) {
			}
		}
		return outAgreements;
	}
	
	/**
	 * Does nothing, and sends no message to Unity, unless both a client and a signing file are
	 * held from an earlier status response.
	 */
	public static void Accept() {
		if (sAgreementSigning != null && sSigningFile != null) {
			sAgreementSigning.sign(sSigningFile, new IGGSigningListener() {
				@Override
				public void onSigned(@NotNull IGGException e) {
					if (e.isNone()){
						UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "AgreementAcceptSuccess", "");
					} else {
						UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "AgreementAcceptFail", "");
					}
				}
			});
		}
	}
	
	/**
	 * Also replaces sAgreementSigning but leaves sSigningFile as it was, so a later Accept signs
	 * the earlier file with this new client.
	 */
	public static void RequestAssignedAgreements() {
		sAgreementSigning = new IGGAgreementSigning();
		sAgreementSigning.requestAssignedAgreements(new IGGAssignedAgreementsRequestListener() {
					@Override
					public void onResponse(@NotNull IGGException e, @Nullable IGGAssignedAgreements agreementsResponse) {
						if (e.isOccurred()) {
							UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "RequestAssignedAgreementsFail", "");
						}else {
							HandleAssignedAgreements(agreementsResponse);
						}
					}
				});
	}
	
	static void HandleAssignedAgreements(IGGAssignedAgreements agreementsResponse) {		
		JSONObject outObj = new JSONObject();			
		JSONArray agreements;
		try {
			// A null response is treated as having no agreements, so Unity gets
			// {"AgreementItems":[]}.
			agreements = AgreementListToJsonArray(agreementsResponse != null ? agreementsResponse.getAgreements() : null);		
			outObj.put("AgreementItems", agreements);
		} catch (JSONException e) {
		}			
		
		UnityPlayer.UnitySendMessage( IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "RequestAssignedAgreementsSuccess", outObj.toString());		
	}
}
