/* Stand-in for the Bukkit server API: colour codes. */
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
	
	//Turns altColorChar followed by a colour or format code into the section sign and that code
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9A-FK-ORXa-fk-orx])").matcher(textToTranslate).replaceAll(m -> "\u00A7" + m.group(1).toLowerCase());
	}

}
