package com.syderel.huamaogps;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the fleet stub backend (stubs/backend/FleetStubServer.java) before the tests run.
 */
public class StubBackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Class.forName("FleetStubServer").getMethod("start", String.class)
                .invoke(null, System.getProperty("fleet.data"));
    }
}
