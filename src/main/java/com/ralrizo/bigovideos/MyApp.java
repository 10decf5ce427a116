/*
 * Declares the app's Application class, which adds nothing to CoreApp.
 */
package com.ralrizo.bigovideos;

import com.sdk.core.CoreApp;

public class MyApp extends CoreApp {
}
