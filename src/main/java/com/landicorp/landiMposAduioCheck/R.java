package com.landicorp.landiMposAduioCheck;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class string {
		public static int app_name = 0x7f030000;
	}

	public static final class layout {
		public static int main = 0x7f020000;
	}

	public static final class attr {
    }
}
