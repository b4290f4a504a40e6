/*
 * One parser is reused: parseMessage overwrites type, key and url, and the getters return the
 * result of the last call, so read them before parsing the next message. An expression counts only
 * when its key is in the map; an image needs no map entry.
 */
package com.baijiayun.playback.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells what a chat message's text is: plain text (0), a lone expression "[key]" (1), an
 * expression with its name "[key:name]" (2) or an image "[img:url]" (3); getKey and getUrl
 * give its parts.
 */
public class LPChatMessageParser {
    private static final Pattern EXPRESSION = Pattern.compile("^\\[([^\\[\\]:]+)]$");
    private static final Pattern NAMED_EXPRESSION = Pattern.compile("^\\[([^\\[\\]:]+):([^\\[\\]]+)]$");
    private static final Pattern IMAGE = Pattern.compile("^\\[img:(.+)]$");

    /**
     * Consulted only when the text has the shape of an expression, so it must be non-null by then.
     */
    private final Map<String, String> expressions;
    private int type;
    private String key;
    private String url;

    /**
     * expressions: the room's expression images by key.
     */
    public LPChatMessageParser(Map<String, String> expressions) {
        this.expressions = expressions;
    }

    public void parseMessage(String content) {
        // Reset first, so null content or text that matches nothing reads as plain text with no
        // key or url.
        type = 0;
        key = null;
        url = null;
        if (content == null) {
            return;
        }
        // Checked first because "[img:pic.png]" would also match the named pattern, with img as
        // the key.
        Matcher image = IMAGE.matcher(content);
        if (image.matches()) {
            type = 3;
            url = image.group(1);
            return;
        }
        Matcher named = NAMED_EXPRESSION.matcher(content);
        // For example, with "smile" in the map, "[smile:Smile]" gives type 2, key smile and the
        // map's url; an unknown key falls through and stays plain text.
        if (named.matches() && expressions.containsKey(named.group(1))) {
            type = 2;
            key = named.group(1);
            url = expressions.get(key);
            return;
        }
        Matcher expression = EXPRESSION.matcher(content);
        // The key pattern forbids ":", so only texts without a name can match here, such as
        // "[smile]".
        if (expression.matches() && expressions.containsKey(expression.group(1))) {
            type = 1;
            key = expression.group(1);
            url = expressions.get(key);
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
}
