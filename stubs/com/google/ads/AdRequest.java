// Stand-in for the ad SDK's request, which is not rebuilt here: it asks for nothing.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
	}
}
