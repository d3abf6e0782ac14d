/*
 * GET puts params in the URL query; POST sends them as the body.
 */
package com.fenneLin.http;

public enum HttpMethod {
    METHOD_GET,
    METHOD_POST
}
