/*
 * Shows a student's wrong-question summary for one subject and term as a list: a summary row
 * followed by one card per book, each listing its units with error counts. initData builds the
 * RecyclerView adapter and RequestMode and sends the first request; aResponseMode turns the reply
 * into Data rows and hands them to RecyclerViewAdapter. Tapping a summary entry or a unit opens
 * MyWrongQuestionList with filters for that entry. The student id, term and subject live in fields
 * that newInstance seeds through arguments and update replaces, and every request and launched
 * list reads them.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.CorrectorMyErrorData;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

public class MyWrongQuestionFragment extends BaseFragment {
    /**
     * Compared with the request code in onActivityResult to recognise a return from the
     * wrong-question list.
     */
    public final int REQUEST_MY_WRONG_QUESTION_LIST = 0x01;

    private long studentUserId;
    private String nowTerm;
    private String subject;
    private RequestMode mReq;

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;

    /**
     * The values go into the arguments Bundle so onCreate can read them back, also when the system
     * recreates the fragment.
     */
    public static MyWrongQuestionFragment newInstance(long studentUserId, String nowTerm, String subject) {
        MyWrongQuestionFragment fragment = new MyWrongQuestionFragment();
        Bundle args = new Bundle();
        args.putLong("studentUserId", studentUserId);
        args.putString("nowTerm", nowTerm);
        args.putString("subject", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults, 0 and null, and those are what later
        // requests send.
        if (args != null) {
            studentUserId = args.getLong("studentUserId");
            nowTerm = args.getString("nowTerm");
            subject = args.getString("subject");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_corrector2_my_wrong_questions, container, false);
        // Fills the @ViewInject fields such as mRecyclerView from root; it has to run before
        // anything touches mRecyclerView.
        ViewUtils.inject(this, root);
        init();
        return root;
    }

    /**
     * Only replaces the query values; nothing is fetched until refresh is called.
     */
    public void update(long studentUserId, String nowTerm, String subject) {
        this.studentUserId = studentUserId;
        this.nowTerm = nowTerm;
        this.subject = subject;
    }

    /**
     * Does nothing until initData has created mReq; the reply arrives through aResponseMode, which
     * replaces the adapter's rows.
     */
    public void refresh() {
        if (null != mReq) {
            mReq.getCorrectorMyErrorIndex(studentUserId, nowTerm, subject);
        }
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecyclerViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Replies to every request made through mReq come back to aResponseMode.
        mReq = new RequestMode(context, aResponseMode);
        mReq.getCorrectorMyErrorIndex(studentUserId, nowTerm, subject);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //错题列表返回RESULT_OK时,通知上层页面并刷新数据
        if (REQUEST_MY_WRONG_QUESTION_LIST == requestCode && Activity.RESULT_OK == resultCode) {
            // Result code 2 is set on the host activity before reloading, so it is in place
            // whenever that activity finishes.
            getActivity().setResult(2);
            refresh();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * One list row: type 1 is the summary row and uses top, while any other value is a book card
     * and uses book; the unused field stays null.
     */
    class Data {
        int type;
        CorrectorMyErrorData.QuestionInfo top;
        CorrectorMyErrorData.Book book;
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int TYPE_TOP = 1;
        private final int TYPE_ITEM = 2;

        /**
         * Owned by the adapter; setData copies into it instead of keeping the caller's list.
         */
        private ArrayList<Data> datas;

        RecyclerViewAdapter() {
            datas = new ArrayList<Data>();
        }

        public void setData(ArrayList<Data> datas) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            Data data = datas.get(position);
            // Any type other than 1 maps to TYPE_ITEM, so such a row is bound as a book card.
            if (1 == data.type) {
                return TYPE_TOP;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // The layout is picked by the view type from getItemViewType: the summary layout for
            // TYPE_TOP, the book card layout for anything else.
            if (TYPE_TOP == type) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_corrector2_fragment_my_wrong_questions_top, viewGroup, false);
                TopViewHolder viewHolder = new TopViewHolder(v);
                return viewHolder;
            } else {
                View v = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_corrector2_fragment_my_wrong_questions, viewGroup, false);
                ItemViewHolder viewHolder = new ItemViewHolder(v);
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Data data = datas.get(position);
            if (holder instanceof TopViewHolder) {
                final TopViewHolder topViewHolder = (TopViewHolder) holder;
                // With a count of 12 and a revision of 5 the title reads 共12道错题，已订正5题.
                topViewHolder.title.setText("共" + data.top.getCount() + "道错题，已订正" + data.top.getRevision() + "题");
                topViewHolder.waiting.setText(data.top.getWaiting());
                // Term "2" hides the seven-day entry and its spacer, and "1" shows them; any other
                // value leaves whatever visibility a recycled holder had.
                if ("2".equals(nowTerm)) {
                    topViewHolder.llSeven.setVisibility(View.GONE);
                    topViewHolder.space.setVisibility(View.GONE);
                } else if ("1".equals(nowTerm)) {
                    topViewHolder.llSeven.setVisibility(View.VISIBLE);
                    topViewHolder.space.setVisibility(View.VISIBLE);
                }
                topViewHolder.seven.setText(data.top.getSeven());
                topViewHolder.often.setText(data.top.getOften());

                topViewHolder.llWaiting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three summary entries differ only in title and in the range string
                        // they pass (0-0, 1-7, 2-2), and each passes 0 as the unit id; a unit row
                        // instead passes an empty range and its own unit id.
                        MyWrongQuestionList.start(MyWrongQuestionFragment.this, getContext(), CommonUtils.getSubjectName(subject) + "未订正错题", "1", "", "", "0-0", studentUserId, subject, 0, nowTerm, 1);
                        // Every tap is logged as the same analytics event, whichever entry was
                        // tapped.
                        MobclickAgent.onEvent(context, "EV_Corrector_MyErr");
                    }
                });

                topViewHolder.llSeven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyWrongQuestionList.start(MyWrongQuestionFragment.this, getContext(), "7天错题", "1", "", "", "1-7", studentUserId, subject, 0, nowTerm, 1);
                        MobclickAgent.onEvent(context, "EV_Corrector_MyErr");
                    }
                });

                topViewHolder.llOften.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyWrongQuestionList.start(MyWrongQuestionFragment.this, getContext(), "我的常错题", "1", "", "", "2-2", studentUserId, subject, 0, nowTerm, 1);
                        MobclickAgent.onEvent(context, "EV_Corrector_MyErr");
                    }
                });
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // A recycled holder still contains the previous book's unit views, so they are
                // removed before this book's units are added.
                itemViewHolder.llUnits.removeAllViews();
                itemViewHolder.title.setText(data.book.getName() + " " + UPUtility.getGrade(data.book.getGrade()) + UPUtility.getTerm(data.book.getTerm()));
                final List<CorrectorMyErrorData.Unit> units = data.book.getUnits();
                // One NormalItemView per unit, in list order; an empty unit list leaves only the
                // title.
                for (int i = 0; i < units.size(); i++) {
                    final CorrectorMyErrorData.Unit unit = units.get(i);
                    NormalItemView normalItemView = new NormalItemView(context);
                    normalItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    normalItemView.setData(unit.getName(), unit.getCount() + "");
                    // 最后一个单元画底线，其余不画线
                    if (i == units.size() - 1) {
                        normalItemView.setLine(4);
                    } else {
                        normalItemView.setLine(0);
                    }
                    normalItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyWrongQuestionList.start(MyWrongQuestionFragment.this, getContext(), unit.getName(), "1", "", "", "", studentUserId, subject, unit.getUnitId(), nowTerm, 1);
                            MobclickAgent.onEvent(context, "EV_Corrector_MyErr");
                        }
                    });
                    itemViewHolder.llUnits.addView(normalItemView);
                }
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            LinearLayout llUnits;

            public ItemViewHolder(View rootview) {
                super(rootview);
                title = rootview.findViewById(R.id.title);
                llUnits = rootview.findViewById(R.id.units);
            }
        }

        /**
         * Holds the summary row's views: llWaiting, llSeven and llOften are the tappable
         * containers, and waiting, seven and often show the values from the matching QuestionInfo
         * getters.
         */
        class TopViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            View llWaiting;
            TextView waiting;
            View llSeven;
            View space;
            TextView seven;
            View llOften;
            TextView often;

            public TopViewHolder(View rootview) {
                super(rootview);
                title = rootview.findViewById(R.id.title);
                llWaiting = rootview.findViewById(R.id.ll_waiting);
                waiting = rootview.findViewById(R.id.waiting);
                llSeven = rootview.findViewById(R.id.ll_seven);
                space = rootview.findViewById(R.id.space);
                seven = rootview.findViewById(R.id.seven);
                llOften = rootview.findViewById(R.id.ll_often);
                often = rootview.findViewById(R.id.often);
            }
        }
    }

    private ResponseMode aResponseMode = new ResponseMode() {
        @Override
        public void onGetCorrectorMyErrorData(CorrectorMyErrorData response) {
            // The summary row is always added first, so position 0 is the summary and the books
            // follow in response order; a reply with no books yields just the summary row.
            ArrayList<Data> datas = new ArrayList<Data>();
            Data top = new Data();
            top.type = 1;
            top.top = response.getQuestionInfo();
            datas.add(top);
            for (int i = 0; i < response.getBooks().size(); i++) {
                Data item = new Data();
                item.type = 2;
                item.book = (CorrectorMyErrorData.Book) response.getBooks().get(i);
                datas.add(item);
            }
            // Replaces every row and redraws the whole list.
            mAdapter.setData(datas);
        }
    };
}
