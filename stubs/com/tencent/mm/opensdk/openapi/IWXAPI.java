/* Stand-in for the WeChat open SDK's IWXAPI: the type only. The app checks for this class to offer WeChat Pay and hands the object to the maker's pay wrapper. */
package com.tencent.mm.opensdk.openapi;

/** The handle the pay wrapper works through; it has no calls of its own here. */
public interface IWXAPI {
}
