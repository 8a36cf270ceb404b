/*
 * Shows a full-width drop-down grid of topics that are supplied at runtime, always headed by a
 * "全部主题" entry with id -1. After construction the grid is empty until bindTopicData converts the
 * topic beans into grid items whose ids are the topic ids as strings. On a tap the popup parses
 * that id back to a long, passes it with the label to the listener, and closes whether or not the
 * call succeeded. Tapping the root layout also closes it.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.SpacesItemDecoration;
import com.up360.student.android.bean.GridTextBean;
import com.up360.student.android.bean.TopicBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class TopicSelectPopWindow extends PopupWindow {
    private final Context mContext;
    private RecyclerView rvTopic;
    private GridTextAdapter topicAdapter;
    /**
     * Not null-checked before use. If it is unset, the call throws inside the try below, so a tap
     * only dismisses.
     */
    private onTopicClickListener clickListener;

    public TopicSelectPopWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }

    public void setClickListener(onTopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From API 24 on, the height becomes the screen height minus the anchor's visible bottom
        // minus yoff, so the grid fills only the area under the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void initView() {
        View rootView = View.inflate(mContext, R.layout.popup_ui_rv_grid, null);
        rvTopic = rootView.findViewById(R.id.rv_popup_grid);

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
        this.setClippingEnabled(false);

        this.setContentView(rootView);

        // 设置主题
        topicAdapter = new GridTextAdapter(mContext);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rvTopic.setLayoutManager(layoutManager);
        rvTopic.setItemAnimator(new DefaultItemAnimator());
        rvTopic.setAdapter(topicAdapter);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DesUtils.dip2px(mContext, 10), DesUtils.dip2px(mContext, 10));
        rvTopic.addItemDecoration(spacesItemDecoration);

        topicAdapter.setListener(new GridTextAdapter.onTextSelectListener() {
            @Override
            public void onSelected(GridTextBean textBean) {
                // A non-numeric id or a missing listener throws, and the empty catch swallows it.
                // The finally block makes sure the popup closes either way.
                try {
                    long id = Long.parseLong(textBean.getId());
                    clickListener.onSelectTopic(id, textBean.getText());
                } catch (Exception e) {

                } finally {
                    dismiss();
                }
            }
        });


        // 设置该PopupWindow的根布局的OnClickListener监听器，用于实现点击外部关闭窗口
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    // 主题
    public void bindTopicData(ArrayList<TopicBean> topics) {
        // A null or empty list is replaced by a fresh one, so the grid then shows only the "全部主题"
        // entry.
        if (topics == null || topics.size() == 0) {
            topics = new ArrayList<>();
        }
        TopicBean topicBean = new TopicBean();
        topicBean.setTopicId(-1L);
        topicBean.setTopicName("全部主题");
        // A non-empty list passed in is itself modified. Passing the same list again would add a
        // second "全部主题" at the front.
        topics.add(0, topicBean);

        int len = topics.size();
        ArrayList<GridTextBean> dates = new ArrayList<>();
        for (int i = 0; i < len; ++i) {
            // The topic id is stored as its decimal string so onSelected can parse it back. The
            // all-topics entry becomes "-1".
            dates.add(new GridTextBean(topics.get(i).getTopicName(), String.valueOf(topics.get(i).getTopicId())));
        }
        // Index 0 is always the all-topics entry, so it starts selected.
        dates.get(0).setSelected(true); // 默认选中全部主题
        topicAdapter.bindData(dates);
    }

    /**
     * Expects the decimal form of a topic id, for example "-1" for all topics.
     */
    public void selectedId(String id){
        topicAdapter.selectId(id);
    }

    public interface onTopicClickListener {
        void onSelectTopic(long id, String text);
    }
}
