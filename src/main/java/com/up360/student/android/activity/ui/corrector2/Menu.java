/*
 * Shows a full-screen popup holding a list of string options, one of which is drawn as selected.
 * The constructor inflates the layout, wires the close view and attaches a MenuAdapter; callers
 * then supply rows with setMenuData and a MenuItemClickListener. Tapping a row dismisses the
 * popup, stores that row as the selection and reports its index to the listener, so the highlight
 * follows the last tap the next time rows are bound.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;

import java.util.ArrayList;

public class Menu extends PopupWindow{

    /**
     * Optional; item taps still dismiss the popup and update the selection when it is null.
     */
    private MenuItemClickListener listener;
    private View mParentView;
    private View vClose;
    private ListView lvMenu;
    private MenuAdapter mAdapter;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * something else is chosen.
     */
    private int mSelectPosition = 0;

    public Menu(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mParentView = inflater.inflate(R.layout.popup_corrector2_menu, null);
        setContentView(mParentView);
        setFocusable(true); // 设置弹出窗口可获得焦点，默认为false
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.menu_anim_style);
        vClose = mParentView.findViewById(R.id.close);
        lvMenu = (ListView)mParentView.findViewById(R.id.menu);
        mAdapter = new MenuAdapter(context);
        lvMenu.setAdapter(mAdapter);
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu.this.dismiss();
            }
        });
    }

    /**
     * Only stores the index; rows already on screen keep their colors until the adapter binds them
     * again.
     */
    public void setSelectPosition(int position){
        mSelectPosition = position;
    }

    /**
     * Null or empty lists are ignored, so the previous rows stay in place.
     */
    public void setMenuData(ArrayList<String> data){
        if(null == data || data.size()<=0){
            return;
        }
        mAdapter.clearTo(data);
    }

    public void setListener(MenuItemClickListener listener){
        this.listener = listener;
    }

    class MenuAdapter extends AdapterBase<String> {

        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row brings its cached TextView in the tag, so the lookup happens only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_listview_corrector2_menu, null);
                holder.menuItem = (TextView)convertView.findViewById(R.id.menu_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(mSelectPosition == position){
                holder.menuItem.setBackgroundResource(R.drawable.round_corner_solid_47cf5b_radius_6);
                holder.menuItem.setTextColor(0xffffffff);
            } else{
                holder.menuItem.setBackgroundResource(R.drawable.round_corner_solid_f4f4f4_radius_6);
                holder.menuItem.setTextColor(0xff333333);
            }
            holder.menuItem.setText((String) getItem(position));
            // A new listener is set on every bind so it captures this row's position, not the one
            // the recycled view held before.
            holder.menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Menu.this.dismiss();
                    setSelectPosition(position);

                    if(null != listener){
                        listener.onMenuItemClick(position);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView menuItem;
        }
    }

    public interface MenuItemClickListener{
        void onMenuItemClick(int position);
    }
}
