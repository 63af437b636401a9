// Stand-in for the WeChat OpenSDK's WXMediaMessage: a shared message (title, description,
// thumbnail bytes and the media object).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
