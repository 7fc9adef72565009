package com.soltevo.android.base;

import android.app.Application;

/**
 * Application base class of the apps built on this library. The app's own Application class
 * extends it; the shared configuration lives in static classes (AppConfig), so nothing is kept
 * here.
 */
public class BaseApplication extends Application {
}
