/*
 * Builds a parent-school screen with a banner, a grid of article categories and a paged article
 * list, fed by a presenter whose callbacks arrive in homeworkView. initData fetches the banner and
 * the first 10 articles. A pull to refresh starts over with an empty last-item time and replaces
 * the list, while reaching the bottom of the scroll view or of the list asks for the next page
 * after the last item's time and appends it. The isLoading flag stops requests from overlapping
 * until a response arrives. Tapping an article stores its id and runs the phone-state permission
 * flow; once granted, the article opens in a full-screen web view. The fragment relies on its host
 * being MainActivity, whose preferences and userId it uses.
 */
package com.up360.student.android.activity.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.parentsschool2.Article4TypeActivity;
import com.up360.student.android.activity.ui.parentsschool2.ArticleAdapter;
import com.up360.student.android.activity.ui.parentsschool2.ArticleTypeAdapter;
import com.up360.student.android.activity.ui.parentsschool2.CollectionArticleActivity;
import com.up360.student.android.activity.view.AdvertiseView;
import com.up360.student.android.activity.view.MyDividerItemDecoration;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.bean.ArticleDetailListBean;
import com.up360.student.android.bean.ParamsBean;
import com.up360.student.android.bean.ParentSchoolBannerBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

public class ParentSchoolNFragment extends PermissionBaseFragment implements View.OnClickListener {

    /**
     * Design size of the banner, passed to AdvertiseView along with the real screen width so it
     * can scale.
     */
    private final int AD_WIDTH = 710;
    private final int AD_HEIGHT = 258;

    private MainActivity mMainActivity;
    public SharedPreferencesUtils mSPU;

    @ViewInject(R.id.rv_parent_school_article_type)
    private RecyclerView rvArticleType;
    @ViewInject(R.id.sv_parent_school)
    private NestedScrollView svParentSchool;
    @ViewInject(R.id.srl_parent_school_main)
    private SwipeRefreshLayout srlParentSchool;

    private ArticleTypeAdapter typeAdapter;
    @ViewInject(R.id.rv_parent_school_article)
    private RecyclerView rvArticles;
    @ViewInject(R.id.advertises)
    private AdvertiseView mAdvertiseView;
    private ArticleAdapter articleAdapter;

    @ViewInject(R.id.tv_parent_school_collect)
    private TextView tvCollection;

    private HomeworkPresenterImpl mHomeworkPresenter;
    private GridLayoutManager typeLayoutManager;
    private LinearLayoutManager articleLayoutManager;

    /**
     * isLoading stays true from a request until onGetParentSchoolArticles; isRefresh decides
     * whether that response replaces the list or appends to it.
     */
    private boolean isLoading = false;
    private boolean isRefresh = true;

    int widthScreen = 0;

