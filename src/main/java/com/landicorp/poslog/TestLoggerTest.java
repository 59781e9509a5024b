package com.landicorp.poslog;

import junit.framework.TestCase;

public class TestLoggerTest extends TestCase {

    /**
     * Test method for
     * {@link com.landicorp.poslog.TestLogger#getDefaultPath()}.
     * 
     * @throws Exception
     */
    public void testGetDefaultPath() throws Exception {
    }
}
