/*
 * Exchanges a chosen child's points for U coins. The child list and an optional preselected child
 * come in as intent extras. Once a child is fixed, the presenter loads that child's points, coins
 * and exchange rate into fields. The amount watcher uses those fields to show the cost and to
 * enable or grey the button, and the click handler checks them before asking the presenter to buy.
 * The presenter's callbacks write results back into the same fields and views. With several
 * children and none preselected, a picker popup opens on window focus, and choosing a child
 * reloads the page.
 */
package com.up360.student.android.activity.ui.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.StudyReportBean;
import com.up360.student.android.bean.UCoinBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

public class BuyUCoin extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.main_layout)
    private View mMainLayout;
    @ViewInject(R.id.name)
    private TextView mNameText;
    @ViewInject(R.id.scores)
    private TextView mScoresText;
    @ViewInject(R.id.ucoins)
    private TextView mUcoinsText;
    @ViewInject(R.id.buy_ucoins)
    private EditText mBuyUcoinsEdit;
    @ViewInject(R.id.note)
    private TextView mNoteText;
    @ViewInject(R.id.bottom_btn)
    private TextView mBottomBtn;
    @ViewInject(R.id.scroll)
    private ScrollView mScroll;

    private UserInfoPresenterImpl mUserInfoPresenter;

    private ArrayList<UserInfoBean> mChildren;
    private UserInfoBean mChild;
    private TextView mTitleBarRightBtn;

    /**
     * Coin balance shown on screen; it is set from the loaded data and then raised locally by each
     * successful purchase rather than refetched.
     */
    private int mUCoins;
    private int mPoint;
    /**
     * Points charged per coin. It stays 0 until the first load returns, so until then every cost
     * computes to 0 and the click check refuses to buy.
     */
    private int mPointForOneUcoin;
    /**
     * Amount of the request in flight, kept so the success callback adds what was actually sent
     * rather than what the field holds later.
     */
    private int mBuyingUcoin;

    private SelectChildPopupWindow mSCPW;

    /**
     * Receives presenter results; both callbacks overwrite the cached point balance that the
     * amount watcher and the click check compare against.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetIndexPointUcoin(StudyReportBean studyReportBean) {
            mScoresText.setText(String.valueOf(studyReportBean.getPoint()));
            mPoint = studyReportBean.getPoint();
            mPointForOneUcoin = studyReportBean.getPointForOneUcoin();
            mUcoinsText.setText(String.valueOf(studyReportBean.getUcoin()));
            mUCoins = studyReportBean.getUcoin();
        }

        @Override
        public void onBuyUCoin(UCoinBean UCoinBean, boolean isBuySuccess) {
            // The point balance is refreshed whether or not the purchase succeeded.
            mScoresText.setText(String.valueOf(UCoinBean.getPoint()));
            mPoint = UCoinBean.getPoint();
            if (isBuySuccess) {
                // Uses the amount sent with the request, so later edits to the field do not
                // change the coin count shown.
                int ucoin = mBuyingUcoin;
                mUCoins += ucoin;
                mUcoinsText.setText(String.valueOf(mUCoins));
                ToastUtil.show(BuyUCoin.this.context, "兑换成功");
                BuyUCoin.this.setResult(RESULT_OK);
            }
            // Clearing the field fires the amount watcher with empty text, which clears the note
            // and, with a cost of zero, restores the green exchange button.
            mBuyUcoinsEdit.setText("");
            mNoteText.setText("");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_mine_buy_ucoin);
        ViewUtils.inject(this);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While no child is chosen and there is more than one child, the picker reappears each
        // time the window regains focus.
        if (mChild == null && hasFocus) {
            if (mChildren != null && mChildren.size() > 1)
                mSCPW.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
        }
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("兑换U币");
        mTitleBarRightBtn = getTabRightButton();
    }

    @Override
    protected void setListener() {
        mBottomBtn.setOnClickListener(this);
        mTitleBarRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before showing the popup; the picker opens only when
                // there are at least two children.
                if (getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                }
                if (mChildren == null || mChildren.size() <= 1) return;
                mSCPW.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
            }
        });
        mBuyUcoinsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the cost on every edit. Example at 10 points per coin with 150
                // points: typing 12 shows 120 and keeps the exchange button, while typing 20 gives
                // 200 > 150 and greys the button to the insufficient-points label.
                int ucoins = 0;
                if (s.length() > 0) {
                    ucoins = Integer.valueOf(s.toString());
                    mNoteText.setText(Html.fromHtml("需要&nbsp;<big><big><font color=\"#ff334e\">"
                            + String.valueOf((long) ucoins * mPointForOneUcoin)
                            + "</font></big></big>&nbsp;积分"));
                } else {
                    mNoteText.setText("");
                }
                // A negative product, which int multiplication gives when a large amount wraps
                // around, counts as insufficient points; the note above multiplies in long and
                // shows the unwrapped cost.
                if ((ucoins * mPointForOneUcoin) > mPoint || (ucoins * mPointForOneUcoin) < 0) {
                    mBottomBtn.setText("积分不足");
                    mBottomBtn.setBackgroundResource(R.drawable.round_corner_gray_solid);
                } else {
                    mBottomBtn.setText("兑换");
                    mBottomBtn.setBackgroundResource(R.drawable.btn_round_corner_green_selector);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mMainLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Both bottoms must be nonzero, which skips the first layout pass. A drop of more
                // than a third of heightScreen scrolls to the bottom, for example 1800 to 1000
                // when heightScreen is 1920 and the threshold is 640. An equally large rise
                // scrolls back to the top.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > heightScreen / 3)) {
                    mScroll.fullScroll(ScrollView.FOCUS_DOWN);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > heightScreen / 3)) {
                    mScroll.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mUserInfoPresenter = new UserInfoPresenterImpl(this.context, iUserInfoView);
        mSCPW = new SelectChildPopupWindow(this.context);
        mSCPW.setCloseImageviewVisibility(false);

        // Without extras or without a children list, nothing is loaded and the page keeps its
        // empty state.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        mChildren = (ArrayList<UserInfoBean>) bundle.getSerializable("children");
        mChild = (UserInfoBean) bundle.getSerializable("child");
        if (mChildren == null) return;

        mSCPW.setOnItemClick(mSelectChildListener);
        mSCPW.addChild(mChildren);
        // With one child, the picker button is hidden and that child loads at once. With several,
        // data loads only if a child extra was passed; otherwise the focus handler opens the
        // picker. An empty list loads nothing.
        if (mChildren.size() == 1) {
            mTitleBarRightBtn.setVisibility(View.GONE);
            mChild = mChildren.get(0);
            mUserInfoPresenter.getIndexPointUcoin(mChild.getUserId());
            mNameText.setText(mChild.getRealName() + "的财富");
        } else if (mChildren.size() > 1) {
            mTitleBarRightBtn.setTextSize(15);
            mTitleBarRightBtn.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.study_report_select_child);
            mTitleBarRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            if (mChild != null) {
                initPageData();
            }
        }
    }

    /**
     * Reloads the page for mChild: starts the fetch, clears the amount and note, and resets the
     * button. It also switches the close-image flag, set false in initData, to true once a child
     * has been chosen.
     */
    private void initPageData() {
        mTitleBarRightBtn.setText(mChild.getRealName() + " ");
        mSCPW.setCloseImageviewVisibility(true);
        mUserInfoPresenter.getIndexPointUcoin(mChild.getUserId());
        mNameText.setText(mChild.getRealName() + "的财富");
        mBuyUcoinsEdit.setText("");
        mNoteText.setText("");
        mBottomBtn.setText("兑换");
        mBottomBtn.setBackgroundResource(R.drawable.btn_round_corner_green_selector);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_btn:
                // Empty input does nothing. The request is sent only if the cost is positive,
                // within the balance, and the balance is nonzero. For example, at 10 points per
                // coin with 150 points, 12 coins (cost 120) is sent, while 20 coins (cost 200) is
                // silently ignored.
                if (TextUtils.isEmpty(mBuyUcoinsEdit.getText().toString())) break;
                int ucoin = Integer.valueOf(mBuyUcoinsEdit.getText().toString());
                if ((ucoin * mPointForOneUcoin) <= mPoint && mPoint != 0
                        && (ucoin * mPointForOneUcoin) > 0) {
                    mBuyingUcoin = ucoin;
                    mUserInfoPresenter.buyUcoin(mChild.getUserId(), ucoin);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    SelectChildPopupWindow.Listener mSelectChildListener = new SelectChildPopupWindow.Listener() {
        @Override
        public void onItemClick(int position) {
            // Picking the child already shown, matched by user id, leaves the page as it is; any
            // other pick reloads it.
            if (mChild != null && mChild.getUserId() == mChildren.get(position).getUserId()) return;
            mChild = mChildren.get(position);
            initPageData();
        }
    };
}
