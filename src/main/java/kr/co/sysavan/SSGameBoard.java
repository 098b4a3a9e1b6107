package kr.co.sysavan;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import kr.co.sysavan.ssboard.BoardConfig;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to the web board: shows it over the activity and reports its closing.
 */
public class SSGameBoard {
    static Activity mAct = null;
    static CommonGLQueueMessage mQueueMessage = null;

    public static void setActivity(Activity act) {
        mAct = act;
    }

    public static void setQueueMessage(CommonGLQueueMessage queueMessage) {
        mQueueMessage = queueMessage;
    }

    /**
     * A malformed config is only logged; the board then opens with the default config.
     */
    public static void showBoard(String configJson) {
        // Created before parsing so that a failed parse still leaves a usable config.
        BoardConfig config = new BoardConfig();
        try {
            config.loadFromJson(new JSONObject(configJson));
        } catch (Exception ex) {
            Log.e("ssboard", "", ex);
        }
        config.setListener(new BoardCloseListener());
        // setActivity must have run first; with a null activity this throws on the calling thread.
        mAct.runOnUiThread(new BoardShowRunnable(config));
    }

    public static native void onSSGameBoardViewClose();
}
