/*
 * Holds static app-wide state: the Context from init, the Activity from setActivity,
 * SharedPreferences wrappers, storage and network helpers, and two key/value string tables.
 * lookupText fills the tables lazily. textTable is read from "key:value" class-loader resources,
 * and binaryTable from the raw "content" resource after AesDecryptor decrypts it with contentKey.
 * Each table loads only while it is empty, and lookups check textTable before binaryTable.
 * getContext returns null until init runs, and init also queues setting userAgent on the
 * activity's UI thread.
 */
package com.solsatra.nvslib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Classe de utilidade para aplicações.
 */
@SuppressLint("NewApi")
public class AppUtils {

	/**
	 * Cached decrypted content lines. loadContent fills them, and getContentLines hands out
	 * copies.
	 */
	public static String[] contentLines;

	public static final String[] languageCodes = { "EN", "DE", "FR", "IT",
			"SP", "BR", "PT", "JP", "CN", "KR", "RU", "TR", "PL", "CZ", "NL",
			"TH", "VI", "AR", "ID", "ZT", "SC", "ZH", "ES_LATAM" };

	public static int sequence = 0;
	public static Hashtable textTable = new Hashtable();
	public static Hashtable binaryTable = new Hashtable();

	private static Context context;
	private static Activity activity;

	private static int initState = -2;
	private static int initCode = -1;

	public static String userAgent;

	public static boolean enabledFlag1 = false;
	public static boolean enabledFlag2 = false;
	public static boolean enabledFlag3 = false;
	public static boolean enabledFlag4 = false;
	public static boolean enabledFlag5 = false;
	public static boolean enabledFlag6 = false;
	public static boolean enabledFlag7 = false;
	public static boolean enabledFlag8 = false;
	public static boolean enabledFlag9 = false;
	public static int counter1 = 0;
	public static int counter2 = 0;
	public static int counter3 = 0;
	public static int counter4 = 0;
	public static int counter5 = 0;
	public static int counter6 = 0;
	public static int counter7 = 0;
	public static int counter8 = 0;
	public static int counter9 = 0;
	public static boolean enabledFlag10 = false;
	public static boolean enabledFlag11 = false;

	private static String cachedContent = null;

	/**
	 * Passphrase that loadContent gives to AesDecryptor.decrypt.
	 */
	public static String contentKey = "19GmLfT99";

	public static Boolean loaded = null;

	/**
	 * Returns at once when binaryTable has any entry, so the content is parsed once per process.
	 * If reading or decrypting fails, lines stays null and the second try ends. The table then
	 * stays empty, and the next lookup tries again.
	 */
	private static void loadBinaryTextResources(final Object owner,
			final String resourceName) {
		ClassLoader classLoader = owner.getClass().getClassLoader();
		if (binaryTable.size() > 0) {
			return;
		}

		Enumeration lines = null;
		try {
			lines = Collections.enumeration(AppUtils
					.getContentLines());
		} catch (Exception ignored) {
		}
		try {
			while (lines.hasMoreElements()) {
				parseLine(((String) lines.nextElement()).trim(),
						true);
			}
		} catch (Exception ignored) {
		}
		if (DebugConfig.debugLogging) {
			Enumeration keys = binaryTable.keys();
			Iterator values = binaryTable.values().iterator();
			while (keys.hasMoreElements()) {
				Log.d("APP STATE 222222",
						(String) keys.nextElement() + "^:^"
								+ (String) values.next());
			}
		}
	}

	// Retorna -1 no fim do arquivo, senão o próximo número de linha.
	private static int readEntry(final BufferedReader reader,
			final int lineNumber) {
		// Skips blank lines. The returned counter only drives the loop in readContentFromUrl.
		try {
			String line = reader.readLine();
			if (line == null) {
				return -1;
			}
			line = line.trim();
			if (line.length() != 0) {
				parseLine(line, false);
			}
		} catch (IOException ignored) {
		}
		return lineNumber + 1;
	}

	/**
	 * Decrypts on first use. If decrypt returns null, loadContent throws before assigning, so
	 * contentLines stays null and a later call retries. The returned ArrayList is a copy, so
	 * callers cannot change the cache.
	 */
	public static ArrayList<String> getContentLines() {
		if (contentLines == null) {
			loadContent();
		}
		return new ArrayList<String>(Arrays.asList(contentLines));
	}

