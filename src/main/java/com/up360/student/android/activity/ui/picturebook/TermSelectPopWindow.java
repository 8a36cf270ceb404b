/*
 * Shows a full-width drop-down grid of twelve fixed grade-and-semester choices and reports the one
 * the user taps. The constructor inflates the layout, configures the window and fills the adapter
 * at once, so a caller only sets a listener, optionally marks the current choice with selectId,
 * and shows it. Each choice carries an id of the form "grade,semester". On a tap the popup splits
 * that id and hands both halves plus the label to the listener, then closes. Tapping the root
 * layout also closes it.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.SpacesItemDecoration;
import com.up360.student.android.bean.GridTextBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class TermSelectPopWindow extends PopupWindow {
    private final Context mContext;
    private RecyclerView rvTerm;
    private GridTextAdapter newWordAdapter;
    /**
     * May stay null; a selection then only dismisses the popup.
     */
    private onTermClickListener clickListener;

    public TermSelectPopWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }

    public void setClickListener(onTermClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From API 24 on, the height is cut to the space below the anchor: screen height minus the
        // anchor's visible bottom minus yoff. For example, a 1920 px screen, an anchor bottom at
        // 300 and yoff 0 give 1620 px. Below 24 the MATCH_PARENT height from initView is kept.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void initView() {
        View rootView = View.inflate(mContext, R.layout.popup_ui_rv_grid, null);
        rvTerm = rootView.findViewById(R.id.rv_popup_grid);

        // 设置弹出窗口的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 设置动画
        this.setAnimationStyle(R.style.AnimationFadeUpDown);

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // Lets the window reach past the screen edges, which the full-size layout needs.
        this.setClippingEnabled(false);

        this.setContentView(rootView);

        // 设置年级学期列表
        newWordAdapter = new GridTextAdapter(mContext);
        // Two columns, so the twelve entries form six rows, each pairing a grade's 上册 and 下册.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rvTerm.setLayoutManager(layoutManager);
        rvTerm.setItemAnimator(new DefaultItemAnimator());
        rvTerm.setAdapter(newWordAdapter);
        // A 10 dp gap, converted to pixels, is used for both spacing arguments.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DesUtils.dip2px(mContext, 10), DesUtils.dip2px(mContext, 10));
        rvTerm.addItemDecoration(spacesItemDecoration);

        newWordAdapter.setListener(new GridTextAdapter.onTextSelectListener() {
            @Override
            public void onSelected(GridTextBean textBean) {
                String id = textBean.getId();
                // An empty id, or one without a comma, sends nothing to the listener, but the
                // popup still dismisses below.
                if (!TextUtils.isEmpty(id)) {
                    // "3,2" splits into grade "3" and semester "2"; any parts after the second are
                    // ignored.
                    String[] ids = id.split(",");
                    if (ids.length > 1) {
                        if (clickListener != null) {
                            clickListener.onSelectTerm(ids[0], ids[1], textBean.getText());
                        }
                    }
                }
                dismiss();
            }
        });
        // The data is bound during construction, so selectId can be called as soon as the object
        // exists.
        createTermData();


        // 设置该PopupWindow的根布局的OnClickListener监听器，用于实现点击外部关闭窗口
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }

    /**
     * Expects an id in the same "grade,semester" form as the entries, such as "1,1".
     */
    public void selectId(String id){
        newWordAdapter.selectId(id);
    }


    // 年级、学期
    private void createTermData() {
        ArrayList<GridTextBean> dates = new ArrayList<>();
        // The first number is the grade; the second is 1 for 上册 and 2 for 下册, as the labels show.
        dates.add(new GridTextBean("一年级上册", "1,1"));
        dates.add(new GridTextBean("一年级下册", "1,2"));
        dates.add(new GridTextBean("二年级上册", "2,1"));
        dates.add(new GridTextBean("二年级下册", "2,2"));
        dates.add(new GridTextBean("三年级上册", "3,1"));
        dates.add(new GridTextBean("三年级下册", "3,2"));
        dates.add(new GridTextBean("四年级上册", "4,1"));
        dates.add(new GridTextBean("四年级下册", "4,2"));
        dates.add(new GridTextBean("五年级上册", "5,1"));
        dates.add(new GridTextBean("五年级下册", "5,2"));
        dates.add(new GridTextBean("六年级上册", "6,1"));
        dates.add(new GridTextBean("六年级下册", "6,2"));
        newWordAdapter.bindData(dates);
    }

    public interface onTermClickListener {
        void onSelectTerm(String grade, String term, String text);
    }
}
