/*
 * Three device kinds; ordinals run IOS 0, Android 1, Web 2.
 */
package com.brivatia.server.ds;

public enum DeviceTypeSAL {
	IOS,
	Android,
	Web
}
