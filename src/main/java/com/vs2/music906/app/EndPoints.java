/*
 * URL constants; USER appends a user path with an _ID_ placeholder.
 */
package com.vs2.music906.app;

public class EndPoints {

    public static final String BASE_URL = "media-portal.example/gcm/v1";

    public static final String USER = BASE_URL + "/user/_ID_";
}
