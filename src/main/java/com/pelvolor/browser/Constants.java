/*
 * Class with no members.
 */
package com.pelvolor.browser;

public final class Constants {
}
