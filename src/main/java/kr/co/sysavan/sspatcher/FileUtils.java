/*
 * Static helpers for Android file work: storage checks, path joining, whole-file reads and writes,
 * MD5 hashing, MIME lookup and copying. Most failures are logged, then reported as a null or false
 * result. The exception is the text variants, which wrap encoding errors in IllegalStateException.
 * readString and readText build on readBytes, and writeString and writeText build on writeBytes,
 * so those methods' empty-file and directory rules carry over. Internal paths resolve under the
 * holder's files directory, and external ones under the external storage root.
 */
package kr.co.sysavan.sspatcher;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class FileUtils {
	
	private static final String TAG = "sspatcher_ssfilehelper";

	/**
	 * Set once when the class loads; it is used for permission checks and to find the files
	 * directory.
	 */
	private static AppContextHolder context = AppContextHolder.getInstance();

	public static boolean isExternalStorageMounted () {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
	
	public static boolean hasStoragePermission () {
		boolean result = true;
		
		// Below API 23, both the write and read permissions must be granted. From API 23 on, only
		// the write permission is checked, with checkSelfPermission.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int perm2 = context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            result = (perm == PackageManager.PERMISSION_GRANTED && perm2 == PackageManager.PERMISSION_GRANTED);
		}
		else
		{
            int value = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            result = (value == PackageManager.PERMISSION_GRANTED);
		}
		
		return result;
	}
	
	/**
	 * True only when the storage permission is held and the external storage state is
	 * MEDIA_MOUNTED.
	 */
	public static boolean canUseExternalStorage () {
		return (hasStoragePermission() && isExternalStorageMounted());
	}

	@TargetApi(9)
	public static long getUsableSpace (File f) {
	
		long space = 0;
		
		// Before API 9, File.getUsableSpace is unavailable, so space is computed as free blocks
		// times block size. For example, 1000 blocks of 4096 bytes gives 4,096,000 bytes.
		// @TargetApi(9) lets the else branch compile.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			
			StatFs stat = new StatFs(f.getAbsolutePath());
			long availableBlocks = stat.getAvailableBlocks();
			
			@SuppressWarnings("deprecation")
			long blockSize = stat.getBlockSize();
			
			space = availableBlocks * blockSize;
		} else {
			space = f.getUsableSpace();
		}
		
		return space;
	}
	
	public static File getInternalFile (String pathname) {
		String path = context.getFilesDir().getAbsolutePath();
		path = joinPath(path, pathname);
		File file = new File(path);
		return file;
	}
	
	public static File getExternalFile (String pathname) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		path = joinPath(path, pathname);
		File file = new File(path);
		return file;
	}
	
	/**
	 * A null second part counts as empty. The doubled slash at the join is collapsed, so
	 * "/data/files/" plus "a.txt" becomes "/data/files//a.txt" and then "/data/files/a.txt".
	 */
	public static String joinPath (String path1, String path2) {
		if (null == path2) {
			path2 = "";
		}
		
		return (path1 + "/" + path2).replace("//", "/");
	}
	
	public static boolean writeBytes(File file, byte[] bytes) {
		
		boolean result = false;
		
		File parent = file.getParentFile();
		// mkdirs returns false when the directory already exists, so the isDirectory check keeps
		// that case from being logged. A real failure is only logged, and the open below then
		// fails and returns false.
		if (!parent.mkdirs() && !parent.isDirectory()) {
			Log.e(TAG, "Failed to create the directory : " + parent.getAbsolutePath());
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream (file);
			fos.write (bytes);
			fos.close ();
			result = true;

		} catch (Exception e) {
			Log.e (TAG, "", e);
		} finally {
			// This close covers the case where write throws. On the success path the stream is
			// already closed, and closing it again has no effect.
			try {
				if(fos != null)
				{
					fos.close ();
				}
			} catch (IOException e) {
			}
		}
		
		return result;
	}
	
	public static String readString (File file) {
		return readText (file, "UTF-8");
	}
	
	public static byte[] readBytes(File file) {
		// A missing file has length 0, so both a missing file and an empty file return null rather
		// than an empty array.
		int size = (int)file.length();
		byte[] bytes = null;
		if(size > 0) {
			bytes = new byte[size];
			FileInputStream fis = null;
			try 
			{
				fis = new FileInputStream (file);
				fis.read (bytes);
			} 
			catch (Exception e) 
			{
				bytes = null;
				Log.e (TAG, "", e);
			} 
			finally 
			{
				try 
				{
					if(fis != null)
					{
						fis.close ();
					}
				} catch (IOException e) {
				}
			}
		}
		
		return bytes;
	}
	
	public static String readText (File file, String encoding) {
		String text = null;
		byte[] bytes = readBytes (file);
		
		try {
			if (bytes != null) {
				// A null from readBytes passes through, so readString on an empty file gives null,
				// not "". An unknown encoding name becomes an IllegalStateException.
				text = new String (bytes, encoding);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		
		return text;
	}
	
	public static boolean writeString(File file, String s) {
		return writeText(file, s, "UTF-8");
	}
	
	public static boolean writeText(File file, String s, String encoding) {
		try {
			// A bad encoding name or a null string is caught and rethrown as
			// IllegalStateException. I/O failures come back as false from writeBytes.
			return writeBytes(file, s.getBytes(encoding));
		} 
		catch (Exception e) 
		{
			throw new IllegalStateException(e);
		}
	}
	
	public static String getMd5 (File file) {
		String digest = null;
		try {
			if (!file.exists())
				return null;

			InputStream fis =  new FileInputStream (file);
			MessageDigest md = MessageDigest.getInstance ("MD5");
			DigestInputStream dis = new DigestInputStream (fis, md);

			byte[] buffer = new byte[8192];
			while (dis.read (buffer) != -1) ;

			fis.close ();

			byte[] encoded = md.digest ();
			// Signum 1 keeps the number positive, and %032x pads to 32 hex digits, so a digest
			// starting with a zero byte keeps its leading "00".
			digest = String.format ("%032x", new BigInteger (1, encoded));

		} catch (Exception e) {
			Log.e (TAG, "", e);
		} 

		return digest;
	}
	
	public static String getMimeType (String s) {
		String type = null;
		
		if (!TextUtils.isEmpty (s)) {
			// Only the text after the last dot is looked up, so "dir/photo.jpg" is looked up as
			// "jpg". A string with no dot is used whole as the extension.
			int dotPos = s.lastIndexOf ('.');
			if (0 <= dotPos) {
				s = s.substring (dotPos + 1);
			}
			
			MimeTypeMap mime = MimeTypeMap.getSingleton ();
			type = mime.getMimeTypeFromExtension (s);
		}
		
		return type;
	}
	
	/**
	 * The destination comes first. Returns false for null arguments, a missing source, or a
	 * destination whose parent directory is absent or not given; unlike writeBytes, this method
	 * does not create that directory.
	 */
	public static boolean copyFile (File dst, File src) {
		
		boolean result = false;
		
		if (src == null || dst == null || !src.exists()) {
			return result;
		}
		
		File dstParent = dst.getParentFile ();
		if (dstParent == null) {
			return result;
		}
		if (!dstParent.exists ()) {
			Log.e (TAG, "coptFile : not exist parent directory : " + dstParent.getPath ());
			return result;
		}
		
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {
			inChannel = new FileInputStream (src).getChannel ();
			outChannel = new FileOutputStream (dst).getChannel ();
			// Copies the whole source, from position 0 to its size, in a single transferTo call.
			// Any exception is logged and leaves the result false.
			inChannel.transferTo (0, inChannel.size (), outChannel);
			
			result = true;
		} catch (Exception e) { 
			Log.e (TAG, "", e);
		} finally {
			if (inChannel != null) {
				try {
					inChannel.close ();
				} catch (Exception e) {}
			}
			if (outChannel != null) {
				try {
					outChannel.close ();
				} catch (Exception e) {}
			}
		}
		return result;
	}
}
