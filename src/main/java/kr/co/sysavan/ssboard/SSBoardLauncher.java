/*
 * showDialog creates a board dialog for the given config, shows it immediately and returns it so
 * the caller can keep a handle.
 */
package kr.co.sysavan.ssboard;

import android.content.Context;

public class SSBoardLauncher 
{
	public static boolean enabled = false;
	static Context context = null;
	
	static String boardUrl = null;
	
	private static String cachedKey = null;
	
	public static SSBoardDialog showDialog(Context context, BoardConfig config)
	{
		SSBoardDialog dialog = null;
		
		dialog = new SSBoardDialog(context, config);
		
		dialog.show();
		
		return dialog;
	}
}
