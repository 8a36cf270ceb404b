/*
 * Shows a full-screen popup with a translucent dark backdrop that lists children in a ListView,
 * reports which row was tapped, and then closes. The constructor inflates the layout, configures
 * the window and wires the listeners, in that order. `addChild` stores and sorts the list and
 * installs a fresh `ChildAdapter`. When that adapter builds row 0, it measures the row and resizes
 * the ListView to show at most three and a half rows. Because `dismiss()` is a no-op here, the
 * window closes only when the close icon or a row is tapped, both of which go through `closeSelf`.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class SelectChildPopupWindow extends PopupWindow {
    private ImageView close;
    private Context mContext;
    private View mPopupView;
    private ListView mListView;
    private ArrayList<UserInfoBean> mChildren;
    private Listener mListener;
    private OnChildSelectListener mOnChildSelectListener;
    private int mIdentification;
    private final BitmapUtils mBitmapUtils;

    /**
     * Natural height of one row, captured each time the adapter builds position 0. It stays 0
     * until a row has been rendered, and `setListviewHeight` multiplies it to size the list.
     */
    private int mMeasuredHeight;

    public SelectChildPopupWindow(Context context) {
        super(context);
        mContext = context;
        // Avatars are loaded from URLs by xUtils `BitmapUtils`, which shows the default head image
        // both while loading and when the load fails.
        mBitmapUtils = new BitmapUtils(mContext);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_rectangle);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.default_head_rectangle);
        // `initView` and `setlistener` use `mPopupView`, `mListView` and `close`, so the layout
        // must be inflated first.
        loadViewLayout();
        initView();
        setlistener();
    }

    private void loadViewLayout() {
        mPopupView = View.inflate(mContext, R.layout.popup_home_page_select_child, null);
        mListView = (ListView) mPopupView.findViewById(R.id.select_child_listview);
        close = (ImageView) mPopupView.findViewById(R.id.select_child_close);
    }

    private void initView() {
        setContentView(mPopupView);
        setFocusable(true);
        // A width and height of -1 (`MATCH_PARENT`) make the window cover the whole screen. The
        // background colour #66000000 is black at alpha 0x66, about 40% opacity, so the screen
        // behind shows through dimmed.
        setWidth(-1);
        setHeight(-1);
        setAnimationStyle(R.style.select_popup_animation);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(colorDrawable);
    }

    private void setlistener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both listeners can be set at once and are called in this order with the same row
                // position. Only the second also receives `mIdentification`, which is 0 if
                // `setIdentification` was never called.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
                if (mOnChildSelectListener != null) {
                    mOnChildSelectListener.onSelect(mIdentification, position);
                }
                // A plain `dismiss()` would do nothing here because of the override, so the window
                // is closed through `closeSelf`.
                closeSelf();
            }
        });
    }

    public void addChild(ArrayList<UserInfoBean> children) {
        // A null or empty list is ignored, leaving any previously shown list and adapter in place.
        if (children == null || children.size() == 0) {
            return;
        }
        mChildren = children;
        // The positions later passed to the listeners index `mChildren` as it stands after this
        // sort, not the order the caller supplied.
        UPUtility.sortChildren(mChildren);
        // A new adapter is installed on every call, so the list is rebuilt from scratch and row 0
        // is measured again.
        mListView.setAdapter(new ChildAdapter());
    }

    /**
     * Visibility is only written when it actually changes between `VISIBLE` and `GONE`.
     */
    public void setCloseImageviewVisibility(boolean isShow){
        if (isShow){
            if (close.getVisibility() != View.VISIBLE){
                close.setVisibility(View.VISIBLE);
            }
        }else {
            if (close.getVisibility() != View.GONE){
                close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rows are measured with unspecified specs, so they report their natural height. For example,
     * with a 100px row, five children give 100*3 + 100/2 = 350px, a half row that hints the list
     * scrolls. Two children give 200px. The new params assume a `LinearLayout` parent.
     */
    private void setListviewHeight() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        if (mChildren != null && mChildren.size() > 0){
            if (mChildren.size() > 3) {
                params.height = mMeasuredHeight * 3 + (mMeasuredHeight / 2);
                mListView.setLayoutParams(params);
            } else {
                params.height = mMeasuredHeight * mChildren.size();
                mListView.setLayoutParams(params);
            }
        }

    }

    // External dismiss requests are ignored; the window only closes through closeSelf()
    @Override
    public void dismiss() {
    }

    private void closeSelf() {
        // The superclass `dismiss` is the only call in this class that actually hides the window.
        super.dismiss();
    }

    public void setOnItemClick(Listener listener) {
        this.mListener = listener;
    }

    public void setOnChildSelectListener(OnChildSelectListener childSelectListener) {
        this.mOnChildSelectListener = childSelectListener;
    }

    /**
     * The value is handed back unchanged in `onSelect`, letting one callback tell apart which
     * caller opened the popup.
     */
    public void setIdentification(int identification) {
        this.mIdentification = identification;
    }


    class ChildAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // This guard lets the adapter report zero rows before any children have been added.
            if (mChildren == null || mChildren.size() <= 0) {
                return 0;
            }
            return mChildren.size();
        }

        @Override
        public Object getItem(int position) {
            return mChildren.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position. No stable id comes from the bean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = null;
            // A recycled row already carries its `ViewHolder` as its tag, so inflation and
            // `findViewById` happen only for new rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_listview_select_child, null);
                viewHolder.avatar = (RoundAngleImageView) view.findViewById(R.id.select_child_avatar);
                viewHolder.name = (TextView) view.findViewById(R.id.select_child_name);
                viewHolder.line = view.findViewById(R.id.select_child_line);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            UserInfoBean userInfoBean = (UserInfoBean) getItem(position);
            // If the bean is null, a recycled row keeps whatever avatar and name it showed before.
            if (userInfoBean != null) {
                if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
                    mBitmapUtils.display(viewHolder.avatar, userInfoBean.getAvatar());
                } else {
                    viewHolder.avatar.setImageResource(R.drawable.default_head_rectangle);
                }
                viewHolder.name.setText(userInfoBean.getRealName());
            }
            // The divider is hidden on the last row, so no line sits under the final entry.
            if (position == mChildren.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                // `measure(0, 0)` passes `UNSPECIFIED` specs for both dimensions, yielding the
                // row's natural height. This runs every time row 0 is bound, for example after
                // scrolling back to the top, and resets the list's layout params each time.
                view.measure(0, 0);
                mMeasuredHeight = view.getMeasuredHeight();
                setListviewHeight();
            }
            return view;
        }

        class ViewHolder {
            public RoundAngleImageView avatar;
            public TextView name;
            public View line;
        }
    }

    public interface Listener {
        /**
         * Despite the parameter name, the value passed in is the tapped row position.
         */
        void onItemClick(int currentPage);
    }

    public interface OnChildSelectListener {
        void onSelect(int identification, int position);
    }

}
