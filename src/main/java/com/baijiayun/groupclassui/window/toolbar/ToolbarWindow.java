/*
 * Builds and drives the floating drawing toolbar of a live classroom: it inflates the tool
 * buttons, hides some by user role, screen mode and room template, and turns button clicks into
 * events on the router's subjects. Each selectable tool click calls notifyItemSelected, which
 * emits a one-entry map on ToolbarItemSelected; this window subscribes to that same subject and
 * runs updateChecked, which flips the button, draws the highlight layer and clears the previously
 * active button tracked in lastImageId. Subscriptions are made in subscribe only when
 * onRoomStatusChange reports entering the room, and they are cleared on leaving or on onDestroy.
 * Pen colour swatches follow DrawColorChange and DrawColorAllChange events, with per-tool colours
 * kept in the static preColorCache.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolbarWindow extends ToolbarBaseWindow implements ToolbarContract.ToolbarView {
    /**
     * Top margins in dp chosen in onCreateView: the big one for users who are not teacher or
     * assistant, the small one otherwise; the small value is also the right margin.
     */
    static final int TOOL_WINDOW_TOP_MARGIN_BIG = 40;
    static final int TOOL_WINDOW_TOP_MARGIN_SMALL = 4;
    private ToolbarContract.ToolbarPresenter presenter;
    private CheckImageView eraseIv;
    private boolean isFullScreen;
    /**
     * True while Action2ShapeSelected reports a shape selected; the eraser button then shows
     * delete icons and a click deletes the selection instead of toggling erase mode.
     */
    private boolean isSelectEraseMode = false;
    /**
     * Last colour picked per tool source. Static, so it is shared by every ToolbarWindow instance,
     * and onDestroy empties it for all of them.
     */
    public static Map<BaseUIConstant.SelectSrc, Integer> preColorCache = new HashMap<>();

    public ToolbarWindow(Context context, boolean isFullScreen) {
        super(context);
        this.isFullScreen = isFullScreen;
        presenter = new ToolbarPresenter(this);
        presenter.setRouter(iRouter);
        initDrawable();
        ShadowUtil.setViewBoundShadow(view.findViewById(R.id.bjysc_toolbar_root_container), ShadowUtil.Create(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 20)));
        // Students and full screen windows lose the courseware, toolbox and split line buttons;
        // onCreateView may hide some of these again by template or study room.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student || isFullScreen) {
            $.id(R.id.activity_toolbar_split_line).view().setVisibility(View.GONE);
            $.id(R.id.activity_toolbar_courseware_image).view().setVisibility(View.GONE);
            $.id(R.id.activity_toolbar_box_image).view().setVisibility(View.GONE);
        }
        // The laser button ends up hidden for every student and visitor, and for teachers and
        // assistants in full screen; a later LaserShowState event can only show it again outside
        // full screen.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {
            $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
        }
        if (isFullScreen) {//全屏隐藏激光笔
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
            }
        }
        eraseIv = (CheckImageView) $.id(R.id.activity_toolbar_eraser_image).view();
        // The PPT auth click forwards its current checked state as the reset value, unlike the
        // other tools, which always reset with true.
        $.id(R.id.toolbar_ppt_auth_img).clicked(v -> {
            boolean isChecked = ((CheckImageView) $.id(R.id.toolbar_ppt_auth_img).view()).isChecked();
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(isChecked);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
            notifyItemSelected(R.id.toolbar_ppt_auth_img, isChecked);
        });

        // Starts the eraser with the normal erase icons; the delete icons are used only while
        // isSelectEraseMode is set.
        setEraseMode(false);
        //选择按钮
        $.id(R.id.activity_toolbar_selector_image).clicked(v -> {
            boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_selector_image).view()).isChecked();
            if(isChecked){
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
            } else {
                presenter.selectMode(true);
            }
            notifyItemSelected(R.id.activity_toolbar_selector_image, isChecked);
        });

        $.id(R.id.activity_toolbar_brush_image).clicked(v -> {
            boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_brush_image).view()).isChecked();
            if(isChecked){ //直接点击起作用
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
            } else {
                // The presenter gets a two-item list: the draw mode and the button view. The
                // hardware key path adds a third, empty string item.
                List<Object> list = new ArrayList<>();
                list.add(DrawLineMode.LINE_MODE);
                list.add($.id(R.id.activity_toolbar_brush_image).view());
                presenter.lineDrawMode(list);
            }
            notifyItemSelected(R.id.activity_toolbar_brush_image, isChecked);
        });


        $.id(R.id.activity_toolbar_marker_image).clicked(v -> {
            boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_marker_image).view()).isChecked();
            if(isChecked) {//直接点击起作用
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
            } else {
                List<Object> maker = new ArrayList<>();
                maker.add(DrawLineMode.MARKER_MODE);
                maker.add($.id(R.id.activity_toolbar_marker_image).view());
                presenter.lineDrawMode(maker);
            }
            notifyItemSelected(R.id.activity_toolbar_marker_image, isChecked);
        });

        $.id(R.id.activity_toolbar_graph_image).clicked(v -> {
                    boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_graph_image).view()).isChecked();
                    if(isChecked){
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
                    } else {
                        // A null tag marks a click on this button; the hardware key path sets the
                        // tag to false before sending the same view on GraphMenuEnable.
                        v.setTag(null);
                        iRouter.getSubjectByKey(EventKey.GraphMenuEnable).onNext(v);
                    }
                    notifyItemSelected(R.id.activity_toolbar_graph_image, isChecked);
                }
        );
        //激光笔
        $.id(R.id.activity_toolbar_laser_image).clicked( v-> {
            boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).isChecked();
            if(isChecked){
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
            }
            notifyItemSelected(R.id.activity_toolbar_laser_image, isChecked);
        });
        ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).setOnCheckedChangeListener(checked -> iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(checked));
        $.id(R.id.activity_toolbar_word_image).clicked(v -> {//文字功能按钮
            boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_word_image).view()).isChecked();
            if(isChecked){
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
            } else {
                iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext($.id(R.id.activity_toolbar_word_image).view());
            }
            notifyItemSelected(R.id.activity_toolbar_word_image, isChecked);
        });

        // In select-erase mode the click deletes the selected shapes, leaves the flag off and
        // restores erase icons without touching selection state. Otherwise erase mode is sent as
        // the opposite of the prior state, the button is forced checked, and updateChecked then
        // sets it to the inverse of that prior state.
        $.id(R.id.activity_toolbar_eraser_image).clicked(v -> {//橡皮擦
            boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_eraser_image).view()).isChecked();
            if (isSelectEraseMode) {
                iRouter.getSubjectByKey(EventKey.GraphSelectEraseMode).onNext(true);
                isSelectEraseMode = false;
                setEraseMode(false);
            } else {
                iRouter.getSubjectByKey(EventKey.GraphEraseMode).onNext(!isChecked);
                setEraseMode(false);
                eraseIv.setChecked(true);
                notifyItemSelected(R.id.activity_toolbar_eraser_image, isChecked);
            }
        });

        $.id(R.id.activity_toolbar_eraser_all).clicked(v -> iRouter.getSubjectByKey(EventKey.GraphEraseAll).onNext(true));
        // Courseware and erase-all are one-shot actions: they emit an event but never call
        // notifyItemSelected, so they never become the active item.
        $.id(R.id.activity_toolbar_courseware_image).clicked(v ->{ //PPT按钮
                    iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
                }
        );
        // The toolbox always emits true on ToolBox whatever its state, yet still goes through
        // notifyItemSelected like a selectable tool.
        $.id(R.id.activity_toolbar_box_image).clicked(v -> {//工具箱
            boolean isChecked = ((CheckImageView) $.id(R.id.activity_toolbar_box_image).view()).isChecked();
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(true);

            notifyItemSelected(R.id.activity_toolbar_box_image, isChecked);
        });

        // The roll-call dot is an oval in the theme product colour; its visibility is driven by
        // the ShowRollCallDot subscription.
        $.id(R.id.activity_toolbar_roll_call_tip).background(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .oval()
                .build());

    }

    /**
     * Makes a swatch drawable filled with the given colour and a 3px corner radius; despite the
     * parameter name no stroke is set.
     */
    private GradientDrawable getDrawable(int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(3.0F);
        gradientDrawable.setColor(strokeColor);
        return gradientDrawable;
    }
    /**
     * Gives the root container a themed fill, the common corner radius and a 1dp stroke.
     */
    private void initDrawable() {
        view.findViewById(R.id.bjysc_toolbar_root_container).setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color)).
                cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).
                strokeWidth(DisplayUtils.dip2px(context, 1)).
                strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10)).build());
    }
    /**
     * Paints all four tool swatches one colour, then re-applies every cached per-tool colour, so a
     * colour picked for a single tool wins over the all-tools colour.
     */
    private void initToolbarItemBackgroundColor (int color) {
        $.id(R.id.activity_toolbar_word_color).view().setBackground(getDrawable(color));
        $.id(R.id.activity_toolbar_brush_color).view().setBackground(getDrawable(color));
        $.id(R.id.activity_toolbar_graph_color).view().setBackground(getDrawable(color));
        $.id(R.id.activity_toolbar_marker_color).view().setBackground(getDrawable(color));
        for (Map.Entry<BaseUIConstant.SelectSrc, Integer> entry : preColorCache.entrySet()) {
            updatePreColor(entry.getKey(), entry.getValue());
        }
    }
    /**
     * Wraps one id and its prior checked state in a single-entry map; the ToolbarItemSelected
     * subscriber reads only the first entry, so one id per event is the contract.
     */
    private void notifyItemSelected(int id, boolean isChecked) {
        HashMap<Integer,Boolean> hashMap=new HashMap();
        hashMap.put(id,isChecked);
        iRouter.getSubjectByKey(EventKey.ToolbarItemSelected).onNext(hashMap);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setEraseMode(boolean isDeleteMode) {
        if (isDeleteMode) {
            eraseIv.setCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_delete_select));
            eraseIv.setUnCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_delete_normal));
        } else {
            eraseIv.setCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_erase_select));
            eraseIv.setUnCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_erase_normal));
        }
        eraseIv.setChecked(eraseIv.isChecked());
    }

    /**
     * Registers all room-time subscriptions into compositeDisposable; it runs on each room entry,
     * after the previous set has been cleared on exit.
     */
    private void subscribe() {

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DrawColorChange)
                .ofType(ColorSelectData.class)//接收修改ColorSelectData类型
                .subscribe(data -> {
                    // Null data is skipped; otherwise the colour is cached before being shown, so
                    // a later all-colour change can reapply it.
                    if (data==null){
                        return;
                    }
                    preColorCache.put(data.getSelectSrc(), data.getSelectColor());
                    updatePreColor(data.getSelectSrc(), data.getSelectColor());
                }));

        // The current all-colour value is read once here: an Integer is used as a colour, anything
        // else falls back to the default hex colour. Later changes arrive on the subject as
        // strings and go through Color.parseColor.
        Object drawColorAllChange = iRouter.getValueByKey(EventKey.DrawColorAllChange, Object.class);
        if (drawColorAllChange instanceof Integer) {
            initToolbarItemBackgroundColor((Integer) drawColorAllChange);
        } else {
            initToolbarItemBackgroundColor(Color.parseColor("#1795FF"));
        }

        //修改所有画笔颜色
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DrawColorAllChange)
                .ofType(String.class)
                .subscribe(s -> initToolbarItemBackgroundColor(Color.parseColor(s))));

        //工具栏图形按钮， 颜色按钮更新UI
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.GraphDrawEnable)
                .ofType(BaseGraphMenuWindow.OnShapeChangeModel.class)
                .subscribe(onShapeChangeModel -> view.post(() -> {
                    // Runs on the view's thread through post: the graph button takes the chosen
                    // shape's icons, its checked state is set from isInitDrawable, and lastImageId
                    // is then set to the graph button even when updateChecked set it to -1.
                    CheckImageView imageView = ((CheckImageView) $.id(R.id.activity_toolbar_graph_image).view());
                    imageView.setCheckedDrawable(onShapeChangeModel.getSelectDrawable());
                    imageView.setUnCheckedDrawable(onShapeChangeModel.getNormalDrawable());
                    updateChecked(R.id.activity_toolbar_graph_image, onShapeChangeModel.isInitDrawable());
                    lastImageId = R.id.activity_toolbar_graph_image;
                })));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.EditTextShape)
                .ofType(String.class)
                .subscribe(s -> {
                    // Editing a text shape switches text drawing on and marks the word button
                    // active by sending false as its prior state.
                    iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext(true); //文字选中
                    notifyItemSelected(R.id.activity_toolbar_word_image, false);//选择文字后相关文字输入状态UI更改
                    })
        );
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).subscribe(o -> {
            // Reset unchecks whichever button is active and removes its highlight layer;
            // lastImageId itself is left as is and is updated by the next updateChecked.
            if (lastImageId != -1) {
                if($.id(lastImageId).view() instanceof CheckImageView){
                    ((CheckImageView)$.id(lastImageId).view()).setChecked(false);
                } else {
                    $.id(lastImageId).view().setSelected(false);
                }
                $.id(lastImageId).view().setBackground(null);
            }
        }));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.LaserShowState)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // Full screen ignores laser visibility changes, so the laser button stays as
                    // the constructor left it.
                    if (isFullScreen) {
                        return;
                    }
                    // Hiding the laser while it is the active tool also sends a reset, so laser
                    // drawing is not left on behind a hidden button.
                    boolean isLaserChecked = lastImageId == R.id.activity_toolbar_laser_image;
                    if (show) { //设置激光笔item显示
                        $.id(R.id.activity_toolbar_laser_image).visibility(View.VISIBLE);
                        ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).setChecked(false);
                    } else { //不显示激光笔
                        $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
                        if (isLaserChecked) {
                            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);//要想实现只点一次的话item使之回到原位  可以在点击时item状态更改然后发通知取消状态
                        }
                    }
                }));

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.Action2ShapeSelected)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(Boolean.class)
                .subscribe(show -> {
                    // A shape selection switches the eraser to delete icons; clearing it restores
                    // the erase icons.
                    isSelectEraseMode = show;
                    setEraseMode(isSelectEraseMode);
                }));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ToolbarItemSelected)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(HashMap.class)
                .subscribe(integerBooleanHashMap -> {//更新CheckImageView状态
            // Only the first entry is read; notifyItemSelected always sends exactly one.
            Map.Entry<Integer,Boolean> next = (Map.Entry<Integer, Boolean>) integerBooleanHashMap.entrySet().iterator().next();
            updateChecked(next.getKey(), next.getValue());
        }));

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ShowRollCallDot)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(Boolean.class)
                .filter(ismShowRollCallDot -> iRouter.getLiveRoom().isTeacherOrAssistant())
                .subscribe(ismShowRollCallDot -> $.id(R.id.activity_toolbar_roll_call_tip).view()
                .setVisibility(ismShowRollCallDot && $.id(R.id.activity_toolbar_box_image).view().getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE)));

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ZXYBSoftKey)
                .ofType(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::doSoftKeyCallBack));
    }

    /**
     * Applies one selection change. isChecked is the button's state before the click, so the
     * button is set to its inverse and gets the highlight layer when it becomes active, except the
     * graph button, which never gets the layer. The previously active button is then unchecked (or
     * its selected flag toggled) and its layer removed. lastImageId becomes the id when it turns
     * active, or -1 when it turns off.
     */
    private void updateChecked(int id, boolean isChecked) {
        if ($.id(id).view() instanceof CheckImageView) {
            ((CheckImageView) $.id(id).view()).setChecked(!isChecked); // 更新工具栏UI,设置颜色覆盖层
        } else {
            $.id(id).view().setSelected(!isChecked); // 更新工具栏UI,设置颜色覆盖层
        }
        boolean isSelected = !isChecked && id != R.id.activity_toolbar_graph_image;
        $.id(id).view().setBackground(isSelected ? ContextCompat.getDrawable(context, R.drawable.tool_bar_check_layer_bg) : null);
        // lastImageId may be -1 with no matching view, so the view is null-checked before use.
        if (lastImageId != id && $.id(lastImageId).view() != null) { //设置工具栏的颜色档板
            if ($.id(lastImageId).view() instanceof CheckImageView && lastImageId != id) {
                ((CheckImageView) $.id(lastImageId).view()).setChecked(false); // 隐藏工具栏UI选中,隐藏颜色覆盖层
            } else {
                $.id(lastImageId).view().setSelected(!$.id(lastImageId).view().isSelected()); // 隐藏工具栏UI选中,隐藏颜色覆盖层
            }
        }
        if (lastImageId != -1 && lastImageId != id) {
            $.id(lastImageId).view().setBackground(null); //解除选中时的背景档板
        }
        lastImageId = isChecked ? -1 : id;
    }

    private void updatePreColor(BaseUIConstant.SelectSrc selectSrc, int preColor) {
        GradientDrawable drawable = getDrawable(preColor);
        // Each tool source maps to its own swatch under the tool icon; sources without a case are
        // ignored.
        switch (selectSrc) {
            case Text://颜色选择显示的块 常驻在画笔图标底下
                $.id(R.id.activity_toolbar_word_color).view().setBackground(drawable);
                break;
            case Brush:
                $.id(R.id.activity_toolbar_brush_color).view().setBackground(drawable);
                break;
            case Graph:
                $.id(R.id.activity_toolbar_graph_color).view().setBackground(drawable);
                break;
            case Marker:
                $.id(R.id.activity_toolbar_marker_color).view().setBackground(drawable);
                break;
        }
    }

    //处理外接设备按键：对应工具未选中时切换到该工具
    public void doSoftKeyCallBack(int keyCode) {
        switch (keyCode) {
            case 105:
                // Same action as a brush click, but the list gets an extra empty string and the
                // selection is always sent as false, making the brush active.
                if (!((CheckImageView) $.id(R.id.activity_toolbar_brush_image).view()).isChecked()) {//直接点击起作用
                    List<Object> list = new ArrayList<>();
                    list.add(DrawLineMode.LINE_MODE);
                    list.add($.id(R.id.activity_toolbar_brush_image).view());
                    list.add("");
                    presenter.lineDrawMode(list);
                    notifyItemSelected(R.id.activity_toolbar_brush_image, false);//相关画笔状态更改
                }
                break;
            case 106:
                if (!((CheckImageView) $.id(R.id.activity_toolbar_marker_image).view()).isChecked()) {//直接点击起作用
                    List<Object> maker = new ArrayList<>();
                    maker.add(DrawLineMode.MARKER_MODE);
                    maker.add($.id(R.id.activity_toolbar_marker_image).view());
                    maker.add("");
                    presenter.lineDrawMode(maker);
                    notifyItemSelected(R.id.activity_toolbar_marker_image, false);//相关记号笔状态更改
                }
                break;
            case 107:
                CheckImageView view = ((CheckImageView) $.id(R.id.activity_toolbar_graph_image).view());
                if (!view.isChecked()) {//直接点击起作用
                    // A false tag marks the key path; the button click sends a null tag instead.
                    view.setTag(false);
                    iRouter.getSubjectByKey(EventKey.GraphMenuEnable).onNext(view);
                    notifyItemSelected(R.id.activity_toolbar_graph_image, false);//相关图形状态更改
                }
                break;
            case 108:
                if (!eraseIv.isChecked()) {
                    eraseIv.performClick();
                }
                break;
            case 104:
                if (!((CheckImageView) $.id(R.id.activity_toolbar_selector_image).view()).isChecked()) {
                    presenter.selectMode(true);
                    notifyItemSelected(R.id.activity_toolbar_selector_image, false);//相关选择状态更改
                }
                break;
        }
    }

    /**
     * Returns null until onCreateView has built the view; afterwards it is the FrameLayout params
     * set there.
     */
    public FrameLayout.LayoutParams getParams() {
        if (view == null) {
            return null;
        }
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Override
    protected View onCreateView(Context context) {
        // The root is a DragRelativeLayout, which setDragParam and setOnUpdateLayoutParamsListener
        // cast to and so need this method to have run first.
        view = new DragRelativeLayout(context);
        LayoutInflater.from(context).inflate(R.layout.bjy_group_activity_brush_toolbar, (ViewGroup) view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The default template anchors the toolbar to the end edge; other templates centre it
        // vertically at the end and drop courseware, split line and toolbox.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            params.gravity = Gravity.END;
        } else {
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            view.findViewById(R.id.activity_toolbar_courseware_image).setVisibility(View.GONE);
            view.findViewById(R.id.activity_toolbar_split_line).setVisibility(View.GONE);
            view.findViewById(R.id.activity_toolbar_box_image).setVisibility(View.GONE);
        }
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {//自习室隐藏工具箱按钮
            view.findViewById(R.id.activity_toolbar_box_image).setVisibility(View.GONE);
        }
        // Right margin is always the small value; the top margin is the small value for teachers
        // and assistants and the big value for everyone else.
        params.rightMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_SMALL);
        boolean isTeacherOrAssistant = iRouter.getLiveRoom().isTeacherOrAssistant();
        if (isTeacherOrAssistant) {
            params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_SMALL);
        } else {
            params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_BIG);
        }
        view.setLayoutParams(params);

        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing preColorCache here also drops colours any other live ToolbarWindow shows,
        // because the map is static.
        super.onDestroy();
        compositeDisposable.clear();
        preColorCache.clear();
    }

    @Override
    public boolean onRoomStatusChange(boolean isInLiveRoom) {
        // Only acts when the base window reports a change; entering subscribes, leaving clears
        // every subscription. The return is true either way.
        if (super.onRoomStatusChange(isInLiveRoom)) {
            if (isInLiveRoom) {
                subscribe();
            } else {
                compositeDisposable.clear();
            }
        }
        return true;
    }

    /**
     * Ignores the argument; this window keeps the ToolbarPresenter built in its constructor.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    public void setDragParam(int maxLeftMargin, int maxTopMargin) {
        ((DragRelativeLayout) view).setDragParams(maxLeftMargin, maxTopMargin);
    }

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener onUpdateLayoutParamsListener) {
        ((DragRelativeLayout) view).setOnUpdateLayoutParamsListener(onUpdateLayoutParamsListener);
    }

    /**
     * isOpenAuth shows or hides the PPT auth button; open shows or hides the whole brush tool
     * group.
     */
    public void updateView(boolean isOpenAuth, boolean open) {
        $.id(R.id.toolbar_ppt_auth).visibility(isOpenAuth ? View.VISIBLE : View.GONE);
        $.id(R.id.brush_container).visibility(open ? View.VISIBLE : View.GONE);
    }
}
