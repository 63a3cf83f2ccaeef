package com.ixberex.gtbetapp.gui;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
	public static final String FONTAWESOME = "fonts/fontawesome-webfont.ttf";
	
	public static final String MERRIWEATHER_REGULAR = "fonts/MerriweatherSans-Regular.ttf";
	public static final String MERRIWEATHER_BOLD = "fonts/MerriweatherSans-Bold.ttf";	
	public static final String MERRIWEATHER_EXTRABOLD = "fonts/MerriweatherSans-ExtraBold.ttf";
	
	private static Typeface fontAwesome = null;
	private static Typeface  merriweatherRegular = null;
	private static Typeface  merriweatherBold = null;
	private static Typeface merriweatherExtra = null;
		
	/**
	 * Gets font awesome font.
	 * @param context App context.
	 * @return Font awesome font.
	 */
	public static Typeface getFontAwesome(Context context) {
		if (fontAwesome == null) {
			fontAwesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
		}
		return fontAwesome;
	}
	
	/**
	 * Gets Merriweather Regular font.
	 * @param context App context.
	 * @return Merriweather Regular font.
	 */
	public static Typeface getMerriweatherRegular(Context context) {
		if (merriweatherRegular == null) {
			merriweatherRegular = Typeface.createFromAsset(context.getAssets(), MERRIWEATHER_REGULAR);
		}
		return merriweatherRegular;
	}
	
	/**
	 * Gets Merriweather Bold font.
	 * @param context App context.
	 * @return Merriweather Bold font.
	 */
	public static Typeface getMerriweatherBold(Context context) {
		if (merriweatherBold == null) {
			merriweatherBold = Typeface.createFromAsset(context.getAssets(), MERRIWEATHER_BOLD);
		}
		return merriweatherBold;
	}
	
	/**
	 * Get Merriweather Extra Bold font.
	 * @param context App context.
	 * @return Merriweather Extra Bold font.
	 */
	public static Typeface getMerriweatherExtraBold(Context context) {
		if (merriweatherExtra == null) {
			merriweatherExtra = Typeface.createFromAsset(context.getAssets(), MERRIWEATHER_EXTRABOLD);
		}
		return merriweatherExtra;
	}
		
}
