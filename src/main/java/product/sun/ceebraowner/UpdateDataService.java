package product.sun.ceebraowner;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

/**
 * Refreshes the vehicle data in Constants once, off the main thread, then stops itself.
 */
public class UpdateDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return new UpdateVehicle().updatevehicle();
			}

			@Override
			protected void onPostExecute(String result) {
				stopSelf(startId);
			}
		}.execute();
		return START_NOT_STICKY;
	}
}
