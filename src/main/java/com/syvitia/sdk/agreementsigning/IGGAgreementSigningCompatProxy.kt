/*
 * Supplies the credentials and user id IGGAgreementSigning needs for its service, requests and
 * timestamp key.
 */
package com.syvitia.sdk.agreementsigning

interface IGGAgreementSigningCompatProxy {
    /**
     * 用于创建接口服务的密钥
     */
    val secretKey: String?
    /**
     * 游戏ID
     */
    val gameId: String

    /**
     * 用于请求签署状态和签署协议
     */
    val accessKey: String?

    /**
     * 用于区分本地缓存的签署时间戳
     */
    val IGGID: String?

}
