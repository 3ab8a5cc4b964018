package com.hjq.http.config;

/**
 * Replacement for the EasyHttp request-API type: an object that names the endpoint path. Its
 * other fields are posted as the JSON body.
 */
public interface IRequestApi {

    /** Path of the endpoint, relative to the configured server. */
    String getApi();
}
