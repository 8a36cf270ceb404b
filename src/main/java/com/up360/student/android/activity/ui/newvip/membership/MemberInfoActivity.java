/*
 * Shows one student's membership cards in a list. Each card has a background chosen by level, the
 * membership name and an expiry line. `start` puts a `MemberPersonBean` and the student name into
 * Intent extras under "memberInfo" and "studentName". The `initData` hook reads them back under
 * the same keys, fills `CardAdapter` with the privilege list and sets the title from the name.
 * `onCreate` must set the layout before xUtils injects `lvCard`.
 */
package com.up360.student.android.activity.ui.newvip.membership;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.utils.TimeUtils;

public class MemberInfoActivity extends BaseActivity {

    /**
     * `info` travels as a `Serializable` extra. A null `name` still works, but the title then
     * reads "null" followed by the suffix.
     */
    public static void start(Context context, MemberPersonBean info, String name){
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("memberInfo",info);
        intent.putExtra("studentName",name);
        context.startActivity(intent);
    }
    /**
     * Filled by `ViewUtils.inject` in `onCreate`; it is null until then.
     */
    @ViewInject(R.id.cards)
    private ListView lvCard;

    private CardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_newvip_membership_memberinfo);
        // Must run after `setContentView`, because the injected views are looked up in that
        // layout.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // The adapter is attached before the extras are checked, so the list has an adapter even
        // when no data arrives.
        mAdapter = new CardAdapter(context);
        lvCard.setAdapter(mAdapter);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            MemberPersonBean bean = (MemberPersonBean) bundle.getSerializable("memberInfo");
            // The list is replaced only when both the bean and its privilege list are present;
            // otherwise the cards stay empty.
            if(bean != null && bean.getPrivList() != null){
                mAdapter.clearTo(bean.getPrivList());
            }
            String name = bundle.getString("studentName");
            // The title is set only when extras exist, and it appends a fixed suffix to the
            // student name.
            setTitleText(name + "的会员详情");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Builds one card row per `PersonPrivilegeBean` and reuses recycled rows through a tag-held
     * `ViewHolder`.
     */
    class CardAdapter extends AdapterBase<MemberPersonBean.PersonPrivilegeBean>{

        public CardAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is nothing to recycle; a recycled row gets its
            // holder back from the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_ui_newvip_membership_memberinfo_card,null);
                holder.bg = convertView.findViewById(R.id.bg);
                holder.type = convertView.findViewById(R.id.type);
                holder.endTime = convertView.findViewById(R.id.endtime);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            MemberPersonBean.PersonPrivilegeBean bean = (MemberPersonBean.PersonPrivilegeBean) getItem(position);
            // Only levels 1 and 2 set a background. For any other level no background is set, so
            // the row keeps whatever it had before.
            if(bean.getMemberShipLevel() == 1){
                holder.bg.setBackgroundResource(R.drawable.bg_vip_card_1);
            }else if(bean.getMemberShipLevel() == 2){
                holder.bg.setBackgroundResource(R.drawable.bg_vip_card_2);
            }
            holder.type.setText(bean.getMemberShipName());
            // `TimeUtils.formatStringDate` reformats the stored end time from `dateFormat` to
            // `dateFormat3`, and the result is wrapped as an expiry message.
            holder.endTime.setText("将于" + TimeUtils.formatStringDate(TimeUtils.dateFormat,TimeUtils.dateFormat3,bean.getEndTime()) + "到期");
            return convertView;
        }

        class ViewHolder{
            ImageView bg;
            TextView type;
            TextView endTime;
        }

    }
}
