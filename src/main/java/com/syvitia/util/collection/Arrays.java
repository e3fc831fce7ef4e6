package com.syvitia.util.collection;

public class Arrays {
    /**
     * True for a non-null array with at least one element.
     */
    public static boolean isValid(Object[] array) {
        return array != null && array.length > 0;
    }

    public static String toString(Object[] array) {
        // A null array gives "null".
        return java.util.Arrays.toString(array);
    }
}
