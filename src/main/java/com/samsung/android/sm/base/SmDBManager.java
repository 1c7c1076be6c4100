/*
 * Static helpers read and write rows through a ContentResolver against SmContract URIs:
 * per-package exclude lists, power-consuming package lists, a key/value settings table, crash
 * records and rogue-app views. Each method builds its own selection, runs one or two resolver
 * calls and copies package_name values into a fresh ArrayList. Callers therefore hold no cursor,
 * and no state is shared beyond the provider. The typed get/put pairs all go through getString and
 * putString, which store every value as text. The rogue-app lists also keep only packages that the
 * PackageManager still finds installed.
 */
package com.samsung.android.sm.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.secutil.Log;

import java.util.ArrayList;
import java.util.List;

public class SmDBManager
{
	private static final String TAG = "SMART-SmDBManager";
	/**
	 * Category value that makes getExcludeList drop the exclude_category filter.
	 * getExcludeList(resolver, type) passes it, so rows of that type in every category are
	 * returned.
	 */
	private static final int EXCLUDE_CATEGORY_ALL = 3;

	/**
	 * Removes rows that match both the package and the type, whatever their exclude_category. The
	 * result is the row count the provider reports, which is 0 when nothing matched.
	 */
	public static int deleteUserExcludeList(ContentResolver contentResolver, int exclude_type, String packageName)
	{
		String selection = String.format("%s=? AND %s=?", "package_name", "exclude_type");
		String[] selectionArgs = { packageName, Integer.toString(exclude_type) };
		return contentResolver.delete(SmContract.ExcludedApps.CONTENT_URI, selection, selectionArgs);
	}
	
	public static int deleteListUserExcludeList(ContentResolver contentResolver, int exclude_type, List<String> lstPkg)
	{
		// Null or empty input returns 0 before any query. This also keeps the placeholder build
		// below from sizing a char array at -1.
		if (lstPkg == null || lstPkg.size() <= 0)
			return 0;
		// For 3 packages the char array holds 2 NUL characters, each of which becomes "?,", and a
		// final "?" is appended, giving "package_name IN (?,?,?) AND exclude_type=?". A single
		// package gives just "(?)".
		int r = 0;
		// one "?" placeholder per package name
		String selection = "package_name IN (" + new String(new char[lstPkg.size()-1]).replace("\0", "?,") + "?) AND "
				+ "exclude_type=?";
		String valAddStr = Integer.toString(exclude_type);
		// The type is appended for a moment so that toArray yields the packages followed by the
		// type, in the same order as the placeholders. lstPkg must therefore be mutable, since add
		// throws on fixed-size or unmodifiable lists.
		lstPkg.add(valAddStr);
		String[] selectionArgs = lstPkg.toArray(new String[lstPkg.size()]);
		// Calls remove with the same string to undo the add before the delete runs.
		lstPkg.remove(valAddStr);
		r = contentResolver.delete(SmContract.ExcludedApps.CONTENT_URI, selection, selectionArgs);
		return r;
	}
	
	public static ArrayList<String> getBatteryDrainUserExcludeList(ContentResolver contentResolver)
	{
		// Passes category 1 explicitly, so only type 1 rows with exclude_category 1 are returned,
		// which is the category addUserExcludeList always writes.
		return getExcludeList(contentResolver, 1, 1);
	}

	public static ArrayList<String> getDownloadAppsExcludeList(ContentResolver contentResolver)
	{
		// Goes through the two-argument overload, so type 2 rows of every category are included.
		return getExcludeList(contentResolver, 2);
	}
	
	public static ArrayList<String> getRamExcludeList(ContentResolver contentResolver)
	{
		// Likewise returns type 3 rows of every category.
		return getExcludeList(contentResolver, 3);
	}

	public static ArrayList<String> getExcludeList(ContentResolver contentResolver, int exclude_type)
	{
		return getExcludeList(contentResolver, exclude_type, EXCLUDE_CATEGORY_ALL);
	}
	
