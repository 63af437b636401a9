// Stand-in for the WeChat OpenSDK's WXMusicObject: a music link to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
}
