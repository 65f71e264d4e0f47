/*
 * Holds the site address that the web view loads and the tests check.
 */
package com.mad.barts

object App {
    // the address of the site that the app wraps: change it here
    const val MAIN_ADDRESS = "https://example.com/"
}
