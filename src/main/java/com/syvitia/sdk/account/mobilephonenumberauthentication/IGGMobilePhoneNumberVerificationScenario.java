/*
 * Lists the scenarios a verification request can be sent for, each with the type name string that
 * getTypeName returns.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

/**
 * 验证请求发送场景
 *
 */
public enum IGGMobilePhoneNumberVerificationScenario {
  /**
   * LOGIN maps to "start", not to its own name.
   */
  BIND("bind"), LOGIN("start"), CHANGE_STEP_CURRENT("change_step_current"), CHANGE_STEP_NEW(
      "change_step_new");
  private IGGMobilePhoneNumberVerificationScenario(String typeName) {
    mTypeName = typeName;
  }

  private String mTypeName;

  public String getTypeName() {
    return mTypeName;
  }
}
