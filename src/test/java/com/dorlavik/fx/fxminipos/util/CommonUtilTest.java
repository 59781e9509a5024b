/*
 * Checks CommonUtil.formatYtoFLong. It turns a yuan string into cents, can multiply by a count,
 * and gives 0 for text that is not a number.
 */
package com.dorlavik.fx.fxminipos.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Yuan typed on the amount screens become the cents every order and payment sends. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void yuanBecomeCentsAsTyped() {
        assertEquals(2990, CommonUtil.formatYtoFLong("29.90"));
        // 19.99 yuan is 1999 cents, and with a count of 3 the result is 5997.
        assertEquals(3 * 1999, CommonUtil.formatYtoFLong("19.99", 3));
        assertEquals(0, CommonUtil.formatYtoFLong("十元"));
    }
}
