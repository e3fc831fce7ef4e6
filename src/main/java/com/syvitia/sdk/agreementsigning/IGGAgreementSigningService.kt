/*
 * Wraps three endpoints: index/has_agreed for signing status, index/agree for signing and
 * index/policies for the agreement list. Each call goes through the inherited sendRequest and
 * turns its outcome into one listener call: a parsed success, a failure code, a business error
 * code, or a parse error. Failure codes 3000 and 4000 map to the network category, 5000, 5001 and
 * 6000 to remote data, any other to unknown, all with "20"; business errors carry "10" and the
 * server's code. Parse failures reuse code 5001 under remote data.
 */
package com.syvitia.sdk.agreementsigning

import android.util.Log
import com.syvitia.sdk.IGGURLHelper
import com.syvitia.sdk.agreementsigning.bean.IGGAgreement
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningFile
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningStatus
import com.syvitia.sdk.agreementsigning.bean.IGGAssignedAgreements
import com.syvitia.sdk.agreementsigning.error.IGGAgreementSigningErrorCode
import com.syvitia.sdk.error.IGGException
import com.syvitia.sdk.error.utils.IGGExceptionUtils
import com.syvitia.sdk.service.request.IGGServiceClient
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * 用于<br>
 * 1、检测用户是否已经签署最新协议<br>
 * 2、为用户签署最新协议<br>
 * 3、检测当前所有官方可用协议版本<br>
 */
class IGGAgreementSigningService(gameId: String, secretKey: String) : IGGServiceClient(gameId,secretKey) {
    override fun getApiBaseUrl(): String {
        return IGGURLHelper.getIGGPoliciesApi()
    }

    override fun getApiVersion(): String {
        return "1.0"
    }

    /**
     * 请求签署状态
     */
    fun requestStatus(
        accessKey: String?,
        listener: IGGStatusRequestListener
    ) {
        // The access key may be null and is then stored in the map as a null value.
        val params: HashMap<String, String?> = HashMap()
        params["access_token"] = accessKey
        sendRequest("index/has_agreed", params, null, object :
            ResponseListener {
            override fun onSuccess(json: JSONObject?) {
                val signingStatus: IGGAgreementSigningStatus
                // Catching Exception rather than only JSONException routes any parse failure to a
                // remote-data error with code 5001 and a null status.
                try {
                    signingStatus = parseSigningStatus(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_REMOTE_DATA,
                            "20",
                            5001
                        ), null
                    )
                    return
                }
                // A successful response always yields ShouldRenew, because parseSigningStatus sets
                // that value unconditionally.
                listener.onResponse(IGGException.noneException(), signingStatus)
            }

            override fun onFail(failCode: Int) {
                // For example, failCode 4000 gives the network error, 5001 the remote-data error
                // and 1234 the unknown error, each with a null status; sign and
                // requestAssignedAgreements use the same mapping with their own constants.
                when (failCode) {
                    3000, 4000 -> listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_SYSTEM_NETWORK,
                            "20",
                            failCode
                        ), null
                    )

                    6000, 5000, 5001 -> listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_REMOTE_DATA,
                            "20",
                            failCode
                        ), null
                    )

