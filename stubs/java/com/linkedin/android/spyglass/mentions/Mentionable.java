// Stand-in for com.linkedin.android.spyglass.mentions.Mentionable (spyglass <= 1.3.0, not served in a version that
// fits): an object that can be mentioned; used here only as a parameter type.
package com.linkedin.android.spyglass.mentions;

public interface Mentionable {
}
