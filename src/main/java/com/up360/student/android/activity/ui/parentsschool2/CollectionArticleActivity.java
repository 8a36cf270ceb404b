/*
 * Shows the user's collected parent-school articles as a paged list. initData creates the
 * presenter and asks for the first page with an empty time cursor. Results come back through
 * aHomeworkView, and setArticles replaces the adapter's data while isRefresh is true or appends to
 * it otherwise. Scrolling to the end of a full page asks for the next one, keyed on the last
 * item's time. Deleting an item, or resuming the screen after its first start, reloads from the
 * first page. Tapping an article runs the phone-state permission task and then opens the article
 * in a full-screen web view.
 */
package com.up360.student.android.activity.ui.parentsschool2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.activity.view.MyDividerItemDecoration;
import com.up360.student.android.activity.view.SwipeItemLayout;
import com.up360.student.android.bean.ArticleDetailListBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

/**
 * 家校通收藏页面
 *
 */
public class CollectionArticleActivity extends PermissionBaseActivity {

    @ViewInject(R.id.rv_parents_school_collection)
    private RecyclerView rvCollection;

    private HomeworkPresenterImpl mHomeworkPresenter;

    private LinearLayoutManager layoutManager;
    private Article4CollectionAdapter articleAdapter;
    //是否下拉刷新
    private boolean isRefresh = true;
    /**
     * Blocks a second load-more request while one is pending. It is cleared when any collection
     * result arrives.
     */
    private boolean isLoading = false;
    //是否首次进入
    private boolean isFirst = true;
    @ViewInject(R.id.ev_parent_school_collection)
    private EmptyView evCollection;
    //当前点击文章
    private ArticleDetailListBean.ArticleDetailBean clickedArticle;

    /**
     * 跳转方法
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CollectionArticleActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_school_collection);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("收藏");

        // Kept in a field because the scroll listener reads findLastVisibleItemPosition from it.
        layoutManager = new LinearLayoutManager(context);
        rvCollection.setLayoutManager(layoutManager);
        //添加item分割线
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(context,
                LinearLayoutManager.VERTICAL, false);
        myDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.rv_freespace_10));
        rvCollection.setItemAnimator(new DefaultItemAnimator());
        rvCollection.addItemDecoration(myDividerItemDecoration);
        // Adds the touch handling for rows built with SwipeItemLayout.
        rvCollection.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        articleAdapter = new Article4CollectionAdapter(context);
        rvCollection.setAdapter(articleAdapter);

    }

    @Override
    protected void setListener() {
        // articleAdapter is created in loadViewLayout, so that method must run before this one.
        articleAdapter.setListener(new Article4CollectionAdapter.articlClickListener() {
            @Override
            public void onClickArticle(ArticleDetailListBean.ArticleDetailBean article) {
                // The article is saved first, because opening it continues only after the
                // permission callback.
                clickedArticle = article;
                requestPermission();
            }

            @Override
            public void onClickDel(long articleId) {
                // The deletion result arrives in onDeleteParentSchoolCollection, which reloads the
                // first page.
                mHomeworkPresenter.deleteParentSchoolCollection(articleId);
            }
        });

        //上拉加载更多
        rvCollection.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is loaded only when the last row is visible and the item count is
                // a nonzero multiple of 10. For example, 20 items triggers a load, but 23 does
                // not, since the last page came back short. Zero items never triggers a load.
                if (layoutManager.findLastVisibleItemPosition() + 1 == articleAdapter.getItemCount()
                        && articleAdapter.getItemCount() >= 10
                        && (articleAdapter.getItemCount() % 10 == 0)
                        && !isLoading) {
                    isLoading = true;
                    isRefresh = false;
                    // The last item's time is the cursor for the next page, and isRefresh false
                    // makes the result append.
                    getArticles(articleAdapter.getLastItemTime());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    return;
                }
                View view = recyclerView.getChildAt(0);
                int top = view.getTop();
            }
        });
    }

    @Override
    protected void initData() {
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // An empty cursor asks for the first page. isRefresh starts out true, so this result
        // replaces the list.
        getArticles("");
    }

    /**
     * 网络请求的回调
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetParentSchoolCollections(ArticleDetailListBean articleList) {
            super.onGetParentSchoolCollections(articleList);
            // The guard is cleared whether the page is full, empty or null.
            isLoading = false;
            // An empty page shows the empty view only when refreshing; an empty appended page keeps
            // the shown list. getArticles must not return null when articleList is non-null.
            if (articleList != null && articleList.getArticles().size() > 0) {
                rvCollection.setVisibility(View.VISIBLE);
                evCollection.setVisibility(View.GONE);
                setArticles(articleList);
            } else if (isRefresh) {
                rvCollection.setVisibility(View.GONE);
                evCollection.setContent("你没有收藏文章");
                evCollection.getContent().setTextColor(getResources().getColor(R.color.text_gray_6));
                evCollection.setImg(R.drawable.homework_finish_empty);
                evCollection.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDeleteParentSchoolCollection(boolean flag) {
            super.onDeleteParentSchoolCollection(flag);
            // The toast and the reload happen whatever value flag has.
            ToastUtil.show(context, "取消收藏");
            //刷新列表
            isRefresh = true;
            // The list reloads from the first page and replaces the current rows.
            getArticles("");
        }
    };

    /**
     * 获取收藏信息
     */
    private void getArticles(String lastItemTime) {
        //查询收藏列表
        mHomeworkPresenter.getParentSchoolCollections(10, lastItemTime);
    }

    /**
     * 设置数据
     */
    private void setArticles(ArticleDetailListBean articles) {
        // For example, after a delete or a resume the adapter is rebound, and after a load-more
        // the new rows are added at the end.
        if (isRefresh) {
            articleAdapter.bindData(articles.getArticles());
        } else {
            articleAdapter.addData(articles.getArticles());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume except the first reloads from the first page.
        if (!isFirst) {
            isRefresh = true;
            getArticles("");
        } else {
            isFirst = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void toArticleDetail(ArticleDetailListBean.ArticleDetailBean article, boolean isGranted) {
        // If no full-screen web view class is returned, the tap does nothing.
        Class clazz = UPUtility.getFullScreenWebViewClass(mSPU);
        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            // The detail URL carries the article id, the current userId and a fixed appId.
            String url = SystemConstants.WEBSITE + "/home/parentArticle/detail?articleId="
                    + article.getArticleId()
                    + "&userId="
                    + userId
                    + "&appId=9636011";
            // The IMEI is appended only when the permission callback reported request code 1.
            if (isGranted) {
                url = url + "&imei=" + Utils.getIMEI(context);
            }
            intent.putExtra("url", url);
            // The whole article bean goes along with the URL, so the web view screen gets both.
            intent.putExtra("article", article);
            intent.putExtra("page_type", "home_education_article");
            startActivity(intent);
        }
    }

    /**
     * 设置权限
     */
    private void requestPermission() {
        // Opening the article continues in the grantedPhoneStatePermission override, which reads
        // clickedArticle.
        phoneStateTask(false);
    }

    @Override
    protected void grantedPhoneStatePermission(int requestcode) {
        super.grantedPhoneStatePermission(requestcode);
        // A request code of 1 counts as granted and adds the IMEI to the URL.
        toArticleDetail(clickedArticle, requestcode == 1);
    }
}
