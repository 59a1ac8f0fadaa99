/*
 * Method-less type whose instances UserHelper keeps in its static listener list.
 */
package com.pelvolor.browsercommon.user;

public interface UserListener {
}
