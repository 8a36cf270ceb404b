/*
 * Shows the answer options of a picture-book exercise as a RecyclerView list. Each row is labelled
 * A, B, C… by its position and styled from its OptionBean according to one of three modes fixed at
 * construction. setData replaces the adapter's own list and triggers a full rebind.
 * onBindViewHolder then picks colours and right/wrong marks from the mode and the bean's
 * selection, student-answer and correct-answer flags, and shows text, a lazily loaded image or a
 * right/wrong icon depending on the answer type. Clicks go to the listener set through
 * setListener, after which the row restyles itself from the bean's current selection.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.LoadImageLayout;
import com.up360.student.android.activity.view.MiLoadView;
import com.up360.student.android.bean.OptionBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
    private Context context;
    /**
     * Available width in pixels supplied by the caller; only the image sizing in onBindViewHolder
     * reads it.
     */
    private int mWidth;
    /**
     * The adapter's own list: setData clears and refills it instead of keeping the caller's
     * reference, so later changes to that list show only after another setData.
     */
    private ArrayList<OptionBean> mOptions = new ArrayList<OptionBean>();
    private OnItemClickListener mOnItemClickListener;
    //要切换列表的模式（默认做题）
    private int mMode = MODE_DO;
    //做题
    public static final int MODE_DO = 1;
    //查看答案
    public static final int MODE_RESULT = 2;
    //查看做题结果
    public static final int MODE_DONE = 3;

    public OptionAdapter(Context context,int mode,int width) {
        this.context = context;
        this.mWidth = width;
        // Any other value is ignored and the default do mode is kept, so a mode of 0 still gets
        // do-mode styling.
        if(mode == MODE_DO || mode == MODE_RESULT || mode == MODE_DONE){
            this.mMode = mode;
        }
    }

    /**
     * 重新设置数据
     */
    public void setData(ArrayList<OptionBean> options) {
        // A null argument just empties the list, leaving zero rows after the refresh.
        mOptions.clear();
        if (options != null) {
            mOptions.addAll(options);
        }
        notifyDataSetChanged();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_ui_picturebook_exercise_option,null);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        // Position 0 becomes 'A' (code 65), 1 becomes 'B' and so on, so the labels follow list
        // order.
        holder.option.setText(String.valueOf(new Character((char)(position+65))));
        // The click handler is attached only when a listener was set before this row was bound;
        // calling setListener later takes effect on the next bind.
        if(mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the captured bind position, so
                    // it matches the row's current place in the layout.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.OnItemClick(holder.itemView,pos);
                    // The style is read after the callback returns, so the highlight follows
                    // whatever selection state the listener left on the bean; the same two styles
                    // as do mode are used whatever the mode.
                    if(mOptions.get(pos).isSelectLocal()){
                        holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_ff683e_radius_8);
                        holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_ff683e_radius_8);
                        holder.option.setTextColor(0xFFFFFFFF);
                    }else{
                        holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_dddddd_radius_8);
                        holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_ffffff_stroke_dddddd_radius_8);
                        holder.option.setTextColor(0xFF333333);
                    }

                }
            });
        }

        //做题模式
        if (MODE_DO == mMode) {
            // Rows are recycled, so every branch resets the marks and backgrounds it uses instead
            // of relying on the view's previous state.
            holder.rightMark.setVisibility(View.INVISIBLE);
            if (mOptions.get(position).isSelectLocal()) {
                holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_ff683e_radius_8);
                holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_ff683e_radius_8);
                holder.option.setTextColor(0xFFFFFFFF);
            } else {
                holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_dddddd_radius_8);
                holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_ffffff_stroke_dddddd_radius_8);
                holder.option.setTextColor(0xFF333333);
            }
        } else if (MODE_RESULT == mMode) {
            // Both marks are hidden first, then at most one is shown: green with the right mark
            // for a selected correct option, red with the wrong mark for a selected wrong one.
            holder.rightMark.setVisibility(View.INVISIBLE);
            holder.wrongMark.setVisibility(View.INVISIBLE);
            //点中答案并且是正确答案
            if (mOptions.get(position).isSelectLocal()) {
                if (mOptions.get(position).isCorrectAnswer()) {
                    holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_37bb52_radius_8);
                    holder.option.setTextColor(0xFFFFFFFF);
                    holder.rightMark.setVisibility(View.VISIBLE);
                    holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_37bb52_radius_8);
                } else {
                    holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_fc6156_radius_8);
                    holder.option.setTextColor(0xFFFFFFFF);
                    holder.wrongMark.setVisibility(View.VISIBLE);
                    holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_fc6156_radius_8);
                }
            } else {
                holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_ffffff_stroke_dddddd_radius_8);
                holder.option.setTextColor(0xFF333333);
                holder.rightMark.setVisibility(View.INVISIBLE);
                holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_dddddd_radius_8);
            }
        } else if (MODE_DONE == mMode) {
            holder.wrongMark.setVisibility(View.INVISIBLE);
            //点中答案并且是正确答案
            if (mOptions.get(position).isStudentAnswer()) {
                if (mOptions.get(position).isCorrectAnswer()) {
                    holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_37bb52_radius_8);
                    holder.option.setTextColor(0xFFFFFFFF);
                    holder.rightMark.setVisibility(View.VISIBLE);
                    holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_dddddd_radius_8);
                } else {
                    holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_fc6156_radius_8);
                    holder.option.setTextColor(0xFFFFFFFF);
                    holder.wrongMark.setVisibility(View.VISIBLE);
                    holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_dddddd_radius_8);
                }
            } else {
                holder.optionLayout.setBackgroundResource(R.drawable.round_corner_left_solid_f4f4f4_stroke_dddddd_radius_4);
                holder.option.setTextColor(0xFF333333);
                holder.rightMark.setVisibility(View.INVISIBLE);
                holder.optionItem.setBackgroundResource(R.drawable.round_corner_solid_ffffff_stroke_dddddd_radius_8);
            }
        }

        //文字
        if (1 == mOptions.get(position).getAnswerType()) {
            // Type 1 shows the title as text; types 2 and 3 reuse the title as the picture source
            // and as an "r"/"w" flag; any other type hides all three parts.
            holder.optionText.setText(mOptions.get(position).getAnswerTitle());
            holder.optionText.setVisibility(View.VISIBLE);
        }else {
            holder.optionText.setVisibility(View.GONE);
        }

        //图片
        if(2==mOptions.get(position).getAnswerType()){
            //图片的实际宽度向屏幕宽度靠拢
            int realWith = (int) ((mWidth - DesUtils.dip2px(context, 30)) * 0.6f);
            //图片的宽度设置成最宽
            int heightPhoto = (int) (((float)realWith / (float)mOptions.get(position).getImageHeight()) * mOptions.get(position).getImageWidth());
            //图片的高度最宽宽的60%
            holder.loadImg.setParams(heightPhoto,realWith);
            // Sizes passed to setParams just above: with mWidth 1080 and 30dp converting to 90px,
            // realWith is (1080 - 90) * 0.6 = 594, and for a 400 x 200 image heightPhoto is 594 /
            // 200 * 400 = 1188, i.e. realWith scaled by the image's width-to-height ratio. A zero
            // image height makes the float quotient infinite, which the int cast turns into
            // Integer.MAX_VALUE. The loading layout then spins until the picture reports back.
            holder.loadImg.startRotateAnimation();
            holder.optionPictureLayout.setVisibility(View.VISIBLE);
            holder.loadImg.setVisibility(View.VISIBLE);
            holder.optionPicture.display(mOptions.get(position).getAnswerTitle());
            holder.optionPicture.setVisibility(View.VISIBLE);
            // On success the loading layout is hidden; on failure its animation stops but it stays
            // visible, which keeps the restart listener below reachable for a retry.
            holder.optionPicture.setOnLoadCallBackListener(new MiLoadView.LoadCallBackListener() {
                @Override
                public void onLoadCompleted() {
                    holder.loadImg.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed() {
                    holder.loadImg.stopAnimation();
                    holder.loadImg.setVisibility(View.VISIBLE);
                }
            });
            holder.loadImg.setOnRestartLoadListener(new LoadImageLayout.RestartLoadListener() {
                @Override
                public void onRestartLoadListener() {
                    holder.loadImg.startRotateAnimation();
                    // Restarts the spinner that a failure stopped, then reloads the title of the
                    // position captured when this row was bound.
                    holder.optionPicture.reDisplay(mOptions.get(position).getAnswerTitle());
                }
            });
        }else{
            // Hidden together so a recycled row that showed a picture does not keep it.
            holder.loadImg.setVisibility(View.GONE);
            holder.optionPictureLayout.setVisibility(View.GONE);
            holder.optionPicture.setVisibility(View.GONE);
        }

        //判断题
        if(3==mOptions.get(position).getAnswerType()){
            holder.optionRw.setVisibility(View.VISIBLE);
            // "r" selects the right icon and "w" the wrong one; other titles set no image.
            if("r".equals(mOptions.get(position).getAnswerTitle())){
                holder.optionRw.setImageResource(R.drawable.right);
            }else if("w".equals(mOptions.get(position).getAnswerTitle())){
                holder.optionRw.setImageResource(R.drawable.wrong);
            }
        }else{
            holder.optionRw.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    /**
     * Receives the clicked row view and its layout position.
     */
    public interface OnItemClickListener {
        void OnItemClick(View v,int pos);
    }

    public void setListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
