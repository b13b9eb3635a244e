// Stand-in for Vungle's AdMob mediation adapter (ad service): not the real library. Only its class is named.
package com.vungle.mediation;

public class VungleAdapter {
}
