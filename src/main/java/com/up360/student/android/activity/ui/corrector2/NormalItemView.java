/*
 * A list row that shows a unit name, a question count with "题" appended, and a separator line
 * whose visibility the caller controls.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class NormalItemView extends LinearLayout {

    private View vParent;
    private TextView tvUnitName;
    private TextView tvCount;
    private View line;

    public NormalItemView(Context context) {
        super(context);
        vParent = LayoutInflater.from(context).inflate(R.layout.view_corrector2_normal_item, null);
        addView(vParent);
        // The row is inflated with no root, so addView gives it default LinearLayout params; this
        // cast relies on that, and the params are then set to full width and wrapped height.
        LayoutParams lps = (LayoutParams)vParent.getLayoutParams();
        lps.height = LayoutParams.WRAP_CONTENT;
        lps.width = LayoutParams.MATCH_PARENT;
        vParent.setLayoutParams(lps);
        tvUnitName = (TextView)vParent.findViewById(R.id.unit_name);
        tvCount = (TextView)vParent.findViewById(R.id.count);
        line = (View) vParent.findViewById(R.id.line);
    }

    public void setData(String unitName, String count){
        tvUnitName.setText(unitName);
        tvCount.setText(count+"题");
    }

    public void setLine(int visibility){
        // Any value other than the three View visibility constants is ignored, and the line stays
        // as it was.
        if(visibility==View.VISIBLE || visibility== View.INVISIBLE || visibility==View.GONE){
            line.setVisibility(visibility);
        }
    }
}
