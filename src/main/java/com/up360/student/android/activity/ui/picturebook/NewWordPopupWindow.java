/*
 * Shows the new words in a full-screen popup that uses the same auto-play adapter and closes on
 * its close icon or on a touch outside. The caller builds the popup, which sets up its views at
 * once, then fills it with bindNewWord, passes the storage permission state through
 * setIsGrantedPermission and halts audio with stopPlay.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.bean.WordBean;

import java.util.ArrayList;

public class NewWordPopupWindow extends PopupWindow {
    private final Context mContext;
    private RecyclerView rvNewWord;
    private ImageView ivClose;
    private EmptyView evNewWord;
    private NewWord4AutoAdapter newWordAdapter;

    public NewWordPopupWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * 设置权限状态
     * @param isGranted
     */
    public void setIsGrantedPermission(boolean isGranted) {
        // Safe to call right after construction, because the constructor's initView has already
        // created the adapter.
        newWordAdapter.setGrantedPermission(isGranted);
    }

    private void initView() {
        View rootView = View.inflate(mContext, R.layout.popup_picture_book_newword, null);
        rvNewWord = (RecyclerView) rootView.findViewById(R.id.rv_picture_book_newword);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_picture_book_newword_close);
        evNewWord = (EmptyView) rootView.findViewById(R.id.ev_picture_book_newword);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The colour has alpha zero, so the background is fully transparent and only the layout's
        // own drawing shows.
        this.setBackgroundDrawable(new ColorDrawable(0x000000));
        this.setAnimationStyle(R.style.AnimationFadeUpDown);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // Clipping is off, so the full-screen content may extend past the normal window bounds.
        this.setClippingEnabled(false);
        this.setContentView(rootView);

        newWordAdapter = new NewWord4AutoAdapter(mContext);
        rvNewWord.setLayoutManager(new LinearLayoutManager(mContext));
        rvNewWord.setItemAnimator(new DefaultItemAnimator());
        rvNewWord.setAdapter(newWordAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void stopPlay() {
        newWordAdapter.stopPlay();
    }

    public void bindNewWord(ArrayList<WordBean> wordBeans) {
        // A null or empty list leaves the adapter unbound and shows the empty view with "暂无相关内容"
        // instead.
        if (wordBeans != null && wordBeans.size() > 0) {
            newWordAdapter.bindData(wordBeans);
        } else {
            evNewWord.setContent("暂无相关内容");
            evNewWord.setVisibility(View.VISIBLE);
        }
    }
}
