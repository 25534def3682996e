/*
 * Holds one permission name string constant, C2D_MESSAGE, for messaging.
 */
package com.brivatia.library;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.drabeto.sports.betting.pocket.sportsbook.fun.permission.C2D_MESSAGE";
	}

}
