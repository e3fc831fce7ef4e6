/*
 * Supplies credential values from process-wide state: the access key from the session restored as
 * current, and the game id, secret key and transport-security flag from the shared SDK instance.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;

public class DefaultSdkCredentials implements SdkCredentials {

  @Override
  public String getAccessKey() {
    return IGGSession.restoreAsCurrent().getAccesskey();
  }

  @Override
  public String getGameId() {
    return IGGSDK.sharedInstance().getGameId();
  }

  @Override
  public String getSecretKey() {
    return IGGSDK.sharedInstance().getSecretKey();
  }

  @Override
  public boolean isTransportSecurityEnabled() {
    return IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();
  }
}
