/*
 * Runs the chat panel of a live class window. It shows a RecyclerView of messages whose data lives
 * in ChatPresenter. It also handles the input bar, the emoji panel, image picking, translation and
 * the long-press message menu. The adapter asks the presenter for the count and the item on every
 * bind. The presenter reports changes back through the notify methods, which move work onto the UI
 * thread when they are called from another thread. onCreateView builds the views and the presenter
 * through initView. onRoomStatusChange subscribes the presenter and applies room config through
 * updateView once the room connects. The input state, messageText and inputType, decides whether
 * the send button picks an image or sends text.
 */
package com.baijiayun.groupclassui.chat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.emoji.EmojiFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.ChatImageUtil;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager;
import com.baijiayun.groupclassui.widget.ChatMessageView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget;
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan;
import com.baijiayun.liveuibase.widgets.chat.GifCropTarget;
import com.baijiayun.liveuibase.widgets.chat.URLImageParser;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel;
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both a chat view for ChatPresenter and the listener for ChatMessageView events. The hosting
 * context must be an AppCompatActivity for the fragment and runOnUiThread calls, and an
 * IChatMessageCallback for image preview.
 */
public class ChatWindow extends InteractiveBaseWindow implements IChatContract.View, ChatMessageView.IChatMessageListener {

    /**
     * Used in the input hint and in the emoji callback. That callback refuses to append an emoji
     * once messageText is already longer than this many characters.
     */
    private static final int MAX_MESSAGE_LENGTH = 400;
    /**
     * In image mode the send button opens the photo picker. In text mode it sends messageText and
     * then drops back to image mode.
     */
    private static final int INPUT_TYPE_IMAGE = 0;
    private static final int INPUT_TYPE_TEXT = 1;

    //用户进入和离开的fake message ID
    public static final String MESSAGE_USER_IN = "fake_message_user_in";
    /**
     * getItemViewType compares message ids with these two values, and either one selects the
     * user-in/user-out row layout.
     */
    public static final String MESSAGE_USER_OUT = "fake_message_user_out";

    /**
     * Set in onCreateView and cleared in onDestroy. Most methods use it without a check, but
     * onBindViewHolder and showPictureSelect return early when it is null.
     */
    Context context;

    private TextView chatUserCountTv;
    private RecyclerView chatRv;
    private CheckBox forbiddenCheckBox;
    private TextView msgSendTv;
    private ImageView msgSendIv;
    private ImageView closeIv;
    private ImageView emojiSendIv;
    private FrameLayout emojiContainer;
    private TextView newMessageTv;
    private ImageView floatWindowIv;
    private ImageView languageSelectBtn;
    /**
     * When true, onBindViewHolder clears the bubble background instead of applying the selected
     * and checked states that pick a state drawable.
     */
    private boolean isHideBubbleBg = false;

    private ChatMessageAdapter messageAdapter;
    /**
     * Starts in image mode, so the send button opens the picker until some text is entered.
     */
    private int inputType = INPUT_TYPE_IMAGE;

    EmojiFragment emojiFragment;
    /**
     * Keyed by expression box name, so sendTextMessage can tell when the whole input is exactly
     * one emoji. If two expressions share a box name, the later one wins.
     */
    private Map<String, LPExpressionModel> emojiMap;

