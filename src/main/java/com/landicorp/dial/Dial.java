/*
 * Looks up a no-argument isAlive method by reflection, invokes it, logs the boolean and returns
 * it; any exception in the lookup or the call leaves the result false.
 */
package com.landicorp.dial;

import android.provider.ContactsContract;

import com.landicorp.poslog.Log;

import java.lang.reflect.Method;

public class Dial {
	private static final String TAG = "landi_tag_dial";
	ContactsContract.CommonDataKinds.Phone phone;
	public void test(){
	}
	
	public boolean isPhoneAlive() {
		boolean isAlive = false;
		{
			Class[] argClasses = null;
			Object[] argObject = null;
			Class<?> tClass =  "com.android.internal.telephony.Connection".getClass();
			try {
				// Null argument arrays make reflection look up and invoke the no-argument form.
				Method isAliveMethod = tClass.getMethod("isAlive", argClasses);
				isAlive = ((Boolean) isAliveMethod.invoke(tClass, argObject)).booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}

			}
		Log.i(TAG,"is dial alive:" + isAlive);	
		return isAlive;
	}
	
}
