/*
 * Shows one grade-term's picture books as a two-column grid and reports taps on a book to whoever
 * set the CallBack. Index data may be handed in through setIndexData before or after the view
 * exists. It is kept in mIndexData and drawn by showIndexData once the adapter is ready, either
 * from initData or straight away.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.view.AutoSizeGridLayoutManager;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.activity.view.SpacesItemDecoration;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.PictureBookIndexBean;
import com.up360.student.android.utils.DesUtils;

/**
 * 绘本首页某一年级学期的绘本列表
 */
public class PictureIndexFragment extends BaseFragment {
    /**
     * Horizontal page padding and the gap between the two columns, in dp, used only to size book
     * covers.
     */
    private static final int PADDING_LEFT_RIGHT = 16;
    private static final int PADDING_MIDDLE = 10;

    @ViewInject(R.id.rv_picture_book_index)
    private RecyclerView rvPictureBook;
    @ViewInject(R.id.ev_picture_book_index)
    private EmptyView evEmpty;

    private IndexAdapter indexAdapter;
    private CallBack mCallBack;
    // 数据可能在页面创建前到达，先保存，创建后再显示
    private PictureBookIndexBean mIndexData;

    public static PictureIndexFragment newInstance() {
        return new PictureIndexFragment();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_index, null);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    protected void loadViewLayout() {
        indexAdapter = new IndexAdapter(context);
        rvPictureBook.setLayoutManager(new AutoSizeGridLayoutManager(context, 2));
        rvPictureBook.setItemAnimator(new DefaultItemAnimator());
        rvPictureBook.addItemDecoration(new SpacesItemDecoration(DesUtils.dip2px(context, 8), DesUtils.dip2px(context, 15)));
        rvPictureBook.setAdapter(indexAdapter);
        // Cover height equals one column's width: screen width minus both side paddings and the
        // middle gap, halved. At 1080px and 3x density this gives (1080 - 96 - 30) / 2 = 477.
        int bookItemHeight = (DesUtils.getScreenWidth(context) - DesUtils.dip2px(context, PADDING_LEFT_RIGHT) * 2
                - DesUtils.dip2px(context, PADDING_MIDDLE)) / 2;
        indexAdapter.setImgHeight(bookItemHeight);
    }

    @Override
    protected void setListener() {
        indexAdapter.setBookClickListener(new IndexAdapter.bookClickListener() {
            @Override
            public void onClickBook(PictureBookBean entity) {
                // Taps are dropped while no callback is set.
                if (mCallBack != null) {
                    mCallBack.onPictureBookClick(entity);
                }
            }
        });
    }

    @Override
    protected void initData() {
        showIndexData();
    }

    /**
     * 设置当前年级学期的绘本
     */
    public void setIndexData(PictureBookIndexBean indexData) {
        mIndexData = indexData;
        // indexAdapter is created in loadViewLayout, so a null adapter means the view isn't built
        // yet and initData will draw the saved data later.
        if (indexAdapter != null) {
            showIndexData();
        }
    }

    private void showIndexData() {
        if (mIndexData == null) {
            return;
        }
        // isVip "1" switches the adapter into VIP display; any other value, including null, does
        // not.
        indexAdapter.setVip("1".equals(mIndexData.getIsVip()));
        indexAdapter.bindData(mIndexData.getBooks());
        // A null or empty book list shows the empty view with the "no books" text.
        if (mIndexData.getBooks() == null || mIndexData.getBooks().size() == 0) {
            evEmpty.setContent("暂无绘本");
            evEmpty.setVisibility(View.VISIBLE);
        } else {
            evEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public interface CallBack {
        void onPictureBookClick(PictureBookBean bean);
    }
}
