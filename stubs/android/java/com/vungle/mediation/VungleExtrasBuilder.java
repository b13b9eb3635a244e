// Stand-in for Vungle's mediation extras builder (ad service): not the real library.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {

	private final Bundle extras = new Bundle();

	public VungleExtrasBuilder setSoundEnabled(boolean enabled) {
		extras.putBoolean("soundEnabled", enabled);
		return this;
	}

	public Bundle build() {
		return extras;
	}
}
