// Stand-in for the Crashlytics kit, which no registry reached here serves: a kit that
// Fabric.with is handed and that collects and sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
