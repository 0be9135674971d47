// Stand-in for the ad SDK's banner sizes, which is not rebuilt here.
package com.google.ads;

public enum AdSize {
	BANNER
}
