/*
 * Classifies one chat text at a time and keeps the outcome in three fields that the getters read
 * afterwards, so parseMessage must run before getType, getKey or getUrl. getDataFromContent runs
 * that parse itself, may force the image type when a picture size is given, and turns the outcome
 * into a message data model.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageDataModel;

import java.util.List;

/**
 * Reads what a chat text stands for. A text that is exactly "[key]" of a room emoji is that emoji
 * (TYPE_EMOJI), "[name]" by the emoji's name is TYPE_EMOJI_WITH_NAME, "[img:url]" is an image,
 * anything else is plain text.
 */
public class LPChatMessageParser {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_EMOJI_WITH_NAME = 2;
    public static final int TYPE_IMAGE = 3;

    private static final String IMAGE_PREFIX = "[img:";

    private final List<LPExpressionModel> expressions;
    private int type;
    private String key;
    private String url;

    public LPChatMessageParser(List<LPExpressionModel> expressions) {
        this.expressions = expressions;
    }

    /**
     * All three results are reset first, so a text that matches nothing reports TYPE_TEXT with
     * null key and url instead of the previous message's values.
     */
    public void parseMessage(String content) {
        type = TYPE_TEXT;
        key = null;
        url = null;
        // The length check rejects "[]" (length 2) as plain text, while "[a]" goes on to matching.
        if (content == null || content.length() < 3 || !content.startsWith("[") || !content.endsWith("]")) {
            return;
        }
        // The image prefix is checked before the emoji list, so "[img:x]" is an image even if some
        // emoji key is "img:x". Example: "[img:a.png]" gives url "a.png", the text between the
        // prefix and the final bracket.
        if (content.startsWith(IMAGE_PREFIX)) {
            type = TYPE_IMAGE;
            url = content.substring(IMAGE_PREFIX.length(), content.length() - 1);
            return;
        }
        String inner = content.substring(1, content.length() - 1);
        if (expressions == null) {
            return;
        }
        // The list is walked in order and the first expression whose key or name equals the inner
        // text wins; within one expression a key match is taken before a name match, and both
        // store that expression's key and url.
        for (LPExpressionModel expression : expressions) {
            if (inner.equals(expression.key)) {
                type = TYPE_EMOJI;
            } else if (inner.equals(expression.name)) {
                type = TYPE_EMOJI_WITH_NAME;
            } else {
                continue;
            }
            key = expression.key;
            url = expression.url;
            return;
        }
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The data that goes with an emoji or image message; null for plain text. A content with a
     * size is an image, whose url is the content itself unless it is written "[img:url]".
     */
    public LPMessageDataModel getDataFromContent(String content, int width, int height) {
        parseMessage(content);
        LPMessageDataModel data;
        // A positive width and height turn any non-image result, plain text or emoji, into an
        // image whose url is the whole content; an "[img:url]" text keeps the url from inside the
        // brackets.
        if (width > 0 && height > 0 && type != TYPE_IMAGE) {
            type = TYPE_IMAGE;
            url = content;
        }
        switch (type) {
            case TYPE_EMOJI:
            case TYPE_EMOJI_WITH_NAME:
                data = new LPMessageDataModel();
                data.type = "emoji";
                data.key = key;
                data.url = url;
                return data;
            case TYPE_IMAGE:
                data = new LPMessageDataModel();
                data.type = "image";
                data.url = url;
                data.width = width;
                data.height = height;
                return data;
            default:
                return null;
        }
    }
}
