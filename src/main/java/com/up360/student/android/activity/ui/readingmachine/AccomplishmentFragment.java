/*
 * Shows a child's achievement leaderboard in two tabs, a same-school ranking (LIST_SCHOOL) and a
 * wider ranking (LIST_UP360), each with the child's own rank row above the list. The child comes
 * in through the argument bundle written by newInstance and read in onCreate. onCreateView injects
 * the views and runs init only when a child is present. Each tab's list is fetched once and
 * cached, with its first entry split off as the own-rank row. Tab clicks reuse the cache or fetch,
 * refresh drops both caches when a different child is passed in, and a help popup is created once
 * and shown from the help icon.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.bean.AccomplishmentListBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;

import java.util.ArrayList;

/**
 * @Function: 点读机--成就排行页面
 */

public class AccomplishmentFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.header)
    private TextView tvHeader;
    @ViewInject(R.id.in_school)
    private TextView tvInSchool;
    @ViewInject(R.id.in_up360)
    private TextView tvInUp360;
    @ViewInject(R.id.help)
    private ImageView help;
    @ViewInject(R.id.listview)
    private ListView lvAccomplishment;
    @ViewInject(R.id.rank_number)
    private TextView tvRankNum;
    @ViewInject(R.id.head_portrait)
    private ImageView ivHeadPortrait;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.score)
    private TextView score;
    @ViewInject(R.id.accomplishment_main_layout)
    private RelativeLayout rlMain;


    /**
     * Tab codes. Each is also passed unchanged as the status of the rank request, and that value
     * ties the response back to its tab.
     */
    private final int LIST_SCHOOL = 1;
    private final int LIST_UP360 = 2;
    /**
     * Tab currently selected. The response callback and the adapter's row format read it at the
     * moment they run, not when a request was made.
     */
    private int mListStatus = LIST_SCHOOL;
    private UserInfoBean mChild;
    private AccomplishmentAdapter mAdapter;
    /**
     * Cached ranking per tab, without the own-rank entry. Null means not loaded yet, which makes a
     * click onto that tab request it.
     */
    private ArrayList<AccomplishmentListBean.RankListBean> mSchoolList;
    private ArrayList<AccomplishmentListBean.RankListBean> mUp360List;
    /**
     * Own-rank entries split off each tab's list. They stay set until a later response for that
     * tab replaces them; refresh does not clear them.
     */
    private AccomplishmentListBean.RankListBean mMySchoolRank;
    private AccomplishmentListBean.RankListBean mMyUp360Rank;
    private AccomplishmentHelpPopup mHelpPopup;

    /**
     * Stores the child as a serializable argument under "child", so a fragment recreated from its
     * arguments gets the same child back in onCreate.
     */
    public static AccomplishmentFragment newInstance(UserInfoBean user) {
        Bundle args = new Bundle();
        args.putSerializable("child", user);
        AccomplishmentFragment fragment = new AccomplishmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mChild = (UserInfoBean) args.getSerializable("child");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_ui_readingmachine_accomplishment_fragment, container, false);
        ViewUtils.inject(this, rootView);
        // Without a child, init is skipped and the layout stays as inflated.
        if (mChild != null) {
            init();
        }
        return rootView;
    }

    /**
     * mChild must already be set, since its id is read here. A matching user id does nothing. A
     * different id clears both list caches and requests only the currently selected tab for the
     * new user; the other tab is fetched on its next click.
     */
    public void refresh(UserInfoBean user) {
        if(user.getUserId() != mChild.getUserId()) {
            mChild = user;
            mSchoolList = null;
            mUp360List = null;
            getAccomplishmentRank(user.getUserId(), mListStatus);
        }
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        tvInSchool.setOnClickListener(this);
        tvInUp360.setOnClickListener(this);
        help.setOnClickListener(this);

    }

    /**
     * Fills the own-rank row; a null entry leaves the row as it was. A new BitmapUtils is created
     * on each call, with the same placeholder for loading and failure, and the score follows a
     * fixed label.
     */
    private void setMyself(AccomplishmentListBean.RankListBean myself) {
        if (myself != null) {
            tvRankNum.setText(myself.getRank());
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.rm_accomplishment_head_img);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.rm_accomplishment_head_img);
            bitmapUtils.display(ivHeadPortrait, myself.getAvatar());
            name.setText(myself.getRealName());
            score.setText("成就点：" + String.valueOf(myself.getSuccessCount()));
        }
    }

    /**
     * Each request gets its own presenter, so its response is matched to the tab it was requested
     * for, whatever the order of the responses.
     */
    private void getAccomplishmentRank(long userId, final int status) {
        new AutonomousStudyModelImpl(context, new AAutonomousStudyView() {
            @Override
            public void onGetAccomplishmentRank(AccomplishmentListBean accomplishmentListBean) {
                // A null response changes nothing, not even the tab labels.
                if (accomplishmentListBean != null) {
                    // Both tab labels are rebuilt with the response's month in front, whichever
                    // tab the response was requested for.
                    tvHeader.setText("");
                    tvInSchool.setText(accomplishmentListBean.getMonth() + "同校榜");
                    tvInUp360.setText(accomplishmentListBean.getMonth() + "向上网");
                    // A null or empty list caches nothing, so the tab stays unloaded and a later
                    // click onto it requests it again.
                    ArrayList<AccomplishmentListBean.RankListBean> list = accomplishmentListBean.getRankList();
                    // The response fills the tab it was requested for, and only if that tab
                    // has no cached list yet; a second response for the same tab is dropped.
                    if (accomplishmentListBean.getRankList() != null && accomplishmentListBean.getRankList().size() > 0) {
                        // the first entry of the list is the current user's own rank
                        if (status == LIST_SCHOOL && mSchoolList == null) {
                            // Example: a response of 11 entries leaves 10 in the cache once the
                            // first is removed, and that removed entry becomes the own-rank row.
                            mSchoolList = list;
                            mMySchoolRank = mSchoolList.remove(0);
                            // The list is stored even if the user has switched tabs since the
                            // request. It is drawn only if its tab is still selected, so a late
                            // reply never overwrites the other tab's view.
                            if (status == mListStatus) {
                                setMyself(mMySchoolRank);
                                mAdapter.clearTo(mSchoolList);
                            }
                        } else if (status == LIST_UP360 && mUp360List == null) {
                            mUp360List = list;
                            mMyUp360Rank = mUp360List.remove(0);
                            if (status == mListStatus) {
                                setMyself(mMyUp360Rank);
                                mAdapter.clearTo(mUp360List);
                            }
                        }
                    }
                }
            }
        }).getAccomplishmentRank(userId, status);
    }

    @Override
    protected void initData() {
        // The response fills the adapter, so it must be set before the first request.
        mAdapter = new AccomplishmentAdapter(context);
        lvAccomplishment.setAdapter(mAdapter);
        //获取同校榜
        getAccomplishmentRank(mChild.getUserId(), mListStatus);
        // Created once here and reused by every help click.
        mHelpPopup = new AccomplishmentHelpPopup(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, claiming none.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_school:
                // Clicking the tab already shown does nothing. Otherwise the own-rank row switches
                // only if that tab's entry is cached. If it is not, the row keeps the previous
                // tab's data until the response arrives.
                if (mListStatus != LIST_SCHOOL) {
                    if (mMySchoolRank != null) {
                        setMyself(mMySchoolRank);
                    }
                    // The selected tab gets white text on the rounded background. The other tab
                    // gets grey text and background color 0, which is fully transparent.
                    tvInSchool.setTextColor(Color.parseColor("#ffffff"));
                    tvInSchool.setBackgroundResource(R.drawable.round_corner_fcb925_stroke_radius30);
                    tvInUp360.setTextColor(Color.parseColor("#666666"));
                    tvInUp360.setBackgroundColor(0);
                    // Set before the cached list is shown, so rows drawn for it use this tab's
                    // school/class format, and before the request, so its reply finds the tab
                    // selected.
                    mListStatus = LIST_SCHOOL;
                    if (mSchoolList == null) {
                        getAccomplishmentRank(mChild.getUserId(), mListStatus);
                    } else {
                        mAdapter.clearTo(mSchoolList);
                    }
                }
                break;
            case R.id.in_up360:
                if (mListStatus != LIST_UP360) {
                    if (mMyUp360Rank != null) {
                        setMyself(mMyUp360Rank);
                    }
                    tvInUp360.setTextColor(Color.parseColor("#ffffff"));
                    tvInUp360.setBackgroundResource(R.drawable.round_corner_fcb925_stroke_radius30);
                    tvInSchool.setTextColor(Color.parseColor("#666666"));
                    tvInSchool.setBackgroundColor(0);
                    mListStatus = LIST_UP360;
                    if (mUp360List == null) {
                        getAccomplishmentRank(mChild.getUserId(), mListStatus);
                    } else {
                        mAdapter.clearTo(mUp360List);
                    }
                }
                break;
            case R.id.help:
                // Shown centred over the main layout with no offset; only the popup's own close
                // button hides it.
                mHelpPopup.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * Rows for the ranking list. The fragment replaces the contents with clearTo whenever a tab is
     * shown or loaded.
     */
    class AccomplishmentAdapter extends AdapterBase<AccomplishmentListBean.RankListBean> {
        public AccomplishmentAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Child views are looked up once per newly inflated row and kept in a ViewHolder set
            // as its tag; recycled rows take the holder back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_readingmachine_accomplishment, null);
                holder.rankNum = (TextView) view.findViewById(R.id.rank_number);
                holder.rankImg = (ImageView) view.findViewById(R.id.rank_img);
                holder.headPortrait = (CircleImageView) view.findViewById(R.id.head_portrait);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.school = (TextView) view.findViewById(R.id.school);
                holder.score = (TextView) view.findViewById(R.id.score);
                holder.line = (View) view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AccomplishmentListBean.RankListBean bean = (AccomplishmentListBean.RankListBean) getItem(i);
            if (bean != null) {
                // Ranks are compared as strings: "1" to "3" swap the number for a medal image,
                // while INVISIBLE keeps the hidden view's space in the layout. Every branch sets
                // both views, so a recycled row never keeps a medal or number from a rank it
                // showed before.
                if ("1".equals(bean.getRank())) {
                    holder.rankNum.setVisibility(View.INVISIBLE);
                    holder.rankImg.setVisibility(View.VISIBLE);
                    holder.rankImg.setImageResource(R.drawable.rm_accomplishment_first);
                } else if ("2".equals(bean.getRank())) {
                    holder.rankNum.setVisibility(View.INVISIBLE);
                    holder.rankImg.setVisibility(View.VISIBLE);
                    holder.rankImg.setImageResource(R.drawable.rm_accomplishment_second);
                } else if ("3".equals(bean.getRank())) {
                    holder.rankNum.setVisibility(View.INVISIBLE);
                    holder.rankImg.setVisibility(View.VISIBLE);
                    holder.rankImg.setImageResource(R.drawable.rm_accomplishment_third);
                } else {
                    holder.rankNum.setVisibility(View.VISIBLE);
                    holder.rankImg.setVisibility(View.INVISIBLE);
                    holder.rankNum.setText(bean.getRank());
                }
                // Placeholders are set on the adapter's bitmapUtils before each display, the same
                // image for loading and failure.
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.rm_accomplishment_list_head_img);
                bitmapUtils.configDefaultLoadingImage(R.drawable.rm_accomplishment_list_head_img);
                bitmapUtils.display(holder.headPortrait, bean.getAvatar());
                // Reads the fragment's current tab at bind time. The school tab shows only the
                // class; the other tab shows school name and class joined without a separator.
                if (mListStatus == LIST_SCHOOL) {
                    holder.school.setText(bean.getClassName());
                } else {
                    holder.school.setText(bean.getSchoolName() + bean.getClassName());
                }
                holder.name.setText(bean.getRealName());
                holder.score.setText(String.valueOf(bean.getSuccessCount()));
                // The divider is hidden on the last row only; with 10 rows, only position 9 has
                // none.
                if (i == getCount() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        /**
         * Holds one row's child views, so recycled rows skip findViewById.
         */
        class ViewHolder{
            public TextView rankNum;
            public ImageView rankImg;
            public CircleImageView headPortrait;
            public TextView name;
            public TextView school;
            public TextView score;
            public View line;
        }
    }
}
