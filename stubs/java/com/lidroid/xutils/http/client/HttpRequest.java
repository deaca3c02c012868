package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 HttpRequest: only the method enum the app names.
 */
public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
