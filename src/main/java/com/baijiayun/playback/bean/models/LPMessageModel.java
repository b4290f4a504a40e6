/*
 * Chat message bean that Gson fills and that parse then classifies as text, emoji, named emoji,
 * image or reward. Content goes through LPChatMessageParser first, and any attached
 * LPMessageDataModel can then override the type and supply url and key, so parse must run after
 * content and data are set. Two time fields coexist: newTime from JSON "timestamp" backs
 * getTimestamp, while the deprecated timestamp from JSON "time" backs getTime.
 */
package com.baijiayun.playback.bean.models;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPChatMessageParser;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LPMessageModel extends LPDataModel implements IMessageModel {
    @SerializedName("id")
    public String id;
    @SerializedName("from")
    public LPMessageUserModel from;
    public String fromUserId;
    @SerializedName("timestamp")
    public Date newTime;

    public String channel;

    public void setTimestamp(Date newTime) {
        this.newTime = newTime;
    }

    @SerializedName("to_user")
    public LPMessageUserModel toUser;

    @SerializedName("content")
    public String content;

    @SerializedName("time")
    @Deprecated
    public Date timestamp;

    public String to;

    public PBConstants.MessageType type;

    public String url;
    public String key;
    public double alpha = 1.0;

    @SerializedName("message_type")
    public String messageType;

    public LPMessageDataModel data;

    public LPMessageModel() {
    }

    @Override
    public boolean isPrivateChat() {
        // A message counts as private only when to is set to something other than "-1", so null
        // and "-1" both mean a public message.
        return to != null && !"-1".equals(to);
    }

    @Override
    public Date getTime() {
        return timestamp;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getContent() {
        return content;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    @Override
    public IUserModel getToUser() {
        return toUser;
    }


    @Override
    public LPMessageUserModel getFrom() {
        return from;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public PBConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }

    @Override
    public Date getTimestamp() {
        return newTime;
    }

    public LPMessageModel(String id) {
        this.id = id;
    }

    /**
     * This constructor fills the deprecated timestamp, so getTime sees the value while
     * getTimestamp stays null.
     */
    public LPMessageModel(String id, String content, String fromUserId, Date timestamp) {
        this.id = id;
        this.content = content;
        this.fromUserId = fromUserId;
        this.timestamp = timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(LPMessageUserModel from) {
        this.from = from;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void parse(LPChatMessageParser parser) {
        //解析出消息类型: 0 文本, 1 表情, 2 带名称的表情, 3 图片
        parser.parseMessage(this.content);
        // Parser codes 1 and 2 set both key and url, code 3 sets only url, and any other code,
        // including 0, leaves url and key unchanged.
        switch (parser.getType()) {
            case 1:
                this.type = PBConstants.MessageType.Emoji;
                this.key = parser.getKey();
                this.url = parser.getUrl();
                break;
            case 2:
                this.type = PBConstants.MessageType.EmojiWithName;
                this.key = parser.getKey();
                this.url = parser.getUrl();
                break;
            case 3:
                this.type = PBConstants.MessageType.Image;
                this.url = parser.getUrl();
                break;
            case 0:
            default:
                this.type = PBConstants.MessageType.Text;
                break;
        }
        // Attached data outranks the parser: a known data.type replaces the type chosen above,
        // while an unknown one returns at once and keeps the parser's result.
        if (this.data != null) {
            if ("emoji".equals(this.data.type)) {
                this.type = PBConstants.MessageType.Emoji;
            } else if ("image".equals(this.data.type)) {
                this.type = PBConstants.MessageType.Image;
            } else if ("reward-gift".equals(this.data.type) || "reward-cash".equals(this.data.type)) {
                this.type = PBConstants.MessageType.Reward;
            } else {
                return;
            }
            // A url already set by the parser is kept, and data.url only fills a blank one; for
            // example parser code 3 with url U plus data.type "emoji" yields type Emoji, url U and
            // the key from data.
            this.url = TextUtils.isEmpty(this.url) ? data.url : this.url;
            this.key = this.data.key;
        }
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public int getImageWidth() {
        // Without attached data the image size reads as 0 by 0.
        return this.data != null ? this.data.width : 0;
    }

    @Override
    public int getImageHeight() {
        return this.data != null ? this.data.height : 0;
    }
}
