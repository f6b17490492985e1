package com.bravovio.horseman;

import horseman.server.StandInServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for the app's tests: the server stand-in starts before any Application is created,
 * and its classes (with gson, which its API speaks) stay outside the sandbox, so a test reads the
 * same server state that the app's requests change.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandInServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("horseman.server")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
