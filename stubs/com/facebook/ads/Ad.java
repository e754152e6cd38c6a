// Stand-in for the Facebook Audience Network ad service (not its SDK): what a listener is told about.
package com.facebook.ads;

public interface Ad {
}
