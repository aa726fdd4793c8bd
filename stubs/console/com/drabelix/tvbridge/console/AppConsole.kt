/*
 * Stand-in for the TV remote and for the portal page's JavaScript (Robolectric's WebView runs no
 * script): starts the app under Robolectric, then reads lines from standard input until its end.
 *   <bridge method> [args...]   calls that method of the object the app registered as
 *                               JavaScriptBridge, from a thread of its own, and prints its answer
 *   key <KEYCODE> | longkey <KEYCODE>   a press (or long press) of that remote key
 *   app <method> [args...]      calls that method of the activity, else of its WebViewModel, on the
 *                               main thread (e.g. app setUrlSetterVisible true), and prints its answer
 *   home | home destroy         the remote's Home button: the activity pauses and stops (and is
 *                               destroyed, as when the system reclaims the app)
 *   launch                      the TV's launcher opens the app again: the stopped activity
 *                               restarts and resumes, else a new one starts with its own bridge
 *   wait <ms>                   lets the app run that long before the next line
 * Every URL the app loads into its WebView is printed; javascript: URLs as the event the page would
 * get (name and fields). Toasts and key clicks are printed too. Start: mvn -q test-compile exec:java
 */
package com.drabelix.tvbridge.console

import org.junit.runner.JUnitCore

object AppConsole {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore().run(ConsoleSession::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
