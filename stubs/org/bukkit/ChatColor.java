// Stand-in for the Bukkit API's ChatColor: the colours the plug-in uses and the & translation.
package org.bukkit;

public enum ChatColor {

	AQUA('b'), GRAY('7'), WHITE('f');

	private static final char COLOR_CHAR = '\u00A7';

	/** Every colour and format code character: 0-9, a-f, k-o and r. */
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** Turns altColorChar followed by a code character into § and that character. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = COLOR_CHAR;
			}
		}
		return new String(chars);
	}

	@Override
	public String toString() {
		return new String(new char[]{COLOR_CHAR, code});
	}
}
