/*
 * JUnit 3 tests that flip the global log flag and check that getLogcatStatus reports it, and that
 * set the test log path to "/" and read it back.
 */
package com.landicorp.poslog;

import junit.framework.TestCase;

public class LoggerConfigTest extends TestCase {
    /**
     * An instance is needed only because getLogcatStatus is a package-private instance method; the
     * flag itself is static.
     */
    LoggerConfig loggerConfig = new LoggerConfig();
    /**
     * Test method for
     * {@link com.landicorp.poslog.LoggerConfig#logcatEnable()}.
     * @throws Exception 
     */
    public void testLogcatEnable() throws Exception {
    	  LoggerConfig.logcatEnable();
          assertEquals(true, loggerConfig.getLogcatStatus());
    }

    public void testLogcatDisable() throws Exception {
  	  LoggerConfig.logcatDisable();
          assertEquals(false, loggerConfig.getLogcatStatus());
    }

    public void testSetLogPath() throws Exception {
    	 // Leaves TestLogger.LOG_FILE_PATH as "/" for the rest of the process.
    	 LoggerConfig.setTestLogPath("/");
    	 assertEquals("/", LoggerConfig.getTestLogPath());
    }

    public void testGetLogPath() throws Exception {
    	 LoggerConfig.setTestLogPath("/");
    	 assertEquals("/", LoggerConfig.getTestLogPath());
    }
}
