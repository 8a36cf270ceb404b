/*
 * Full-screen popup where the user picks a display time and a read count from two four-option
 * grids, kept separately for each child. The starting choices are read from preferences under keys
 * ending in the child's user id. Tapping a cell moves the selected index and redraws that grid.
 * Save writes both indexes back, reports them to the Listener and dismisses. Both grids use the
 * inner SettingsAdapter, whose status flag chooses which selected index it highlights. The stored
 * values are list indexes (0–3), not seconds or counts.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WordListSettingsPopup extends PopupWindow {

    private Context mContext;
    private View mPopupView;
    private GridView gvTime;
    private GridView gvReadCount;
    private TextView mSave;
    private ImageView mClose;
    private SharedPreferencesUtils mSPU;
    private final UserInfoBean mChild;
    private SettingsAdapter mTimeAdapter;
    private SettingsAdapter mReadCountAdapter;

    /**
     * Selected indexes into the four-option lists. SettingsAdapter reads them directly while
     * drawing, so changing them followed by notifyDataSetChanged moves the highlight.
     */
    private int mTimePosition = 0;
    private int mReadPosition = 0;

    /**
     * initData must run before setListener, because it finds the views that the listeners are
     * attached to.
     */
    WordListSettingsPopup(Context context, UserInfoBean userInfoBean)
    {
        this.mChild = userInfoBean;
        this.mContext = context;

        initData();

        setListener();
    }

    private void setListener() {

        gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Notifying redraws every cell, which clears the old highlight; tapping the
                // selected cell again does nothing.
                if (mTimePosition != position)
                {
                    mTimePosition = position;
                    mTimeAdapter.notifyDataSetChanged();
                }

            }
        });

        gvReadCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mReadPosition != position)
                {
                    mReadPosition = position;
                    mReadCountAdapter.notifyDataSetChanged();
                }

            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, Save neither writes preferences nor dismisses.
                if(mListener != null){
                    // Keys join a prefix with the user id; for example, id 42 gives
                    // word_list_time42. Values are the 0–3 indexes.
                    mSPU.putLongValues("word_list_time"+ mChild.getUserId(), mTimePosition);
                    mSPU.putLongValues("word_list_count"+ mChild.getUserId(), mReadPosition);
                    mListener.onSaveClickListener(mTimePosition, mReadPosition);
                    dismiss();
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        mPopupView = View.inflate(mContext, R.layout.popup_word_list_settings, null);
        setContentView(mPopupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key input such as Back while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.select_popup_animation);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2000000")));
        gvTime = (GridView) mPopupView.findViewById(R.id.time_gridview);
        gvReadCount = (GridView) mPopupView.findViewById(R.id.word_read_count);
        mSave = (TextView)mPopupView.findViewById(R.id.save);
        mClose = (ImageView)mPopupView.findViewById(R.id.close);
        mSPU = new SharedPreferencesUtils(mContext);
        // Indexes written by Save are cast back to int; they pick the highlighted cell in each
        // grid.
        mTimePosition =(int) mSPU.getLongValues("word_list_time"+mChild.getUserId());
        mReadPosition =(int)mSPU.getLongValues("word_list_count"+mChild.getUserId());

        mTimeAdapter = new SettingsAdapter(mContext);

        // Status 0 makes the adapter compare cells with mTimePosition; any other value compares
        // them with mReadPosition.
        mTimeAdapter.setStatus(0);
        gvTime.setAdapter(mTimeAdapter);
        List<String> timeList = new ArrayList<String>();

        timeList.add("1s");
        timeList.add("2s");
        timeList.add("3s");
        timeList.add("4s");

        mTimeAdapter.clearTo(timeList);


        mReadCountAdapter = new SettingsAdapter(mContext);
        mReadCountAdapter.setStatus(1);
        gvReadCount.setAdapter(mReadCountAdapter);

        List<String> readCountList = new ArrayList<String>();

        readCountList.add("1次");
        readCountList.add("2次");
        readCountList.add("3次");
        readCountList.add("4次");

        mReadCountAdapter.clearTo(readCountList);
    }



    /**
     * Inner, non-static class, so it reads the popup's current selected indexes when it draws each
     * cell.
     */
    class SettingsAdapter extends AdapterBase<String> {

        private int mStatus;

        public SettingsAdapter(Context context) {
            super(context);
        }

        public void setStatus(int status)
        {
            mStatus = status;
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {

            View view = View.inflate(context, R.layout.item_word_list_settings, null);
            TextView tv = (TextView) view.findViewById(R.id.text);
            tv.setText((String) getItem(position));

            // The selected cell gets the solid style with the light text colour; every other cell
            // gets the pale style with the accent text colour.
            if (mStatus == 0) {
                if (mTimePosition != position) {
                    tv.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
                    tv.setTextColor(Color.parseColor("#ff9500"));
                } else {
                    tv.setBackgroundResource(R.drawable.round_corner_ff9500_solid);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                }

            } else {
                if (mReadPosition != position) {
                    tv.setBackgroundResource(R.drawable.round_corner_fff2d0_solid);
                    tv.setTextColor(Color.parseColor("#ff9500"));
                } else {
                    tv.setBackgroundResource(R.drawable.round_corner_ff9500_solid);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            return view;
        }
    }
    private Listener mListener;
    /**
     * Receives the two selected list indexes, the same values that Save stores.
     */
    interface Listener{
        void onSaveClickListener(int timePosition, int readPosition);
    }
    public void setOnSaveListener(Listener listener){
        this.mListener = listener;
    }

}
