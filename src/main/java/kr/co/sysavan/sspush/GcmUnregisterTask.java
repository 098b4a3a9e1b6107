/*
 * Deletes the GCM token for the stored sender id on a background task. It then clears the stored
 * device token, marks it dirty and asks SSPush_GCM to recheck registration so the change is sent
 * on.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.util.Log;

import kr.co.sysavan.sspatcher.AsyncTaskBase;

class GcmUnregisterTask extends AsyncTaskBase {
	final SSPush_GCM gcm;
	final Context context;
	GcmUnregisterTask(SSPush_GCM gcm, Context context) {
		this.gcm = gcm;
		this.context = context;
	}
	
	
    protected Void unregisterInBackground(Void... params) {
        try {
        	// InstanceID.getInstance 함수는 지연이 있을 수 있어 백그라운드에서 처리
            com.google.android.gms.iid.InstanceID instanceId = com.google.android.gms.iid.InstanceID.getInstance(context.getApplicationContext());
            if(instanceId != null) {
                instanceId.deleteToken(PrefStore.getString(context, "sender_id"), "GCM");
                Log.d(SSPush_GCM.TAG, "Device unregistered");
                
                // Unlike registration, dirty is set unconditionally here because the token is
                // always blanked. If deleteToken throws, none of these writes happen.
                PrefStore.putString(context, "device_token", "");
                PrefStore.putBoolean(context, "dirty", true);
                
                gcm.checkRegistration(context);
            }
        } catch (Exception e) {
        	Log.e(SSPush_GCM.TAG, "", e);
        }
        
        return null;
    }
    
    
    @Override
    protected Object doInBackground(Object[] params) {
        return unregisterInBackground((Void[]) params);
    }
}