    /**
     * Formats message times as 24-hour hour and minute, for example 14:05, in the device locale.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Matches a bracketed run of ASCII letters, digits or CJK ideographs, such as "[smile]". Only
     * matches that are keys in the presenter's expression map are turned into images or stripped.
     */
    private final Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\u4E00-\u9FA5]+]");

    /**
     * Mirrors the text shown in msgSendTv. It is appended to by the emoji callback, replaced by
     * setMessageText, and emptied after a send.
     */
    private String messageText = "";
    /**
     * Toggled by the emoji button. showEmojiMenu sets it to true, but removeEmojiFragment does not
     * reset it.
     */
    private boolean isShowEmoji;

    /**
     * Stays null until the presenter answers the request made in updateView through
     * notifyQuickReplyList.
     */
    private List<String> quickReplyList = null;
    /**
     * The host context cast to the preview callback. A single tap on an image row uses it, and
     * onDestroy clears it.
     */
    private IChatMessageCallback callback;

    /**
     * Target language code such as "en" or "jp". It starts from partner config in initView and
     * changes when a row in the language popup is tapped. An empty value is sent as "en".
     */
    private String languageTranslateTo;
    /**
     * Read from partner config in updateView. It decides whether text rows show the translate
     * button and whether the language button is visible.
     */
    private boolean enableChatTranslation;

    private ChatPresenter chatPresenter;

    /**
     * The cast throws ClassCastException if the context does not implement IChatMessageCallback,
     * so only such a host can build this window.
     */
    public ChatWindow(Context context) {
        super(context);
        this.callback = (IChatMessageCallback) context;
        initEmoji();
    }

    /**
     * Puts the text on the system clipboard as plain text. Any failure, including a null context
     * after destroy, is caught and ignored, so nothing tells the user.
     */
    private void copy(String data) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", data);
            cmb.setPrimaryClip(clip);
        } catch (Exception ex) {

        }
    }

    /**
     * Background for image bubbles, keyed on selected and the custom checked-image state.
     * setMultiCheckedState produces three cases: own messages are selected and checked and get the
     * product colour with their own corner shape; a teacher's message from someone else is checked
     * but not selected; all other messages have neither state. The last two drawables are built
     * the same way, so the second and third cases look alike.
     */
    private Drawable getMultiImgStateDrawable() {
        int radius = DisplayUtils.dip2px(context, 16);
        Drawable drawableSelected = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadii(radius, 0, radius, radius)
                .build();
        Drawable drawableChecked = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadii(0, radius, radius, radius)
                .build();
        Drawable drawableNormal = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadii(0, radius, radius, radius)
                .build();
        // A StateListDrawable uses the first row that matches, so the selected row has to come
        // before the unselected rows.
        return new StateListDrawableBuilder()
                .multiState(new int[][]{
                                new int[]{android.R.attr.state_selected, R.attr.bjlive_state_checked_img},
                                new int[]{-android.R.attr.state_selected, R.attr.bjlive_state_checked_img},
                                new int[]{-android.R.attr.state_selected, -R.attr.bjlive_state_checked_img},
                        },
                        new Drawable[]{drawableSelected, drawableChecked, drawableNormal})
                .multiBuild();
    }

    /**
     * Same three-state background as the image version, but keyed on R.attr.state_checked, which
     * setMultiState sets on ChatMessageView for text bubbles.
     */
    private Drawable getMultiTextStateDrawable() {
        int radius = DisplayUtils.dip2px(context, 16);
        Drawable drawableSelected = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadii(radius, 0, radius, radius)
                .build();
        Drawable drawableChecked = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadii(0, radius, radius, radius)
                .build();
        Drawable drawableNormal = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadii(0, radius, radius, radius)
                .build();
        return new StateListDrawableBuilder()
                .multiState(new int[][]{
                                new int[]{android.R.attr.state_selected, R.attr.state_checked},
                                new int[]{-android.R.attr.state_selected, R.attr.state_checked},
                                new int[]{-android.R.attr.state_selected, -R.attr.state_checked},
                        },
                        new Drawable[]{drawableSelected, drawableChecked, drawableNormal})
                .multiBuild();
    }

    /**
     * Indexes the room's expressions by box name for sendTextMessage. It also wires the back
     * button to close the panel; updateView only shows that button on a phone with the fixed
     * one-to-one panel.
     */
    private void initEmoji() {
        emojiMap = new HashMap<>();
        for (LPExpressionModel model : iRouter.getLiveRoom().getExpressions()) {
            emojiMap.put(model.getBoxName(), model);
        }

        $.id(R.id.dialog_back_rl).clicked(view -> {
            chatPresenter.closeChatWindow();
        });
    }

    private void initListener() {
        forbiddenCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls from notifyForbidStatus and updateView also fire this listener.
            // Checking isPressed keeps those from sending forbidChat again, so only a real tap
            // reaches the presenter.
            if (!forbiddenCheckBox.isPressed()) return;
            chatPresenter.forbidChat(isChecked);
        });

        // The input here is a plain TextView. A tap opens the presenter's message send screen,
        // seeded with the current text, and closes the emoji panel.
        msgSendTv.setOnClickListener((view) -> {
            chatPresenter.showMessageSendFragment(messageText);
            removeEmojiFragment();
        });

        msgSendIv.setOnClickListener(view -> {
            if (inputType == INPUT_TYPE_TEXT) {
                // The test uses the trimmed displayed text. Input made only of spaces is not sent,
                // but it is still cleared below.
                if (!TextUtils.isEmpty(msgSendTv.getText().toString().trim())) {
                    sendTextMessage(messageText);
                }
                // After a send or a discard, the button returns to the picker icon with 2dp
                // padding, the emoji panel is removed and the keyboard is hidden.
                messageText = "";
                msgSendTv.setText("");
                msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
                int space = DisplayUtils.dip2px(context, 2);
                msgSendIv.setPadding(space, space, space, space);
                inputType = INPUT_TYPE_IMAGE;
                removeEmojiFragment();
                BaseUIUtils.hideSoftInput(msgSendTv, context);
            } else {
                showPictureSelect();
            }
        });

        emojiSendIv.setOnClickListener(view -> {
            BaseUIUtils.hideSoftInput(msgSendTv, context);
            // The keyboard is hidden before the panel opens. showEmojiMenu waits 100 ms before
            // adding the fragment.
            isShowEmoji = !isShowEmoji;
            if (isShowEmoji) {
                showEmojiMenu();
            } else {
                removeEmojiFragment();
            }
        });

        closeIv.setOnClickListener(view -> chatPresenter.closeChatWindow());

        // Tapping the new-message tip scrolls toward the end of the list.
        newMessageTv.setOnClickListener(view -> chatRv.smoothScrollToPosition(messageAdapter.getItemCount()));

        chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical scroll, in either direction, hides the new-message tip.
                if (Math.abs(dy) > 0 && newMessageTv.getVisibility() == View.VISIBLE)
                    newMessageTv.setVisibility(View.GONE);
            }
        });

        // The starting state comes from the partner config flag, and the icon follows the selected
        // flag.
        floatWindowIv.setSelected(routerListener.getLiveRoom().getPartnerConfig().enableFloatChatPanel);
        floatWindowIv.setImageDrawable(
                ResourcesCompat.getDrawable(context.getResources(),
                        floatWindowIv.isSelected() ? R.drawable.bjy_group_float_chat_window
                                : R.drawable.bjy_group_float_chat_window_hide,
                        null));
        floatWindowIv.setOnClickListener(view -> {
            // Each tap flips the selected state, swaps the icon and publishes the new value on the
            // DisplayFloatChat subject.
            floatWindowIv.setSelected(!floatWindowIv.isSelected());
            floatWindowIv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    floatWindowIv.isSelected() ? R.drawable.bjy_group_float_chat_window : R.drawable.bjy_group_float_chat_window_hide,
                    null));
            iRouter.getSubjectByKey(EventKey.DisplayFloatChat).onNext(floatWindowIv.isSelected());
        });

        // Builds a language popup each time the button is tapped. The order of this list fixes
        // positions 0 to 6. Those positions must match the switch below and the switch in
        // setLanguageSelect, so adding a language means changing all three places.
        languageSelectBtn.setOnClickListener(view -> {
            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setFocusable(true);
            popupWindow.setWidth(DisplayUtils.dip2px(context, 100));
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            List<String> languageList = new ArrayList<>();
            languageList.add(context.getString(R.string.bjy_live_translate_language_cambodian));
            languageList.add(context.getString(R.string.bjysc_translate_language_english));
            languageList.add(context.getString(R.string.bjysc_translate_language_japanese));
            languageList.add(context.getString(R.string.bjysc_translate_language_vietnamese));
            languageList.add(context.getString(R.string.bjysc_translate_language_indonesian));
            languageList.add(context.getString(R.string.bjysc_translate_language_simplified_chinese));
            languageList.add(context.getString(R.string.bjysc_translate_language_traditional_chinese));

            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Position 1, English, is the default for "en" and for any code the switch does not
            // list. For example, "vie" selects row 3. A switch on a String throws
            // NullPointerException if languageTranslateTo is null.
            int position = 1;
            switch (languageTranslateTo) {
                case "hkm":
                    position = 0;
                    break;
                case "jp":
                    position = 2;
                    break;
                case "vie":
                    position = 3;
                    break;
                case "id":
                    position = 4;
                    break;
                case "zh":
                    position = 5;
                    break;
                case "cht":
                    position = 6;
                    break;
            }
            LanguageSelectMenuAdapter adapter = new LanguageSelectMenuAdapter(languageList, position);
            ListView listView = new ListView(context);
            //-----Shadow-----
            ShadowUtil.ShadowGroup shadowGroup = ShadowUtil.initShadowView(context, listView);
            // If the shadow wrapper cannot be created, the popup is not shown at all.
            if (shadowGroup == null) return;
            if (shadowGroup.getContentView() != null) {
                ShadowUtil.setViewBoundShadow(shadowGroup.getShadowContainer());
            }
            //-----Background-----
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
            backgroundDrawable.setCornerRadius(DisplayUtils.dip2px(context, 4));
            listView.setBackground(backgroundDrawable);

            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setPadding(0, DisplayUtils.dip2px(context, 2), 0, DisplayUtils.dip2px(context, 2));
            listView.setOnItemClickListener((parent, view1, pos, id) -> {
                // Repaints the rows and stores the new language code before the popup closes.
                setLanguageSelect(listView, pos, languageList.size());
                popupWindow.dismiss();
            });

            // The popup shows the shadow wrapper, which contains the list, rather than the bare
            // ListView.
            popupWindow.setContentView(shadowGroup.getContentView());

            int[] pos = new int[2];
            languageSelectBtn.getLocationOnScreen(pos);
            // The popup is placed left of the button by its own 100dp width and above it by its
            // measured height. For example, a button at screen (500, 800) and a content height of
            // 300 px put the popup at x = 500 - dip2px(100), y = 500.
            int height = KUtilsKt.atMostViewSize(shadowGroup.getContentView())[1];
            popupWindow.showAtLocation(languageSelectBtn, Gravity.NO_GRAVITY, pos[0] - DisplayUtils.dip2px(context, 100), pos[1] - height);
        });
    }

    /**
     * Binds the views and sets up the adapter. It then creates the presenter, which every listener
     * and the adapter call, before initListener runs.
     */
    private void initView(Context context, View view) {
        chatUserCountTv = view.findViewById(R.id.chat_user_count_tv);
        chatRv = view.findViewById(R.id.chat_rv);
        forbiddenCheckBox = view.findViewById(R.id.chat_forbidden_cb);
        msgSendTv = view.findViewById(R.id.chat_messageText);
        msgSendIv = view.findViewById(R.id.text_send_iv);
        emojiSendIv = view.findViewById(R.id.dialog_message_emoji);
        emojiContainer = view.findViewById(R.id.dialog_message_send_emoji);
        newMessageTv = view.findViewById(R.id.new_message_tips_tv);
        floatWindowIv = view.findViewById(R.id.chat_float_window_iv);
        languageSelectBtn = view.findViewById(R.id.language_select_button);

        // The hint shows the length limit, formatted into the chat_enter_editText_hint string.
        msgSendTv.setHint(context.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH));
        messageAdapter = new ChatMessageAdapter();
        // Setting the pool size to 0 for view types 0 and 1 keeps no recycled text holders. Each
        // text row that scrolls back in gets a new TextViewHolder, and a new bubble drawable with
        // it.
        chatRv.getRecycledViewPool().setMaxRecycledViews(0, 0);
        chatRv.getRecycledViewPool().setMaxRecycledViews(1, 0);
        chatRv.setLayoutManager(new LinearLayoutWrapManager(context));
        chatRv.setAdapter(messageAdapter);
        closeIv = view.findViewById(R.id.chat_close_iv);

        chatPresenter = new ChatPresenter(this, context);
        // Teachers and assistants start with defaultTranslateLanguage, and everyone else starts
        // with defaultTranslateLanguageStu.
        languageTranslateTo = iRouter.getLiveRoom().isTeacherOrAssistant() ? iRouter.getLiveRoom().getPartnerConfig().defaultTranslateLanguage : iRouter.getLiveRoom().getPartnerConfig().defaultTranslateLanguageStu;

        initListener();
    }

    /**
     * Called just after an item is inserted, so the new message is at totalItemCount - 1. The list
     * counts as at the bottom when it has no children, or when the last visible row is exactly the
     * previous last item while scrolling is idle. For example, with 10 items after an insert, a
     * last visible position of 8 returns true, but 7, or 8 during a fling, returns false.
     */
    private boolean isChatRVAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRv.getLayoutManager();

        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        int scrollState = chatRv.getScrollState();

        if (visibleItemCount == 0) {
            return true;
        } else if (0 < visibleItemCount) {
            if ((lastItemPosition == (totalItemCount - 2)) && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gesture handler for one image row. It keeps the row's message and item view so the menu can
     * be anchored to that row.
     */
    class PressListener extends GestureDetector.SimpleOnGestureListener {
        private View parent;
        private IMessageModel iMessageModel;

        public PressListener(IMessageModel iMessageModel, RecyclerView.ViewHolder holder) {
            this.iMessageModel = iMessageModel;
            this.parent = holder.itemView;
        }

        /**
         * A long press opens the message menu at the raw touch point, in image mode, so Copy puts
         * an "[img:url]" string on the clipboard.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            showMenu((int) e.getRawX(), (int) e.getRawY(), parent, iMessageModel, true);
        }

        /**
         * A single tap opens the image preview with all chat image URLs and the index of this
         * image's URL in that list.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            callback.displayImage(chatPresenter.getChatImageUrls(), chatPresenter.getIndexOfChatImage(iMessageModel.getUrl()));
            return true;
        }
    }

    /**
     * Own messages and insertions while the reader is at the bottom scroll to the end. Messages
     * from others that arrive while the reader is scrolled up show the new-message tip instead.
     */
    private void onMessageArrived(int position, boolean isMyself) {
        messageAdapter.notifyItemInserted(position);
        if (!isChatRVAtBottom() && !isMyself) {
            newMessageTv.setVisibility(View.VISIBLE);
        } else {
            newMessageTv.setVisibility(View.GONE);
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    /**
     * Redraws only the row whose translation arrived, at the position the presenter returned.
     */
    private void onTranslateMessageArrived(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    /**
     * Does nothing until the emoji panel has been opened once. The fragment field is not cleared,
     * so a later call runs another remove transaction on the same fragment.
     * commitAllowingStateLoss lets the removal happen even after the activity has saved its state.
     */
    private void removeEmojiFragment() {
        if (emojiFragment != null) {
            emojiContainer.setVisibility(View.GONE);
            emojiSendIv.setSelected(false);
            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            ft.remove(emojiFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Updates the rows that are already on screen instead of rebuilding the list. It needs all
     * size rows to be attached children of the list. The tapped row gets the check icon and
     * product colour, and its index becomes the language code, with index 1 or any unknown index
     * giving "en".
     */
    private void setLanguageSelect(ListView listView, int selectItem, int size) {
        for (int i = 0; i < size; i++) {
            TextView tv = listView.getChildAt(i).findViewById(R.id.tv_language);
            if (i == selectItem) {
                listView.getChildAt(i).findViewById(R.id.ic_language_is_selected).setVisibility(View.VISIBLE);
                tv.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                switch (i) {
                    case 0:
                        languageTranslateTo = "hkm";
                        break;
                    case 2:
                        languageTranslateTo = "jp";
                        break;
                    case 3:
                        languageTranslateTo = "vie";
                        break;
                    case 4:
                        languageTranslateTo = "id";
                        break;
                    case 5:
                        languageTranslateTo = "zh";
                        break;
                    case 6:
                        languageTranslateTo = "cht";
                        break;
                    case 1:
                    default:
                        languageTranslateTo = "en";
                        break;
                }

            } else {
                listView.getChildAt(i).findViewById(R.id.ic_language_is_selected).setVisibility(View.INVISIBLE);
                tv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            }
        }
    }

    /**
     * Holds no list of its own. Every count and item comes from ChatPresenter, so a notify call
     * must follow each change the presenter makes. Text, image and user-in/out rows use view types
     * 0 and 1, 4 and 5, and 6.
     */
    class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.BaseViewHolder> {

        private static final int MESSAGE_TYPE_USER_IN_USER_OUT = 6;

        private static final int MESSAGE_TYPE_TEXT_MINE = 0;
        private static final int MESSAGE_TYPE_TEXT_OTHERS = 1;
        private static final int MESSAGE_TYPE_IMAGE_MINE = 4;
        private static final int MESSAGE_TYPE_IMAGE_OTHERS = 5;

        private String getTranslateText(String text) {
            String srcText = text.split("-@translate@-")[0];

            Matcher matcher = pattern.matcher(srcText);
            while (matcher.find()) {
                String name = matcher.group();
                if (chatPresenter.getExpressions().containsKey(name)) {
                    srcText = srcText.replace(name, "");
                }
            }

            return srcText;
        }

        /**
         * Compares user numbers, not objects. getFrom must be non-null here.
         */
        private boolean isMyself(IMessageModel model) {
            return model.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber());
        }

        /**
         * 替换为emoji
         */
        private SpannableStringBuilder replaceWithEmoji(String src, TextView textView, TextViewHolder holder) {
            // Places a centred image span over the exact range of each known key, leaving the key
            // text underneath. GIF drawables and their parsers are collected and given to the
            // holder, so clearGifCache can destroy them when the row is recycled.
            Matcher matcher = pattern.matcher(src);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(src);
            List<URLImageParser.GlideGifDrawable> gifDrawableList = null;
            List<URLImageParser> imageParserList = null;
            while (matcher.find()) {
                String key = matcher.group();
                if (chatPresenter.getExpressions().containsKey(key)) {
                    URLImageParser imageParser = new URLImageParser(textView, textView.getTextSize());
                    Drawable drawable = imageParser.getDrawable(chatPresenter.getExpressions().get(key));
                    stringBuilder.setSpan(new CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.removeSpan(key);
                    if (drawable instanceof URLImageParser.GlideGifDrawable) {
                        if (gifDrawableList == null) {
                            gifDrawableList = new ArrayList<>();
                        }
                        gifDrawableList.add((URLImageParser.GlideGifDrawable) drawable);
                        if (imageParserList == null) {
                            imageParserList = new ArrayList<>();
                        }
                        imageParserList.add(imageParser);
                    }
                }
            }
            // A text with no GIF emoji leaves the holder's earlier cache as it was.
            if (gifDrawableList != null) {
                holder.setGifCache(gifDrawableList, imageParserList);
            }
            return stringBuilder;
        }

        /**
         * Teacher messages are always checked, and they are selected only when the teacher is the
         * current user. The current user's own messages are selected and checked. Everyone else's
         * messages are neither. These flags choose the drawable from getMultiImgStateDrawable.
         */
        private void setMultiCheckedState(CheckImageView checkImageView, IMessageModel iMessageModel) {
            if (iMessageModel.getFrom().getType() == LPConstants.LPUserType.Teacher) {
                checkImageView.setSelected(iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()));
                checkImageView.setStateChecked(true);
            } else if (iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber())) {
                checkImageView.setSelected(true);
                checkImageView.setStateChecked(true);
            } else {
                checkImageView.setSelected(false);
                checkImageView.setStateChecked(false);
            }
        }

        /**
         * The same state rules as setMultiCheckedState, applied to a text bubble with the drawable
         * from getMultiTextStateDrawable.
         */
        private void setMultiState(ChatMessageView chatMessageView, IMessageModel iMessageModel) {
            if (iMessageModel.getFrom().getType() == LPConstants.LPUserType.Teacher) {
                chatMessageView.setSelected(iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()));
                chatMessageView.setStateChecked(true);
            } else if (iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber())) {
                chatMessageView.setSelected(true);
                chatMessageView.setStateChecked(true);
            } else {
                chatMessageView.setSelected(false);
                chatMessageView.setStateChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            // Counts come straight from the presenter, so its list is the only source of rows.
            return chatPresenter.getMessageCount();
        }

        /**
         * The fake user-in and user-out ids are checked first, and a null sender is never treated
         * as the current user. Text and both emoji kinds share the text layouts. Any other message
         * type falls back to the own-text layout.
         */
        @Override
        public int getItemViewType(int position) {
            IMessageModel iMessageModel = chatPresenter.getMessage(position);
            boolean isMyself = (iMessageModel.getFrom() != null) && iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber());
            if (MESSAGE_USER_IN.equals(iMessageModel.getId()) || MESSAGE_USER_OUT.equals(iMessageModel.getId())) {
                return MESSAGE_TYPE_USER_IN_USER_OUT;
            } else {
                switch (iMessageModel.getMessageType()) {
                    case Text:
                    case EmojiWithName:
                    case Emoji:
                        return isMyself ? MESSAGE_TYPE_TEXT_MINE : MESSAGE_TYPE_TEXT_OTHERS;
                    case Image:
                        return isMyself ? MESSAGE_TYPE_IMAGE_MINE : MESSAGE_TYPE_IMAGE_OTHERS;
                    default:
                        return MESSAGE_TYPE_TEXT_MINE;
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // Returns without binding after onDestroy has cleared the context, or when the
            // presenter has no message at this position.
            IMessageModel model = chatPresenter.getMessage(position);
            if (context == null || model == null) {
                return;
            }
            // User-in/out rows show the message content as the name line and hide the time when
            // the timestamp is null.
            if (holder instanceof ChatMessageAdapter.UserInUserOutViewHolder) {
                ChatMessageAdapter.UserInUserOutViewHolder userInUserOutViewHolder = (ChatMessageAdapter.UserInUserOutViewHolder) holder;
                userInUserOutViewHolder.nameTv.setText(model.getContent());
                if (model.getTimestamp() != null) {
                    userInUserOutViewHolder.timeTv.setVisibility(View.VISIBLE);
                    userInUserOutViewHolder.timeTv.setText(simpleDateFormat.format(model.getTimestamp()));
                } else {
                    userInUserOutViewHolder.timeTv.setVisibility(View.GONE);
                }
            } else {
                // The sender name goes through CommonUtils.getEncodePhoneNumber before it is
                // shown.
                holder.chatNameTv.setText(CommonUtils.getEncodePhoneNumber(model.getFrom().getName()));
                holder.chatTimeTv.setText(simpleDateFormat.format(model.getTime()));

                if (holder instanceof TextViewHolder) {
                    TextViewHolder textViewHolder = (TextViewHolder) holder;
                    textViewHolder.chatMessageView.setMessage(model.getContent());
                    textViewHolder.chatMessageView.setMessageModel(model);
                    textViewHolder.chatMessageView.setChatMessageListener(ChatWindow.this);
                    // Emoji messages never get a translate button, even when translation is on.
                    if (enableChatTranslation && model.getMessageType() != LPConstants.MessageType.EmojiWithName &&
                            model.getMessageType() != LPConstants.MessageType.Emoji) {
                        textViewHolder.chatTranslateBtn.setVisibility(View.VISIBLE);
                    } else {
                        textViewHolder.chatTranslateBtn.setVisibility(View.GONE);
                    }

                    // 文字替换为 emoji
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    // Only the text before the translation marker is shown in the bubble.
                    String originText = model.getContent();
                    if (originText.contains("-@translate@-")) {
                        originText = originText.split("-@translate@-")[0];
                    }
                    stringBuilder.append(replaceWithEmoji(originText, textViewHolder.chatMessageView.getTextView(), textViewHolder));

                    // The line-height span covers the text up to, but not including, the last
                    // character.
                    stringBuilder.setSpan(textViewHolder.chatMessageView.getLineHeightSpan(), 0, stringBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textViewHolder.chatMessageView.getTextView().setText(stringBuilder);

                    // 回复处理
                    textViewHolder.chatMessageView.removeReferenceMessage();
                    // The quote is removed first, because a rebound holder could still show a
                    // quote from an earlier message.
                    if (model.getReference() != null) {
                        textViewHolder.chatMessageView.addReferenceMessage();
                        String refTemp = model.getReference().content;
                        // 高亮文字
                        SpannableStringBuilder refBuilder = new SpannableStringBuilder();
                        refBuilder.append(replaceWithEmoji(refTemp, textViewHolder.chatMessageView.getReferenceTextView(), textViewHolder));
                        refBuilder
                                .setSpan(textViewHolder.chatMessageView.getLineHeightSpan(), 0
                                        , refTemp.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        textViewHolder.chatMessageView.getReferenceTextView().setText(refBuilder);
                    }

                    // Pressing the button again with the same target language while a translation
                    // is shown hides it. Otherwise it starts a translation and records the target
                    // language on the message. The request id is the sender's user id joined to
                    // the message time in milliseconds, so user "123" at time 5000 gives
                    // "1235000". The result comes back through notifyTranslateMessage. The cast
                    // needs the model to be an LPMessageModel.
                    textViewHolder.chatTranslateBtn.setOnClickListener(v -> {
                        String finalLanguageTo = TextUtils.isEmpty(languageTranslateTo) ? "en" : languageTranslateTo;
                        LPMessageModel lpMessageModel = ((LPMessageModel) model);
                        if (TextUtils.equals(finalLanguageTo, lpMessageModel.translateLanguage)
                                && textViewHolder.chatMessageView.isTranslate()) {
                            textViewHolder.chatMessageView.removeTranslateMessage();
                        } else {
                            textViewHolder.chatMessageView.translateMessage();
                            String originText1 = getTranslateText(model.getContent());
                            lpMessageModel.translateLanguage = finalLanguageTo;

                            chatPresenter.sendTranslateMessage(originText1, model.getFrom().getUserId() + model.getTime().getTime(),
                                    String.valueOf(iRouter.getLiveRoom().getRoomInfo().roomId),
                                    iRouter.getLiveRoom().getCurrentUser().getUserId(), "auto", finalLanguageTo);
                        }
                    });

                    // Web and email links are made clickable only in teacher and assistant
                    // messages. For other senders the auto-link mask is cleared.
                    if (model.getFrom().getType() == LPConstants.LPUserType.Teacher || model.getFrom().getType() == LPConstants.LPUserType.Assistant) {
                        Linkify.addLinks(textViewHolder.chatMessageView.getTextView(), Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                    } else {
                        textViewHolder.chatMessageView.getTextView().setAutoLinkMask(0);
                    }

                    // Own messages and others' messages get different text and divider colours
                    // from the theme.
                    if (isMyself(model)) {
                        textViewHolder.chatMessageView.setMessageColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
                        textViewHolder.chatMessageView.setDividerLineColor(ContextCompat.getColor(context, R.color.bjysc_divider_line_white));
                    } else {
                        textViewHolder.chatMessageView.setMessageColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
                        textViewHolder.chatMessageView.setDividerLineColor(ContextCompat.getColor(context, R.color.bjysc_divider_line_black));
                    }
                    if (isHideBubbleBg) {
                        textViewHolder.chatMessageView.setBackgroundResource(0);
                    } else {
                        setMultiState(textViewHolder.chatMessageView, model);
                    }

                } else if (holder instanceof ImageViewHolder) {
                    ImageViewHolder viewHolder1 = (ImageViewHolder) holder;
                    if (isHideBubbleBg) {
                        viewHolder1.chatImageView.setBackgroundResource(0);
                    } else {
                        setMultiCheckedState(viewHolder1.chatImageView, model);
                    }
                    // For a local upload, only the file's bounds are decoded, to read its size
                    // without loading pixels. The size array is changed in place by ChatImageUtil
                    // with 100dp and 50dp limits, then used as the Glide override size.
                    if (model instanceof UploadingImageModel) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(model.getUrl(), options);
                        int[] sizes = {options.outWidth, options.outHeight};
                        ChatImageUtil.calculateImageSize(sizes, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 50));

                        RequestOptions requestOptions = new RequestOptions()
                                .override(sizes[0], sizes[1])
                                .transform(new RoundedCorners(DisplayUtils.dip2px(context, 10)));

                        Glide.with(context).load(model.getUrl()).apply(requestOptions).into(viewHolder1.chatImageView);
                        UploadingImageModel uploadingImageModel = (UploadingImageModel) model;
                        // Status 0 hides the warning mark. Status 1 shows it and makes a tap
                        // re-upload. Any other status leaves both as they were.
                        if (uploadingImageModel.getStatus() == 0) {
                            viewHolder1.exclamationTv.setVisibility(View.GONE);
                        } else if (uploadingImageModel.getStatus() == 1) {
                            viewHolder1.exclamationTv.setVisibility(View.VISIBLE);
                            viewHolder1.chatImageView.setOnClickListener(v -> chatPresenter.reUploadImage());
                        }
                    } else {
                        RequestOptions requestOptions = new RequestOptions()
                                .transform(new RoundedCorners(DisplayUtils.dip2px(context, 10)));
                        // A URL ending in ".gif" loads as an animated GIF cached as a resource.
                        // Any other URL loads as a bitmap, asked for through AliCloudImageUtil at
                        // a 300 by 300 "m_mfit" size. Both targets are given 180 and 135.
                        if (model.getUrl().endsWith(".gif")) {
                            Glide.with(context).asGif()
                                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .load(model.getUrl())
                                    .into(new GifCropTarget(viewHolder1.chatImageView, 180, 135));
                        } else {
                            Glide.with(context)
                                    .asBitmap()
                                    .apply(requestOptions)
                                    .load(AliCloudImageUtil.getScaledUrl(model.getUrl(), "m_mfit", 300, 300))
                                    .into(new BitmapCropTarget(viewHolder1.chatImageView, 180, 135));
                        }
                        // A new detector is made on every bind. The touch listener returns true
                        // for every event, so the view's own click handling never runs, and only
                        // PressListener's long press and single tap act on the row.
                        GestureDetectorCompat mDetectorCompat = new GestureDetectorCompat(context, new PressListener(model, viewHolder1));
                        viewHolder1.chatImageView.setOnTouchListener((v, event) -> {
                            mDetectorCompat.onTouchEvent(event);
                            return true;
                        });
                    }
                }
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Handles exactly the five view types getItemViewType can return. Any other value gets
            // null.
            if (viewType == MESSAGE_TYPE_TEXT_MINE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_myself, parent, false);
                return new TextViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_TEXT_OTHERS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_others, parent, false);
                return new TextViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_IMAGE_MINE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_myself, parent, false);
                return new ImageViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_IMAGE_OTHERS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_others, parent, false);
                return new ImageViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_USER_IN_USER_OUT) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_user_in_user_out, parent, false);
                return new UserInUserOutViewHolder(view);
            }
            return null;
        }

        /**
         * Destroys the GIF drawables and parsers that replaceWithEmoji registered, so they are
         * released when a text row leaves the screen.
         */
        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).clearGifCache();
            }
        }

        /**
         * Name and time views shared by every row type. Each layout must supply the ids that its
         * bind code uses.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView chatTimeTv;
            TextView chatNameTv;

            BaseViewHolder(@NonNull View itemView) {
                super(itemView);
                chatTimeTv = itemView.findViewById(R.id.chat_time_tv);
                chatNameTv = itemView.findViewById(R.id.chat_user_tv);
            }
        }

        /**
         * The state-list background is set once, when the holder is created. Bind only changes its
         * state flags, or clears it when bubbles are hidden.
         */
        class TextViewHolder extends BaseViewHolder {
            ChatMessageView chatMessageView;
            ImageView chatTranslateBtn;
            private List<URLImageParser.GlideGifDrawable> gifDrawables;
            private List<URLImageParser> imageParserList;

            TextViewHolder(@NonNull View itemView) {
                super(itemView);
                chatMessageView = itemView.findViewById(R.id.chat_message_view);
                chatMessageView.setBackground(getMultiTextStateDrawable());
                chatTranslateBtn = itemView.findViewById(R.id.translate_btn);
            }

            /**
             * Calls onDestroy on every cached GIF drawable and parser. The lists are kept, so a
             * second call destroys the same objects again.
             */
            public void clearGifCache() {
                if (gifDrawables != null) {
                    for (URLImageParser.GlideGifDrawable gifDrawable : gifDrawables) {
                        gifDrawable.onDestroy();
                    }
                }
                if (imageParserList != null) {
                    for (URLImageParser imageParser : imageParserList) {
                        imageParser.onDestroy();
                    }
                }
            }

            /**
             * Replaces the whole cache, so only the lists from the latest replaceWithEmoji call
             * for this holder are tracked.
             */
            public void setGifCache(List<URLImageParser.GlideGifDrawable> gifDrawableList, List<URLImageParser> imageParserList) {
                this.gifDrawables = gifDrawableList;
                this.imageParserList = imageParserList;
            }
        }

        /**
         * Image rows use a CheckImageView with the image state background and a warning mark for
         * failed uploads.
         */
        class ImageViewHolder extends BaseViewHolder {
            CheckImageView chatImageView;
            TextView exclamationTv;

            ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                chatImageView = itemView.findViewById(R.id.img_msg_iv);
                exclamationTv = itemView.findViewById(R.id.item_chat_image_exclamation);
                chatImageView.setBackground(getMultiImgStateDrawable());
            }
        }

        /**
         * The join and leave notice row has its own name and time views.
         */
        class UserInUserOutViewHolder extends BaseViewHolder {
            TextView nameTv;
            TextView timeTv;

            UserInUserOutViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.tv_user_name);
                timeTv = itemView.findViewById(R.id.user_in_time);
            }
        }
    }

    /**
     * Rows for the language popup. selectPosition marks the row that starts with the check icon
     * and the product colour.
     */
    private class LanguageSelectMenuAdapter extends BaseAdapter {
        private List<String> mData;
        private int selectPosition;

        LanguageSelectMenuAdapter(List<String> data, int selectPosition) {
            mData = data;
            this.selectPosition = selectPosition;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView. Rows start gray, and the check
         * icon is shown only on the selected position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = LayoutInflater.from(context).inflate(R.layout.bjysc_language_select_menu, null);

            TextView textView = convertView.findViewById(R.id.tv_language);
            textView.setText(mData.get(position));


            //设置默认选中状态
            textView.setTextColor(Color.GRAY);
            if (position == selectPosition) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                convertView.findViewById(R.id.ic_language_is_selected).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Called from any thread. Off the main thread the work is posted with runOnUiThread, but only
     * when the context is an AppCompatActivity; otherwise the update is dropped. Both paths
     * refresh every row and scroll to the end.
     */
    public void notifyMessageDataSetChange() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(() -> {
                    messageAdapter.notifyDataSetChanged();
                    chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
                });
            }
        } else {
            messageAdapter.notifyDataSetChanged();
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    /**
     * Uses the same main-thread handoff as notifyMessageDataSetChange, then runs onMessageArrived
     * for the inserted position.
     */
    public void notifyMessageItemInsert(int position, boolean isMyself) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(() -> {
                    onMessageArrived(position, isMyself);
                });
            }
        } else {
            onMessageArrived(position, isMyself);
        }
    }

    /**
     * Has no thread switch, so the caller must already be on the main thread.
     */
    public void notifyMessageItemRemove(int position) {
        messageAdapter.notifyItemRemoved(position);
    }

    /**
     * Builds the menu from the presenter's recall status: 1 adds Revoke and 2 adds Delete. Copy is
     * always added. Report is added only for another user's message when partner config enables
     * chat reports and the app channel equals the string tested below. Taps are matched by label
     * text, and Revoke and Delete both call reCallMessage.
     */
    public void showMenu(int x, int y, View parent, IMessageModel iMessageModel, boolean isImage) {
        PopupWindow popMenu = new PopupWindow(context);
        popMenu.setFocusable(true);

        popMenu.setWidth(DisplayUtils.dip2px(context, 64));
        popMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        List<String> menu = new ArrayList<>();
        int status = chatPresenter.getRecallStatus(iMessageModel);

        if (status == 1) {
            menu.add(getString(R.string.bjy_base_chat_revoke));
        }
        if (status == 2) {
            menu.add(getString(R.string.bjy_base_chat_delete));
        }
        menu.add(getString(R.string.bjy_base_chat_copy));
        boolean reportMessageToWeb = routerListener.getLiveRoom() != null
                && routerListener.getLiveRoom().getPartnerConfig() != null
                && routerListener.getLiveRoom().getPartnerConfig().enableRoomChatReport;
        // The sender is compared with the current user by equals, not by user number as elsewhere
        // in this window.
        if (!iMessageModel.getFrom().equals(routerListener.getLiveRoom().getCurrentUser())
                && reportMessageToWeb
                && "HuaWeiStore".equals(CommonUtils.getChannel(context))) {
            menu.add(getString(R.string.bjy_base_chat_report));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.bjy_group_menu_chat_message, menu.toArray(new String[0]));
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        backgroundDrawable.setCornerRadius(DisplayUtils.dip2px(context, 4));
        ListView listView = new ListView(context);
        listView.setBackground(backgroundDrawable);

        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setPadding(0, DisplayUtils.dip2px(context, 2), 0, DisplayUtils.dip2px(context, 2));
        listView.setOnItemClickListener((parent1, view1, position, id) -> {
            String item = menu.get(position);
            // Image messages are copied as "[img:" + URL + "]", and text messages as their raw
            // content, translation marker included.
            if (getString(R.string.bjy_base_chat_copy).equals(item)) {
                if (isImage) {
                    copy("[img:" + iMessageModel.getUrl() + "]");
                } else {
                    copy(iMessageModel.getContent());
                }
            } else if (getString(R.string.bjy_base_chat_revoke).equals(item)) {
                chatPresenter.reCallMessage(iMessageModel);
            } else if (getString(R.string.bjy_base_chat_delete).equals(item)) {
                chatPresenter.reCallMessage(iMessageModel);
            } else if (getString(R.string.bjy_base_chat_report).equals(item)) {
                ReportDialog reportDialog = new ReportDialog(context);
                reportDialog.setSubmitListener(content -> {
                    chatPresenter.reportMessage(content, iMessageModel);
                    reportDialog.dismiss();
                });
                reportDialog.show();
            }

            popMenu.dismiss();
        });
        popMenu.setContentView(listView);
        // The x position centres the 64dp popup on the touch point.
        popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x - popMenu.getWidth() / 2, y - popMenu.getHeight());
    }

    /**
     * Shows the presenter's online count through the chat_user_count format string.
     */
    public void notifyOnlineUserCountChange() {
        chatUserCountTv.setText(context.getString(R.string.chat_user_count, chatPresenter.getOnlineUserCount()));
    }

    /**
     * Stores the context before initView, because initView and the listeners it wires read the
     * field.
     */
    @Override
    protected View onCreateView(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.bjy_group_dialog_chat_layout, null);
        // 固定聊天面板且为平板时不显示阴影
        setNeedShowShadow(routerListener.getLiveRoom() == null || !routerListener.getLiveRoom().enableFixChatPanel1v1() || !DisplayUtils.isPad(context));
        // The shadow is shown unless the room exists, the fixed one-to-one panel is on, and the
        // device is a tablet.
        initView(context, view);

        return view;
    }

    /**
     * Destroys the presenter, then clears callback and context. Later calls that need the context
     * must check it for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        chatPresenter.destroy();
        callback = null;
        context = null;
    }

    /**
     * Subscribes and refreshes only when the base class reports a change. On connect, the router
     * is given to the presenter before subscribing, and updateView then reads room config. On
     * disconnect, the presenter unsubscribes. The method always returns true.
     */
    @Override
    public boolean onRoomStatusChange(boolean connected) {
        if (super.onRoomStatusChange(connected)) {
            if (connected) {
                chatPresenter.setRouter(iRouter);
                chatPresenter.subscribe();
                updateView();
            } else {
                chatPresenter.unSubscribe();
            }
        }
        return true;
    }

    /**
     * Adds a new EmojiFragment 100 ms later, through the container's message queue. Each call
     * makes a fresh fragment and replaces the field.
     */
    public void showEmojiMenu() {
        isShowEmoji = true;
        emojiContainer.postDelayed(() -> {
            emojiContainer.setVisibility(View.VISIBLE);
            emojiSendIv.setSelected(true);
            emojiFragment = EmojiFragment.newInstance();
            // 固定聊天面板时限制表情面板尺寸
            if (routerListener.getLiveRoom().enableFixChatPanel1v1()) {
                emojiFragment.setMaxWidth(view.getMeasuredWidth());
                if(DisplayUtils.isPad(context)) {
                    emojiFragment.setMaxHeight(emojiContainer.getLayoutParams().height = view.getMeasuredHeight() - $.id(R.id.chat_enter_rl).view().getMeasuredHeight() - 20);
                }
            }
            emojiFragment.setRouter(iRouter);
            emojiFragment.setCallBack(model -> {
                // The check runs before appending, so the text can pass 400 by the length of one
                // emoji name. After that, no more emoji are accepted.
                if (messageText.length() > MAX_MESSAGE_LENGTH) {
                    ToastCompat.showToast(context, context.getString(R.string.chat_input_text_beyond_tips, MAX_MESSAGE_LENGTH), Toast.LENGTH_SHORT);
                    return;
                } else {
                    messageText += model.getBoxName();
                    msgSendTv.setText(messageText);
                    if (!TextUtils.isEmpty(messageText)) {
                        msgSendIv.setImageResource(R.drawable.ic_chat_send);
                        msgSendIv.setPadding(0, 0, 0, 0);
                        inputType = INPUT_TYPE_TEXT;
                    } else {
                        msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
                        int space = DisplayUtils.dip2px(context, 2);
                        msgSendIv.setPadding(space, space, space, space);
                        inputType = INPUT_TYPE_IMAGE;
                    }
                }

            });
            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            ft.add(R.id.dialog_message_send_emoji, emojiFragment);
            ft.commitAllowingStateLoss();
        }, 100);
    }

    /**
     * If the whole text equals one expression box name, it is sent as an emoji message with that
     * expression's key in brackets. Any other text, including text that mixes emoji and words, is
     * sent as plain text.
     */
    public void sendTextMessage(String text) {
        LPExpressionModel emoji = emojiMap.get(text);
        if (emoji == null) {
            chatPresenter.sendTextMessage(text);
        } else {
            chatPresenter.sendEmojiMessage("[" + emoji.getKey() + "]");
        }
    }

    /**
     * Sets the input text from outside. Non-empty text switches the button to send mode. Empty
     * text restores the picker icon with 2dp padding.
     */
    public void setMessageText(String message) {
        messageText = message;
        msgSendTv.setText(message);
        if (!TextUtils.isEmpty(messageText)) {
            msgSendIv.setImageResource(R.drawable.ic_chat_send);
            msgSendIv.setPadding(0, 0, 0, 0);
            inputType = INPUT_TYPE_TEXT;
        } else {
            msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
            int space = DisplayUtils.dip2px(context, 2);
            msgSendIv.setPadding(space, space, space, space);
            inputType = INPUT_TYPE_IMAGE;
        }
    }

    /**
     * Opens a single-image album picker with no cropping. The image is sent only when exactly one
     * photo comes back, and a failure message is shown as a toast. The emoji panel and keyboard
     * close as soon as the picker opens.
     */
    public void showPictureSelect() {
        if (context == null) {
            return;
        }
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(ContextCompat.getColor(context, R.color.bjysc_live_blue));
        BJCommonImageCropHelper.openImageSingleAblum(this.context, BJCommonImageCropHelper.PhotoCropType.None,
                builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerFailure(String message) {
                        showToastMessage(message);
                    }

                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> resultList) {
                        if (resultList.size() == 1) {
                            chatPresenter.sendImageMessage(resultList.get(0).getPhotoPath());
                        }
                    }
                }
        );
        removeEmojiFragment();
        BaseUIUtils.hideSoftInput(msgSendTv, context);
    }

    /**
     * Returns null until the presenter has delivered a quick reply list.
     */
    public List<String> getQuickReplyList() {
        return quickReplyList;
    }

    @Override
    public void notifyQuickReplyList(List<String> quickList) {
        this.quickReplyList = quickList;
    }

    /**
     * Passes the listener to the presenter, so it must be called after initView has created the
     * presenter.
     */
    public void setOnChatFilterListener(OnChatFilterListener chatFilterListener) {
        chatPresenter.setOnChatFilterListener(chatFilterListener);
    }

    /**
     * Students get a disabled input while all chat is forbidden: the hint changes and both buttons
     * stop taking taps. For every role, the checkbox is then set from the presenter's status, not
     * from the argument. The checkbox listener ignores that change because the box is not pressed.
     */
    @Override
    public void notifyForbidStatus(boolean forbidAllChat) {
        // 学生处理
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            msgSendTv.setHint(forbidAllChat ? context.getString(R.string.chat_forbidden) : context.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH));
            emojiSendIv.setClickable(!forbidAllChat);
            msgSendIv.setClickable(!forbidAllChat);
        }
        // 同步全体禁言勾选状态
        forbiddenCheckBox.setChecked(chatPresenter.getForbidAllChatStatus());
    }

    /**
     * Applies room and partner config after connection, including translation, the user count,
     * forbid state, the fixed one-to-one layout and checkbox visibility. It then asks the
     * presenter for quick replies, which arrive through notifyQuickReplyList.
     */
    private void updateView() {
        enableChatTranslation = iRouter.getLiveRoom().getPartnerConfig().isEnableChatTranslation();
        if (enableChatTranslation) {
            languageSelectBtn.setVisibility(View.VISIBLE);
        } else {
            languageSelectBtn.setVisibility(View.GONE);
        }
        chatUserCountTv.setText(context.getString(R.string.chat_user_count, chatPresenter.getOnlineUserCount()));
        chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        notifyForbidStatus(chatPresenter.getForbidAllChatStatus());

        if (chatPresenter.enableFixChatPanel1v1()) {
            $.id(R.id.chat_window_top_ll).gone();
            $.id(R.id.chat_forbidden_cb).gone();
            // 非平板时显示返回按钮
            if (!DisplayUtils.isPad(context))
                $.id(R.id.dialog_back_rl).visible();
            // The fixed panel uses its own single-line hint, ended with an ellipsis. This replaces
            // the hint set by notifyForbidStatus just above.
            msgSendTv.setHint(getString(R.string.bjysc_input_chat_hint));

            msgSendTv.setMaxLines(1);
            msgSendTv.setEllipsize(TextUtils.TruncateAt.END);

            view.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        }

        // Only teachers and assistants see the forbid-all checkbox, synced to the presenter's
        // current status.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            forbiddenCheckBox.setVisibility(View.GONE);
        } else {
            forbiddenCheckBox.setChecked(chatPresenter.getForbidAllChatStatus());
        }
        chatPresenter.getQuickReplyList();
    }

    /**
     * The presenter applies the translation on whatever thread called this and returns the row
     * position. The row is redrawn on the main thread, or the update is dropped when the context
     * is not an AppCompatActivity.
     */
    @Override
    public void notifyTranslateMessage(LPMessageTranslateModel model) {
        int pos = chatPresenter.translateMessage(model);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(() -> {
                    onTranslateMessageArrived(pos);
                });
            }
        } else {
            onTranslateMessageArrived(pos);
        }
    }

}
