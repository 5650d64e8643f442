package com.ss.sys.ces.request;

/**
 * Base URL of the requests, a setting: the system property "ces.endpoint".
 */
public class Endpoint {
    public static String baseUrl() {
        return System.getProperty("ces.endpoint", "http://ces.example");
    }
}
