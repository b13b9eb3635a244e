// Stand-in for Fabric (crash-report service): not the real library. Only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

	public static void with(Context context, Kit... kits) {
		// Only logs; no kit is started.
		for (Kit kit : kits)
			Log.d("FabricStub", "with " + kit.getClass().getSimpleName());
	}
}
