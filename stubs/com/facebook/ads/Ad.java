// Stand-in for Meta Audience Network Ad: an ad object the callbacks name.
package com.facebook.ads;

public interface Ad {
}
