/* Stand-in for the AppLovin ad SDK, which is not served here: only the members the app calls. */
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
