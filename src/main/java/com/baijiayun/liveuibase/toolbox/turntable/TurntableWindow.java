/*
 * Every view is built in code: an editor made of an item field and a draw button, then an items
 * line and a result line that stay hidden until show() gets a draw. The teacher's draw only sends
 * the request to the room; the window shows the result when the host passes the room's draw to
 * show(). The second constructor hides the editor and shows the given draw at once.
 */
package com.baijiayun.liveuibase.toolbox.turntable;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The turntable: the teacher enters the items (one a line, or separated by commas) and draws one
 * at random, which is published to the room; everyone, the teacher included, sees the items and
 * the drawn one when the room sends the draw back. The close icon closes the window for its user
 * only.
 */
public class TurntableWindow extends BaseTitleWindow {

    private LinearLayout editor;
    private EditText etItems;
    private TextView tvItems;
    private TextView tvResult;
    private View.OnClickListener closeListener;

    /** The teacher's turntable, to enter the items and draw. */
    public TurntableWindow(Context context) {
        this(context, null);
    }

    /**
     * @param drawn a draw of the room to show, without the editor; null for the teacher's window
     */
    public TurntableWindow(Context context, LPTurntableModel drawn) {
        super(context);
        setTitle(getString(R.string.bjy_base_toolbox_turntable));
        if (drawn != null) {
            // A window opened with a draw has no editor, so it can only show draws.
            editor.setVisibility(View.GONE);
            show(drawn);
        }
    }

    @Override
    protected void onCreateContentView(Context context) {
        // 12 dp in pixels, used on all four sides.
        int padding = DisplayUtils.dip2px(context, 12);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        editor = new LinearLayout(context);
        editor.setOrientation(LinearLayout.VERTICAL);
        etItems = new EditText(context);
        etItems.setId(R.id.bjy_base_turntable_edit);
        etItems.setHint(R.string.bjy_base_turntable_hint);
        etItems.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etItems.setMinLines(3);
        editor.addView(etItems, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button draw = new Button(context);
        draw.setId(R.id.bjy_base_turntable_draw);
        draw.setText(R.string.bjy_base_turntable_draw);
        draw.setOnClickListener(v -> draw());
        editor.addView(draw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(editor);

        tvItems = new TextView(context);
        tvItems.setId(R.id.bjy_base_turntable_items);
        tvItems.setVisibility(View.GONE);
        content.addView(tvItems);
        tvResult = new TextView(context);
        tvResult.setId(R.id.bjy_base_turntable_result);
        tvResult.setVisibility(View.GONE);
        content.addView(tvResult);
        clContentContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Draws one of the entered items at random and publishes the draw; no items, no draw. */
    private void draw() {
        List<String> items = new ArrayList<>();
        // Splits on new lines, ASCII commas and full-width commas, then trims each piece and drops
        // the blank ones: a, b, an empty line, then c，d gives the items a, b, c and d.
        for (String item : etItems.getText().toString().split("[\\n,，]")) {
            if (!TextUtils.isEmpty(item.trim())) {
                items.add(item.trim());
            }
        }
        // With no items, nothing is sent and nothing is shown.
        if (items.isEmpty()) {
            return;
        }
        LPTurntableModel model = new LPTurntableModel();
        // Id from the current time in milliseconds; two draws made in the same millisecond get the
        // same id.
        model.id = String.valueOf(System.currentTimeMillis());
        model.items = items;
        // An index from 0 to one less than the item count, each equally likely: 0 to 3 for four
        // items.
        model.result = new Random().nextInt(items.size());
        // Nothing is shown here; the window waits for the room's draw to come back through show().
        routerListener.getLiveRoom().requestTurntable(model);
    }

    /** Shows a draw of the room: its items, one a line, and the drawn one. */
    public void show(LPTurntableModel drawn) {
        // A draw without items, or with an index outside them, is ignored and leaves any earlier
        // draw on screen.
        if (drawn.items == null || drawn.result < 0 || drawn.result >= drawn.items.size()) {
            return;
        }
        tvItems.setText(TextUtils.join("\n", drawn.items));
        tvItems.setVisibility(View.VISIBLE);
        // The result line names the item at the drawn index, not the index itself.
        tvResult.setText(getString(R.string.bjy_base_turntable_result, drawn.items.get(drawn.result)));
        tvResult.setVisibility(View.VISIBLE);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onCloseWindow() {
        // Sends nothing to the room; only the host's listener runs, given the window's view.
        if (closeListener != null) {
            closeListener.onClick(view);
        }
    }
}
