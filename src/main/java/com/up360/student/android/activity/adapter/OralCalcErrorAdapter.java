/*
 * Shows a list of wrongly answered oral calculation items, one row per OralCalcErrorBean, each
 * drawn as a row number followed by up to 30 FractionView slots. For each position, getView asks
 * getItemViewType for one of seven layouts, chosen by the item's count. It then inflates that
 * layout or reuses a recycled one through its holder, clears every slot and hands the ordered
 * slots to setConvertView. setConvertView parses the question's JSON content and passes it through
 * getAnalyze, which merges plain text into single pieces and turns blanks into question beans.
 * Each piece fills the next slot, and the user's recorded answers go onto the blanks in order. One
 * scratch list per layout is shared by all calls for that type and is refilled on every bind.
 */
package com.up360.student.android.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.FractionView;
import com.up360.student.android.bean.OralCalcAnswerBean;
import com.up360.student.android.bean.OralCalcErrorBean;
import com.up360.student.android.bean.OralCalcQuestionBean;
import com.up360.student.android.bean.UserAnswerBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

/**
 * Adapter for the error-review list; every row it returns has a fixed height and a one-based
 * number label.
 */
public class OralCalcErrorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored as passed in and read on every call, so changes to the caller's list show up on the
     * next getView or notify; a null list makes getCount throw.
     */
    private ArrayList<OralCalcErrorBean> oralCalcErrorList;

    /**
     * The view type constants must run from 0 to TYPE_COUNT - 1 without gaps, because BaseAdapter
     * requires getItemViewType to return a value in [0, getViewTypeCount()). Adding a layout means
     * adding a constant here, raising TYPE_COUNT and adding a branch in getView.
     */
    private final int TYPE_3 = 0;
    private final int TYPE_4 = 1;
    private final int TYPE_5 = 2;
    private final int TYPE_7 = 3;
    private final int TYPE_10 = 4;
    private final int TYPE_15 = 5;
    private final int TYPE_30 = 6;
    private final int TYPE_COUNT = 7;

    /**
     * Scratch lists of slot references, one per layout, cleared and refilled at the start of each
     * bind of that type. They only hold the views of the row most recently bound with that layout,
     * and their order (slot 0 first) is the order setConvertView fills.
     */
    private ArrayList<FractionView> fraction_3 = new ArrayList<>();
    private ArrayList<FractionView> fraction_4 = new ArrayList<>();
    private ArrayList<FractionView> fraction_5 = new ArrayList<>();
    private ArrayList<FractionView> fraction_7 = new ArrayList<>();
    private ArrayList<FractionView> fraction_10 = new ArrayList<>();
    private ArrayList<FractionView> fraction_15 = new ArrayList<>();
    private ArrayList<FractionView> fraction_30 = new ArrayList<>();

    /**
     * Keeps the Context for inflating rows and converting dp to pixels, plus the list the rows are
     * built from.
     */
    public OralCalcErrorAdapter(Context mContext, ArrayList<OralCalcErrorBean> oralCalcErrorList) {
        this.mContext = mContext;
        this.oralCalcErrorList = oralCalcErrorList;
    }

    @Override
    public int getCount() {
        // One row per error bean.
        return oralCalcErrorList.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the bean itself, which setConvertView casts back to OralCalcErrorBean.
        return oralCalcErrorList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return index;
    }

    /**
     * Maps an item's count to the smallest layout with at least that many slots. Counts 4 and 5
     * get their own layouts, while the other ranges are bucketed. For example, count 6 falls
     * through to `count <= 7` and gets TYPE_7 (seven slots), count 12 gets TYPE_15, and count 0 or
     * any negative count gets TYPE_3. Every count above 15 gets the 30-slot layout.
     */
    @Override
    public int getItemViewType(int position) {
        OralCalcErrorBean oralCalcErrorBean = oralCalcErrorList.get(position);
        int count = oralCalcErrorBean.getCount();

        if (count <= 3) {
            return TYPE_3;
        } else if (count == 4) {
            return TYPE_4;
        } else if (count == 5) {
            return TYPE_5;
        } else if (count <= 7) {
            return TYPE_7;
        } else if (count <= 10) {
            return TYPE_10;
        } else if (count <= 15) {
            return TYPE_15;
        } else {
            return TYPE_30;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Seven types give the ListView seven separate recycle pools. As a result, a convertView
        // passed to getView was built for the same layout, which the holder casts in each branch
        // rely on.
        return TYPE_COUNT;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Each of the seven branches below assigns view, because getItemViewType only returns
        // those seven values.
        View view = null;

        int type = getItemViewType(index);
        if (type == TYPE_3) {
            HolderView_3 holderView_3;
            // A fresh row is inflated without a parent, its slots are looked up once into a
            // holder, and the holder is kept as the view's tag. A recycled row gets its holder
            // back from the tag, so no findViewById runs on reuse.
            if (convertView == null) {
                holderView_3 = new HolderView_3();
                view = View.inflate(mContext, R.layout.item_listview_oral_calculation_3, null);

                holderView_3.fractionView_0 = (FractionView) view.findViewById(R.id.fraction_view_0);
                holderView_3.fractionView_1 = (FractionView) view.findViewById(R.id.fraction_view_1);
                holderView_3.fractionView_2 = (FractionView) view.findViewById(R.id.fraction_view_2);
                holderView_3.error_number = (TextView) view.findViewById(R.id.error_number);
                view.setTag(holderView_3);
            } else {
                view = convertView;
                holderView_3 = (HolderView_3) view.getTag();
            }

            // Rebuilds the shared list from this row's holder in slot order 0, 1, 2, so analyzed
            // piece i lands in fraction_view_i.
            fraction_3.clear();
            fraction_3.add(holderView_3.fractionView_0);
            fraction_3.add(holderView_3.fractionView_1);
            fraction_3.add(holderView_3.fractionView_2);
            // Row labels are one-based, e.g. position 0 shows "1.".
            holderView_3.error_number.setText((index + 1) + ".");

            // A recycled row still shows the previous item's content, and setConvertView only
            // writes as many slots as there are pieces. Clearing every slot first keeps stale
            // pieces out of the unused ones.
            for (FractionView fv : fraction_3) {
                fv.clear();
            }
            // Binds the item at this position onto the three slots just collected.
            setConvertView(index, fraction_3);
        } else if (type == TYPE_4) {
            // Same inflate-or-reuse, clear and bind steps as the three-slot branch, with four
            // slots.
            HolderView_4 holderView_4;
            if (convertView == null) {
                holderView_4 = new HolderView_4();
                view = View.inflate(mContext, R.layout.item_listview_oral_calculation_4, null);

                holderView_4.fractionView_0 = (FractionView) view.findViewById(R.id.fraction_view_0);
                holderView_4.fractionView_1 = (FractionView) view.findViewById(R.id.fraction_view_1);
                holderView_4.fractionView_2 = (FractionView) view.findViewById(R.id.fraction_view_2);
                holderView_4.fractionView_3 = (FractionView) view.findViewById(R.id.fraction_view_3);
                holderView_4.error_number = (TextView) view.findViewById(R.id.error_number);
                view.setTag(holderView_4);
            } else {
                view = convertView;
                holderView_4 = (HolderView_4) view.getTag();
            }

            // Four slots in id order, refilled because the list is shared with any earlier
            // four-slot bind.
            fraction_4.clear();
            fraction_4.add(holderView_4.fractionView_0);
            fraction_4.add(holderView_4.fractionView_1);
            fraction_4.add(holderView_4.fractionView_2);
            fraction_4.add(holderView_4.fractionView_3);
            holderView_4.error_number.setText((index + 1) + ".");
            for (FractionView fv : fraction_4) {
                fv.clear();
            }
            // Binds onto the four slots.
            setConvertView(index, fraction_4);
        } else if (type == TYPE_5) {
            // Five-slot layout, reached only when count is exactly 5.
            HolderView_5 holderView_5;
            if (convertView == null) {
                holderView_5 = new HolderView_5();
                view = View.inflate(mContext, R.layout.item_listview_oral_calculation_5, null);

                holderView_5.fractionView_0 = (FractionView) view.findViewById(R.id.fraction_view_0);
                holderView_5.fractionView_1 = (FractionView) view.findViewById(R.id.fraction_view_1);
                holderView_5.fractionView_2 = (FractionView) view.findViewById(R.id.fraction_view_2);
                holderView_5.fractionView_3 = (FractionView) view.findViewById(R.id.fraction_view_3);
                holderView_5.fractionView_4 = (FractionView) view.findViewById(R.id.fraction_view_4);
                holderView_5.error_number = (TextView) view.findViewById(R.id.error_number);
                view.setTag(holderView_5);
            } else {
                view = convertView;
                holderView_5 = (HolderView_5) view.getTag();
            }

            // Refilled in id order so piece i maps to fraction_view_i.
            fraction_5.clear();
            fraction_5.add(holderView_5.fractionView_0);
            fraction_5.add(holderView_5.fractionView_1);
            fraction_5.add(holderView_5.fractionView_2);
            fraction_5.add(holderView_5.fractionView_3);
            fraction_5.add(holderView_5.fractionView_4);
            holderView_5.error_number.setText((index + 1) + ".");
            for (FractionView fv : fraction_5) {
                fv.clear();
            }
            // Binds onto the five slots.
            setConvertView(index, fraction_5);
        } else if (type == TYPE_7) {
            // Seven-slot layout for counts 6 and 7.
            HolderView_7 holderView_7;
            if (convertView == null) {
                holderView_7 = new HolderView_7();
                view = View.inflate(mContext, R.layout.item_listview_oral_calculation_7, null);

                holderView_7.fractionView_0 = (FractionView) view.findViewById(R.id.fraction_view_0);
                holderView_7.fractionView_1 = (FractionView) view.findViewById(R.id.fraction_view_1);
                holderView_7.fractionView_2 = (FractionView) view.findViewById(R.id.fraction_view_2);
                holderView_7.fractionView_3 = (FractionView) view.findViewById(R.id.fraction_view_3);
                holderView_7.fractionView_4 = (FractionView) view.findViewById(R.id.fraction_view_4);
                holderView_7.fractionView_5 = (FractionView) view.findViewById(R.id.fraction_view_5);
                holderView_7.fractionView_6 = (FractionView) view.findViewById(R.id.fraction_view_6);
                holderView_7.error_number = (TextView) view.findViewById(R.id.error_number);
                view.setTag(holderView_7);
            } else {
                view = convertView;
                holderView_7 = (HolderView_7) view.getTag();
            }

            fraction_7.clear();
            fraction_7.add(holderView_7.fractionView_0);
            fraction_7.add(holderView_7.fractionView_1);
            fraction_7.add(holderView_7.fractionView_2);
            fraction_7.add(holderView_7.fractionView_3);
            fraction_7.add(holderView_7.fractionView_4);
            fraction_7.add(holderView_7.fractionView_5);
            fraction_7.add(holderView_7.fractionView_6);
            holderView_7.error_number.setText((index + 1) + ".");
            for (FractionView fv : fraction_7) {
                fv.clear();
            }
            // Binds onto the seven slots after clearing them.
            setConvertView(index, fraction_7);
        } else if (type == TYPE_10) {
            // Ten-slot layout for counts 8 to 10.
            HolderView_10 holderView_10;
            if (convertView == null) {
                holderView_10 = new HolderView_10();
                view = View.inflate(mContext, R.layout.item_listview_oral_calculation_10, null);

                holderView_10.fractionView_0 = (FractionView) view.findViewById(R.id.fraction_view_0);
                holderView_10.fractionView_1 = (FractionView) view.findViewById(R.id.fraction_view_1);
                holderView_10.fractionView_2 = (FractionView) view.findViewById(R.id.fraction_view_2);
                holderView_10.fractionView_3 = (FractionView) view.findViewById(R.id.fraction_view_3);
                holderView_10.fractionView_4 = (FractionView) view.findViewById(R.id.fraction_view_4);
                holderView_10.fractionView_5 = (FractionView) view.findViewById(R.id.fraction_view_5);
                holderView_10.fractionView_6 = (FractionView) view.findViewById(R.id.fraction_view_6);
                holderView_10.fractionView_7 = (FractionView) view.findViewById(R.id.fraction_view_7);
                holderView_10.fractionView_8 = (FractionView) view.findViewById(R.id.fraction_view_8);
                holderView_10.fractionView_9 = (FractionView) view.findViewById(R.id.fraction_view_9);
                holderView_10.error_number = (TextView) view.findViewById(R.id.error_number);
                view.setTag(holderView_10);
            } else {
                view = convertView;
                holderView_10 = (HolderView_10) view.getTag();
            }

            fraction_10.clear();
            fraction_10.add(holderView_10.fractionView_0);
            fraction_10.add(holderView_10.fractionView_1);
            fraction_10.add(holderView_10.fractionView_2);
            fraction_10.add(holderView_10.fractionView_3);
            fraction_10.add(holderView_10.fractionView_4);
            fraction_10.add(holderView_10.fractionView_5);
            fraction_10.add(holderView_10.fractionView_6);
            fraction_10.add(holderView_10.fractionView_7);
            fraction_10.add(holderView_10.fractionView_8);
            fraction_10.add(holderView_10.fractionView_9);
            holderView_10.error_number.setText((index + 1) + ".");

            for (FractionView fv : fraction_10) {
                fv.clear();
            }
            // Binds onto the ten slots after clearing them.
            setConvertView(index, fraction_10);
        } else if (type == TYPE_15) {
            // Fifteen-slot layout for counts 11 to 15.
            HolderView_15 holderView_15;
            if (convertView == null) {
                holderView_15 = new HolderView_15();
                view = View.inflate(mContext, R.layout.item_listview_oral_calculation_15, null);

                holderView_15.fractionView_0 = (FractionView) view.findViewById(R.id.fraction_view_0);
                holderView_15.fractionView_1 = (FractionView) view.findViewById(R.id.fraction_view_1);
                holderView_15.fractionView_2 = (FractionView) view.findViewById(R.id.fraction_view_2);
                holderView_15.fractionView_3 = (FractionView) view.findViewById(R.id.fraction_view_3);
                holderView_15.fractionView_4 = (FractionView) view.findViewById(R.id.fraction_view_4);
                holderView_15.fractionView_5 = (FractionView) view.findViewById(R.id.fraction_view_5);
                holderView_15.fractionView_6 = (FractionView) view.findViewById(R.id.fraction_view_6);
                holderView_15.fractionView_7 = (FractionView) view.findViewById(R.id.fraction_view_7);
                holderView_15.fractionView_8 = (FractionView) view.findViewById(R.id.fraction_view_8);
                holderView_15.fractionView_9 = (FractionView) view.findViewById(R.id.fraction_view_9);
                holderView_15.fractionView_10 = (FractionView) view.findViewById(R.id.fraction_view_10);
                holderView_15.fractionView_11 = (FractionView) view.findViewById(R.id.fraction_view_11);
                holderView_15.fractionView_12 = (FractionView) view.findViewById(R.id.fraction_view_12);
                holderView_15.fractionView_13 = (FractionView) view.findViewById(R.id.fraction_view_13);
                holderView_15.fractionView_14 = (FractionView) view.findViewById(R.id.fraction_view_14);
                holderView_15.error_number = (TextView) view.findViewById(R.id.error_number);
                view.setTag(holderView_15);
            } else {
                view = convertView;
                holderView_15 = (HolderView_15) view.getTag();
            }

            fraction_15.clear();
            fraction_15.add(holderView_15.fractionView_0);
            fraction_15.add(holderView_15.fractionView_1);
            fraction_15.add(holderView_15.fractionView_2);
            fraction_15.add(holderView_15.fractionView_3);
            fraction_15.add(holderView_15.fractionView_4);
            fraction_15.add(holderView_15.fractionView_5);
            fraction_15.add(holderView_15.fractionView_6);
            fraction_15.add(holderView_15.fractionView_7);
            fraction_15.add(holderView_15.fractionView_8);
            fraction_15.add(holderView_15.fractionView_9);
            fraction_15.add(holderView_15.fractionView_10);
            fraction_15.add(holderView_15.fractionView_11);
            fraction_15.add(holderView_15.fractionView_12);
            fraction_15.add(holderView_15.fractionView_13);
            fraction_15.add(holderView_15.fractionView_14);
            holderView_15.error_number.setText((index + 1) + ".");

            for (FractionView fv : fraction_15) {
                fv.clear();
            }
            // Binds onto the fifteen slots after clearing them.
            setConvertView(index, fraction_15);
        } else if (type == TYPE_30) {
            // Thirty-slot layout for every count above 15. Pieces beyond the thirtieth have no
            // slot, so setConvertView would fail on get(30).
            HolderView_30 holderView_30;
            if (convertView == null) {
                holderView_30 = new HolderView_30();
                view = View.inflate(mContext, R.layout.item_listview_oral_calculation_30, null);

                holderView_30.fractionView_0 = (FractionView) view.findViewById(R.id.fraction_view_0);
                holderView_30.fractionView_1 = (FractionView) view.findViewById(R.id.fraction_view_1);
                holderView_30.fractionView_2 = (FractionView) view.findViewById(R.id.fraction_view_2);
                holderView_30.fractionView_3 = (FractionView) view.findViewById(R.id.fraction_view_3);
                holderView_30.fractionView_4 = (FractionView) view.findViewById(R.id.fraction_view_4);
                holderView_30.fractionView_5 = (FractionView) view.findViewById(R.id.fraction_view_5);
                holderView_30.fractionView_6 = (FractionView) view.findViewById(R.id.fraction_view_6);
                holderView_30.fractionView_7 = (FractionView) view.findViewById(R.id.fraction_view_7);
                holderView_30.fractionView_8 = (FractionView) view.findViewById(R.id.fraction_view_8);
                holderView_30.fractionView_9 = (FractionView) view.findViewById(R.id.fraction_view_9);
                holderView_30.fractionView_10 = (FractionView) view.findViewById(R.id.fraction_view_10);
                holderView_30.fractionView_11 = (FractionView) view.findViewById(R.id.fraction_view_11);
                holderView_30.fractionView_12 = (FractionView) view.findViewById(R.id.fraction_view_12);
                holderView_30.fractionView_13 = (FractionView) view.findViewById(R.id.fraction_view_13);
                holderView_30.fractionView_14 = (FractionView) view.findViewById(R.id.fraction_view_14);
                holderView_30.fractionView_15 = (FractionView) view.findViewById(R.id.fraction_view_15);
                holderView_30.fractionView_16 = (FractionView) view.findViewById(R.id.fraction_view_16);
                holderView_30.fractionView_17 = (FractionView) view.findViewById(R.id.fraction_view_17);
                holderView_30.fractionView_18 = (FractionView) view.findViewById(R.id.fraction_view_18);
                holderView_30.fractionView_19 = (FractionView) view.findViewById(R.id.fraction_view_19);
                holderView_30.fractionView_20 = (FractionView) view.findViewById(R.id.fraction_view_20);
                holderView_30.fractionView_21 = (FractionView) view.findViewById(R.id.fraction_view_21);
                holderView_30.fractionView_22 = (FractionView) view.findViewById(R.id.fraction_view_22);
                holderView_30.fractionView_23 = (FractionView) view.findViewById(R.id.fraction_view_23);
                holderView_30.fractionView_24 = (FractionView) view.findViewById(R.id.fraction_view_24);
                holderView_30.fractionView_25 = (FractionView) view.findViewById(R.id.fraction_view_25);
                holderView_30.fractionView_26 = (FractionView) view.findViewById(R.id.fraction_view_26);
                holderView_30.fractionView_27 = (FractionView) view.findViewById(R.id.fraction_view_27);
                holderView_30.fractionView_28 = (FractionView) view.findViewById(R.id.fraction_view_28);
                holderView_30.fractionView_29 = (FractionView) view.findViewById(R.id.fraction_view_29);
                holderView_30.error_number = (TextView) view.findViewById(R.id.error_number);
                view.setTag(holderView_30);
            } else {
                view = convertView;
                holderView_30 = (HolderView_30) view.getTag();
            }

            // Thirty references in id order, rebuilt on each bind.
            fraction_30.clear();
            fraction_30.add(holderView_30.fractionView_0);
            fraction_30.add(holderView_30.fractionView_1);
            fraction_30.add(holderView_30.fractionView_2);
            fraction_30.add(holderView_30.fractionView_3);
            fraction_30.add(holderView_30.fractionView_4);
            fraction_30.add(holderView_30.fractionView_5);
            fraction_30.add(holderView_30.fractionView_6);
            fraction_30.add(holderView_30.fractionView_7);
            fraction_30.add(holderView_30.fractionView_8);
            fraction_30.add(holderView_30.fractionView_9);
            fraction_30.add(holderView_30.fractionView_10);
            fraction_30.add(holderView_30.fractionView_11);
            fraction_30.add(holderView_30.fractionView_12);
            fraction_30.add(holderView_30.fractionView_13);
            fraction_30.add(holderView_30.fractionView_14);
            fraction_30.add(holderView_30.fractionView_15);
            fraction_30.add(holderView_30.fractionView_16);
            fraction_30.add(holderView_30.fractionView_17);
            fraction_30.add(holderView_30.fractionView_18);
            fraction_30.add(holderView_30.fractionView_19);
            fraction_30.add(holderView_30.fractionView_20);
            fraction_30.add(holderView_30.fractionView_21);
            fraction_30.add(holderView_30.fractionView_22);
            fraction_30.add(holderView_30.fractionView_23);
            fraction_30.add(holderView_30.fractionView_24);
            fraction_30.add(holderView_30.fractionView_25);
            fraction_30.add(holderView_30.fractionView_26);
            fraction_30.add(holderView_30.fractionView_27);
            fraction_30.add(holderView_30.fractionView_28);
            fraction_30.add(holderView_30.fractionView_29);
            holderView_30.error_number.setText((index + 1) + ".");

            for (FractionView fv : fraction_30) {
                fv.clear();
            }
            // Binds onto the thirty slots after clearing them.
            setConvertView(index, fraction_30);
        }


        // Runs after whichever branch was taken and replaces the row's layout params. This fixes
        // every row at 100 dp high whatever its layout or content, with dip2px converting the dp
        // value to pixels for this Context.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params.height = DesUtils.dip2px(mContext, 100);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * 处理口算的字符串
     */
    private ArrayList<Object> getAnalyze(ArrayList<Object> data) {
        // Collapses a run of plain string tokens into one text piece and keeps every non-string
        // token as its own parsed blank. Operator tokens <, >, +, -, ×, ÷ and = are padded with a
        // space on each side. For example, ["12", "+", "3", "=", blank] builds "12", then "12 + ",
        // then "12 + 3", then "12 + 3 = ". The blank flushes that text as one piece, then adds the
        // parsed bean, giving 2 pieces. Fewer pieces means fewer FractionView slots are used.
        ArrayList<Object> analyzeDatas = new ArrayList<>();
        StringBuilder stringBuilder = null;
        for (int i = 0; i < data.size(); i++) {
            // The builder is created on the first pass and then reused, being emptied with delete
            // after each flush rather than recreated.
            if (stringBuilder == null) {
                stringBuilder = new StringBuilder();
            }
            Object content = data.get(i);
            if (content instanceof String) {
                String con = (String) content;
                if (!"<".equals(con) && !">".equals(con) && !"+".equals(con) && !"-".equals(con) && !"×".equals(con) && !"÷".equals(con) && !"=".equals(con)) {
                    stringBuilder.append(con);
                } else {
                    stringBuilder.append(" " + con + " ");
                }
            } else {

                // Text is flushed before a blank only if it holds something other than spaces.
                // That keeps the piece order text, blank, text as it appears in the question.
                if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                    analyzeDatas.add(stringBuilder.toString());
                    stringBuilder.delete(0, stringBuilder.length());
                }
                // The element is turned back into text with String.valueOf and parsed again by
                // fastjson as an OralCalcQuestionBean. The element's string form must therefore be
                // JSON of that bean's shape, or parsing fails.
                analyzeDatas.add((OralCalcQuestionBean) JSON.parseObject(String.valueOf(content), OralCalcQuestionBean.class));
            }
        }
        // Flushes any text after the last blank, e.g. " = 5" in "blank = 5". Unlike the flush
        // before a blank, this one does not skip text that is only spaces.
        if (stringBuilder.length() > 0) {
            analyzeDatas.add(stringBuilder.toString());
            stringBuilder.delete(0, stringBuilder.length());
        }
        return analyzeDatas;
    }

    /**
     * Fills the given slots with the pieces of the question at this index and marks the user's
     * wrong answers on its blanks. Callers clear the slots first, because only the first
     * analyze.size() slots are written. It throws IndexOutOfBoundsException when there are more
     * pieces than slots.
     */
    public void setConvertView(int index, ArrayList<FractionView> fractionView) {

        OralCalcErrorBean oralCalcErrorBean = (OralCalcErrorBean) getItem(index);

        // Both the answer and the question are dereferenced below without null checks, so each
        // error bean must carry both.
        OralCalcAnswerBean answerBean = oralCalcErrorBean.getErrorAnswer();
        OralCalcQuestionBean questionBean = oralCalcErrorBean.getErrorQuestions();

        // Works on a local copy of the answers, so the remove(0) calls below consume answers
        // without shrinking the bean's own list. The bean is rebound each time the row scrolls
        // back into view, so its list must stay intact.
        ArrayList<UserAnswerBean> answer = new ArrayList<>();
        // A null answer list is treated as no answers, so every blank is shown without an error
        // answer.
        if (answerBean.getUserAnswer() != null) {
            answer.addAll(answerBean.getUserAnswer());
        }

        // Pieces are drawn only when the answer belongs to this question. If the ids differ, the
        // slots stay as cleared by getView and are only refreshed below.
        if (answerBean.getQuestionId() == questionBean.getQuestionId()) {
            // The question's content is itself a JSON string whose data list holds the mixed text
            // tokens and blank objects that getAnalyze merges.
            ArrayList<Object> analyze = getAnalyze(JSON.parseObject(questionBean.getContent(), OralCalcQuestionBean.class).getData());

            for (int i = 0; i < analyze.size(); i++) {
                // Every piece, text or blank, goes into the slot with the same index.
                fractionView.get(i).setContent(analyze.get(i));

                // Only blanks take user answers; text pieces are done once setContent has run.
                if (!(analyze.get(i) instanceof String)) {
                    OralCalcQuestionBean bean = (OralCalcQuestionBean) analyze.get(i);

                    // If no answers were recorded, or none are left, the blank is still shown
                    // through setContent, but no error answer is drawn on it.
                    if (answer.size() <= 0) {
                        continue;
                    }

                    // Answers are taken from the front of the list in blank order. A type 0 blank
                    // with a nonzero pos gets the FV error display, and a type 1 blank gets the ET
                    // error display. Any other blank, including type 0 with pos 0, takes no
                    // answer, so the next answer goes to a later blank. For example, blanks [type
                    // 1, type 0 pos 0, type 0 pos 2] with answers [a, b] give a to the first
                    // blank, nothing to the second and b to the third.
                    if (bean.getType() == 0 && bean.getPos() != 0) {
                        fractionView.get(i).setErrorContentFV(answer.remove(0));
                    } else if (bean.getType() == 1) {
                        fractionView.get(i).setErrorContentET(answer.remove(0));
                    }
                }
            }
        }

        // Refreshes every slot of the layout, including unused cleared ones and those skipped when
        // the ids differ.
        for (int i = 0; i < fractionView.size(); i++) {
            fractionView.get(i).refreshDrawableState();
        }
    }

    /**
     * Holds the three slot references and the number label found once at inflation. Each field
     * matches the id fraction_view_0 to fraction_view_2 in the three-slot layout.
     */
    class HolderView_3 {
        private FractionView fractionView_0;
        private FractionView fractionView_1;
        private FractionView fractionView_2;
        private TextView error_number;
    }

    /**
     * Holder for the four-slot layout, with fields for fraction_view_0 to fraction_view_3 plus the
     * row label.
     */
    class HolderView_4 {
        private FractionView fractionView_0;
        private FractionView fractionView_1;
        private FractionView fractionView_2;
        private FractionView fractionView_3;
        private TextView error_number;
    }

    /**
     * Holder for the five-slot layout, with fields for fraction_view_0 to fraction_view_4 plus the
     * row label.
     */
    class HolderView_5 {
        private FractionView fractionView_0;
        private FractionView fractionView_1;
        private FractionView fractionView_2;
        private FractionView fractionView_3;
        private FractionView fractionView_4;
        private TextView error_number;
    }

    /**
     * Holder for the seven-slot layout used by counts 6 and 7, with fields for fraction_view_0 to
     * fraction_view_6.
     */
    class HolderView_7 {
        private FractionView fractionView_0;
        private FractionView fractionView_1;
        private FractionView fractionView_2;
        private FractionView fractionView_3;
        private FractionView fractionView_4;
        private FractionView fractionView_5;
        private FractionView fractionView_6;
        private TextView error_number;
    }

    /**
     * Holder for the ten-slot layout used by counts 8 to 10, with fields for fraction_view_0 to
     * fraction_view_9.
     */
    class HolderView_10 {
        private FractionView fractionView_0;
        private FractionView fractionView_1;
        private FractionView fractionView_2;
        private FractionView fractionView_3;
        private FractionView fractionView_4;
        private FractionView fractionView_5;
        private FractionView fractionView_6;
        private FractionView fractionView_7;
        private FractionView fractionView_8;
        private FractionView fractionView_9;
        private TextView error_number;
    }

    /**
     * Holder for the fifteen-slot layout used by counts 11 to 15, with fields for fraction_view_0
     * to fraction_view_14.
     */
    class HolderView_15 {
        private FractionView fractionView_0;
        private FractionView fractionView_1;
        private FractionView fractionView_2;
        private FractionView fractionView_3;
        private FractionView fractionView_4;
        private FractionView fractionView_5;
        private FractionView fractionView_6;
        private FractionView fractionView_7;
        private FractionView fractionView_8;
        private FractionView fractionView_9;
        private FractionView fractionView_10;
        private FractionView fractionView_11;
        private FractionView fractionView_12;
        private FractionView fractionView_13;
        private FractionView fractionView_14;
        private TextView error_number;
    }

    /**
     * Holder for the thirty-slot layout used by every count above 15, with fields for
     * fraction_view_0 to fraction_view_29. This caps the pieces a single row can show at thirty.
     */
    class HolderView_30 {
        private FractionView fractionView_0;
        private FractionView fractionView_1;
        private FractionView fractionView_2;
        private FractionView fractionView_3;
        private FractionView fractionView_4;
        private FractionView fractionView_5;
        private FractionView fractionView_6;
        private FractionView fractionView_7;
        private FractionView fractionView_8;
        private FractionView fractionView_9;
        private FractionView fractionView_10;
        private FractionView fractionView_11;
        private FractionView fractionView_12;
        private FractionView fractionView_13;
        private FractionView fractionView_14;
        private FractionView fractionView_15;
        private FractionView fractionView_16;
        private FractionView fractionView_17;
        private FractionView fractionView_18;
        private FractionView fractionView_19;
        private FractionView fractionView_20;
        private FractionView fractionView_21;
        private FractionView fractionView_22;
        private FractionView fractionView_23;
        private FractionView fractionView_24;
        private FractionView fractionView_25;
        private FractionView fractionView_26;
        private FractionView fractionView_27;
        private FractionView fractionView_28;
        private FractionView fractionView_29;
        private TextView error_number;
    }
}
