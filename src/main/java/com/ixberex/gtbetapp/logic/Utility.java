package com.ixberex.gtbetapp.logic;

import android.provider.Settings;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.data.entity.Pool;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date, currency and hash helpers shared by the queries and the screens.
 */
public class Utility {

	private static final String DEVICE_TYPE = "android";

	/**
	 * Today at 00:00:00.000 in the device's zone.
	 */
	public static Calendar getToday() {
		return stripTimeFromDate(new Date());
	}

	/**
	 * A new Calendar on the day of the date, with the time of day set to zero.
	 */
	public static Calendar stripTimeFromDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		stripTimeFromCalendar(cal);
		return cal;
	}

	public static void stripTimeFromCalendar(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public static String formatDateYMD(Date date) {
		return format("yyyy-MM-dd", date);
	}

	public static String formatDateDMY(Date date) {
		return format("dd.MM.yyyy", date);
	}

	public static String formatDateHM(Date date) {
		return format("HH:mm", date);
	}

	public static String formatDateHMS(Date date) {
		return format("HH:mm:ss", date);
	}

	public static String formatDateDM(Date date) {
		return format("dd.MM.", date);
	}

	/**
	 * Meetings without post times give null dates, which format as "".
	 */
	private static String format(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * Two decimals and no grouping, e.g. 2.5 gives "2.50", so the text can be parsed back as an
	 * amount.
	 */
	public static String formatCurrency(double amount) {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(amount);
	}

	/**
	 * 32 lowercase hex digits of the MD5 of the UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getDeviceType() {
		return DEVICE_TYPE;
	}

	/**
	 * The ANDROID_ID, or the device type while there is no application or no id.
	 */
	public static String getDeviceId() {
		GTBetApp app = GTBetApp.getApplication();
		String id = app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? DEVICE_TYPE : id;
	}

	/**
	 * The race ids of a pick pool's race set, in order; empty when the pool has none.
	 */
	public static List<Integer> getPickRaceSetFromPool(Pool pool) {
		List<Integer> raceIds = new ArrayList<Integer>();
		String set = pool.getPickraceset();
		if (set != null) {
			for (String token : set.split("[^0-9]+")) {
				if (!token.isEmpty()) {
					raceIds.add(Integer.valueOf(token));
				}
			}
		}
		return raceIds;
	}

}
