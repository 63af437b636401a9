/*
 * Turns chat text into a displayable CharSequence. Every path runs through normalizeNewlines and
 * then hands the text to the EmojiManager singleton, built from the application instance, which
 * returns the styled result.
 */
package com.sk.weichat.util;

import com.sk.weichat.MyApplication;

/**
 * 处理表情/emoji类
 */
public class EmojiFormatter {

    /**
     * 处理表情/emoji
     *
     * @param chatText      文本聊天中的文本数据，而不是其他的聊天消息如音频图片等等
     * @param clearIfNoFont 如果没有要使用的字体，清空文本的样式
     * @return 包含表情/emoji等span的文本
     */
    public static CharSequence renderText(String chatText, boolean clearIfNoFont) {
        EmojiManager emMgr = EmojiManager.getInstance(MyApplication.getInstance());
        return emMgr.format(chatText, clearIfNoFont);
    }

    public static CharSequence formatText(String chatText, boolean clearIfNoFont) {
        return formatMessageText(chatText, clearIfNoFont);
    }

    public static CharSequence formatPreviewText(String chatText, boolean clearIfNoFont) {
        CharSequence emojiText = formatMessageText(chatText, clearIfNoFont);
        // The 50-character limit is counted on the formatted result, where each line break already
        // takes two characters.
        if (emojiText.length() > 50) {
            emojiText = emojiText.subSequence(0, 50);
        }
        return emojiText;
    }

    public static CharSequence formatMessageText(String chatText, boolean clearIfNoFont) {
        chatText = normalizeNewlines(chatText);
        return renderText(chatText, clearIfNoFont);
    }

    /**
     * 文本换行符修改，\n修改为\r\n，null返回空串
     */
    private static String normalizeNewlines(String newLine) {
        // Null input yields an empty string, so the emoji formatter is never given null.
        if (newLine == null) {
            return "";
        }
        return newLine.replaceAll("\n", "\r\n");
    }

}
