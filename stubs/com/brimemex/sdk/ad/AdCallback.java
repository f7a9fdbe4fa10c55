/* Stand-in for the maker's ad wrapper library (com.brimemex.sdk.ad): the attribution callback. */
package com.brimemex.sdk.ad;

import java.util.Map;

/** Answered once with the install's attribution data. */
public interface AdCallback {

    void initSuccess(Map<String, String> map);
}