	/**
	 * Only package_name is projected, so column 0 is read directly. A null cursor from the
	 * provider yields an empty list rather than null.
	 */
	public static ArrayList<String> getExcludeList(ContentResolver contentResolver, int exclude_type, int category_type)
	{
		ArrayList<String> lstPkg = new ArrayList<String>();
		
		String[] projection = new String[] { "package_name" };
		String selection;
		String[] selectionArgs;
		
		// Categories 1 and 2 add an exclude_category match, while 3 and any other value filter by
		// type alone. For example, (1, 2) selects exclude_type=1 AND exclude_category=2, and (1,
		// 7) selects exclude_type=1 only.
		switch(category_type)
		{
		case 1:
			selection = String.format("%s=? AND %s=?", "exclude_type", "exclude_category");
			selectionArgs = new String[] { Integer.toString(exclude_type), Integer.toString(category_type) };
			break;
		case 2:
			selection = String.format("%s=? AND %s=?", "exclude_type", "exclude_category");
			selectionArgs = new String[] { Integer.toString(exclude_type), Integer.toString(category_type) };
			break;
		case EXCLUDE_CATEGORY_ALL:
		default:
			selection = String.format("%s=?", "exclude_type");
			selectionArgs = new String[] { Integer.toString(exclude_type) };
		}

		Cursor c = contentResolver.query(SmContract.ExcludedApps.CONTENT_URI, projection, selection, selectionArgs, null);
		if (c != null)
		{
			while (c.moveToNext())
			{
				String pkg = c.getString(0);
				lstPkg.add(pkg);
			}
		
			c.close();
			c = null;
		}
		
		return lstPkg;
	}

	public static void addUserDrainExcludeList(ContentResolver contentResolver, String packageName)
	{
		addUserExcludeList(contentResolver, 1, packageName);
	}
	
	/**
	 * Every insert is tagged with exclude_category 1, whatever the type. No existing-row check is
	 * made here before inserting.
	 */
	public static void addUserExcludeList(ContentResolver contentResolver, int exclude_type, String packageName)
	{
		ContentValues values = new ContentValues();
		values.put("package_name", packageName);
		values.put("exclude_category", 1);
		values.put("exclude_type", exclude_type);
		contentResolver.insert(SmContract.ExcludedApps.CONTENT_URI, values);
	}

	public static int deleteUserDrainExcludeList(ContentResolver contentResolver, String packageName)
	{
		return deleteUserExcludeList(contentResolver, 1, packageName);
	}

	public static ArrayList<String> getBatteryDrainExcludeList(ContentResolver contentResolver)
	{
		// Unlike getBatteryDrainUserExcludeList, this returns type 1 rows of every category.
		return getExcludeList(contentResolver, 1);
	}
	
	public static ArrayList<String> getBatteryDrainNotifiedList(ContentResolver contentResolver)
	{
		ArrayList<String> lstPkg = new ArrayList<String>();
		
		String[] projection = new String[] { "package_name" };
		// Matches rows whose read column equals 1, written inline so no selection args are needed.
		// The column is looked up by name, so the projection order does not matter.
		String selection = "read= 1";
		String[] selectionArgs = null;
		
		Cursor c = contentResolver.query(SmContract.PowerConsumingPackages.CONTENT_URI, projection, selection, selectionArgs, null);
		if (c != null)
		{
			while (c.moveToNext())
			{
				String pkg = c.getString(c.getColumnIndex("package_name"));
				lstPkg.add(pkg);
			}
		
			c.close();
			c = null;
		}
		
		return lstPkg;
	}
	
