/* Stand-in for the AppLovin ad SDK, which is not served here: only the members the app calls. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
