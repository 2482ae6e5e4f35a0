package com.sun.schulte

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric never loads "com.sun." classes into its sandbox (it takes them for the JDK's), so the
 * app's classes would link against the plain android-all classes. This runner lets com.sun.schulte in.
 */
class SchulteTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        AppConfiguration(InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)))

    private class AppConfiguration(b: Builder) : InstrumentationConfiguration(
        b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
        b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
        b.classesToNotInstrumentRegex
    ) {
        override fun shouldAcquire(name: String) =
            name.startsWith("com.sun.schulte.") && !name.startsWith(SchulteTestRunner::class.java.name) || super.shouldAcquire(name)
    }
}
