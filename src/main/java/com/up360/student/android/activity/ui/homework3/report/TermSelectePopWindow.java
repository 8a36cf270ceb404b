/*
 * Full-screen popup that lists the terms a report can be shown for. bindData fills the inner
 * adapter, and selectTerm marks which term is current. Tapping a row passes its TermShowBean to
 * the termSelectListener and then dismisses the popup. The close icon and taps on the content root
 * also dismiss it. When shown as a drop-down on API 24 and later, its height is cut to the space
 * below the anchor.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.RVBaseAdapter;
import com.up360.student.android.bean.TermShowBean;

import java.util.List;

/**
 * 学期选择的popWindow
 */
public class TermSelectePopWindow extends PopupWindow {

    private RecyclerView rvTerm;

    private ImageView ivClose;

    private termAdapter adapter;

    private Context context;

    /**
     * Receives the chosen term; while it is null, a selection only dismisses the popup.
     */
    private termSelectListener listener;

    public void setListener(termSelectListener listener) {
        this.listener = listener;
    }

    public TermSelectePopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.popup_study_report_term, null);
        rvTerm = (RecyclerView) v.findViewById(R.id.rv_pop_study_report_term);
        ivClose = (ImageView) v.findViewById(R.id.iv_pop_study_report_term_close);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Transparent background. With outside touches off, taps fall on the full-screen content
        // view, whose own click listener dismisses the popup.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationFadeUpDown);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setContentView(v);

        adapter = new termAdapter(context);
        // A selection notifies the outer listener first and then closes the popup.
        adapter.setListener(new termAdapter.onSelecteListener() {
            @Override
            public void onSelect(TermShowBean entity) {
                if (listener != null) {
                    listener.onSelecte(entity);
                }
                dismiss();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvTerm.setLayoutManager(manager);
        rvTerm.setItemAnimator(new DefaultItemAnimator());
        rvTerm.setAdapter(adapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The root fills the window, so a tap anywhere outside a row or the close icon dismisses.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Grade and term must be non-null whenever the list has items, because the adapter calls
     * equals on them.
     */
    public void selectTerm(String grade , String term) {
        adapter.selectTerm(grade, term);
    }

    /**
     * A null list is ignored, so the current rows stay.
     */
    public void bindData(List<TermShowBean> data) {
        if (data == null) {
            return;
        }
        adapter.bindData(data);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Height is screen height minus the anchor's bottom edge minus yoff. For example, a 1920
        // px screen, an anchor bottom of 300 and a yoff of 0 give 1620. Below API 24 the
        // MATCH_PARENT height from initView stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 高度限制为锚点下方到屏幕底部的区域
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Term list adapter; each row's look follows the bean's selected flag.
     */
    private static class termAdapter extends RVBaseAdapter<TermShowBean> {

        private onSelecteListener listener;

        public void setListener(onSelecteListener listener) {
            this.listener = listener;
        }

        public termAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.listitem_study_report_term, parent, false);
            termViewHolder holder = new termViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            bindHolder((termViewHolder)holder,position);
        }

        private void bindHolder(termViewHolder holder,int position) {
            final TermShowBean entity = datas.get(position);
            holder.tvTerm.setText(entity.getShowTerm());
            // Selected rows get the highlighted background with white text; others get the plain
            // background with black text.
            if (entity.isSelected()) {
                holder.tvTerm.setBackgroundResource(R.drawable.round_corner_55b651_6_solid);
                holder.tvTerm.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tvTerm.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                holder.tvTerm.setBackgroundResource(R.drawable.round_corner_f4f4f4_6_solid);
            }
            // The click listener is set on each bind and captures that position's bean.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelect(entity);
                    }
                }
            });
        }

        /**
         * Sets the flag on every item: true where both grade and term match exactly, false
         * everywhere else, then redraws all rows. Several items end up selected if they share the
         * pair, and none if nothing matches.
         */
        public void selectTerm(String grade,String term) {
            if (getItemCount() == 0){
                return;
            }

            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                if (grade.equals(datas.get(i).getGrade()) && term.equals((datas.get(i).getTerm()))) {
                    datas.get(i).setSelected(true);
                } else {
                    datas.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }

        private class termViewHolder extends RecyclerView.ViewHolder {

            private TextView tvTerm;

            public termViewHolder(View itemView) {
                super(itemView);
                tvTerm = (TextView) itemView.findViewById(R.id.tv_pop_term);
            }
        }

        public interface onSelecteListener {
            void onSelect(TermShowBean bean);
        }
    }

    public interface termSelectListener {
        void onSelecte(TermShowBean bean);
    }

}
