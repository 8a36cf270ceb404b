/*
 * Shows the articles of one category, whose id and display name arrive as intent extras set by
 * start, in a swipe-to-refresh list backed by ArticleAdapter. Requests go through
 * HomeworkPresenterImpl ten at a time and come back in aHomeworkView, where isRefresh decides
 * whether the page replaces or extends the list and isLoading is cleared so the next request may
 * go out. Pulling down reloads with an empty time cursor, while reaching the end of a list of at
 * least ten rows asks for articles after the last row's publish time. A row tap stores the article
 * and starts the base class's phone-state check, whose callback opens the article in a full-screen
 * web view.
 */
package com.up360.student.android.activity.ui.parentsschool2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.activity.view.MyDividerItemDecoration;
import com.up360.student.android.bean.ArticleDetailListBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

public class Article4TypeActivity extends PermissionBaseActivity {
    private HomeworkPresenterImpl mHomeworkPresenter;
    private final static  String ARTICLE_TYPE_ID =  "article_type_id";
    private final static  String ARTICLE_TYPE_NAME =  "article_type_name";
    @ViewInject(R.id.rv_parents_school_articles_type)
    private RecyclerView rvArticle;
    @ViewInject(R.id.ev_parent_school_articles_type)
    private EmptyView evType;
    @ViewInject(R.id.srl_parent_school_type)
    private SwipeRefreshLayout srlType;
    private LinearLayoutManager layoutManager;
    private ArticleAdapter articleAdapter;
    private ArticleDetailListBean.ArticleDetailBean clickedArticle;
    private long typeId;
    private String typeName;
    /**
     * Chooses bindData (true) or addData (false) when a page arrives; starts true so the first
     * page replaces the empty list.
     */
    private boolean isRefresh = true;
    /**
     * Set before each request and cleared in the response callback, so refresh and load-more never
     * have two requests pending at once.
     */
    private boolean isLoading = false;
    public static void start(Context context, long typeId, String typeName){
        Intent intent = new Intent(context,Article4TypeActivity.class);
        intent.putExtra(ARTICLE_TYPE_ID,typeId);
        intent.putExtra(ARTICLE_TYPE_NAME,typeName);
        context.startActivity(intent);
    }
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetParentSchoolArticles(ArticleDetailListBean data) {
            super.onGetParentSchoolArticles(data);
            isLoading = false;
            srlType.setRefreshing(false);
            // Only a non-empty page is applied; a null or empty response keeps the current rows
            // and shows the empty view only when there are no rows at all.
            if(data != null && data.getArticles().size() > 0){
                setArticles(data);
            }else{
                if(articleAdapter == null || articleAdapter.getItemCount() == 0){
                    evType.setVisibility(View.VISIBLE);
                    evType.setContent("暂无相关文章");
                }
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_school_articles_type);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        layoutManager = new LinearLayoutManager(context);
        rvArticle.setLayoutManager(layoutManager);
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(context,1,false);
        decoration.setDrawable(ContextCompat.getDrawable(context,R.drawable.rv_freespace_10));
        rvArticle.setItemAnimator(new DefaultItemAnimator());
        rvArticle.addItemDecoration(decoration);
        // The adapter is created here, so setListener, which registers on it, has to run after
        // this method.
        articleAdapter = new ArticleAdapter(context);
        rvArticle.setAdapter(articleAdapter);
        srlType.setColorSchemeColors(0xff47cf5b);
        srlType.setSize(SwipeRefreshLayout.DEFAULT);
        srlType.setProgressBackgroundColorSchemeColor(0xffffffff);
        // The pull-down spinner stops 135 dp below its start, converted to pixels for this screen.
        srlType.setProgressViewEndTarget(false, DesUtils.dip2px(context,135));
    }

    @Override
    protected void setListener() {
        articleAdapter.setListener(new ArticleAdapter.articlClickListener() {
            @Override
            public void onClickArticle(ArticleDetailListBean.ArticleDetailBean detailBean) {
                clickedArticle = detailBean;
                requestPermission();
            }
        });
        srlType.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading){
                    isLoading = true;
                    isRefresh = true;
                    getArticles("",typeId);
                }
            }
        });
        rvArticle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisiableItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loads more only when the last row is visible, no refresh is spinning, at least
                // one full page of ten rows exists and no request is pending; a list shorter than
                // ten rows never triggers it.
                if(lastVisiableItemPosition+1 == articleAdapter.getItemCount() && !srlType.isRefreshing() && articleAdapter.getItemCount() >= 10 && !isLoading){
                    isLoading = true;
                    isRefresh = false;
                    getArticles(articleAdapter.getLastItemTime(),typeId);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first attached child's top goes negative once the list scrolls down past its
                // edge, and swipe refresh is then disabled so a downward drag scrolls the list
                // instead of reloading; with no children the top counts as 0 and refresh stays
                // enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                srlType.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void initData() {
        // The presenter is created before getArticles below, which calls it.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        Intent intent = getIntent();
        // Without a type id there is nothing to query, so the screen closes at once.
        if(intent.hasExtra(ARTICLE_TYPE_ID)){
            typeId = intent.getLongExtra(ARTICLE_TYPE_ID,0);
            typeName = intent.getStringExtra(ARTICLE_TYPE_NAME);
            setTitleText(typeName);
            getArticles("",typeId);
        }else {
            finish();
        }
    }

    public void toArticleDetail(ArticleDetailListBean.ArticleDetailBean articleDetailBean,boolean contain_imei){
        Class<?> fullScreenWebViewClass = UPUtility.getFullScreenWebViewClass(mSPU);
        // If no full-screen web view class is returned, the tap opens nothing.
        if (fullScreenWebViewClass != null) {
            Intent intent = new Intent(context, fullScreenWebViewClass);
            // The URL carries the article id, the current user id and a fixed app id; the IMEI
            // parameter is added only when contain_imei is true.
            String url = SystemConstants.WEBSITE + "/home/parentArticle/detail?articleId="
                    + articleDetailBean.getArticleId() + "&userId=" + userId + "&appId=9636011";
            if(contain_imei){
                url += "&imei="+ Utils.getIMEI(context);
            }
            intent.putExtra("url", url);
            intent.putExtra("article", articleDetailBean);
            intent.putExtra("page_type", "home_education_article");
            startActivity(intent);
        }
    }

    private void getArticles(String lastTime,long typeId){
        // Page size is fixed at 10, the same number the load-more check requires before it fires.
        mHomeworkPresenter.getParentSchoolArticles(10,lastTime,typeId);
    }
    private void setArticles(ArticleDetailListBean articleListBean){
        if(isRefresh){
            articleAdapter.bindData(articleListBean.getArticles());
        }else{
            articleAdapter.addData(articleListBean.getArticles());
        }
    }

    private void requestPermission(){
        phoneStateTask(false);
    }

    @Override
    protected void grantedPhoneStatePermission(int isAgree) {
        super.grantedPhoneStatePermission(isAgree);
        // An isAgree value of 1 opens the stored article with the IMEI appended; any other value
        // opens it without.
        Article4TypeActivity.this.toArticleDetail(clickedArticle,isAgree == 1);
    }
}
