/*
 * Holds the name string of the app's custom JPush message permission.
 */
package com.jalrebex.wuke;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.jalrebex.wuke.permission.JPUSH_MESSAGE" ;
	}

}
