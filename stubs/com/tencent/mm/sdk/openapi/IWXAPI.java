package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle: only a field type in GlobApp.
 */
public interface IWXAPI {
}
