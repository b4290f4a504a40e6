/*
 * Holds one chat message as Gson reads it and exposes it through IMessageModel. The transient
 * type, url and key are not in the JSON; they stay null until parse() runs, which reads content
 * through the parser and then lets data override it. Image size comes from data, and whether a
 * message is private is judged from to.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A chat message (message_receive, message_whisper_receive). "timestamp" gives newTime and "time"
 * the older send time; parse() works out the kind from the content and data.
 */
public class LPMessageModel extends LPDataModel implements IMessageModel {
    public String id;
    public LPMessageUserModel from;
    /**
     * Transient, like translateLanguage below, so Gson never reads or writes it.
     */
    public transient String fromUserId;
    @SerializedName("timestamp")
    public Date newTime;
    @SerializedName("time")
    public Date timestamp;
    public String channel;
    @SerializedName("to_user")
    public LPMessageUserModel toUser;
    public String content;
    public String to;
    public transient LPConstants.MessageType type;
    public transient String url;
    public transient String key;
    public LPMessageDataModel data;
    public LPMessageReferenceModel reference;
    public List<LPMessageAtUserModel> at;
    public transient String translateLanguage;

    public LPMessageModel() {
    }

    @Override
    public boolean isPrivateChat() {
        // "-1" and a missing to both mean a public message; any other value, such as "42", makes
        // it private.
        return to != null && !"-1".equals(to);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public LPMessageUserModel getFrom() {
        return from;
    }

    @Override
    public LPMessageUserModel getToUser() {
        return toUser;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public Date getTime() {
        // Returns the field read from the JSON key "time".
        return timestamp;
    }

    @Override
    public Date getTimestamp() {
        // Returns the field read from the JSON key "timestamp".
        return newTime;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }

    @Override
    public LPMessageReferenceModel getReference() {
        return reference;
    }

    @Override
    public int getImageWidth() {
        // Gives 0 when there is no data payload, and getImageHeight does the same.
        return data != null ? data.width : 0;
    }

    @Override
    public int getImageHeight() {
        return data != null ? data.height : 0;
    }

    /**
     * Works out the kind of message: first from the content ("[key]" of an emoji, "[img:url]" of
     * an image), then from data.type, which wins for emoji, image and rewards.
     */
    public void parse(LPChatMessageParser parser) {
        // getType, getKey and getUrl are read only after this call, so they describe this content.
        parser.parseMessage(content);
        switch (parser.getType()) {
            case LPChatMessageParser.TYPE_EMOJI:
                type = LPConstants.MessageType.Emoji;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case LPChatMessageParser.TYPE_EMOJI_WITH_NAME:
                type = LPConstants.MessageType.EmojiWithName;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case LPChatMessageParser.TYPE_IMAGE:
                type = LPConstants.MessageType.Image;
                url = parser.getUrl();
                break;
            // Anything else, including plain text the parser does not match, ends as Text.
            default:
                type = LPConstants.MessageType.Text;
                break;
        }
        // Without data, the kind found from the content is final.
        if (data == null) {
            return;
        }
        if ("emoji".equals(data.type)) {
            type = LPConstants.MessageType.Emoji;
        } else if ("image".equals(data.type)) {
            type = LPConstants.MessageType.Image;
        } else if ("reward-gift".equals(data.type) || "reward-cash".equals(data.type)) {
            type = LPConstants.MessageType.Reward;
        } else {
            // Any other data.type, such as "text", keeps the kind, url and key found from the
            // content.
            return;
        }
        // A url from the content wins and data.url only fills an empty one, so "[img:u]" with
        // data.url "v" keeps "u".
        url = TextUtils.isEmpty(url) ? data.url : url;
        // key is always taken from data here, even when it is null, replacing any key the parser
        // set.
        key = data.key;
    }
}
