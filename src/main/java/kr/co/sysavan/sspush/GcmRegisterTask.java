/*
 * Fetches the GCM instance-ID token for the stored sender id on a background task, saves it, and
 * asks SSPush_GCM to recheck registration. doInBackground only forwards to registerInBackground.
 * Any exception is logged, and the task yields null.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.util.Log;

import kr.co.sysavan.sspatcher.AsyncTaskBase;
import kr.co.sysavan.sspatcher.DebugLog;

class GcmRegisterTask extends AsyncTaskBase {
	final SSPush_GCM gcm;
	final Context context;
	GcmRegisterTask(SSPush_GCM gcm, Context context) {
		this.gcm = gcm;
		this.context = context;
	}
	
    
    protected Void registerInBackground(Void... params) {
        try {
	        // Locking on the SSPush_GCM class serializes these token fetches, so two runs cannot
	        // interleave the token write and the dirty flag.
	        synchronized(SSPush_GCM.class) {
	            // InstanceID.getInstance 함수는 지연이 있을 수 있어 백그라운드에서 처리
	            com.google.android.gms.iid.InstanceID instanceId = com.google.android.gms.iid.InstanceID.getInstance(context.getApplicationContext());
	            
	            if(instanceId != null)
	            {
	                // getToken may block on the network. The dirty flag is set only when putString
	                // reports that the stored token changed.
	                String regid = instanceId.getToken(PrefStore.getString(context, "sender_id"), "GCM", null);
	                DebugLog.logDebug(SSPush_GCM.TAG, "Device registered");
	
	                // 변경사항이 있었을 경우 dirty 플레그 설정
	                if(PrefStore.putString(context, "device_token", regid))
	                	PrefStore.putBoolean(context, "dirty", true);
	                
	                // register_id 값의 변경여부를 판별하여 필요하면 새로운 값을 서버로 전송해야함
	                gcm.checkRegistration(context);
	            }
	        }
        } catch (Exception e) {
        	Log.e(SSPush_GCM.TAG, "", e);
        }
        
        return null;
    }
    
    
    @Override
    protected Object doInBackground(Object[] params) {
        return registerInBackground((Void[]) params);
    }
}
