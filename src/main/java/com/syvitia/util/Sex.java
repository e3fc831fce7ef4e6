package com.syvitia.util;

/**
 * A person's sex, as a social network tells it; sent as its ordinal.
 */
public enum Sex {
    /**
     * Values are sent as ordinals (UNKNOWN 0, MALE 1, FEMALE 2), so reordering or inserting
     * constants changes what is sent.
     */
    UNKNOWN,
    MALE,
    FEMALE
}
