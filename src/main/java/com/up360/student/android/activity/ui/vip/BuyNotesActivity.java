/*
 * Purchase-history screen that shows a loading animation, fetches the user's children, then
 * requests VIP orders for all of their user ids in a single call. Results come back through the
 * IUserInfoView callbacks: the order response stops the animation and shows either the order list
 * or an empty-state layout. The orders field is shared between that callback and BuyNotesAdapter,
 * which reads it directly for counts and rows. If the order request fails, a hidden failure page
 * is revealed, and its reload rebuilds the id list from the cached children.
 */
package com.up360.student.android.activity.ui.vip;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.Utils;

import java.util.ArrayList;

/**
 * 购买记录
 */
public class BuyNotesActivity extends BaseActivity {

    @ViewInject(R.id.vip_buynotes_listview)
    private ListView listview;
    @ViewInject(R.id.main_layout)
    private RelativeLayout mainLayout;
    @ViewInject(R.id.vip_buynotes_animation)
    private ImageView animation;
    /**
     * Empty-state layout; it is made visible only when the order response holds zero orders.
     */
    @ViewInject(R.id.vip_buynotes_none)
    private RelativeLayout none_ayout;

    private UserInfoPresenterImpl userInfoPresenterImpl;

    /**
     * Children from the last successful children response, kept so that a reload after a failed
     * order request can rebuild the id list without asking for the children again.
     */
    private ArrayList<UserInfoBean> mChildren = new ArrayList<>();
    /**
     * Rows for BuyNotesAdapter; the order callback replaces this list, and the adapter is built
     * only after that assignment.
     */
    private ArrayList<VipBuyNotiesBean.VipBuyOrdersBean> orders = new ArrayList<>();
    /**
     * Frame animation started in initData and stopped once any non-null order response arrives.
     */
    private AnimationDrawable drawable;
    private RequestFailedPage mRequestFailedPage;
    /**
     * Set in initData and set again from Utils on every arrow click, just before the popup
     * position is worked out.
     */
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_vip_buynotes);
        ViewUtils.inject(this);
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
        // Loading state: the animation shows and the list stays hidden until orders arrive.
        animation.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        animation.setImageResource(R.drawable.vip_run_animation);
        // The cast relies on vip_run_animation being an animation drawable; start() must run after
        // it is set as the image.
        drawable = (AnimationDrawable) animation.getDrawable();
        drawable.start();

        userInfoPresenterImpl = new UserInfoPresenterImpl(context, iUserInfoView);
        userInfoPresenterImpl.getChildren(false);
        setTitleText("购买记录");
        // The failure page is added to mainLayout hidden; only onResponseError makes it visible.
        addRequestFailedPage();
        statusBarHeight = this.getStatusBarHeight();
    }

    private void addRequestFailedPage() {
        mRequestFailedPage = new RequestFailedPage(context);
        mRequestFailedPage.setVisibility(View.GONE);
        mainLayout.addView(mRequestFailedPage);
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
            // Clearing first means a repeated response replaces the cached children instead of
            // appending; a null list is treated as empty, and then no order request is made.
            mChildren.clear();
            if (children != null)
                mChildren.addAll(children);
            if (mChildren.size() > 0) {
                ArrayList<Long> childrenId = new ArrayList<Long>();
                for (UserInfoBean child : mChildren) {
                    childrenId.add(child.getUserId());
                }
                System.out.println("childrenId.size == " + childrenId.size());
                if (childrenId.size() > 0) {
                    userInfoPresenterImpl.getVipBuyNotes(childrenId);
                }
            }
        }
        @Override
        public void onGetVipBuyNotes(VipBuyNotiesBean buyNotiesBeans) {
            // A null response changes nothing on screen, so the loading animation stays visible.
            if (buyNotiesBeans != null) {
                orders = buyNotiesBeans.getOrders();
                drawable.stop();
                animation.setVisibility(View.GONE);
                // With one or more orders the adapter is attached and the list shown; with zero,
                // only the empty-state layout appears.
                if (orders.size() > 0) {
                    BuyNotesAdapter adapter = new BuyNotesAdapter();
                    listview.setAdapter(adapter);
                    listview.setVisibility(View.VISIBLE);
                } else
                    none_ayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResponseError(int errorCode) {
            // Only errors tagged with R.id.getVipBuyNoties show the failure page; this callback
            // ignores all other error codes.
            if (errorCode == R.id.getVipBuyNoties) {
                mRequestFailedPage.setVisibility(View.VISIBLE);
                mRequestFailedPage.setListener(new RequestFailedPage.IListener() {
                    @Override
                    public void reload() {
                        // Reload reuses the cached mChildren; if it is empty, no request is sent
                        // and the page is simply hidden.
                        if (mChildren.size() > 0) {
                            ArrayList<Long> childrenId = new ArrayList<Long>();
                            for (UserInfoBean child : mChildren) {
                                childrenId.add(child.getUserId());
                            }
                            if (childrenId.size() > 0) {
                                userInfoPresenterImpl.getVipBuyNotes(childrenId);
                            }
                        }
                        // The page is hidden straight after the request is sent; a new error for
                        // the same request shows it again.
                        mRequestFailedPage.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    /**
     * Reads the outer orders field on every call, so it reflects whatever list the order callback
     * last stored.
     */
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The holder is created only when a row is inflated and kept in the view's tag, so
            // recycled rows skip the findViewById lookups.
            final class ViewHolder {
                public TextView number;
                public TextView status;
                public TextView title;
                public TextView money;
                public TextView money_number;
                public TextView time;
                public ImageView arrow;
                public RelativeLayout arrow_layout;
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_vip_buy_noties, null);
                viewHolder.number = (TextView) convertView.findViewById(R.id.buy_noties_number);
                viewHolder.status = (TextView) convertView.findViewById(R.id.buy_noties_status);
                viewHolder.title = (TextView) convertView.findViewById(R.id.buy_noties_title);
                viewHolder.money = (TextView) convertView.findViewById(R.id.buy_noties_money);
                viewHolder.money_number = (TextView) convertView.findViewById(R.id.buy_noties_money_number);
                viewHolder.time = (TextView) convertView.findViewById(R.id.buy_noties_time);
                viewHolder.arrow = (ImageView) convertView.findViewById(R.id.buy_noties_arrow);
                viewHolder.arrow_layout = (RelativeLayout) convertView.findViewById(R.id.buy_noties_arrow_layout);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            // Both values are final because the click listener below uses discounts after getView
            // returns.
            final VipBuyNotiesBean.VipBuyOrdersBean vipBuyOrdersBean = orders.get(position);
            final ArrayList<VipBuyNotiesBean.VipBuyOrdersBean.DiscountsBean> discounts = vipBuyOrdersBean.getDiscounts();
            viewHolder.number.setText("订单：" + vipBuyOrdersBean.getOrderCode());
            viewHolder.status.setText(vipBuyOrdersBean.getStatusDisplay());
            viewHolder.title.setText(vipBuyOrdersBean.getServiceName() + " - " + vipBuyOrdersBean.getRealName());
            viewHolder.money_number.setText(" ￥ " + vipBuyOrdersBean.getPayMoney());
            viewHolder.time.setText(vipBuyOrdersBean.getPayTime());
            // The arrow and its click handler are shown only for orders that carry one or more
            // discounts.
            if (vipBuyOrdersBean.getDiscounts().size() > 0) {
                viewHolder.arrow.setVisibility(View.VISIBLE);
                viewHolder.arrow_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The popup's y position is the clicked view's top on screen minus half
                        // the status bar height, e.g. 600 and 75 give 600 - 37 = 563, using
                        // integer division.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        statusBarHeight = Utils.getStatusBarHeight(context);
                        CashCouponPopup popup = new CashCouponPopup(context, discounts, location[1] - statusBarHeight / 2);
                        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                });
            } else {
                viewHolder.arrow.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
