/*
 * Compound header that inflates view_study_head into itself and hands out its pager, number row,
 * bezier view and image through getters. It also fills a grid of tabs from learnName and
 * learnImage through LearnAdapter. Callers set labels and icons with setItemName and setItemImage,
 * each of which refreshes the grid, and register a Listener for taps. A tap is passed on only if
 * three seconds have passed since the last accepted one, whose time is stored through
 * SharedPreferencesUtils under STUDY_HEAD_ITEM_CLICK_TIEM.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.utils.SharedPreferencesUtils;

public class StudyHeadView extends RelativeLayout {
    private CustomViewpagerView mViewPager;
    private LinearLayout mNumber;
    private AutoHeightGridView mHeadGrid;
    private BezierView mBezierView;
    private ImageView mImageView;
    /** 选项卡的名字和图标，默认四项 */
    private String learnName[];
    private int learnImage[];

    /**
     * Preference key and window, in milliseconds, for the tap throttle in setListener.
     */
    private final String STUDY_HEAD_ITEM_CLICK_TIEM = "study_head_item_click_tiem";
    private final long CLICK_TIEM = 3000;
    private SharedPreferencesUtils mSp;

    private LearnAdapter mAdapter;
    private int mNumColumns = 4;
    private Context mContext;
    private Listener listener;

    /**
     * Only the attribute-set constructor exists. initView must run before setListener, because the
     * click handler is attached to the grid that initView looks up.
     */
    public StudyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        setListener();
    }

    private void setListener() {
        mHeadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击的时候做一个延时，防不是点击3秒以后才能在点击，防止用户一直点击屏幕
                if (mSp.getLongValues(STUDY_HEAD_ITEM_CLICK_TIEM) == 0
                        || System.currentTimeMillis() > mSp.getLongValues(STUDY_HEAD_ITEM_CLICK_TIEM)  + CLICK_TIEM) {
                    // Reached only when no tap is stored (value 0) or the last accepted one is
                    // older than CLICK_TIEM. Rejected taps do not move the stored time: with the
                    // last accepted tap at 10,000 ms, taps at 12,000 and 13,000 are dropped and
                    // one at 13,001 is passed on.
                    mSp.putLongValues(STUDY_HEAD_ITEM_CLICK_TIEM,System.currentTimeMillis());
                    if (listener != null) {
                        listener.onGirdViewItemClickLisntener(parent, view, position, id);
                    }
                }
            }
        });
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_study_head, null);
        addView(v);
        mViewPager = (CustomViewpagerView) v.findViewById(R.id.study_head_viewpager);
        mNumber = (LinearLayout) v.findViewById(R.id.study_head_number_layout);
        mHeadGrid = (AutoHeightGridView) v.findViewById(R.id.study_head_gridview);
        mBezierView = (BezierView) v.findViewById(R.id.study_head_bezier);
        mImageView = (ImageView) v.findViewById(R.id.study_head_image);
        mHeadGrid.setNumColumns(mNumColumns);
        mAdapter = new LearnAdapter();
        mHeadGrid.setAdapter(mAdapter);
        mSp = new SharedPreferencesUtils(mContext);
    }

    public CustomViewpagerView getViewPager() {
        return mViewPager;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public LinearLayout getNumberLayout() {
        return mNumber;
    }

    public BezierView getBezierView() {
        return mBezierView;
    }

    /** --设置title名称--  */
    public void setItemName(String...names){
        // A null or empty argument leaves the current names and column count unchanged; otherwise
        // the grid gets one column per name.
        if (names != null && names.length > 0){
            mNumColumns = names.length;
            mHeadGrid.setNumColumns(mNumColumns);
            learnName = names;
            mAdapter.notifyDataSetChanged();
        }
    }

    /** --设置title图标--  */
    public void setItemImage(int...images){
        // The grid stays empty until this is called with at least one resource id.
        if (images != null && images.length > 0){
            mNumColumns = images.length;
            mHeadGrid.setNumColumns(4);
            learnImage = images;
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 下面的顶部的选项卡 */
    class LearnAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The count comes from learnImage alone, so cells can exist before any names are set.
            return learnImage == null ? 0 : learnImage.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled: a new one is inflated, with its views cached in a ViewHolder
            // tag, only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, com.up360.student.android.activity.R.layout.item_study_head_gridview, null);
                holder.gv_img = (ImageView) convertView.findViewById(com.up360.student.android.activity.R.id.learn_head_gv_img);
                holder.gv_name = (TextView) convertView.findViewById(com.up360.student.android.activity.R.id.learn_head_gv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding needs both arrays with equal length. Otherwise, a reused cell keeps whatever
            // it showed before and a new cell shows the layout's defaults.
            if (learnName != null && learnImage != null && learnName.length == learnImage.length){
                if(mNumColumns == 4){
                    holder.gv_img.setImageResource(learnImage[position]);
                    holder.gv_name.setText(learnName[position]);
                }else{
                    holder.gv_img.setImageResource(learnImage[position]);
                    holder.gv_name.setText(learnName[position]);
                }
            }
            return convertView;
        }

        class ViewHolder {
            public TextView gv_name;
            public ImageView gv_img;
        }

    }

    /**
     * Receives grid taps that pass the throttle, with the grid's own callback arguments.
     */
    public interface Listener {
        void onGirdViewItemClickLisntener(AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnGridViewClickListener(Listener listener) {
        this.listener = listener;
    }
}
