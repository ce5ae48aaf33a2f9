// Stand-in for Meta Audience Network AudienceNetworkAds: present so the app can see the SDK is built in.
package com.facebook.ads;

public final class AudienceNetworkAds {
}
