// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which fails under Robolectric.
// Ad services are not rebuilt: this stand-in never has an ad.
package com.facebook.ads;

public interface Ad {
}
