/*
 * Shows the units as a full-screen dimmed catalogue list, drawing the unit that holds the current
 * page in a different text color and optionally marking free units. Callers pass the units and
 * membership flag to setUnitAndVip, then call setPagePosition, which finds the current unit's
 * index and hands the list to the adapter. Row taps and the word-list button both report through
 * Listener and then close the popup.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.bean.LessonBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.bean.UnitBean;

import java.util.ArrayList;

public class CataloguePopup extends PopupWindow {
    private View mPopupView;
    private LessonAdapter mAdapter;
    private ListView mListView;
    private RelativeLayout mWordList;
    private ArrayList<UnitBean> mUnits;

    private Context mContext;
    private Listener mListener;

    /**
     * Membership flag read by the adapter: when it is empty or "0", units whose isFree is "1" show
     * the marker drawable, and any other value hides the marker.
     */
    private String mVip;
    /**
     * Index into mUnits of the unit that holds the current page, starting at 0; the adapter reads
     * it for highlighting and the word-list click reads it for the unit id.
     */
    private int pagePosition;


    CataloguePopup(Context context) {
        mContext = context;
        init();
    }

    /**
     * Callbacks to the host; onWordListListener receives 0 when pagePosition lies beyond the unit
     * list.
     */
    interface Listener {
        void onUnitSelected(UnitBean unitBean);

        void onWordListListener(long unitId);
    }


    private void init() {
        mPopupView = View.inflate(mContext, R.layout.popup_reading_machine_catalogue, null);
        setContentView(mPopupView);
        // Focusable so the popup takes input focus and the back key can dismiss it.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2000000")));

        mListView = (ListView) mPopupView.findViewById(R.id.listview);
        mWordList = (RelativeLayout) mPopupView.findViewById(R.id.word_text_layout);
        mAdapter = new LessonAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set the tap does nothing and the popup stays open; otherwise
                // the tapped row's UnitBean is passed on before dismissing.
                if (null != mListener) {
                    mListener.onUnitSelected((UnitBean) mAdapter.getItem(position));
                    dismiss();
                }

            }
        });

        mWordList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Guards the index, e.g. with 3 units and pagePosition 5 the listener gets
                    // unit id 0 instead of the call reaching an out-of-range get.
                    if(mUnits.size() > pagePosition){
                        mListener.onWordListListener(mUnits.get(pagePosition).getUnitId());
                    }else{
                        mListener.onWordListListener(0);
                    }
                    dismiss();
                }
            }
        });

        // Tapping the catalogue_layout view closes the popup without any callback.
        mPopupView.findViewById(R.id.catalogue_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Copies the given units into its own list, so later adds or removes on the caller's list
     * don't affect it, but does not refresh the adapter; setPagePosition must follow before the
     * list shows them.
     */
    public void setUnitAndVip(ArrayList<UnitBean> unit, String mVip) {
        this.mVip = mVip;
        if (mUnits == null) {
            mUnits = new ArrayList<>();
        }
        mUnits.clear();
        mUnits.addAll(unit);
    }

    /**
     * Returns without touching the adapter if setUnitAndVip has not run yet; an empty pageId
     * selects the first unit.
     */
    public void setPagePosition(String pageId) {
        if (mUnits == null) {
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            this.pagePosition = 0;
        } else {
            // Scans every page of every lesson, so the last matching unit wins; if none matches,
            // pagePosition keeps its earlier value. For example, a pageId found in a lesson of
            // unit index 2 sets pagePosition to 2.
            for (int i = 0; i < mUnits.size(); i++) {
                UnitBean unitBean = mUnits.get(i);
                for (LessonBean lesson : unitBean.getLessons()) {
                    for (PageBean page : lesson.getPages()) {
                        if (pageId.equals(page.getPageId())) {
                            pagePosition = i;
                        }
                    }
                }
            }

        }
        // Runs after pagePosition is final, so rows are drawn with the new highlight.
        mAdapter.clearTo(mUnits);
    }



    public void setListener(Listener listener) {
        mListener = listener;
    }

    /************************************************* LessonAdapter  ****************************************************/

    class LessonAdapter extends AdapterBase<UnitBean> {
        private final Drawable mDrawable;


        public LessonAdapter(Context context) {
            super(context);
            // Loaded once and shared by every row that shows the free marker.
            mDrawable = context.getResources().getDrawable(R.drawable.rm_catalogue_free);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Recycled rows reuse the TextView stored in the tag, so the font is set only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(this.context, R.layout.item_readingmachine_catalogue, null);
                viewHolder.english = (TextView) convertView.findViewById(R.id.english_text);
                viewHolder.english.setTypeface(EnglishEntity.getNormalFont(context));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(); // 也就是说返回的是存放在容器中的对象
            }
            UnitBean unitBean = (UnitBean) getItem(position);
            if (unitBean != null) {
                // 非会员时，免费单元在右侧显示免费标记
                if (!TextUtils.isEmpty(mVip)) {
                    if ("0".equals(mVip)) {
                        if ("1".equals(unitBean.getIsFree())) {
                            viewHolder.english.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                        } else {
                            viewHolder.english.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else {
                        viewHolder.english.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                } else {
                    if ("1".equals(unitBean.getIsFree())) {
                        viewHolder.english.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                    } else {
                        viewHolder.english.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
                // An empty unit name leaves whatever text the recycled row already had.
                if (!TextUtils.isEmpty(unitBean.getUnitName())) {
                    viewHolder.english.setText(unitBean.getUnitName());
                }
                // Only the row whose index equals pagePosition gets the highlight color; every
                // other row is reset to the default color for the same recycling reason.
                if (position == pagePosition) {
                    viewHolder.english.setTextColor(Color.parseColor("#FF683E"));
                } else {
                    viewHolder.english.setTextColor(Color.parseColor("#666666"));
                }
            }
            return convertView;
        }

        class ViewHolder {
            public TextView english; // 对一个item的对象引用
        }
    }


}