    private RequestMode mRequestMode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is not MainActivity; mMainActivity supplies mSPU and userId
        // further on.
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parents_education, null);
        // Injection fills the @ViewInject fields from v, so it must run before init touches any of
        // those views.
        ViewUtils.inject(this, v);

        init();

        return v;
    }

    @Override
    protected void loadViewLayout() {
        articleAdapter = new ArticleAdapter(context);
        typeAdapter = new ArticleTypeAdapter(context);

        // Starts at 4 columns; setBannerView later resets the span count to the number of enabled
        // categories.
        typeLayoutManager = new GridLayoutManager(context, 4);
        rvArticleType.setLayoutManager(typeLayoutManager);
        rvArticleType.setItemAnimator(new DefaultItemAnimator());
        MyDividerItemDecoration divider = new MyDividerItemDecoration(context, 0, false);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.rv_freespace_10));
        rvArticleType.addItemDecoration(divider);

        articleLayoutManager = new LinearLayoutManager(context);
        rvArticles.setLayoutManager(articleLayoutManager);
        MyDividerItemDecoration articleDivider = new MyDividerItemDecoration(context, 1, false);
        articleDivider.setDrawable(ContextCompat.getDrawable(context, R.drawable.rv_freespace_10));
        rvArticles.setItemAnimator(new DefaultItemAnimator());
        rvArticles.addItemDecoration(articleDivider);
        // With nested scrolling off, the enclosing NestedScrollView handles the scrolling for the
        // article list.
        rvArticles.setNestedScrollingEnabled(false);

        srlParentSchool.setColorSchemeColors(0xFF47CF5B);
        srlParentSchool.setSize(SwipeRefreshLayout.DEFAULT);
        srlParentSchool.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // The spinner stops 135 dp down, converted to pixels.
        srlParentSchool.setProgressViewEndTarget(false, DesUtils.dip2px(context, 135));

        rvArticles.setAdapter(articleAdapter);
        rvArticleType.setAdapter(typeAdapter);
    }

    @Override
    protected void initData() {
        mSPU = new SharedPreferencesUtils(context);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, homeworkView);
        mRequestMode = new RequestMode(context, responseMode);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used to scale the banner.
        widthScreen = wm.getDefaultDisplay().getWidth();

        isRefresh = true;
        // An empty last-item time asks for the first page.
        getParentSchoolInfo("");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call, paging included, writes the current time under "refresh_article_new" and asks for
     * the banner again, so the banner and categories are rebuilt on every page load; 10 articles
     * are requested after lastItemTime.
     */
    private void getParentSchoolInfo(String lastItemTime) {
        long nowTime = System.currentTimeMillis();
        mMainActivity.mSPU.putLongValues("refresh_article_new",nowTime);
        mHomeworkPresenter.getParentSchoolBanner();
        mHomeworkPresenter.getParentSchoolArticles(10, lastItemTime, 0);
    }

    /**
     * 设置Banner
     *
     * @param bean ParentSchoolBannerBean
     */
    private void setBannerView(ParentSchoolBannerBean bean) {
        // An empty advert list hides the banner.
        if (bean.getAdvertises().size() > 0) {
            mAdvertiseView.setData(bean.getAdvertises(), AD_WIDTH, AD_HEIGHT, widthScreen, true);
            mAdvertiseView.setVisibility(View.VISIBLE);
        } else {
            mAdvertiseView.setVisibility(View.GONE);
        }

        if (bean.getCategories() != null && bean.getCategories().size() > 0) {
            int spanCount = 0;
            // Categories with statuses 1, 0, 1, 1 give spanCount 3, so the grid has 3 columns, yet
            // all four categories are still handed to the adapter.
            for (int i = 0; i < bean.getCategories().size(); i++) {
                if (bean.getCategories().get(i).getCategoryStatus() == 1) {
                    spanCount++;
                }
            }
            // GridLayoutManager rejects a span count below 1
            if (spanCount > 0) {
                typeLayoutManager.setSpanCount(spanCount);
            }
            typeAdapter.bindData(bean.getCategories());
        }

    }

    private void setArticles(ArticleDetailListBean articleList) {
        // A refresh replaces the list and saves its last item time under
        // "parent_school_last_time"; paging appends without updating that saved value.
        if (isRefresh) {
            articleAdapter.bindData(articleList.getArticles());
            mMainActivity.mSPU.putStringValues("parent_school_last_time", articleAdapter.getLastItemTime());
        } else {
            articleAdapter.addData(articleList.getArticles());
        }
    }

    @Override
    protected void setListener() {

        typeAdapter.setListener(new ArticleTypeAdapter.onTypeClickListener() {
            @Override
            public void onClickType(String title, long typeKey) {
                // Key 5 opens the "youpin_mall" module for the student id stored under
                // "homepage_current_student_user_id", instead of a category article list.
                if (typeKey == 5) {
                    ParamsBean paramsBean = new ParamsBean();
                    long studentUserId = mSPU.getLongValues("homepage_current_student_user_id");
                    UPUtility.openModule(getActivity(), "youpin_mall", studentUserId,  paramsBean,"",null);
                } else {
                    Article4TypeActivity.start(context, typeKey, title);
                }
            }
        });

        articleAdapter.setListener(new ArticleAdapter.articlClickListener() {
            @Override
            public void onClickArticle(ArticleDetailListBean.ArticleDetailBean articleDetailBean) {
                // The id is kept in a field because the permission result arrives later, in
                // grantedPhoneStatePermission.
                clickArticleId = articleDetailBean.getArticleId();
                requestPermission();
            }
        });

        tvCollection.setOnClickListener(this);

        srlParentSchool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a load is ignored; the spinner keeps turning until the pending
                // response calls setRefreshing(false).
                if (isLoading) {
                    return;
                }
                isLoading = true;
                isRefresh = true;
                getParentSchoolInfo("");
            }
        });
        svParentSchool.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom test: with content 3000 px tall and a viewport of 1800 px, it fires at
                // scrollY 1200. The next page is asked for only once at least one full page of 10
                // items is shown.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    //滑到底部
                    if (srlParentSchool.isRefreshing()) {
                        return;
                    }
                    if (articleAdapter.getItemCount() >= 10 && !isLoading) {
                        isLoading = true;
                        isRefresh = false;
                        getParentSchoolInfo(articleAdapter.getLastItemTime());
                    }
                }
            }
        });

        rvArticles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Uses the last visible position, which may be only partly shown. With 10 items
                // and position 9 visible, currentSum is 10 and a page is requested. There is no
                // 10-item minimum here, and an empty list gives -1 + 1 = 0, which matches a count
                // of 0.
                int lastCompletelyVisibleItemPosition = articleLayoutManager.findLastVisibleItemPosition();
                // 根据上面的方法返回的position值加1得到的总数currentSum与RecyclerView的条目总数作对比
                // 如果等于说明已经滑动到最底部了
                int currentSum = lastCompletelyVisibleItemPosition + 1;
                if (currentSum == articleAdapter.getItemCount()) {
                    //滑到底部
                    if (srlParentSchool.isRefreshing()) {
                        return;
                    }
                    if (isLoading) {
                        return;
                    }
                    isLoading = true;
                    isRefresh = false;
                    getParentSchoolInfo(articleAdapter.getLastItemTime());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topVisibleItem = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    // The first child's top goes below 0 once the list has scrolled, which turns
                    // off pull-to-refresh and the scroll view until it is back at the top.
                    topVisibleItem = recyclerView.getChildAt(0).getTop();
                }
                srlParentSchool.setEnabled(topVisibleItem >= 0);
                svParentSchool.setEnabled(topVisibleItem >= 0);
            }
        });

        mAdvertiseView.setCallback(new AdvertiseView.Callback() {
            @Override
            public void onAdvertiseClick(AdvertiseBean advertiseBean) {
                OperationUtil.eventReport(context, "亲子_广告位", "event_parent_school_advertise", "advertiseId=" + advertiseBean.getAdvertiseId());
                // Ads with source 1 are not reported through reportAdClick; every other source is
                // reported with its pid and key.
                if (advertiseBean.getAdSource() != 1) {
                    mRequestMode.reportAdClick(advertiseBean.getAdSource(), advertiseBean.getPid(), advertiseBean.getKey());
                }
                UPUtility.loge("adclick", "UPStore " + advertiseBean.getUrl() + " | " + advertiseBean.getModuleCode());
                // Without a URL the ad opens an in-app module by its code; otherwise it opens a
                // web view with the ad's name and params.
                if (TextUtils.isEmpty(advertiseBean.getUrl())) {
                    UPUtility.openModule(getActivity(), advertiseBean.getModuleCode());
                } else {
                    UPUtility.openWebview(getActivity(), advertiseBean.getUrl(), advertiseBean.getName(), advertiseBean.getParams());
                }
            }
        });
    }

    private IHomeworkView homeworkView = new IHomeworkView() {
        @Override
        public void onGetParentSchoolBanner(ParentSchoolBannerBean bean) {
            super.onGetParentSchoolBanner(bean);
            if (bean != null)
                setBannerView(bean);
        }

        @Override
        public void onGetParentSchoolArticles(ArticleDetailListBean bean) {
            super.onGetParentSchoolArticles(bean);
            // The flag and the spinner are cleared on every response, even a null or empty one, so
            // an empty page leaves the list unchanged but lets later loads run.
            isLoading = false;
            srlParentSchool.setRefreshing(false);
            if (bean != null && bean.getArticles().size() > 0)  //没有数据时不更新列表
                setArticles(bean);
        }
    };

    private long clickArticleId;

    /**
     * The URL carries clickArticleId and the activity's userId, and the IMEI is added only when
     * isOpenIMEI is true. Nothing opens if no full-screen web view class is returned.
     */
    public void toArticleDetail(long articleId,boolean isOpenIMEI) {
        Class cls = UPUtility.getFullScreenWebViewClass(mSPU);
        if (cls != null) {
            String webSite = SystemConstants.WEBSITE;
            Intent intent = new Intent(context, cls);
            String url = webSite + "/home/parentArticle/detail?articleId=" + clickArticleId + "&userId=" + mMainActivity.userId + "&appId=9636011";
            if(isOpenIMEI){
                url = url + "&imei="+ Utils.getIMEI(context);
            }
            intent.putExtra("url", url);
            intent.putExtra("page_type", "home_education_article");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_parent_school_collect) {
            CollectionArticleActivity.start(context);
        }
    }

    private void requestPermission(){
        // phoneStateTask(false) comes from the base class; the granted result comes back through
        // grantedPhoneStatePermission.
        phoneStateTask(false);
    }

    @Override
    protected void grantedPhoneStatePermission(int flag) {
        super.grantedPhoneStatePermission(flag);
        // A flag of 1 adds the IMEI to the article URL.
        toArticleDetail(clickArticleId,flag == 1);

    }

    /**
     * No callbacks are overridden; mRequestMode uses this for the ad-click reports, and their
     * responses are not handled here.
     */
    private ResponseMode responseMode = new ResponseMode() {
    };

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
