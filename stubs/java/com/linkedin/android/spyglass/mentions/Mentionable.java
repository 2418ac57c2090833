// Stand-in for com.linkedin.android.spyglass.mentions.Mentionable (spyglass <= 1.3.0, not served in a version that fits).
package com.linkedin.android.spyglass.mentions;

public interface Mentionable {
}
