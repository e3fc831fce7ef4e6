package com.syvitia.sdk.account.socialcircle;

/**
 * 用户和用户的三方朋友关系
 *
 */
public class IGGAccountRelationship {
  private String iggId; // IGG ID of the user.
  private String relationshipId;// Third-party platform account id.
  private IGGAcceptedNetwork network; // The social network as a {@link IGGAcceptedNetwork}

  /**
   * 创建用户和用户的三方朋友关系
   * 
   * @param network 第三方类型
   * @param thirdPlatformAccountId 第三方账号id
   */
  public static IGGAccountRelationship relationship(IGGAcceptedNetwork network,
      String thirdPlatformAccountId) {
    // The IGG id stays null until the finder fills it from the response.
    IGGAccountRelationship relationship = new IGGAccountRelationship();
    relationship.setRelationshipId(thirdPlatformAccountId);
    relationship.setType(network);

    return relationship;
  }

  /**
   * 设置iggid
   * 
   * @param iggId
   */
  public void setIGGId(String iggId) {
    this.iggId = iggId;
  }

  /**
   * 获取iggid
   * 
   * @return iggId
   */
  public String getIGGId() {
    return iggId;
  }

  /**
   * 获取第三方账号id
   * 
   * @return 第三方账号id
   */
  public String getRelationshipId() {
    return relationshipId;
  }

  /**
   * 设置第三方账号id
   * 
   * @param relationshipId
   */
  public void setRelationshipId(String relationshipId) {
    this.relationshipId = relationshipId;
  }

  /**
   * 获取第三方种类
   * 
   * @return 第三方种类
   */
  public IGGAcceptedNetwork getType() {
    return network;
  }

  /**
   * 设置第三方种类
   * 
   * @param type
   */
  public void setType(IGGAcceptedNetwork type) {
    this.network = type;
  }

}
