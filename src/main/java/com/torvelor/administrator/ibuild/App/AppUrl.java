/*
 * Builds backend request URLs by putting a path after the shared base address.
 */
package com.torvelor.administrator.ibuild.App;

/**
 * The backend's address. Its base is a setting (R.string.server_address), read by App at start.
 */
public class AppUrl {

    public static String baseAddress;

    /**
     * Plain concatenation with no separator added, so path must bring its own slash; before
     * App.onCreate runs, the result starts with the text "null".
     */
    public static String getAddress(String path) {
        return baseAddress + path;
    }
}
