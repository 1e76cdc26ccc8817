/*
 * Converts &-prefixed colour and format codes into the section-sign codes that chat displays.
 */
package me.nordevik.Eventor.Utils;

import org.bukkit.ChatColor;

public class Colors {
	
	//Translate & colour codes
	public static String clr(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

}
