/*
 * Checks how LPMessageModel.parse classifies a chat message, using a parser that knows one emoji.
 * Bracketed content may become an emoji, a named emoji or an image, and anything else is text.
 * When a data model is present, it decides the kind instead of the content. A last test checks the
 * image data model that the parser builds for a sent picture.
 */
package com.baijiayun.livecore.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPChatMessageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LPMessageModelTest {

    /**
     * This is the only emoji known, so "[smile]" and "[微笑]" can match it and any other bracketed
     * word cannot.
     */
    private final LPChatMessageParser parser = new LPChatMessageParser(Collections.singletonList(emoji()));

    private static LPExpressionModel emoji() {
        LPExpressionModel model = new LPExpressionModel();
        model.key = "smile";
        model.name = "微笑";
        model.url = "http://img/smile.png";
        return model;
    }

    private LPMessageModel parsed(String content, LPMessageDataModel data) {
        // Content and data are both set before parse, because parse reads both to choose the kind.
        LPMessageModel message = new LPMessageModel();
        message.content = content;
        message.data = data;
        message.parse(parser);
        return message;
    }

    @Test
    public void theKindOfAMessageFollowsItsContent() {
        LPMessageModel byKey = parsed("[smile]", null);
        assertSame(LPConstants.MessageType.Emoji, byKey.getMessageType());
        assertEquals("smile", byKey.getKey());
        assertEquals("http://img/smile.png", byKey.getUrl());

        assertSame(LPConstants.MessageType.EmojiWithName, parsed("[微笑]", null).getMessageType());

        LPMessageModel image = parsed("[img:http://img/a.png]", null);
        assertSame(LPConstants.MessageType.Image, image.getMessageType());
        assertEquals("http://img/a.png", image.getUrl());

        // A bracket that matches neither the key nor the name falls back to Text, and so do plain
        // words.
        assertSame(LPConstants.MessageType.Text, parsed("[nobody]", null).getMessageType());
        assertSame(LPConstants.MessageType.Text, parsed("hello", null).getMessageType());
    }

    @Test
    public void theDataOfAMessageDecidesOverItsContent() {
        LPMessageDataModel image = new LPMessageDataModel();
        image.type = "image";
        image.url = "http://img/b.png";
        image.width = 40;
        image.height = 30;
        // The content is only a file name, so the Image kind, address and width checked here can
        // come only from the data model.
        LPMessageModel message = parsed("b.png", image);
        assertSame(LPConstants.MessageType.Image, message.getMessageType());
        assertEquals("http://img/b.png", message.getUrl());
        assertEquals(40, message.getImageWidth());

        LPMessageDataModel gift = new LPMessageDataModel();
        gift.type = "reward-gift";
        assertSame(LPConstants.MessageType.Reward, parsed("thanks", gift).getMessageType());
    }

    @Test
    public void aSentImageCarriesItsAddressAndSize() {
        // Builds the data model directly from an address and a size, without any message.
        LPMessageDataModel data = parser.getDataFromContent("http://img/c.png", 64, 48);

        assertEquals("image", data.type);
        assertEquals("http://img/c.png", data.url);
        assertEquals(64, data.width);
        assertEquals(48, data.height);
    }
}
