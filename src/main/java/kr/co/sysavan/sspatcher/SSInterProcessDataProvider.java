/*
 * Shares string key-values and files between this app and other installed apps that expose the
 * same kind of provider. Locally, putValue and the getters use one private preferences file. The
 * nested ContentProvider serves that file as two-column k/v cursors, and serves files under the
 * app's files folder, after checking the caller's uid and signature hash. In the other direction,
 * getCertifiedProviderApps finds other packages with an activity for the SSIPDP action and,
 * optionally, keeps only those whose MD5 signer hash is in the built-in set. findUdid and
 * collectValues then query each kept app's provider at "<package>.ssipdp". A boolean resource,
 * read on each call, switches the signature check on or off.
 */
package kr.co.sysavan.sspatcher;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SSInterProcessDataProvider {

	/**
	 * Upper-case, colon-separated MD5 hashes of signing certificates, filled by the static block
	 * and compared against getSignatureHash output.
	 */
	private static final HashSet certifiedSignatures = new HashSet();
	/**
	 * Column order matters: readers take column 0 as the key and column 1 as the value.
	 */
	static final String[] columnNames = { "k", "v" };

    /**
     * Provide values to the provider
     */
    public static synchronized void putValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("ssipdataprovider", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        // apply writes to disk asynchronously, but later reads through the same preferences object
        // see the value at once.
        e.apply();
    }

    /**
     * Get the value from the provider. If the value does not exist, return null.
     *
     * @return null If value does not exist.
     */
    public static synchronized String getValue(Context context, String key) {
        return getValueOrDefault(context, key, null);
    }

    /**
     * Get value from the provider. If the value does not exist, return defaultValue.
     */
    public static synchronized String getValueOrDefault(Context context, String key,
            String defaultValue) {
        SharedPreferences pref = context.getApplicationContext()
                .getSharedPreferences("ssipdataprovider", Context.MODE_PRIVATE);
        String value = pref.getString(key, defaultValue);
        return value;
    }

    /**
     * Get all key values from ssipdp
     *
     * @see kr.co.sysavan.sspatcher.SSInterProcessDataProvider#getValue(Context, String)
     */
    static synchronized Map getAllValues(Context context) {
        Map values = new HashMap();
        SharedPreferences pref = context.getApplicationContext()
                .getSharedPreferences("ssipdataprovider", Context.MODE_PRIVATE);
        try {
            // An entry whose value is not a String fails the cast and is logged and skipped, so
            // the map holds only strings.
            Map allValues = pref.getAll();
            for (Iterator i = allValues.entrySet().iterator(); i.hasNext();) {
                Map.Entry next = (Map.Entry) i.next();
                try {
                    values.put((String) next.getKey(), (String) next.getValue());
                } catch (Exception e) {
                    DebugLog.logError("sspatcher_ssipdp", "", e);
                }
            }
        } catch (Exception e) {
            Log.e("sspatcher_ssipdp", "", e);
        }
        return values;
    }

    /**
     * Looks up a valid UDID in the providers of the other certified apps.
     */
    static String findUdid(Context context) {
        // Starts empty, so an empty result means no provider returned a valid UDID or the search
        // failed early.
        String udid = "";
        try {
            List<ResolveInfo> providerResolveInfos = getCertifiedProviderApps(context);

            PatchList udidKeyValues = new PatchList();

            for (ResolveInfo resolveInfo : providerResolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;

                // UDID key is fixed
                Cursor cursor = queryKeyValues(context, packageName, "ss_keyvalue_v1/SSUDID.ssudid", null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        try {
                            String k = cursor.getString(0);
                            String v = cursor.getString(1);
                            // Only a row whose key matches and whose value passes
                            // UdidManager.isValidUdid is taken, and break stops the row loop at
                            // the first hit.
                            if ("SSUDID.ssudid".equals(k)) {
                                if (UdidManager.isValidUdid(v)) {
                                    udid = v;
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            DebugLog.logError("sspatcher_ssipdp", "", ex);
                            // A row that fails to read ends the scan of that provider; the cursor
                            // is still closed below and the next provider is tried.
                            break;
                        }
                    }
                    cursor.close();
                }
                // UDID found
                if (!TextUtils.isEmpty(udid)) {
                    // Stops at the first provider that supplies a valid value, so apps earlier in
                    // the package manager's list win.
                    break;
                }
            }
        } catch (Exception ex) {
            DebugLog.logError("sspatcher_ssipdp", "", ex);
        }
        return udid;
    }

    private static void collectRows(Cursor cursor, String packageName, PatchList list) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row becomes a KeyValueRow tagged with its source package, so callers can
                // tell which app reported which value.
                KeyValueRow patch = new KeyValueRow(packageName, cursor.getString(0), cursor.getString(1));
                list.add(patch);
            }
            cursor.close();
        }

    }

    public static PatchList collectValues(Context context, String key) {
        // Unlike findUdid, this method catches no exceptions, so a provider query that throws ends
        // the whole call.
        List<ResolveInfo> providerResolverInfos = getCertifiedProviderApps(context);

        PatchList allValues = new PatchList();

        for (ResolveInfo providerResolveInfo : providerResolverInfos) {
            String packageName = providerResolveInfo.activityInfo.packageName;

            Cursor cursor = queryKeyValues(context, packageName, "ss_keyvalue_v1/" + key, null, null, null, null);
            // A null cursor, e.g. from a provider that refuses this app as a caller, adds no rows.
            if (cursor != null) {
                collectRows(cursor, packageName, allValues);
            }
        }

        return allValues;
    }

    private static Cursor queryKeyValues(Context context, String packageName, String path,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String providerAuthority = getProviderAuthority(packageName);

        StringBuilder sb = new StringBuilder();
        sb.append("content://").append(providerAuthority);
        if (!TextUtils.isEmpty(path)) {
            sb.append("/").append(path);
        }

        Uri uri = Uri.parse(sb.toString());

        ContentResolver contentResolver = context.getContentResolver();
        // ContentResolver.query returns null when no provider has the authority or when the
        // provider itself returns null.
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

        return cursor;
    }

    static String getProviderAuthority(String packageName) {
        // Each app's authority is its package name plus ".ssipdp"; the nested provider applies the
        // same rule to its own package to check incoming URIs.
        return packageName + ".ssipdp";
    }
    
    static List getCertifiedProviderApps(Context context) {
        List<ResolveInfo> providerResolverInfos = new ArrayList<ResolveInfo>();
        // Other apps are discovered through an activity handling this action, not through their
        // providers, so an app must declare both to be queried.
        Intent intent = new Intent("kr.co.sysavan.action.SSIPDP");

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        
        // When the resource is false, every responding package other than this one is accepted
        // without a hash check.
        boolean useCheckSignature = context.getResources().getBoolean(ConfigResIds.sspatcher_ssipdp_use_check_signature);
        
        DebugLog.logInfo("sspatcher_ssipdp", "Use check signature : " + useCheckSignature);
        
        String ownPackageName = context.getPackageName();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // This app's own package is skipped, compared ignoring case.
            if (ownPackageName.equalsIgnoreCase(packageName)) {
                continue;
            }
            if (useCheckSignature) {
                String signatureHash = getSignatureHash(context, packageName);
                if (certifiedSignatures.contains(signatureHash)) {
                    providerResolverInfos.add(resolveInfo);
                } else {
                    DebugLog.logError("sspatcher_ssipdp", "Not certificated unknown package : " + packageName + " " + signatureHash);
                }
            } else {
                providerResolverInfos.add(resolveInfo);
            }
        }
        
        return providerResolverInfos;
    }
    
    static String getSignatureHash(Context context, String packageName) {
        String signatureHash = "";
        try {
            String builtSignatureValue = "";
            // Only the first signer certificate (signatures[0]) is hashed.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            byte[] derSignature = pInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(derSignature);
            byte[] digest = md.digest();
            // Each byte becomes two hex digits joined by colons, e.g. bytes 0x0A and 0xFF give
            // "0a:ff", which the return upper-cases to "0A:FF".
            for(int i = 0; i < digest.length; i++) {
                if (i != 0) builtSignatureValue += ":";
                String value = Integer.toHexString(digest[i]&0xff);
                if (value.length() == 1) builtSignatureValue += "0";
                builtSignatureValue += value;
            }

            signatureHash = builtSignatureValue;
        } catch (Exception ex) {
            // On failure, such as an unknown package, the empty string is returned, and it is not
            // among the certified hashes.
            Log.e("sspatcher_ssipdp", "", ex);
        }
        
        return signatureHash.toUpperCase();
    }

    // -------------------------------------------------------------------------
    // Trusted signature data
    
    static {
        // Runs once at class load, before any lookup; addCertifiedSignature upper-cases each
        // entry, so letter case in these literals does not matter.
        addCertifiedSignature("BD:6F:05:2B:92:93:B4:A6:9B:CA:60:52:C6:FE:28:B8");
        addCertifiedSignature("A4:F6:2D:07:59:F2:D8:F0:CE:8E:65:83:49:30:9E:75");
        addCertifiedSignature("2F:19:DE:2A:41:EE:19:A8:21:CB:CA:6E:40:7E:F4:E3");
        addCertifiedSignature("54:2F:DE:0E:E2:DE:42:84:FB:18:7D:10:1E:34:EF:D5");
        addCertifiedSignature("81:AE:6B:46:CF:5E:97:E0:9A:35:B9:F8:6A:06:6C:B3");
        addCertifiedSignature("6D:36:FC:04:4B:9F:D3:0D:48:16:65:1F:7B:DD:C0:A8");
        addCertifiedSignature("EA:53:0E:2F:58:09:78:05:78:CC:BC:E4:AF:A1:34:24");
        addCertifiedSignature("7C:73:73:3B:1E:7F:A4:10:F9:D8:EE:C2:2A:C9:DC:FD");
        addCertifiedSignature("CF:66:FB:C7:34:EC:40:95:E3:B9:9E:3B:B9:08:4C:8D");
    }
    
    private static void addCertifiedSignature(String signature) {
        certifiedSignatures.add(signature.toUpperCase());
    }

    // Data Provider class for another app
	public static final class SSContentProviderImpl extends ContentProvider {

		private String getAuthority() {
			return getProviderAuthority(getContext().getPackageName());
		}

		/**
		 * This app itself, or an app signed with a certified signature while the check is on.
		 */
		private boolean isCertifiedCaller() {
			// The calling uid is that of the process making the IPC call, and equals this app's
			// uid for calls from inside the app.
			int uid = Binder.getCallingUid();
			if (uid == Process.myUid() || !getContext().getResources().getBoolean(ConfigResIds.sspatcher_ssipdp_use_check_signature)) {
				return true;
			}
			// A uid can be shared by several packages; only the first one listed is hash-checked,
			// and an unknown uid gives null and is refused.
			String[] packages = getContext().getPackageManager().getPackagesForUid(uid);
			return packages != null && certifiedSignatures.contains(getSignatureHash(getContext(), packages[0]));
		}

		/**
		 * Only files under this app's files folder are shared.
		 */
		private boolean isSharedFile(File file) {
			try {
				// Canonical paths resolve ".." and symbolic links, so a path that climbs out of
				// files/ no longer matches. The trailing separator keeps out a sibling folder such
				// as "files2" and the files folder itself.
				return file.getCanonicalPath().startsWith(getContext().getFilesDir().getCanonicalPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public boolean onCreate() {
			// Android creates providers when the app's process starts, so UdidManager.persistUdid
			// runs early in every process of this app.
			UdidManager.persistUdid(getContext());
			return true;
		}

        @Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// Other apps cannot change the data: delete and update report zero rows and insert
			// returns null.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			int matched = matchUri(uri);
			// Only shared-file URIs get a MIME type, falling back to a generic binary type when
			// FileUtils finds none for the path.
			if (matched == 3) {
				String path = uri.getPath();
				String mimeType = FileUtils.getMimeType(path);
				if (mimeType == null) {
					mimeType = "application/octet-stream";
				}
				return mimeType;
			}
			return null;
		}

        @Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

        @Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			int matched = matchUri(uri);
			ParcelFileDescriptor pfd = null;
			if (matched == 3) {
				String path = uri.getPath();
				// Strips "/ss_sharedfile_v1/" (16 characters plus two slashes), e.g.
				// "/ss_sharedfile_v1/data/x/files/a.txt" leaves "data/x/files/a.txt". The leading
				// "/" is then restored, so the rest of the URI is an absolute device path.
				int commandLength = "ss_sharedfile_v1".length() + 2;
				path = path.substring(commandLength);
				if (!path.startsWith("/")) {
					path = "/" + path;
				}
				// The file is always opened read-only, whatever mode the caller asked for.
				int modeBit = ParcelFileDescriptor.MODE_READ_ONLY;
				File file = new File(path);
				// Both the caller and the path must pass; either failure is reported as a missing
				// file.
				if (!isCertifiedCaller() || !isSharedFile(file)) {
					throw new FileNotFoundException(path);
				}
				pfd = ParcelFileDescriptor.open(file, modeBit);	
			} else {
				pfd = super.openFile(uri, mode);
			}
			return pfd;
		}

		/**
		 * 
		 * @param uri
		 * @return 1 for all key values, 2 for a single key value, 3 for a shared file, or -1
		 */
		private int matchUri(Uri uri) {
			String authority = getAuthority();
			String uriAuthority = uri.getAuthority();
			// A URI for another authority gives -1.
			if (!authority.equalsIgnoreCase(uriAuthority)) {
				return -1;
			}
			String path = uri.getPath();
			if (!TextUtils.isEmpty(path) && path.charAt(0) == '/') {
				path = path.substring(1);
			}
			// Order matters: "ss_keyvalue_v1/x" is tested first and gives 2. "ss_keyvalue_v1"
			// alone, or "ss_keyvalue_v1/" with length 15 (not more than 14+1), falls through and
			// gives 1.
			if (path.startsWith("ss_keyvalue_v1/") && path.length() > "ss_keyvalue_v1".length() + 1) {
				return 2;
			} else if (path.startsWith("ss_keyvalue_v1")) {
				return 1;
			} else if (path.startsWith("ss_sharedfile_v1")) { // file
				return 3;
			}
			return -1;
		}

        @Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			int matchUri = matchUri(uri);
			MatrixCursor cursor = null;
			// Uncertified callers get null instead of a cursor.
			if (!isCertifiedCaller()) {
				return null;
			}
			if (matchUri == 2) {
				// The last path segment is the key, e.g. ".../ss_keyvalue_v1/SSUDID.ssudid" gives
				// "SSUDID.ssudid"; an absent key yields an empty cursor, not null.
				String key = uri.getLastPathSegment();
				cursor = new MatrixCursor(columnNames);
				String value = getValue(getContext(), key);
				if (value != null) {
					cursor.addRow(new Object[] { key, value });
				}
			} else if (matchUri == 1) {
				cursor = new MatrixCursor(columnNames);
				// Lists every string entry stored through putValue.
				Map allValues = getAllValues(getContext());
				for (Iterator i = allValues.keySet().iterator(); i.hasNext();) {
					String key = (String) i.next();
					cursor.addRow(new Object[] { key, allValues.get(key) });
				}
			}
			// Stays null for unmatched URIs, including shared-file URIs.
			return cursor;
		}

        @Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
		
	}
	
}
