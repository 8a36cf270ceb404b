/*
 * Shows a list of strings inflated from view_menu, styling the first row as a title with its own
 * colour and size and passing each row click to a MenuItemClickListener by index. setMenuData
 * loads the rows, and setItemParams sets the styles used when rows are next bound. setListener
 * must be called before the first click, because the click handler calls the listener directly.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;

import java.util.ArrayList;

public class UPMenu extends RelativeLayout {
    private View mParentView;
    private ArrayList<String> menuItems;
    private ListView listview;
    private MenuAdapter adapter;

    private MenuItemClickListener listener;
    private int mTitleTextColor = 0xff7A7A7A;
    private int mTitleTextSize = 18;
    private int mTextColor = 0xff7A7A7A;
    private int mTextSize = 18;


    public UPMenu(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_menu, null);
        addView(mParentView);
        // addView has given the inflated view this layout's default params, which are then
        // stretched to fill the menu.
        LayoutParams params = (LayoutParams) mParentView.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(params);
        adapter = new MenuAdapter(context);
        listview = (ListView) mParentView.findViewById(R.id.list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listener.onMenuItemClick(position);
            }
        });
    }

    /**
     * Attaching the adapter again makes the list rebind every row with the new data.
     */
    public void setMenuData(ArrayList<String> data) {
        this.menuItems = data;
        adapter.clearTo(data);
        listview.setAdapter(adapter);
    }

    public ArrayList<String> getMenuData() {
        return menuItems;
    }

    public void setListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A zero title colour or size falls back to the body value: setItemParams(0, 20, c, 16) gives
     * a title in colour c at size 20 and body rows in colour c at size 16. Sizes go to
     * TextView.setTextSize, which reads them as sp.
     */
    public void setItemParams(int titleColor, int titleSize, int color, int textfSize) {
        if (titleColor == 0) {
            mTitleTextColor = color;
        } else {
            mTitleTextColor = titleColor;
        }
        if (titleSize == 0) {
            mTitleTextSize = textfSize;
        } else {
            mTitleTextSize = titleSize;
        }
        mTextColor = color;
        mTextSize = textfSize;
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(int position);
    }

    class MenuAdapter extends AdapterBase<String> {

        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                v = inflater.inflate(R.layout.item_listview_menu, null);
                vh.menuItem = (TextView) v.findViewById(R.id.menu_item);
                v.setTag(vh);
            } else {
                v = convertView;
                vh = (ViewHolder) v.getTag();
            }
            if (position == 0) {
                vh.menuItem.setTextColor(mTitleTextColor);
                vh.menuItem.setTextSize(mTitleTextSize);
            } else {
                vh.menuItem.setTextColor(mTextColor);
                vh.menuItem.setTextSize(mTextSize);
            }
            vh.menuItem.setText((String) getItem(position));
            return v;
        }

        class ViewHolder {
            private TextView menuItem;
        }
    }
}
