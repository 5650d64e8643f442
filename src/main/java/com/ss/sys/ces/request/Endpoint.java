package com.ss.sys.ces.request;

/**
 * Base URL of the requests.
 */
public class Endpoint {
    private static final String kBaseUrl = "http://ces.example";

    /**
     * The base has no trailing slash, so paths appended to it need their own leading slash.
     */
    public static String baseUrl() {
        return kBaseUrl;
    }
}