	private static void readContentFromUrl(final URL url) {
		BufferedReader reader = null;
		InputStream stream = null;
		try {
			stream = url.openStream();
			reader = new BufferedReader(new InputStreamReader(
					stream, "utf-8"));
			// The body is empty because readEntry parses each line. The loop stops when readEntry
			// returns -1 at the end of the stream.
			for (int i = readEntry(reader, 1); i >= 0; i = readEntry(
					reader, i)) {
			}
			if (reader != null) {
				reader.close();
			}
			if (stream != null) {
				stream.close();
			}
			return;
		} catch (IOException ignored) {
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Returns null for a null or blank name, for a non-Activity ctx when no context is set, or for
	 * a key in neither table. The flag only chooses which table to load. The search then tries
	 * textTable first, so a key present in both resolves from textTable.
	 */
	public static String lookupText(final Object ctx, final String txtName,
			final boolean binary) {
		if (txtName == null) {
			return null;
		}

		if (txtName.trim().length() == 0) {
			return null;
		}

		Activity owner = null;
		if ((ctx instanceof Activity)) {
			owner = (Activity) ctx;
		} else {
			if (getContext() == null) {
				return null;
			}
			// A non-Activity ctx, such as the Context passed by getText, falls back to the
			// Activity from setActivity.
			owner = getActivity();
		}

		if (binary) {
			loadBinaryTextResources(owner, "res/raw/content.bin");
		} else {
			loadTextResources(owner, "res/raw/content.txt");
		}

		Hashtable table = null;
		if (textTable.containsKey(txtName)) {
			table = textTable;
		} else {
			if (binaryTable.containsKey(txtName)) {
				table = binaryTable;
			} else {
				return null;
			}
		}
		return (String) table.get(txtName);
	}

	public static void loadContent() {
		String content = readContentResource();
		AesDecryptor decryptor = AesDecryptor.getInstance();
		// The pattern treats any run of \n, \r\n or \r as one break, so blank lines disappear. For
		// example, "\na:1\r\n\r\nb:2" gives ["", "a:1", "b:2"]. The leading empty entry is later
		// ignored by parseLine.
		contentLines = decryptor.decrypt(content, contentKey).split(
				"(\\r?\\n|\\r)+");
		for (int i = 0; i < contentLines.length; i++) {
			String line = contentLines[i];
			line = line.replace("\n", "").replace("\r", "");
			contentLines[i] = line;
		}
	}

	/**
	 * Reads every resource with this name from the owner's class loader, or from the system loader
	 * when that is null. Each URL goes to readContentFromUrl. If getResources throws, resources
	 * stays null and the outer catch ends loading with textTable empty.
	 */
	private static void loadTextResources(final Object owner,
			final String resourceName) {
		ClassLoader classLoader = owner.getClass().getClassLoader();
		if (textTable.size() > 0) {
			return;
		}
		try {
			Enumeration resources = null;
			try {
				if (classLoader == null) {
					resources = ClassLoader
							.getSystemResources(resourceName);
				} else {
					resources = classLoader
							.getResources(resourceName);
				}
			} catch (IOException ignored) {
			}
			while (resources.hasMoreElements()) {
				readContentFromUrl((URL) resources.nextElement());
			}
		} catch (Exception ignored) {
		}
		if (DebugConfig.debugLogging) {
			Enumeration keys = textTable.keys();
			Iterator values = textTable.values().iterator();
			while (keys.hasMoreElements()) {
				Log.d("APP STATE",
						(String) keys.nextElement() + "^:^"
								+ (String) values.next());
			}
		}
	}

	// Linhas no formato chave:valor
	private static void parseLine(final String line,
			final boolean binary) {
		// Splits at the first colon, so values may hold colons: "time: 12:30" gives key "time" and
		// value "12:30". Lines without a colon, or with an empty key, are dropped. A repeated key
		// overwrites the earlier value.
		int colon = line.indexOf(":");
		if (colon > 0) {
			Hashtable table = binary ? binaryTable : textTable;
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			table.put(key, value);
		}
	}

	public static void setActivity(final Activity activity) {
		Log.d("Utils", "setActivity");
		AppUtils.activity = activity;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE. A value that is not a String, Integer, Boolean or Long
	 * writes nothing, but commit still runs. commit writes synchronously, and its result is
	 * ignored.
	 */
	public static void setPreference(final String key, final Object value,
			final String fileName) {
		Log.d("Utils", "setPreferences(" + key + ", " + value + ", " + fileName
				+ ")");
		SharedPreferences preferences = getContext()
				.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = preferences.edit();
		if ((value instanceof String)) {
			editor.putString(key, (String) value);
		} else if ((value instanceof Integer)) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if ((value instanceof Boolean)) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if ((value instanceof Long)) {
			editor.putLong(key, ((Long) value).longValue());
		}
		editor.commit();
	}

	public static String getPreferenceString(final String key,
			final String defaultValue, final String fileName) {
		SharedPreferences preferences = getContext()
				.getSharedPreferences(fileName, 0);
		// Returns defaultValue when the key is absent.
		String value = preferences.getString(key,
				defaultValue);
		Log.d("Utils", "getPreferenceString(" + key + ", "
				+ defaultValue + " " + value + ", " + fileName + ")");
		return value;
	}

	public static int getPreferenceInt(final String key,
			final int defaultValue, final String fileName) {
		SharedPreferences preferences = getContext()
				.getSharedPreferences(fileName, 0);
		int value = preferences.getInt(key, defaultValue);
		Log.d("Utils", "getPreferenceInt(" + key + ", " + defaultValue
				+ " " + value + ", " + fileName + ")");
		return value;
	}

	/**
	 * Uses the internal files directory when external storage is removed or unmounted. Otherwise
	 * it creates and returns a .solsatra folder on external storage.
	 */
	public static String getStoragePath() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_REMOVED.equals(state)
				|| Environment.MEDIA_UNMOUNTED.equals(state)
				|| Environment.MEDIA_BAD_REMOVAL.equals(state)) {
			return getContext().getFilesDir().getAbsolutePath();
		}
		File folder = new File(Environment.getExternalStorageDirectory(), ".solsatra");
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/**
	 * A path containing the package name is cut just before it, so space is measured on the
	 * parent, for example "/data/data/". The storage path maps to "/sdcard/". Casting to long
	 * before multiplying keeps the product in range: 4096-byte blocks × 512000 = 2097152000 bytes,
	 * which is 2000 MB. Any exception gives 0.
	 */
	public static long getFreeSpaceMb(final String path, final Context ctx) {
		long free = 0L;
		try {
			File file;
			if (path.contains(ctx.getPackageName())) {
				file = new File(path.substring(0,
						path.indexOf(ctx.getPackageName())));
			} else if (path.equals(getStoragePath())) {
				file = new File("/sdcard/");
			} else {
				file = new File(path);
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			StatFs stat = new StatFs(file.getAbsolutePath());
			free = (long) stat.getBlockSize() * stat.getAvailableBlocks()
					/ 1048576L;
		} catch (Exception ignored) {
		}
		return free;
	}

	public static String readContentResource() {
		// Finds the raw resource named "content" by name at runtime. If it is missing, the id is 0
		// and openRawResource throws Resources.NotFoundException, which is not caught here.
		int id = getContext().getResources().getIdentifier("content", "raw",
				getContext().getPackageName());
		InputStream inputStream = getContext().getResources().openRawResource(
				id);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			int i = 0;
			while ((i = inputStream.read()) != -1) {
				bytes.write(i);
			}
			inputStream.close();
		} catch (IOException e) {
			Log.d("Content", "err:" + e.toString());
		}
		// Decodes the bytes with the platform default charset.
		return bytes.toString();
	}

	/**
	 * Returns false when the service or the active network is missing, or when anything throws.
	 */
	public static boolean isNetworkAvailable() {
		try {
			ConnectivityManager mgr = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr == null) {
				return false;
			}
			NetworkInfo info = mgr.getActiveNetworkInfo();
			if (info == null) {
				return false;
			}
			return info.isConnected();
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Throws if no activity was set. The exception is ignored, and userAgent then stays null.
	 */
	private static void setUserAgentAsync() {
		try {
			getActivity().runOnUiThread(new UserAgentTask());
		} catch (final Exception ex) {
		}
	}

	public static void init(Context context) {
		AppUtils.context = context;
		setUserAgentAsync();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Only logs when context is unset. The activity is stored apart from context and is returned
	 * in any case.
	 */
	public static Activity getActivity() {
		if (context == null) {
			Log.d("Utils", "getActivity null !!!!!!!!!!!!!!!!!!!!!!!");
		}
		return activity;
	}

	/**
	 * The stored Context is used directly as the owner only if it is an Activity.
	 */
	public static String getText(String key) {
		return lookupText(getContext(), key, false);
	}

}
