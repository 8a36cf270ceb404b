/*
 * Shows a study home for one child in the "chinese_word" module: a header with word counts,
 * membership state and book name, and a ViewPager with one CharacterIndexFragment per unit of the
 * current book. Callers launch it through start or redirect, which put the children list, an
 * optional selected child and optional redirect targets into the intent. initData reads them,
 * picks a child and requests the index. The presenter answers through aHomeworkView, which fills
 * the header and rebuilds the pages. Changing child or book, returning from the membership screen,
 * or resuming requests the index again, and fields such as currChild, studentUserId, currBookId,
 * currIndexBean and lastItem carry state between these callbacks.
 */
package com.up360.student.android.activity.ui.character;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.TabBarFragmentAdapter;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.PrefacePop;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.CharacterIndexBean;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.OperationUtil;

import java.util.ArrayList;

public class CharacterIndexActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.linear_back)
    private LinearLayout linear_back;

    @ViewInject(R.id.iv_bar_character_back)
    private ImageView ivBack;

    @ViewInject(R.id.iv_bar_character_search)
    private ImageView ivSearch;

    @ViewInject(R.id.ll_character_index_name)
    private LinearLayout llName;

    @ViewInject(R.id.ll_character_index_book)
    private LinearLayout llBookCount;

    @ViewInject(R.id.ll_character_index_vip)
    private LinearLayout llVip;

    @ViewInject(R.id.ll_character_index_studied)
    private LinearLayout llStudyed;

    @ViewInject(R.id.ll_character_index_total)
    private LinearLayout llTotal;

    @ViewInject(R.id.tv_character_index_vip)
    private TextView tvVipStatus;

    @ViewInject(R.id.tv_character_index_name)
    private TextView tvName;

    @ViewInject(R.id.tv_character_index_grade)
    private TextView tvTerm;

    @ViewInject(R.id.tv_character_index_grade_chg)
    private TextView tvChgTerm;

    @ViewInject(R.id.tv_character_index_book)
    private TextView tvBookCount;

    @ViewInject(R.id.tv_character_index_studied)
    private TextView tvStudyedCount;

    @ViewInject(R.id.tv_character_index_total)
    private TextView tvTotalCount;

    @ViewInject(R.id.cl_character_index_root)
    private LinearLayout clRoot;

    @ViewInject(R.id.vp_character_index)
    private ViewPager vpIndex;

    @ViewInject(R.id.iv_character_index_vip)
    private ImageView ivVipStatus;

    @ViewInject(R.id.v_character_index_line)
    private View vTitleLine;

    @ViewInject(R.id.preface)
    private PrefacePop mPrefacePop;

    @ViewInject(R.id.main_layout)
    private FrameLayout mFrameLayout;

    /**
     * Holds one page per unit, in the same order as currIndexBean.getUnits(), so a unit index, a
     * page position and lastItem all point at the same fragment; createFragment clears and refills
     * it on every index response.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private HomeworkPresenterImpl mHomeworkPresenter;
    private UserInfoPresenterImpl mUserInfoPresenter;

    private Activity activity;

    /**
     * Stays -1 until a child is chosen; every presenter request in this class sends whatever value
     * it holds at that moment.
     */
    private long studentUserId = -1;
    private SelectChildPopupWindow mSCPW;
    private ArrayList<UserInfoBean> mChildren = new ArrayList<>();
    private UserInfoBean currChild;
    private CharacterIndexBean currIndexBean;

    /**
     * Starts at -1, is set from the redirect extra, and is reset to -1 on each child change; each
     * successful index response overwrites it with the returned book id.
     */
    private long currBookId = -1;
    /**
     * The page that VIP check and trial responses act on. It is set by createFragment and
     * onPageSelected, and reset to 0 when the child or book changes.
     */
    private int lastItem;
    /**
     * Remembers the lesson from the latest VIP check so that submitVipCount reports the same
     * lesson if the user takes a trial.
     */
    private long mLessonId;
    private int grade;
    private String bookName;
    private String pressName;

    private VipPopWindow vipPopWindow;
    private OpenVipPopWindow mOpenVipPopWindow;

    private static final String CHILDREN_LIST = "children_list";
    private static final String SELECTED_CHILD = "selected_child";

    private static final String REDIRECT = "redirect";
    private static final String BOOK_ID = "book_id";
    private static final String UNIT_ID = "unit_id";
    private static final String LESSON_ID = "lesson_id";

    /**
     * Set only by redirect launches and cleared after the first index response uses it, so later
     * reloads select the unit flagged as current instead.
     */
    private boolean isRedirect = false;
    private long mRedirectUnitId = 0;
    private long mRedirectLessonId = 0;

    public static void start(Context context, ArrayList<UserInfoBean> children) {
        start(context, children, null);
    }

    /**
     * The selected child is optional; without it, initChild either asks the user to choose or
     * takes the only child.
     */
    public static void start(Context context, ArrayList<UserInfoBean> children, UserInfoBean selectedChild) {
        Intent intent = new Intent(context, CharacterIndexActivity.class);
        intent.putExtra(CHILDREN_LIST, children);
        if (selectedChild != null) {
            intent.putExtra(SELECTED_CHILD, selectedChild);
        }
        context.startActivity(intent);
    }

    public static void redirect(Context context,
                                ArrayList<UserInfoBean> children,
                                long studentuserId,
                                long bookId,
                                long unitId,
                                long lessonId) {
        Intent intent = new Intent(context, CharacterIndexActivity.class);
        intent.putExtra(CHILDREN_LIST, children);
        // Searches for the child whose id matches studentuserId and stops at the first match; if
        // none matches, no selected child is sent and the activity falls back to the chooser or
        // the sole child.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getUserId() == studentuserId) {
                intent.putExtra(SELECTED_CHILD, children.get(i));
                break;
            }
        }
        intent.putExtra(REDIRECT, true);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra(UNIT_ID, unitId);
        intent.putExtra(LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_character_index);
        ViewUtils.inject(this);
        activity = this;
        // Both presenters need context from the base class and the view callbacks declared below
        // as fields, so they are created before any request is sent.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        // Asks for the module's status first; if the reply says status "0", iUserInfoView replaces
        // this screen with the maintenance screen.
        mUserInfoPresenter.getStudyModuleInfo("chinese_word");
        init();
    }

    /**
     * Binds the preface overlay to the current child, so it runs after initChild has set
     * studentUserId.
     */
    private void initPreface() {
        mPrefacePop.bindData(studentUserId, "chinese_word");
        mPrefacePop.setCallBack(new PrefacePop.CallBack() {
            @Override
            public void closeActivity() {
                finish();
            }

            @Override
            public void ToVip() {
                startToVip();
            }

            // Follows the same steps as choosing a child in the popup, except that lastItem is
            // kept; the book id is reset to -1 before the index is requested again for the new
            // child.
            @Override
            public void changeChild(UserInfoBean userInfo) {
                currChild = userInfo;
                studentUserId = currChild.getUserId();
                grade = currChild.getGrade();
                tvName.setText(currChild.getRealName() + " ");
                mSCPW.setCloseImageviewVisibility(true);
                currBookId = -1;
                mHomeworkPresenter.getCharacterIndex(studentUserId, currBookId);
            }
        });
        mPrefacePop.show(mFrameLayout);
    }

    @Override
    protected void onDestroy() {
        if (mSCPW != null) {
            mSCPW.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void loadViewLayout() {
        vipPopWindow = new VipPopWindow(context);
        mOpenVipPopWindow = new OpenVipPopWindow(context);
    }

    @Override
    protected void setListener() {
        ivSearch.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        llName.setOnClickListener(this);
        tvChgTerm.setOnClickListener(this);
        llBookCount.setOnClickListener(this);
        llStudyed.setOnClickListener(this);
        llTotal.setOnClickListener(this);
        llVip.setOnClickListener(this);

        // Both popups route a purchase to startToVip; the open-VIP popup also reports the buy
        // event first, turns a trial into a usage count, or opens the membership page.
        vipPopWindow.setListener(new VipPopWindow.onVipClickListener() {
            @Override
            public void onVipClick() {
                startToVip();
            }
        });

        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String serviceCode) {
                buyEventReport(serviceCode);
                startToVip();
            }

            @Override
            public void onVipTrial(String moduleIndicate) {
                submitVipCount(moduleIndicate);
            }

            @Override
            public void toMembership(String serviceCode) {
                IndexActivity.start(CharacterIndexActivity.this,
                        studentUserId, false, -1);
            }
        });
    }

    /**
     * Receives presenter results on the UI side; all three handlers read shared fields such as
     * lastItem, fragments and currIndexBean.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetCharacterIndex(CharacterIndexBean characterIndexBean) {
            super.onGetCharacterIndex(characterIndexBean);
            // A null or unit-less response leaves the previous header and pages as they are.
            if(characterIndexBean==null || characterIndexBean.getUnits()==null|| characterIndexBean.getUnits().size()==0){
                return;
            }

            if(isFinishing()){
                return;
            }

            // Keeping the whole bean lets startToVip, the search button and the count links reuse
            // its service code, series and book name later.
            currIndexBean = characterIndexBean;
            currBookId = currIndexBean.getBookId();
            tvStudyedCount.setText(characterIndexBean.getLearnedWordCount() + "");
            tvBookCount.setText(characterIndexBean.getFavWordCount() + "");
            tvTotalCount.setText(characterIndexBean.getAllWordCount() + "");

            // Only the exact string "1" counts as a member; any other value, null included, shows
            // the not-opened label.
            if ("1".equals(characterIndexBean.getIsVip())) {
                ivVipStatus.setImageResource(R.drawable.icon_character_vip_have);
                tvVipStatus.setText("已开通");
            } else {
                ivVipStatus.setImageResource(R.drawable.icon_character_vip_un);
                tvVipStatus.setText("未开通");
            }

            // The book grade arrives as a string, and Integer.parseInt throws if it is not a
            // decimal integer; the parsed value is passed to SelectBookActivity.
            grade = Integer.parseInt(characterIndexBean.getBookGrade());
            bookName = currIndexBean.getBookName();
            pressName = currIndexBean.getSeriesName();
            vipPopWindow.setPriceTips(characterIndexBean.getPriceDescription());

            tvTerm.setText(characterIndexBean.getBookName());
            if(!isFinishing()){
                createFragment(isRedirect);
            }
            // Opens the target lesson 500 ms after the pages are rebuilt, using the book id just
            // returned, then clears the flag so later refreshes do not redirect again.
            if(isRedirect){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CharacterLessonActivity.start(context,studentUserId,currBookId,mRedirectUnitId,mRedirectLessonId);
                    }
                },500);
                isRedirect = false;
            }
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean nvipPayRemindBean) {
            super.onGetVipExperienceCheck(nvipPayRemindBean);
            if (nvipPayRemindBean == null) {
                return;
            }
            // Either membership (isVip 1) or module access (moduleFlag 1) opens the lesson on the
            // page at lastItem; otherwise the purchase popup is shown with the returned reminder
            // data.
            if (nvipPayRemindBean.getIsVip() == 1
                    || nvipPayRemindBean.getModuleFlag() == 1) {
                ((CharacterIndexFragment) fragments.get(lastItem)).toCharacterLesson();
            } else {
                mOpenVipPopWindow.bindData(nvipPayRemindBean);
                mOpenVipPopWindow.show(getWindow().getDecorView());
            }
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean experienceVipBean) {
            super.onSubmitVipCount(experienceVipBean);
            if (experienceVipBean == null) {
                return;
            }
            // Any count of zero or more opens the lesson; for example, 0 remaining trials after
            // this use still lets the user in.
            if (experienceVipBean.getLeftExperienceTimes() >= 0) {
                ((CharacterIndexFragment) fragments.get(lastItem)).toCharacterLesson();
            }
        }
    };

    private IUserInfoView iUserInfoView = new IUserInfoView(){
        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean studyModuleInfoBean) {
            // Status "0" sends the module name and status to MaintenanceActivity and closes this
            // screen.
            if("0".equals(studyModuleInfoBean.getStatus())){
                Intent intent = new Intent(context, MaintenanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("moduleName", studyModuleInfoBean.getModuleName());
                bundle.putString("status", studyModuleInfoBean.getStatus());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    };

    public void buyEventReport(String eventCode) {
        mHomeworkPresenter.buyEventReport(studentUserId, eventCode);
    }


    /**
     * Reports a trial use for the lesson saved by onShowVipDialog.
     */
    private void submitVipCount(String eventCode) {
        mHomeworkPresenter.saveVipCount(currChild.getUserId(),
                eventCode, "chinese_word", mLessonId + "");
    }

    @Override
    protected void initData() {
        // Copies the intent list into the existing mChildren list instead of replacing it, because
        // the popup created later receives mChildren.
        if (getIntent().hasExtra(CHILDREN_LIST)) {
            ArrayList<UserInfoBean> list = (ArrayList<UserInfoBean>) getIntent().getSerializableExtra(CHILDREN_LIST);
            mChildren.clear();
            if (list != null) mChildren.addAll(list);
        }
        if (getIntent().hasExtra(SELECTED_CHILD)) {
            currChild = (UserInfoBean) getIntent().getSerializableExtra(SELECTED_CHILD);
        }
        // With no children there is nothing to show, so the activity closes before reading any
        // redirect data.
        if (mChildren.size() == 0) {
            finish();
            return;
        }
        // Redirect extras default to 0, and the book id read here is what the first index request
        // sends.
        isRedirect = getIntent().getBooleanExtra(REDIRECT, false);
        if(isRedirect){
            currBookId = getIntent().getLongExtra(BOOK_ID,0);
            mRedirectUnitId = getIntent().getLongExtra(UNIT_ID,0);
            mRedirectLessonId = getIntent().getLongExtra(LESSON_ID,0);
        }
        initChild();

        // The preface is shown only when the stored flag equals "1"; an empty or different value
        // hides it.
        String isWordPreface = mSPU.getStringValues("prefaceInfo_chinese_word");
        if (!TextUtils.isEmpty(isWordPreface) && isWordPreface.equals("1")) {
            initPreface();
        } else {
            mPrefacePop.hide();
        }
    }

    private void startToVip() {
        // The service code comes from the loaded index data
        if (currIndexBean == null) {
            return;
        }
        reportEvent();
        VipOpenPrivilegeActivity.start(activity, currChild.getUserId(),
                -1, currIndexBean.getServiceCode(), 1112);
    }

    private void reportEvent() {
        OperationUtil.eventReport(context, "生字_首页_头部", "event_character_vip",
                "serviceCode=" + currIndexBean.getServiceCode());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currChild == null && mSCPW != null) {
            showChgChildDialog(false);
        }
    }

    /**
     * The close icon is hidden when the argument is false, as in the forced first choice, and
     * shown when true, as when the name is tapped; with one child nothing is shown.
     */
    private void showChgChildDialog(boolean b) {
        if (mChildren.size() > 1 && !isFinishing()) {
            mSCPW.setCloseImageviewVisibility(b);
            mSCPW.showAtLocation(clRoot, Gravity.TOP, 0, 0);
        }
    }

    /**
     * With several children a chooser is built, and the index is requested at once only if a child
     * was preselected. With one child it is used directly and the name selector and title line are
     * hidden.
     */
    private void initChild() {
        if (mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    // Any pick starts again at the first page and reloads the index, even when the
                    // same child is picked again.
                    lastItem = 0;
                    UserInfoBean userInfo = mChildren.get(position);
                    if (currChild == null || currChild.getUserId() != userInfo.getUserId()) {
                        currChild = userInfo;
                        studentUserId = currChild.getUserId();
                        grade = currChild.getGrade();
                        tvName.setText(currChild.getRealName() + " ");
                        mSCPW.setCloseImageviewVisibility(true);
                    }
                    currBookId = -1;
                    mHomeworkPresenter.getCharacterIndex(studentUserId, currBookId);
                }
            });
            // A preselected child is loaded with the book id from the intent, or -1 when the
            // launch was not a redirect.
            if (currChild != null) {
                grade = currChild.getGrade();
                studentUserId = currChild.getUserId();
                tvName.setText(currChild.getRealName());
                mHomeworkPresenter.getCharacterIndex(studentUserId, currBookId);
            } else {
                showChgChildDialog(false);
            }
        } else {
            if (mChildren.size() > 0) {
                currChild = mChildren.get(0);
                grade = currChild.getGrade();
                studentUserId = currChild.getUserId();
                tvName.setText(currChild.getRealName());
                llName.setVisibility(View.GONE);
                vTitleLine.setVisibility(View.GONE);
                mHomeworkPresenter.getCharacterIndex(studentUserId, currBookId);
            }
        }
    }

    /**
     * Builds one fragment per unit, each given the unit, child, book and membership flag, and a
     * callback that starts the VIP check for a tapped lesson.
     */
    private void createFragment(boolean isRedirect) {
        fragments.clear();
        for (int i = 0; i < currIndexBean.getUnits().size(); i++) {
            CharacterIndexFragment aFragment = CharacterIndexFragment.newInstance(
                    currIndexBean.getUnits().get(i), studentUserId, currBookId,currIndexBean.getIsVip());
            fragments.add(aFragment);
            aFragment.setCallback(new CharacterIndexFragment.Callback() {
                @Override
                public void onShowVipDialog(long lessonId) {
                    mLessonId = lessonId;
                    mHomeworkPresenter.getVipExperienceCheck(studentUserId,
                            currIndexBean.getServiceCode(),
                            "chinese_word",
                            lessonId + "");
                }
            });
            // On a redirect the page whose unit id matches the target is chosen; otherwise the
            // page whose unit is flagged current is chosen. The last match wins, so with current
            // flags [0,1,1] lastItem becomes 2; with no match it keeps its previous value.
            if(isRedirect){
                if(currIndexBean.getUnits().get(i).getUnitId() == mRedirectUnitId){
                    lastItem = i;
                }
            }else{
                if (1 == currIndexBean.getUnits().get(i).getCurrent()) {
                    lastItem = i;
                }
            }
        }
        TabBarFragmentAdapter tabBarFragmentAdapter = new TabBarFragmentAdapter(
                getSupportFragmentManager(), vpIndex, fragments);
        // Opens the pager on the page chosen in the loop above.
        vpIndex.setCurrentItem(lastItem);
        vpIndex.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so that VIP responses open the lesson in the fragment
                // the user is looking at.
                lastItem = position;
                ((CharacterIndexFragment) fragments.get(position)).scrollToTop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_character_index_grade_chg:
                // Request code 1111 brings the selected book back to onActivityResult.
                SelectBookActivity.start(activity, grade, 1111);
                break;
            case R.id.ll_character_index_book:
                CharacterBookActivity.start(context, studentUserId);
                break;
            case R.id.ll_character_index_studied:
                // The count links need the loaded book name, so taps before the first index
                // response do nothing.
                if (currIndexBean != null) {
                    CharacterTotalActivity.start(context, studentUserId, currBookId, currIndexBean.getBookName(), 1);
                }
                break;
            case R.id.ll_character_index_total:
                if (currIndexBean != null) {
                    CharacterTotalActivity.start(context, studentUserId, currBookId, currIndexBean.getBookName(), 0);
                }
                break;
            case R.id.ll_character_index_vip:
                startToVip();
                break;
            case R.id.ll_character_index_name:
                showChgChildDialog(true);
                break;
            case R.id.iv_bar_character_search:
                if (currIndexBean == null) {
                    break;
                }
                CharacterSearchActivity.start(context, studentUserId, currIndexBean.getSeriesId(), pressName);
                break;
            case R.id.linear_back:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; any other result leaves the current data in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1111:
                    // Uses the returned book id (or -1 if absent) and shows the returned name
                    // right away, before the new index arrives.
                    currBookId = data.getLongExtra("book_id", -1);
                    bookName = data.getStringExtra("book_name");
                    tvTerm.setText(bookName);
                    mHomeworkPresenter.getCharacterIndex(studentUserId, currBookId);
                    // The request is asynchronous, so this reset happens before the response;
                    // createFragment may then move lastItem to the current unit.
                    lastItem = 0;
                    break;
                // Code 1112 is the membership screen started by startToVip; the index is reloaded
                // so the membership status is refreshed.
                case 1112:
                    mHomeworkPresenter.getCharacterIndex(studentUserId, currBookId);
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, and refetches the index
        // for the current child and book.
        super.onResume();
        if (mHomeworkPresenter != null) {
            mHomeworkPresenter.getCharacterIndex(studentUserId, currBookId);
        }
    }

}
