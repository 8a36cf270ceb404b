/*
 * Shows the VIP purchase records for a student, opened through start with the student's user id.
 * initData sends a first request for that id alone. When children are reported, the records are
 * requested again for all of their ids. A successful response replaces the orders list and puts a
 * new BuyNotesAdapter on the ListView, or shows the empty-state layout instead. A failed records
 * request shows a retry page that re-sends for the children, or for the student id if there are
 * none. For orders with discounts, tapping a row's arrow opens a popup listing them.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.CashCouponPopup;
import com.up360.student.android.activity.view.RequestFailedPage;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.VipBuyNotiesBean;
import com.up360.student.android.bean.VipBuyNotiesBean.VipBuyOrdersBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.Utils;

import java.util.ArrayList;

public class NewBuyNotesActivity extends BaseActivity {

    @ViewInject(R.id.main_layout)
    private RelativeLayout mainLayout;
    @ViewInject(R.id.ll_title_vip_normal_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title_vip_normal_title)
    private TextView tvTitle;
    @ViewInject(R.id.ll_vip_normal_name)
    private LinearLayout llName;
    @ViewInject(R.id.vip_buynotes_none)
    private RelativeLayout none_ayout;
    @ViewInject(R.id.vip_buynotes_listview)
    private ListView listview;

    /**
     * Set once in initData, then recomputed on each arrow tap just before it is used for the
     * popup's vertical offset.
     */
    private int statusBarHeight;

    private RequestFailedPage mRequestFailedPage;

    /**
     * Replaced wholesale by each successful response. BuyNotesAdapter reads this field directly,
     * so a new adapter is set whenever it changes.
     */
    private ArrayList<VipBuyOrdersBean> orders = new ArrayList<>();

    private UserInfoPresenterImpl userInfoPresenterImpl;

    private long studentUsrId;

    /**
     * Kept so that a retry after a failure can request the same children's ids.
     */
    private ArrayList<UserInfoBean> mChildren = new ArrayList<>();

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
            mChildren.clear();
            if (children != null) {
                mChildren.addAll(children);
            }
            if (mChildren.size() > 0) {
                ArrayList<Long> childrenId = new ArrayList<>();
                for (UserInfoBean e : mChildren) {
                    childrenId.add(e.getUserId());
                }
                System.out.println("childrenId.size == " + childrenId.size());
                if (childrenId.size() > 0) {
                    userInfoPresenterImpl.getVipBuyNotes(childrenId);
                }
            }
        }

        @Override
        public void onGetVipBuyNotes(VipBuyNotiesBean beans) {
            // A null response leaves the screen unchanged. A non-empty result reveals the list
            // that initData hid.
            if (beans != null) {
                orders = beans.getOrders();
                if (orders.size() > 0) {
                    BuyNotesAdapter adapter = new BuyNotesAdapter();
                    listview.setAdapter(adapter);
                    listview.setVisibility(View.VISIBLE);
                } else {
                    none_ayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onResponseError(int taskId) {
            // Errors from other task ids are ignored. Each error sets a new reload listener that
            // replaces the previous one.
            if (taskId == R.id.getVipBuyNoties) {
                mRequestFailedPage.setVisibility(View.VISIBLE);
                mRequestFailedPage.setListener(new RequestFailedPage.IListener() {
                    @Override
                    public void reload() {
                        // Retry uses the children list. If the first request came from initData
                        // with only the student id and no children were loaded, retry sends
                        // the student id again.
                        if (mChildren.size() > 0) {
                            ArrayList<Long> childrenId = new ArrayList<>();
                            for (UserInfoBean e : mChildren) {
                                childrenId.add(e.getUserId());
                            }
                            if (childrenId.size() > 0) {
                                userInfoPresenterImpl.getVipBuyNotes(childrenId);
                            }
                        } else {
                            ArrayList<Long> list = new ArrayList<>();
                            list.add(studentUsrId);
                            userInfoPresenterImpl.getVipBuyNotes(list);
                        }
                        // The failure page hides as soon as the retry is sent, and a later failure
                        // shows it again.
                        mRequestFailedPage.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    class BuyNotesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard ListView reuse: a new row is inflated only when no recycled view is
            // supplied, and the holder stored in the tag saves repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_vip_buy_noties, null);
                holder.number = convertView.findViewById(R.id.buy_noties_number);
                holder.status = convertView.findViewById(R.id.buy_noties_status);

                holder.title = convertView.findViewById(R.id.buy_noties_title);
                holder.money = convertView.findViewById(R.id.buy_noties_money);
                holder.money_number = convertView.findViewById(R.id.buy_noties_money_number);
                holder.time = convertView.findViewById(R.id.buy_noties_time);
                holder.arrow = convertView.findViewById(R.id.buy_noties_arrow);
                holder.arrow_layout = convertView.findViewById(R.id.buy_noties_arrow_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VipBuyOrdersBean vipBuyOrdersBean = orders.get(position);
            final ArrayList discounts = vipBuyOrdersBean.getDiscounts();
            holder.number.setText("订单：" + vipBuyOrdersBean.getOrderCode());
            holder.status.setText(vipBuyOrdersBean.getStatusDisplay());
            holder.title.setText(vipBuyOrdersBean.getServiceName() + " - " + vipBuyOrdersBean.getRealName());
            holder.money_number.setText(" ￥ " + vipBuyOrdersBean.getPayMoney());
            holder.time.setText(vipBuyOrdersBean.getPayTime());
            // Only orders with at least one discount show the arrow and get a tap handler that
            // opens the discount popup.
            if (vipBuyOrdersBean.getDiscounts().size() > 0) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] view_xy = new int[2];
                        v.getLocationOnScreen(view_xy);
                        statusBarHeight = Utils.getStatusBarHeight(context);
                        reportEvent("orderId = " + vipBuyOrdersBean.getOrderId());
                        // The popup's y value is the row's top on screen minus half the status bar
                        // height, so a row at y=400 with a 60-pixel status bar gives 370.
                        CashCouponPopup cashCouponPopup = new CashCouponPopup(context, discounts, view_xy[1] - (statusBarHeight / 2));
                        cashCouponPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                });
            } else {
                holder.arrow.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            public TextView number;
            public TextView status;
            public TextView title;
            public TextView money;
            public TextView money_number;
            public TextView time;
            public ImageView arrow;
            public RelativeLayout arrow_layout;
        }
    }

    /**
     * The extra key must match the one initData checks, or the activity finishes itself.
     */
    public static void start(Context context, long studentUsrId) {
        Intent intent = new Intent(context, NewBuyNotesActivity.class);
        intent.putExtra("student_usr_id", studentUsrId);
        context.startActivity(intent);
    }

    private void reportEvent(String ext) {
        OperationUtil.eventReport(context, "VIP开通记录_查看", "event_buy_note_priview", ext);
    }

    private void addRequestFailedPage() {
        // Created hidden and added to mainLayout. onResponseError makes it visible.
        mRequestFailedPage = new RequestFailedPage(context);
        mRequestFailedPage.setVisibility(View.GONE);
        mainLayout.addView(mRequestFailedPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_vip_buynotes);
        ViewUtils.inject(this);
        // initData runs only after ViewUtils.inject, because the @ViewInject fields are null until
        // then.
        initData();
    }

    @Override
    protected void loadViewLayout() {


    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra, finish() is called, but the rest of this method still runs in this
        // call with studentUsrId left at its default of 0.
        if (intent.hasExtra("student_usr_id")) {
            studentUsrId = intent.getLongExtra("student_usr_id", -1);
        } else {
            NewBuyNotesActivity.this.finish();
        }
        llName.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        userInfoPresenterImpl = new UserInfoPresenterImpl(context, iUserInfoView);
        // The first request uses only the student's own id. Requests for the children's ids come
        // from onGetChildrenSuccess.
        ArrayList<Long> list = new ArrayList<>();
        list.add(studentUsrId);
        userInfoPresenterImpl.getVipBuyNotes(list);
        tvTitle.setText("开通记录");
        addRequestFailedPage();
        statusBarHeight = getStatusBarHeight();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means no messages are handled here.
        return false;
    }

}
