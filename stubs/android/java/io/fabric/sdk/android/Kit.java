// Stand-in for Fabric's Kit (crash-report service): not the real library.
package io.fabric.sdk.android;

public abstract class Kit {
}
