// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served here): the type of a kit passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
