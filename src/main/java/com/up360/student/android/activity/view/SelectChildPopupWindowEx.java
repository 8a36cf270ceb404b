/*
 * Presents the same kind of full-screen dimmed child-picker popup, but its adapter is created once
 * and refilled, and the list is sized immediately when children are added. `addChild` sorts the
 * list, pushes it into the adapter, and builds a throwaway row 0 to measure, capping the visible
 * height at three and a half rows. Tapping a row notifies both listeners and then calls the
 * ordinary `dismiss`. Tapping the `pop_parent` view also dismisses.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class SelectChildPopupWindowEx extends PopupWindow {
    private Context mContext;
    private View mPopupView;
    private ListView mListView;
    private ChildAdapter mAdapter;
    private ArrayList<UserInfoBean> mChildren;
    private Listener mListener;
    private OnChildSelectListener mOnChildSelectListener;
    private int mIdentification;
    private final BitmapUtils mBitmapUtils;

    public SelectChildPopupWindowEx(Context context) {
        super(context);
        mContext = context;
        mBitmapUtils = new BitmapUtils(mContext);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_rectangle);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.default_head_rectangle);
        loadViewLayout();
        initView();
        setlistener();
    }

    private void loadViewLayout() {
        mPopupView = View.inflate(mContext, R.layout.popup_home_page_select_child_ex, null);
        mListView = (ListView) mPopupView.findViewById(R.id.select_child_listview);
        // A tap on the `pop_parent` view, looked up by id in the inflated layout, closes the
        // popup.
        mPopupView.findViewById(R.id.pop_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        setContentView(mPopupView);
        setFocusable(true);
        setWidth(-1);
        setHeight(-1);
        setAnimationStyle(R.style.select_popup_animation);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(colorDrawable);
        // A single adapter lives for the whole window. `addChild` refills it instead of replacing
        // it.
        mAdapter = new ChildAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    private void setlistener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
                if (mOnChildSelectListener != null) {
                    mOnChildSelectListener.onSelect(mIdentification, position);
                }
                // Unlike the other popup, the inherited `dismiss` works normally here.
                dismiss();
            }
        });
    }

    public void addChild(ArrayList<UserInfoBean> children) {
        // A null or empty list leaves the current adapter contents and list height untouched.
        if (children == null || children.size() == 0) {
            return;
        }
        mChildren = children;
        UPUtility.sortChildren(mChildren);
        // Hands the sorted list to the adapter through its `clearTo` method before the list is
        // sized.
        mAdapter.clearTo(mChildren);
        ViewGroup.LayoutParams lp = mListView.getLayoutParams();
        lp.width = -1;
        if (children.size() > 3) {
            // This row is built only to be measured and is never attached to the list. For
            // example, an 80px row with six children gives (int)(80 * 3.5) = 280px, while two
            // children give 2 * 80 = 160px.
            View view = mAdapter.getView(0, null, mListView);
            view.measure(0,0);
            // The cast truncates, so a 75px row gives (int)262.5 = 262px.
            lp.height = (int)(view.getMeasuredHeight() * 3.5f);
        } else {
            View view = mAdapter.getView(0, null, mListView);
            view.measure(0,0);
            lp.height = children.size() * view.getMeasuredHeight();
        }
        mListView.setLayoutParams(lp);
    }

    public void setOnItemClick(Listener listener) {
        this.mListener = listener;
    }

    public void setOnChildSelectListener(OnChildSelectListener childSelectListener) {
        this.mOnChildSelectListener = childSelectListener;
    }

    public void setIdentification(int identification) {
        this.mIdentification = identification;
    }




    class ChildAdapter extends AdapterBase<UserInfoBean> {

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_listview_select_child_ex, null);
                // Rows in this layout use a circular avatar view instead of the rounded-corner
                // one.
                viewHolder.avatar = (CircleImageView) view.findViewById(R.id.select_child_avatar);
                viewHolder.name = (TextView) view.findViewById(R.id.select_child_name);
                viewHolder.line = view.findViewById(R.id.select_child_line);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            UserInfoBean userInfoBean = (UserInfoBean) getItem(position);
            if (userInfoBean != null) {
                if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
                    mBitmapUtils.display(viewHolder.avatar, userInfoBean.getAvatar());
                } else {
                    viewHolder.avatar.setImageResource(R.drawable.default_head_rectangle);
                }
                viewHolder.name.setText(userInfoBean.getRealName());
            }
            // The last-row check uses `mChildren`, so it is correct only while the adapter holds
            // that same list.
            if (position == mChildren.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            return view;
        }

        class ViewHolder {
            public CircleImageView avatar;
            public TextView name;
            public View line;
        }
    }

    public interface Listener {
        void onItemClick(int currentPage);
    }

    public interface OnChildSelectListener {
        void onSelect(int identification, int position);
    }

}
