/*
 * Declares no fields, so any instance carries no data.
 */
package com.syvitia.android.core.model;

public class TokenModel {
}
