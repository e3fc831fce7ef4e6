/*
 * Plain Int constants, not an enum, for the three signing states set by the service and
 * IGGAgreementSigning.
 */
package com.syvitia.sdk.agreementsigning

/**
 * 用户的签署状态取值
 */
class IGGAgreementSigningStatusValue {
    companion object {
        // * 已经签署过
        const val IGGAgreementSigningStatusSigned = 1

        // * 需要签署
        const val IGGAgreementSigningStatusShouldRenew = 2

        // * 需要签署，但已推迟处理
        const val IGGAgreementSigningStatusShouldRenewButPostponed = 3
    }
}