	/**
	 * isStopped is compared as its decimal string, and results come highest battery first. Any
	 * exception from the provider is caught and printed, and the list gathered up to that point is
	 * returned, which is empty if the query itself failed.
	 */
	public static ArrayList<String> getBatteryDrainForcestopList(ContentResolver contentResolver, int isStopped)
	{
		Cursor c = null;
		
		ArrayList<String> lstPkgAll = new ArrayList<String>();
		
		try {
			String[] projection = new String[] { "package_name" };
			String selection = "stopped=?";
			String[] selectionArgs = new String[] { String.valueOf(isStopped) };
			
			c = contentResolver.query(SmContract.PowerConsumingPackages.CONTENT_URI, projection, selection, selectionArgs, "battery DESC");
			if (c != null)
			{
				if(c.moveToFirst()) {
					do {
						String pkg = c.getString(c.getColumnIndex("package_name"));
						lstPkgAll.add(pkg);
			
					} while(c.moveToNext());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
				c = null;
			}
		}
		
		return lstPkgAll;
	}

	public static void putBoolean(ContentResolver contentResolver, String key, boolean value)
	{
		putString(contentResolver, key, Boolean.toString(value));
	}

	/**
	 * Only exact lowercase "true" or "false" is parsed. An empty value, or any other text such as
	 * "TRUE" or "1", yields defaultValue. With no row, getString returns the default's own text,
	 * which parses back to the same default.
	 */
	public static boolean getBoolean(ContentResolver contentResolver, String key, boolean defaultValue)
	{
		String v = getString(contentResolver, key, Boolean.toString(defaultValue));
		if (TextUtils.isEmpty(v)) { return defaultValue; }
		if ("true".equals(v) || "false".equals(v))
		{
			return Boolean.parseBoolean(v);
		}
		return defaultValue;
	}
	
	public static void putInt(ContentResolver contentResolver, String key, int value)
	{
		putString(contentResolver, key, Integer.toString(value));
	}
	
	/**
	 * A missing row returns defaultValue's text, which parses back to defaultValue. An empty or
	 * null stored value also leaves defaultValue, as does text like "12a" that throws
	 * NumberFormatException. A stored "42" returns 42.
	 */
	public static int getInt(ContentResolver contentResolver, String key, int defaultValue)
	{
		String v = getString(contentResolver, key, Integer.toString(defaultValue));
		int val = defaultValue;
		if (!TextUtils.isEmpty(v))
		{
			try
			{
				val = Integer.parseInt(v);
			} catch (NumberFormatException e)
			{
			}
		}
		return val;
	}

	public static void putLong(ContentResolver contentResolver, String key, long value)
	{
		putString(contentResolver, key, Long.toString(value));
	}

	/**
	 * Works like getInt, but a stored "3000000000" parses here, while getInt would catch the
	 * overflow and return its default.
	 */
	public static long getLong(ContentResolver contentResolver, String key, long defaultValue)
	{
		String v = getString(contentResolver, key, Long.toString(defaultValue));
		long val = defaultValue;
		if (!TextUtils.isEmpty(v))
		{
			try
			{
				val = Long.parseLong(v);
			} catch (NumberFormatException e)
			{
			}
		}
		return val;
	}

	/**
	 * Acts as an upsert built from a lookup followed by an update or an insert: an existing row
	 * for the key is updated, and otherwise a new row is inserted. The sort-order string also
	 * carries LIMIT 1, asking for at most one row. The cursor is closed in finally even if the
	 * update or insert throws.
	 */
	public static void putString(ContentResolver contentResolver, String key, String value)
	{
		Cursor cursor = null;
		try
		{
			cursor = contentResolver.query(SmContract.Settings.CONTENT_URI, new String[]
			{ "key", "value" }, "key=?", new String[]
			{ key }, "value LIMIT 1");
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			if (cursor != null && cursor.moveToFirst())
			{
				contentResolver.update(SmContract.Settings.CONTENT_URI, values, "key=? ", new String[]
				{ key });
			} else
			{
				contentResolver.insert(SmContract.Settings.CONTENT_URI, values);
			}
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Returns the first row's value column, which is null if the stored value is null.
	 * defaultValue is returned only when the cursor is null or empty. The finally block closes the
	 * cursor after the return value has already been read.
	 */
	public static String getString(ContentResolver contentResolver, String key, String defaultValue)
	{
		Cursor cursor = null;
		try
		{
			cursor = contentResolver.query(SmContract.Settings.CONTENT_URI, new String[]
			{ "key", "value" }, "key=?", new String[]
			{ key }, "value LIMIT 1");
			if (cursor != null && cursor.moveToFirst())
			{
				return cursor.getString(cursor.getColumnIndex("value"));
			}
			return defaultValue;
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	/**
	 * Clears the package from two tables: CrashInfo matched on package_name, and CrashInfoSummary
	 * matched on package_name_touched, both with the same argument. Each delete runs only after an
	 * _id query finds at least one row, so the debug log appears only for real deletions.
	 */
	public static void deleteCrashPackageInfo(Context context, String packagename) {
		ContentResolver contentResolver = context.getContentResolver();
		String selection;
		String[] selectionArgs;
		String[] projection = new String[]
			{ "_id" };
		Cursor c;
		selection= "package_name= ?";
		selectionArgs = new String[] { packagename };

		c = contentResolver.query(SmContract.CrashInfo.CONTENT_URI, projection, selection, selectionArgs, null);
		if (c != null) {
			if (c.moveToFirst()) {
				Log.secD(TAG, "Delete crashInfo packageName : " + packagename);
				contentResolver.delete(SmContract.CrashInfo.CONTENT_URI, selection, selectionArgs);
			}
			c.close();
			c = null;
		}

		// Only the column name changes; selectionArgs still holds packagename from the first
		// lookup.
		selection= "package_name_touched=?";
		c = contentResolver.query(SmContract.CrashInfoSummary.CONTENT_URI, projection, selection, selectionArgs, null);
		if (c != null) {
			if (c.moveToFirst()) {
				Log.secD(TAG, "Delete crashInfo packageName : " + packagename);
				contentResolver.delete(SmContract.CrashInfoSummary.CONTENT_URI, selection, selectionArgs);
			}
			c.close();
			c = null;
		}
	}
	
	/**
	 * Runs the full query and installed-package check on every call, so it costs as much as
	 * fetching the list.
	 */
	public static int getRogueAppCount(Context context) {
		return getRogueAppList(context).size();
	}
	
	/**
	 * Rows come sorted by crash_count, then battery, both descending, and packages that pass the
	 * installed check keep that order. Any exception other than the per-package lookup failure
	 * stops the scan, and the list built so far is returned.
	 */
	public static ArrayList<String> getRogueAppList(Context context) {
		Cursor c = null;
		ArrayList<String> lstPkgAll = new ArrayList<String>();
		
		try {
			c = context.getContentResolver().query(SmContract.RogueAppsView.CONTENT_URI, new String[] {"package_name"}, 
					null, null, "crash_count DESC, battery DESC");
			// getCount() > 0 skips the loop for an empty view. The cursor starts before the first
			// row, so moveToNext visits every row.
			if (c != null &&  c.getCount() > 0)
			{
				while(c.moveToNext())
				{
					String rogue_pkg = c.getString(c.getColumnIndex("package_name"));
					// The result is unused; the call matters only because it throws for a package
					// that is not installed. Such a package is skipped and the scan continues.
					try {
						context.getPackageManager().getPackageInfo(rogue_pkg, PackageManager.GET_META_DATA);
						lstPkgAll.add(rogue_pkg);
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
				c = null;
			}
		}
		return lstPkgAll;
	}
	
	public static int getBatteryRogueAppCount(Context context) {
		return getBatteryRogueAppList(context).size();
	}
	
	/**
	 * Follows the same pattern as getRogueAppList on the battery view, sorted by battery
	 * descending, and skips uninstalled packages.
	 */
	public static ArrayList<String> getBatteryRogueAppList(Context context) {
		Cursor c = null;
		ArrayList<String> lstPkgAll = new ArrayList<String>();
		
		try {
			c = context.getContentResolver().query(SmContract.RogueAppsView.BATTERY_URI, new String[] {"package_name"}, 
					null, null, "battery DESC");
			if (c != null &&  c.getCount() > 0)
			{
				while(c.moveToNext())
				{
					String rogue_pkg = c.getString(c.getColumnIndex("package_name"));
					try {
						context.getPackageManager().getPackageInfo(rogue_pkg, PackageManager.GET_META_DATA);
						lstPkgAll.add(rogue_pkg);
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
				c = null;
			}
		}
		return lstPkgAll;
	}
	
	public static int getCrashRogueAppCount(Context context) {
		return getCrashRogueAppList(context).size();
	}
	
	/**
	 * Follows the same pattern on the crash view, sorted by crash_count descending.
	 */
	public static ArrayList<String> getCrashRogueAppList(Context context) {
		Cursor c = null;
		ArrayList<String> lstPkgAll = new ArrayList<String>();
		
		try {
			c = context.getContentResolver().query(SmContract.RogueAppsView.CRASH_URI, new String[] {"package_name"}, 
					null, null, "crash_count DESC");
			
			if (c != null &&  c.getCount() > 0)
			{
				while(c.moveToNext())
				{
					String rogue_pkg = c.getString(c.getColumnIndex("package_name"));
					try {
						context.getPackageManager().getPackageInfo(rogue_pkg, PackageManager.GET_META_DATA);
						lstPkgAll.add(rogue_pkg);
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}	
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
				c = null;
			}
		}
		return lstPkgAll;	
	}
}
