/*
 * Shared constants: the key bytes for the Triple DES cipher and the pattern e-mail addresses are
 * checked against.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import java.util.regex.Pattern;

public class AppConfig {
	/** Triple DES key (24 bytes) shared with the game server. */
	public static final byte[] CIPHER_KEY = "PocketSportsbook3DESkey!".getBytes();

	public static final Pattern EMAIL_PATTERN = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
}
