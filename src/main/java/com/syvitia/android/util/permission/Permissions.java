/*
 * Lists three permission states: granted, denied and not found.
 */
package com.syvitia.android.util.permission;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
