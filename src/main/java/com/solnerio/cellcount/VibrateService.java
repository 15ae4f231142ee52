/*
 * Vibrates the device for 1500 milliseconds each time the service is started; onBind returns null,
 * so it is used by starting it, not by binding.
 */
package com.solnerio.cellcount;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;

public class VibrateService extends Service
{
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onCreate();
        
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(1500);
    }
 
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
