package com.king.photo.util;

/**
 * Stand-in for the outside photo-picker library's PublicWay, which can't be had here. Only the
 * static id_intent the app sets is kept; the pictures come from the system picker instead.
 */
public class PublicWay {
	public static int id_intent;
}
