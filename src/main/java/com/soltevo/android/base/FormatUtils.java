package com.soltevo.android.base;

import android.content.Context;

import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text formatting for sizes, durations, dates and file names taken from URLs and headers.
 */
public class FormatUtils {

	private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

	/**
	 * Human-readable size with up to two decimals, for example 1536 gives "1.5KB". Zero (and a
	 * negative, unknown size) gives "", which callers replace with their own text such as "0B".
	 */
	public static String formatSize(long bytes) {
		if (bytes <= 0)
			return "";
		int unit = 0;
		double value = bytes;
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#,##0.##").format(value) + SIZE_UNITS[unit];
	}

	/**
	 * Formats a duration given in milliseconds, multiplied by scale first (1 leaves it as is), as
	 * "m:ss", or "h:mm:ss" from one hour on. For example 65000 ms gives "1:05" and 3723000 ms gives
	 * "1:02:03". A negative duration counts as zero.
	 */
	public static String formatDuration(long ms, double scale) {
		long totalSeconds = (long) (ms * scale) / 1000;
		if (totalSeconds < 0)
			totalSeconds = 0;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0)
			return hours + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
		return minutes + ":" + twoDigits(seconds);
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * Formats a stored "yyyy-MM-dd HH:mm:ss" time stamp with the user's date and time formats. A
	 * value in any other form is returned unchanged, and null gives "".
	 */
	public static String formatDate(Context context, String timeStamp) {
		if (timeStamp == null)
			return "";
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp);
			return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
					+ android.text.format.DateFormat.getTimeFormat(context).format(date);
		} catch (ParseException e) {
			return timeStamp;
		}
	}

	/**
	 * The file name of a Content-Disposition header, for example
	 * attachment; filename="report 1.pdf" gives "report 1.pdf". The RFC 5987 form
	 * filename*=UTF-8''report%201.pdf is preferred when present. Any directory part is dropped.
	 * Returns null when the header names no file.
	 */
	public static String parseFilename(String contentDisposition) {
		if (contentDisposition == null)
			return null;
		String name = null;
		String[] params = contentDisposition.split(";");
		for (String param : params) {
			int eq = param.indexOf('=');
			if (eq < 0)
				continue;
			String key = param.substring(0, eq).trim().toLowerCase();
			String value = param.substring(eq + 1).trim();
			if (key.equals("filename*")) {
				int quote = value.indexOf("''");
				String charset = quote > 0 ? value.substring(0, quote) : "UTF-8";
				String encoded = quote >= 0 ? value.substring(quote + 2) : value;
				try {
					name = URLDecoder.decode(encoded.replace("+", "%2B"), charset);
				} catch (Exception e) {
					name = encoded;
				}
				break;
			} else if (key.equals("filename") && name == null) {
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
					value = value.substring(1, value.length() - 1);
				name = value;
			}
		}
		if (name == null)
			return null;
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
		return name.length() > 0 ? name : null;
	}

	/**
	 * The file name part of a URL: the text after the last '/' of the path, without the query
	 * or fragment, for example ".../docs/document.html?x=1" gives "document.html". It stays
	 * percent-encoded; callers decode it when needed. A URL ending in '/' gives "".
	 */
	public static String getUrlFileName(String url) {
		if (url == null)
			return "";
		String path = url;
		int cut = path.indexOf('#');
		if (cut >= 0)
			path = path.substring(0, cut);
		cut = path.indexOf('?');
		if (cut >= 0)
			path = path.substring(0, cut);
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			// only a host, no path
			if (slash < 0)
				return "";
			path = path.substring(slash);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * A copy of the array with the new length, keeping the runtime component type, so the result
	 * can be cast back to the array type passed in. Extra slots are null (or zero); a shorter
	 * length drops the tail.
	 */
	public static Object growArray(Object array, int newLength) {
		Object grown = Array.newInstance(array.getClass().getComponentType(), newLength);
		System.arraycopy(array, 0, grown, 0, Math.min(Array.getLength(array), newLength));
		return grown;
	}
}
