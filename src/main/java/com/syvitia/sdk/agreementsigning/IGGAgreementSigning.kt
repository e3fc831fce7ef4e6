/*
 * Coordinates agreement signing for the current user: it requests signing status, signs agreements
 * and fetches the agreement list, wrapping each listener so local state is updated before the
 * caller is told. A per-game, per-user timestamp of the last signing is kept in local storage, and
 * a status request within 24 hours of it returns Postponed without a network call. The agreement
 * list is cached in memory after a fetch, and the service is rebuilt whenever the proxy changes.
 */
package com.syvitia.sdk.agreementsigning

import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningFile
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningStatus
import com.syvitia.sdk.agreementsigning.bean.IGGAssignedAgreements
import com.syvitia.sdk.error.IGGException
import com.syvitia.util.LocalStorage

class IGGAgreementSigning {
    private var service: IGGAgreementSigningService

    // 本地缓存文件名称
    private val storageFileName = "signing_status.profile"

    // 上次签署协议时间戳key
    private val lastSigningTimestampKeyPrefix = "last_signing_timestamp"

    // 协议词条缓存
    private var assignedAgreements: IGGAssignedAgreements? = null

    /**
     * Reads IGGSDK.sharedInstance().application during construction, so the SDK instance must
     * already have its application set.
     */
    private val storage = LocalStorage(IGGSDK.sharedInstance().application, storageFileName)

    private var compatProxy: IGGAgreementSigningCompatProxy =
        IGGAgreementSigningDefaultCompatProxy()

    /**
     * Runs after compatProxy's initializer because Kotlin initializes in declaration order; above
     * that property it would read an uninitialized proxy. secretKey must be non-null or
     * construction throws.
     */
    init {
        service = IGGAgreementSigningService(compatProxy.gameId, compatProxy.secretKey!!)
    }


    fun setCompatProxy(compatProxy: IGGAgreementSigningCompatProxy) {
        this.compatProxy = compatProxy
        this.service = IGGAgreementSigningService(this.compatProxy.gameId, this.compatProxy.secretKey!!)
    }


    /**
     * 请求签署状态
     */
    fun requestStatus(listener: IGGStatusRequestListener) {
        val now = System.currentTimeMillis()
        // 是否忽略签署事件
        val lastSigningTimeInterval: Long = storage.readLong(lastSigningTimestampKey())
        // 上次签署时间在一天（24H）内，就直接忽略此次签署状态请求
        if (now - lastSigningTimeInterval <= 24 * 60 * 60 * 1000) {
            val signingStatus = IGGAgreementSigningStatus()
            signingStatus.igG_agreementSigningStatusValue = IGGAgreementSigningStatusValue.IGGAgreementSigningStatusShouldRenewButPostponed
            listener.onResponse(IGGException.noneException(), signingStatus)
        } else {
            service.requestStatus(compatProxy.accessKey, object : IGGStatusRequestListener {
                // In the service, Signed comes only from the business-error 202 branch, which
                // passes an exception together with that status; this check requires isOccurred,
                // so that branch refreshes the timestamp. The listener is called afterwards in
                // every case.
                override fun onResponse(exception: IGGException, signingStatus: IGGAgreementSigningStatus?) {
                    // 请求签署状态时如果检测到已经认可协议，则更新本地缓存时间戳
                    if (exception.isOccurred && signingStatus != null
                        && signingStatus.igG_agreementSigningStatusValue == IGGAgreementSigningStatusValue.IGGAgreementSigningStatusSigned
                    ) {
                        storage.writeLong(lastSigningTimestampKey(), System.currentTimeMillis())
                    }
                    listener.onResponse(exception, signingStatus)
                }
            })
        }
    }


    /**
     * 签署协议
     */
    fun sign(signingFile: IGGAgreementSigningFile, listener: IGGSigningListener) {
        // A successful sign (isNone) stores the current time, which suppresses status requests for
        // the next 24 hours.
        signingFile.agreements?.let {
            service.sign(compatProxy.accessKey, it, object : IGGSigningListener {
                override fun onSigned(exception: IGGException) {
                    if (exception.isNone) {
                        storage.writeLong(lastSigningTimestampKey(), System.currentTimeMillis())
                    }
                    listener.onSigned(exception)
                }
            })
        }
    }

    /**
     * 请求所有协议词条，有缓存时直接返回缓存
     */
    fun requestAssignedAgreements(listener: IGGAssignedAgreementsRequestListener) {
        // A cached object with a null or empty agreements list counts as absent, so an empty
        // answer is fetched again next time.
        if (assignedAgreements == null || assignedAgreements!!.agreements.isNullOrEmpty()) {
            service.requestAssignedAgreements(object : IGGAssignedAgreementsRequestListener {
                override fun onResponse(
                    exception: IGGException,
                    assignedAgreements: IGGAssignedAgreements?
                ) {
                    this@IGGAgreementSigning.assignedAgreements =
                        assignedAgreements
                    listener.onResponse(exception, assignedAgreements)
                }
            })
        } else {
            listener.onResponse(IGGException.noneException(), this.assignedAgreements)
        }
    }

    private fun lastSigningTimestampKey(): String {
        // For example, gameId "1001" and IGGID "42" give "last_signing_timestamp_1001_42"; a null
        // IGGID is rendered by the template as "null".
        return "${lastSigningTimestampKeyPrefix}_${compatProxy.gameId}_${compatProxy.IGGID}"
    }

}
