/*
 * A vertical bubble built in code from five children added top to bottom: quote, divider, message,
 * divider, translation. setMessage splits the content at the marker and toggles the translation
 * part, and isTranslate mirrors the last toggle. Every touch passes through a gesture detector, so
 * a long press reports raw screen coordinates to the listener, but only once both the listener and
 * the message model are set. A checked flag adds a custom drawable state for the background.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.DisplayUtils;

/**
 * A chat text bubble: the quoted message (shown by addReferenceMessage) above a divider, the
 * message, and its translation below another divider. A message's content carries its
 * translation after the "-@translate@-" marker; the bubble shows it once it is there. The bubble
 * has the custom drawable state R.attr.state_checked for its background.
 */
public class ChatMessageView extends LinearLayout {
    private static final String TRANSLATE_MARKER = "-@translate@-";
    /**
     * Extra drawable state that is merged in while the bubble is checked, so a background selector
     * can match it.
     */
    private static final int[] STATE_CHECKED = {R.attr.state_checked};

    /**
     * The chat window that shows the bubble: a long press on it opens the message's menu there.
     */
    public interface IChatMessageListener {
        void showMenu(int x, int y, View parent, IMessageModel iMessageModel, boolean isImage);
    }

    private final TextView referenceTextView;
    private final View referenceDivider;
    private final TextView textView;
    private final View translateDivider;
    private final TextView translateTextView;
    private final LineHeightSpan lineHeightSpan;
    /**
     * Needed for the long-press menu; it stays null until setMessageModel, and the menu does not
     * open while it is null.
     */
    private IMessageModel messageModel;
    private IChatMessageListener chatMessageListener;
    /**
     * Mirrors whether the translation part is visible, not whether any translation text exists.
     */
    private boolean isTranslate;
    private boolean stateChecked;
    private final GestureDetector gestureDetector;

    public ChatMessageView(Context context) {
        this(context, null);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        referenceTextView = newTextView(context, 12);
        referenceDivider = newDivider(context);
        textView = newTextView(context, 14);
        translateDivider = newDivider(context);
        translateTextView = newTextView(context, 14);
        addView(referenceTextView);
        addView(referenceDivider);
        addView(textView);
        addView(translateDivider);
        addView(translateTextView);
        // Both optional parts start hidden, which also sets isTranslate to false.
        removeReferenceMessage();
        showTranslate(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (chatMessageListener != null && messageModel != null) {
                    // isImage is always false here, because this bubble only holds text.
                    chatMessageListener.showMenu((int) e.getRawX(), (int) e.getRawY(), ChatMessageView.this, messageModel, false);
                }
            }
        });
        // Every line is at least one and a half times the message's text size, so lines with and
        // without emoji images stand the same height apart.
        lineHeightSpan = (text, start, end, spanstartv, lineHeight, fm) -> {
            // Example: a text size of 42px wants 63px. A line whose ascent-to-descent spans 50px
            // gets 13px more descent.
            int wanted = Math.round(textView.getTextSize() * 1.5f);
            int height = fm.descent - fm.ascent;
            if (height < wanted) {
                // Only descent grows, so the extra space goes below the text; bottom is raised too
                // so it never sits above descent.
                fm.descent += wanted - height;
                fm.bottom = Math.max(fm.bottom, fm.descent);
            }
        };
    }

    private static TextView newTextView(Context context, int textSizeSp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private static View newDivider(Context context) {
        View divider = new View(context);
        // A full-width line one pixel high, with 4dp above and below; its colour comes from
        // setDividerLineColor.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.topMargin = DisplayUtils.dip2px(context, 4);
        params.bottomMargin = DisplayUtils.dip2px(context, 4);
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * Shows the text before the translate marker and, when the content carries one, the
     * translation after it.
     */
    public void setMessage(String message) {
        // Null counts as empty, so the bubble shows no text and hides the translation.
        String text = message == null ? "" : message;
        String translation = "";
        // Only the first marker splits the content; any later marker stays inside the translation
        // text.
        int index = text.indexOf(TRANSLATE_MARKER);
        if (index >= 0) {
            translation = text.substring(index + TRANSLATE_MARKER.length());
            text = text.substring(0, index);
        }
        textView.setText(text);
        translateTextView.setText(translation);
        // An empty translation hides the part, even if translateMessage opened it before.
        showTranslate(!translation.isEmpty());
    }

    /**
     * The bubble watches every touch for the long press, also those its links take.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the children do, so a link that consumes the event
        // cannot hide the long press.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Returning true whatever the children answer keeps the rest of the gesture, including the
        // up event, coming to this view.
        return true;
    }

    public void setMessageModel(IMessageModel messageModel) {
        this.messageModel = messageModel;
    }

    public void setChatMessageListener(IChatMessageListener chatMessageListener) {
        this.chatMessageListener = chatMessageListener;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getReferenceTextView() {
        return referenceTextView;
    }

    /**
     * Not applied inside this view; it only takes effect once a caller attaches it to the message
     * text.
     */
    public LineHeightSpan getLineHeightSpan() {
        return lineHeightSpan;
    }

    public void addReferenceMessage() {
        referenceTextView.setVisibility(VISIBLE);
        referenceDivider.setVisibility(VISIBLE);
    }

    public void removeReferenceMessage() {
        referenceTextView.setVisibility(GONE);
        referenceDivider.setVisibility(GONE);
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    /**
     * Opens the translation below the message; it fills in when the translated content arrives
     * through setMessage.
     */
    public void translateMessage() {
        // Sets isTranslate to true even while no translation text is present, which leaves the
        // translation part visible and empty.
        showTranslate(true);
    }

    public void removeTranslateMessage() {
        showTranslate(false);
    }

    private void showTranslate(boolean show) {
        isTranslate = show;
        translateDivider.setVisibility(show ? VISIBLE : GONE);
        translateTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMessageColor(int color) {
        textView.setTextColor(color);
        referenceTextView.setTextColor(color);
        translateTextView.setTextColor(color);
    }

    public void setDividerLineColor(int color) {
        referenceDivider.setBackgroundColor(color);
        translateDivider.setBackgroundColor(color);
    }

    public void setStateChecked(boolean checked) {
        // Skips the refresh when nothing changed, since refreshDrawableState rebuilds the state
        // array.
        if (stateChecked != checked) {
            stateChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One more slot is requested so that the merged checked state fits in the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (stateChecked) {
            mergeDrawableStates(state, STATE_CHECKED);
        }
        return state;
    }
}
