/*
 * Declares the keys, game id and transport-security flag that a credentials source provides.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

public interface SdkCredentials {
  String getAccessKey();

  String getGameId();

  String getSecretKey();

  boolean isTransportSecurityEnabled();
}
