/*
 * Lets native code pick an image from the gallery, crop it to a square, and save it to a chosen
 * file. pickImageToFile(String, int) packs the destination and crop size into a Bundle and sends
 * it to mHandler. pickImageToFile(Bundle) writes a picker intent whose output goes to a temporary
 * file under mTempPath. When the activity result for REQCODE_IMAGEPICKER arrives, the temporary
 * file is copied to mDstFilePath, and the outcome goes to native code through mQueueMessage.
 * setTemporaryPath, setActivity and setQueueMessage must be called before any pick.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.sspatcher.FileUtils;

public class SSGameImagePicker 
{
	// ---- QUEUE Message를 실행시킬 queue 처리 interface ----------
	public interface SSGameImagePickerQueueMessage extends CommonGLQueueMessage	{}
	static CommonGLQueueMessage mQueueMessage = null;

	//---- 이후 Java function을 Native가 받아서 처리할 수 있게 JNI function을 정의하도록 한다.
	// Native에서 이 함수가 구현되어 있어야 한다.	
	public static native void onSSGameImagePickerResult( String result );  	

	/**
	 * Request code that onSSGameImagePickerActivityResult matches to know a result belongs to this
	 * picker.
	 */
	public static int REQCODE_IMAGEPICKER = 1682023;
	
	static private Activity mAct = null;

	public static void setActivity( Activity _act )
	{
		mAct = _act;
	}	
	
	private static int mTag = -1;
	private static ArrayList mArrBtns = new ArrayList(); 
	private static String mPrevData = "";
	private static String mTempPath = "";
	private static String mTempFilePath = "";
	/**
	 * Destination read when the picker returns; it is set by pickImageToFile(Bundle) right after
	 * the picker starts.
	 */
	static String mDstFilePath = "";
	
	/**
	 * Creates the directory at once, so the temporary image file can be made later without a
	 * missing parent.
	 */
	public static void setTemporaryPath(String path)
	{
		 mTempPath = path;		 
		 FileUtils.getInternalFile(mTempPath).mkdirs();
	}
	
	public static void setQueueMessage(CommonGLQueueMessage queueMessage) 
	{
		mQueueMessage = queueMessage;		
	}
	
	private static void copy(File src, File dst) throws IOException{
		InputStream fis = new FileInputStream(src);
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int length = 0;
			// Copies in 1024 byte chunks; both streams are closed on every path.
			while( (length = fis.read(buf)) > 0){
				fos.write(buf, 0, length);
			}
		} finally {
			fis.close();
			if (fos != null) fos.close();
		}
	}
	
	/**
	 * Returns true only for this picker's request code, so the caller can stop passing the result
	 * along. The destination is deleted before the copy, and the temporary file is deleted only
	 * after a copy succeeds.
	 */
	public static boolean onSSGameImagePickerActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a picked image is copied; a failed copy reaches native as a cancel.
		if (requestCode == REQCODE_IMAGEPICKER) 
		{
			if (resultCode == Activity.RESULT_OK) {
				try {
					File src = new File(mTempFilePath);
					File dst = new File(mDstFilePath);
					if( dst.exists() ) dst.delete();
					copy(src, dst);
					src.delete();
				}
				catch( IOException ie ) { resultCode = Activity.RESULT_CANCELED; }
			}
			
			mQueueMessage.run(new ImagePickResultTask(resultCode));

			return true;
		}
		else
			return false;
	}
	
	static Handler mHandler = new ImagePickerHandler();
	
	public static void pickImageToFile( Bundle b ) 
	{
		// Uses a fixed file name, so each pick replaces the previous temporary image.
		mTempFilePath = FileUtils.getInternalFile(FileUtils.joinPath(mTempPath, "__temp__image__.jpg")).getAbsolutePath();
		int cropSize = b.getInt("cropSize");
		
		File f = new File( mTempFilePath );
		if(f.exists()) f.delete();	
		try {		
			// Creating the file ahead of time gives the picker an existing file to write into; a
			// failure here is ignored.
			f.createNewFile();
		} catch (IOException e) {}		
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("output", Uri.fromFile(f));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		
		
		// Equal outputX and outputY together with an aspect of 1:1 ask for a square crop of
		// cropSize pixels on each side.
		intent.putExtra("outputX", cropSize);
		intent.putExtra("outputY", cropSize);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		
		mAct.startActivityForResult(intent, REQCODE_IMAGEPICKER);
		mDstFilePath = b.getString("dstFilename");
	}
	

	/**
	 * The keys dstFilename and cropSize match what pickImageToFile(Bundle) reads back out of the
	 * Bundle.
	 */
	public static void pickImageToFile(String dstImageFilename, int cropSize) 
	{
		Message msg = new Message();
		msg.what = 0;
		
		Bundle b = new Bundle();
		b.putString("dstFilename", dstImageFilename);
		b.putInt("cropSize", cropSize);
		msg.setData(b);
		
		mHandler.sendMessage(msg);
	}
}
