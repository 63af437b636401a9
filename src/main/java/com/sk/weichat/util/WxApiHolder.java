/*
 * One static, settable slot for an IWXAPI object; it stays null until code assigns it.
 */
package com.sk.weichat.util;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/** The one WeChat API object the pay popup registers and sends requests through. */
public class WxApiHolder {
    public static IWXAPI api;
}