                    else -> listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_UNKNOW,
                            "20",
                            failCode
                        ), null
                    )
                }
            }

            // Business code 202 is the only one answered with a status object, marked Signed,
            // alongside the business exception; every other code gives a null status.
            override fun onBusinessError(businessErrorCode: Int, json: JSONObject?) {
                listener.onResponse(
                    IGGExceptionUtils.instantiatedIGGException(
                        IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_BUSINESS,
                        "10",
                        businessErrorCode
                    ), if ((businessErrorCode
                            == 202)
                    ) IGGAgreementSigningStatus()
                        .also {
                            it.igG_agreementSigningStatusValue = IGGAgreementSigningStatusValue.IGGAgreementSigningStatusSigned
                        } else null
                )
            }
        }
        )
    }


    /**
     * 指定一个用户签署所有需要签署的协议
     */
    fun sign(
        accessKey: String?,
        agreements: List<IGGAgreement>,
        listener: IGGSigningListener
    ) {
        // The policies value is a JSON array string from buildPoliciesJson, such as "[]" for an
        // empty list.
        val params: HashMap<String, String?> = HashMap()
        params["access_token"] = accessKey
        params["policies"] = buildPoliciesJson(agreements)
        sendRequest("index/agree", params, null, object :
            ResponseListener {
            // The success body is ignored; reaching onSuccess alone counts as signed.
            override fun onSuccess(json: JSONObject?) {
                listener.onSigned(IGGException.noneException())
            }

            override fun onFail(failCode: Int) {
                when (failCode) {
                    3000, 4000 -> listener.onSigned(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_SIGN_ERROR_FOR_SYSTEM_NETWORK,
                            "20",
                            failCode
                        )
                    )

                    6000, 5000, 5001 -> listener.onSigned(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_SIGN_ERROR_FOR_REMOTE_DATA,
                            "20",
                            failCode
                        )
                    )

                    else -> listener.onSigned(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_SIGN_ERROR_FOR_UNKNOW,
                            "20",
                            failCode
                        )
                    )
                }
            }

            // Unlike requestStatus, no business code here is turned into a signed outcome.
            override fun onBusinessError(businessErrorCode: Int, json: JSONObject?) {
                listener.onSigned(
                    IGGExceptionUtils.instantiatedIGGException(
                        IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_SIGN_ERROR_FOR_BUSINESS,
                        "10",
                        businessErrorCode
                    )
                )
            }
        }
        )
    }

    /**
     * 请求所有官方协议词条的version
     */
    fun requestAssignedAgreements(listener: IGGAssignedAgreementsRequestListener) {
        // The request carries no parameters, so no access key is sent.
        sendRequest("index/policies", null, null, object :
            ResponseListener {
            override fun onSuccess(json: JSONObject?) {
                // On a success response, data is null when json has no "data" array.
                val data = json?.optJSONArray("data")
                if (data == null) {
                    listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_POLICIES_ERROR_FOR_REMOTE_DATA,
                            "20",
                            5001
                        ), null
                    )
                    return
                }
                try {
                    val agreements: MutableList<IGGAgreement> =
                        ArrayList()
                    // An empty "data" array is a success with an empty list, which
                    // IGGAgreementSigning treats as absent and fetches again.
                    val len = data.length()
                    if (len > 0) {
                        for (i in 0 until len) {
                            // getJSONObject or parseAgreement throws on a non-object element or a
                            // missing or mistyped field, so one bad entry fails the whole list
                            // instead of being skipped.
                            val agreementJson = data.getJSONObject(i)
                            agreements.add(parseAgreement(agreementJson))
                        }
                    }
                    val assignedAgreements = IGGAssignedAgreements()
                    assignedAgreements.agreements = agreements
                    listener.onResponse(IGGException.noneException(), assignedAgreements)
                } catch (e: JSONException) {
                    // After logging, the same remote-data error with code 5001 is reported as for
                    // a missing "data" array.
                    Log.e("", "", e)
                    listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_POLICIES_ERROR_FOR_REMOTE_DATA,
                            "20",
                            5001
                        ), null
                    )
                }
            }

            override fun onFail(failCode: Int) {
                when (failCode) {
                    3000, 4000 -> listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_POLICIES_ERROR_FOR_SYSTEM_NETWORK,
                            "20",
                            failCode
                        ), null
                    )

                    6000, 5000, 5001 -> listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_POLICIES_ERROR_FOR_REMOTE_DATA,
                            "20",
                            failCode
                        ), null
                    )

                    else -> listener.onResponse(
                        IGGExceptionUtils.instantiatedIGGException(
                            IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_POLICIES_ERROR_FOR_UNKNOW,
                            "20",
                            failCode
                        ), null
                    )
                }
            }

            override fun onBusinessError(businessErrorCode: Int, json: JSONObject?) {
                listener.onResponse(
                    IGGExceptionUtils.instantiatedIGGException(
                        IGGAgreementSigningErrorCode.AGREEMENT_SIGNING_POLICIES_ERROR_FOR_BUSINESS,
                        "10",
                        businessErrorCode
                    ), null
                )
            }
        }
        )
    }

    /**
     * 用于将json数据转换为IGGAgreement对象
     */
    @Throws(JSONException::class)
    private fun parseAgreement(json: JSONObject): IGGAgreement {
        // All seven keys are required: getInt and getString throw JSONException when a key is
        // missing, and getInt also when the value cannot be read as a number; typeLabel is stored
        // as localizedName.
        val agreement = IGGAgreement()
        agreement.id = json.getInt("id")
        agreement.title = json.getString("title")
        agreement.type = json.getInt("type")
        agreement.localizedName = json.getString("typeLabel")
        agreement.version = json.getString("version")
        agreement.innerVersion = json.getInt("innerVersion")
        agreement.url = json.getString("url")
        return agreement
    }

    @Throws(JSONException::class)
    private fun parseSigningStatus(json: JSONObject?): IGGAgreementSigningStatus {
        val file = IGGAgreementSigningFile()
        // A null json makes this chain null, giving an empty agreement list, no labels and still
        // ShouldRenew; a non-null json without a "data" object throws here instead.
        val data = json?.getJSONObject("data")
        // 协议
        val policies = data?.optJSONArray("policies")
        val agreements: MutableList<IGGAgreement> =
            ArrayList()
        // A missing policies array leaves agreements empty rather than null, so
        // IGGAgreementSigning.sign still sends it.
        if (policies != null) {
            for (i in 0 until policies.length()) {
                val agreementJson = policies.getJSONObject(i)
                if (agreementJson != null) {
                    val agreement = parseAgreement(agreementJson)
                    agreements.add(agreement)
                }
            }
        }
        file.agreements = agreements
        // 文案词条
        val displayLabels = data?.optJSONObject("displayLabels")
        // When displayLabels is present, all three keys must be too, or getString throws and the
        // status request reports a remote-data error.
        if (displayLabels != null) {
            file.localizedTitle = displayLabels.getString("popupTitle")
            file.localizedCaption = displayLabels.getString("popupMessage")
            file.localizedAction = displayLabels.getString("labelOfAgreeButton")
        }
        val status = IGGAgreementSigningStatus()
        status.igG_agreementSigningStatusValue = IGGAgreementSigningStatusValue.IGGAgreementSigningStatusShouldRenew
        status.setAgreementSigningFile(file)
        return status
    }

    private fun buildPoliciesJson(agreements: List<IGGAgreement>): String {
        // Example: id 3, version "1.2", innerVersion 5 and id 4, version "2.0", innerVersion 1
        // yield
        // [{"id":3,"version":"1.2","innerVersion":5},{"id":4,"version":"2.0","innerVersion":1}].
        val jsonBuilder = StringBuilder("")
        jsonBuilder.append("[")
        val len = agreements.size
        var idx = 0
        for (agreement in agreements) {
            jsonBuilder.append(agreementToJson(agreement))
            // idx tracks position so a comma follows every element except the last.
            if (idx < len - 1) {
                jsonBuilder.append(",")
            }
            idx++
        }
        jsonBuilder.append("]")
        return jsonBuilder.toString()
    }

    private fun agreementToJson(agreement: IGGAgreement): String {
        // Only id, version and innerVersion are written; version is quoted as a string, the two
        // numbers are written bare.
        return "{\"id\":" + agreement.id + ",\"version\":\"" + agreement.version + "\",\"innerVersion\":" + agreement.innerVersion + "}"
    }

}
