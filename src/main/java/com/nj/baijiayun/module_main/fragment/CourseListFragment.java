/*
 * Builds its list in code, using a one-line row that shows each course's title. It starts the
 * course request in onCreateView with the courseType and recommendId arguments. The request goes
 * through MainRepository and the shared schedulers. On success the returned courses are appended
 * to the adapter; on failure only a toast is shown.
 */
package com.nj.baijiayun.module_main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_common.base.BaseAppFragment;
import com.nj.baijiayun.module_common.util.RxSchedulers;
import com.nj.baijiayun.module_main.bean.CourseBean;
import com.nj.baijiayun.module_main.model.MainRepository;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

import java.util.List;

/**
 * The courses of one type and recommendation (arguments "courseType" and "recommendId").
 */
public class CourseListFragment extends BaseAppFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        BaseRecyclerAdapter<CourseBean> adapter = new BaseRecyclerAdapter<CourseBean>(requireContext()) {
            @Override
            protected void bindViewAndData(BaseViewHolder holder, CourseBean item, int position) {
                // android.R.id.text1 is the text view inside android.R.layout.simple_list_item_1,
                // which is the row layout returned below.
                holder.setText(android.R.id.text1, item.getTitle());
            }

            @Override
            protected int attachLayoutRes() {
                return android.R.layout.simple_list_item_1;
            }
        };
        list.setAdapter(adapter);
        // requireArguments throws if the fragment was created without arguments; getInt gives 0
        // for a missing key, so a missing courseType or recommendId is sent as 0.
        Bundle args = requireArguments();
        new MainRepository().getCourseList(args.getInt("courseType"), args.getInt("recommendId"))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<List<CourseBean>>>() {
                    @Override
                    public void onSuccess(ApiResponse<List<CourseBean>> response) {
                        // A null list adds nothing. Rows are appended, but each call of
                        // onCreateView starts from a new empty adapter.
                        if (response.getData() != null) {
                            adapter.addAll(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.showText(e.getMessage());
                    }
                });
        // The RecyclerView is the whole fragment view, and the request is already running when the
        // view is returned.
        return list;
    }
}
