/*
 * Builds a swipeable emoji panel from the room's expression list and reports the tapped expression
 * to the callback. The host calls setRouter, setCallBack and the size setters before the view is
 * created, because onCreateView reads them only once. onCreateView caps the pager's size and hands
 * it an EmojiPagerAdapter. That adapter cuts the list into pages and builds one GridView per page
 * on demand, backed by an EmojiGridAdapter over that page's slice. Glide loads each cell's image
 * from the expression's URL.
 */
package com.baijiayun.groupclassui.chat.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel under the chat input: the room's expressions, a page of 7x3 at a time; a tap
 * hands the expression to the callback.
 */
public class EmojiFragment extends Fragment {

    private static final int COLUMNS = 7;
    /**
     * Cells per page: 7 columns by 3 rows, so 21.
     */
    private static final int PER_PAGE = COLUMNS * 3;

    public interface EmojiSelectCallBack {
        void onEmojiSelected(LPExpressionModel model);
    }

    private IRouter router;
    private EmojiSelectCallBack callBack;
    /**
     * -1 means no limit; onCreateView applies only values above zero.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setRouter(IRouter router) {
        this.router = router;
    }

    public void setCallBack(EmojiSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bjy_fragment_emoji, container, false);
        ViewPager viewPager = view.findViewById(R.id.fragment_emoji_container_viewpager);
        if (maxWidth > 0 || maxHeight > 0) {
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            if (maxWidth > 0) lp.width = maxWidth;
            // The height limit only shrinks a fixed height. MATCH_PARENT and WRAP_CONTENT are
            // negative constants, so with them the limit is never applied.
            if (maxHeight > 0 && maxHeight < lp.height) lp.height = maxHeight;
            viewPager.setLayoutParams(lp);
        }
        // With no router or no room yet, and likewise when the room returns a null list, the pager
        // gets an empty list, so the adapters never see null.
        List<LPExpressionModel> expressions = router == null || router.getLiveRoom() == null
                ? new ArrayList<>() : router.getLiveRoom().getExpressions();
        viewPager.setAdapter(new EmojiPagerAdapter(expressions == null ? new ArrayList<>() : expressions));
        return view;
    }

    private class EmojiPagerAdapter extends PagerAdapter {
        private final List<LPExpressionModel> expressions;

        EmojiPagerAdapter(List<LPExpressionModel> expressions) {
            this.expressions = expressions;
        }

        @Override
        public int getCount() {
            // Pages are rounded up: 45 expressions give (45 + 20) / 21 = 3 pages of 21, 21 and 3
            // items; an empty list gives 0 pages.
            return (expressions.size() + PER_PAGE - 1) / PER_PAGE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the GridView itself as the page's key, so identity is the
            // whole test.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A view over the shared list, with its end capped at the list's size: page 2 of 45
            // expressions is items 42 to 44.
            List<LPExpressionModel> page = expressions.subList(position * PER_PAGE, Math.min(expressions.size(), (position + 1) * PER_PAGE));
            GridView gridView = new GridView(container.getContext());
            gridView.setNumColumns(COLUMNS);
            gridView.setAdapter(new EmojiGridAdapter(page));
            gridView.setOnItemClickListener((parent, v, pos, id) -> {
                if (callBack != null) {
                    // pos counts within this page, so the page slice is indexed, not the full
                    // list.
                    callBack.onEmojiSelected(page.get(pos));
                }
            });
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private static class EmojiGridAdapter extends BaseAdapter {
        private final List<LPExpressionModel> page;

        EmojiGridAdapter(List<LPExpressionModel> page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return page.size();
        }

        @Override
        public Object getItem(int position) {
            return page.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one, and inflates only when it doesn't.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_item_emoji, parent, false);
            ImageView imageView = view.findViewById(R.id.item_emoji_iv);
            Glide.with(parent.getContext()).load(page.get(position).getUrl()).into(imageView);
            return view;
        }
    }
}
