/*
 * An empty public class that declares no fields or methods.
 */
package com.dorlavik.fx.fxminipos.util;

public class KeyBoardUtil {
}
