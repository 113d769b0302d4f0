// Stand-in for AppsFlyer's AppsFlyerConversionListener: the AppsFlyer SDK is served by no registry.
package com.appsflyer;

import java.util.Map;

/** Attribution results; the stand-in SDK never reports any. */
public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
