/*
 * Service picker that lists VIP services fetched through UserInfoPresenterImpl and returns the
 * tapped one to the caller. The adapter is attached empty, and the service callback fills it once
 * a non-empty list arrives. Tapping a row puts that service in the result intent under "service",
 * sets RESULT_OK and finishes. If the service request fails, a hidden failure page is shown, and
 * its reload sends the same request again.
 */
package com.up360.student.android.activity.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.RequestFailedPage;
import com.up360.student.android.bean.VipServiceBeans;
import com.up360.student.android.presenter.UserInfoPresenterImpl;

/**
 * 选择服务
 */
public class SelectServiceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.vip_service)
    private ListView vipServiceListView;
    @ViewInject(R.id.main_layout)
    private RelativeLayout mainLayout;

    private UserInfoPresenterImpl userInfoPresenter;
    private ServiceAdapter adapter;
    /**
     * Set only in the item-click handler, just before the result is returned.
     */
    private VipServiceBeans.VipServiceBean selectedService;
    private RequestFailedPage mRequestFailedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_vip_select_service);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("选择服务");
        // The failure page is added to mainLayout hidden, ready for onResponseError to reveal it.
        addRequestFailedPage();
    }

    private void addRequestFailedPage() {
        mRequestFailedPage = new RequestFailedPage(context);
        mRequestFailedPage.setVisibility(View.GONE);
        mainLayout.addView(mRequestFailedPage);
    }
    @Override
    protected void setListener() {
        vipServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter by tapped position, so it matches the row the
                // user saw.
                selectedService = (VipServiceBeans.VipServiceBean)parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("service", selectedService);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        // The adapter is attached before the request, so the list exists but stays empty until
        // services arrive.
        adapter = new ServiceAdapter(context);
        vipServiceListView.setAdapter(adapter);
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        userInfoPresenter.getVipServices();
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetVipServices(VipServiceBeans vipServices) {
            // A null, missing or empty service list leaves the adapter as it is, so any rows
            // already shown remain.
            if (vipServices != null && vipServices.getServices() != null && vipServices.getServices().size() > 0) {
                adapter.clearTo(vipServices.getServices());
            }
        }

        @Override
        public void onResponseError(int errorCode) {
            // Only failures of the getVipServices request show the failure page; other error codes
            // are ignored.
            if (errorCode == R.id.getVipServices) {
                mRequestFailedPage.setVisibility(View.VISIBLE);
                mRequestFailedPage.setListener(new RequestFailedPage.IListener() {
                    @Override
                    public void reload() {
                        // The request is sent again and the page is hidden; another failure shows
                        // it once more.
                        userInfoPresenter.getVipServices();
                        mRequestFailedPage.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    class ServiceAdapter extends AdapterBase<VipServiceBeans.VipServiceBean> {

        public ServiceAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {

            final class ViewHolder {
                public TextView serviceNameText;
                public TextView servicePriceText;
                public TextView recommendText;
                public TextView serviceContentText;
                public TextView tagText;
                public TextView serviceHintText;
            }

            ViewHolder viewHolder;
            // The holder is built only when a row is inflated and kept in its tag, so recycled
            // rows reuse the found views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_listview_vip_select_service, null);
                viewHolder.serviceNameText = (TextView) convertView.findViewById(R.id.service_name);
                viewHolder.servicePriceText = (TextView) convertView.findViewById(R.id.service_price);
                viewHolder.recommendText = (TextView) convertView.findViewById(R.id.recommend);
                viewHolder.serviceContentText = (TextView) convertView.findViewById(R.id.service_content);
                viewHolder.tagText = (TextView) convertView.findViewById(R.id.tag);
                viewHolder.serviceHintText = (TextView) convertView.findViewById(R.id.service_hint);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            VipServiceBeans.VipServiceBean vipServiceBean = (VipServiceBeans.VipServiceBean) getItem(position);
            viewHolder.serviceNameText.setText(vipServiceBean.getServiceName());
            viewHolder.servicePriceText.setText(vipServiceBean.getMarkedPrice());
            viewHolder.serviceContentText.setText(vipServiceBean.getContent());
            // A row with no tag hides the tag view, so a recycled row never shows a tag left from
            // an earlier service.
            if (!TextUtils.isEmpty(vipServiceBean.getTag())) {
                viewHolder.tagText.setText(vipServiceBean.getTag());
                viewHolder.tagText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tagText.setVisibility(View.GONE);
            }

            // The badge shows only when the flag is exactly the string "1"; null, "0" or any other
            // value hides it.
            if ("1".equals(vipServiceBean.getRecommendFlag())) {
                viewHolder.recommendText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendText.setVisibility(View.GONE);
            }

            // The hint line is shown only when the app description is non-empty; otherwise it is
            // hidden so recycled rows carry no stale text.
            if (!TextUtils.isEmpty(vipServiceBean.getAppDescription())) {
                viewHolder.serviceHintText.setText(vipServiceBean.getAppDescription());
                viewHolder.serviceHintText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.serviceHintText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
