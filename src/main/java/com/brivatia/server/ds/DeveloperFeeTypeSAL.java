/*
 * Two fee kinds; ordinal() gives Fixed 0 and Pct 1.
 */
package com.brivatia.server.ds;

public enum DeveloperFeeTypeSAL {
	Fixed,
	Pct
}
