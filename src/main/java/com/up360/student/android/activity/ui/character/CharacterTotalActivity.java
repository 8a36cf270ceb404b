/*
 * Hosts two pages about one book in a ViewPager: page 0 is a CharacterTotalFragment and page 1 is
 * a CharacterStudyedFragment. start packs the student id, book id, book name and starting page
 * into the Intent. initData reads them back and closes the screen when no positive student id
 * arrives; otherwise it builds both fragments and the title. The header blocks and page swipes
 * stay in step through setSelectFragmentInfo. The fragments push their counts back through
 * setTotalCount and setStudyedCount.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.TabBarFragmentAdapter;
import com.up360.student.android.activity.ui.BaseActivity;

import java.util.ArrayList;

public class CharacterTotalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_bar_character_back)
    private ImageView     ivBack;
    @ViewInject(R.id.ll_character_total_total)
    private LinearLayout  llTotal;
    @ViewInject(R.id.ll_character_total_studied)
    private LinearLayout  llStudied;
    @ViewInject(R.id.tv_character_total_total)
    private TextView      tvTotal;
    @ViewInject(R.id.tv_character_total_studied)
    private TextView      tvStudied;
    @ViewInject(R.id.tv_character_total_total_tips)
    private TextView      tvTotalTips;
    @ViewInject(R.id.tv_character_total_studied_tips)
    private TextView      tvStudiedTips;
    @ViewInject(R.id.iv_character_total_sec)
    private ImageView     ivTotal;
    @ViewInject(R.id.iv_character_total_studyed_sec)
    private ImageView     ivStudyed;
    @ViewInject(R.id.vp_character_total)
    private ViewPager vpTotal;
    @ViewInject(R.id.linear_title_close)
    private LinearLayout linear_title_close;
    @ViewInject(R.id.text_title)
    private TextView     text_title;

    /**
     * Holds the pages in tab order, so position 0 is the total list and 1 the other fragment,
     * matching the 0/1 checks in setSelectFragmentInfo and onClick.
     */
    private ArrayList<Fragment> fragments;
    private long                studentUsrId;
    private long                bookId;
    private static final String INDEX = "index";
    /**
     * Requested start page; values above 1 are shown as the second page by initFragment.
     */
    private int index;
    private String bookName;

    /**
     * The extra keys set here must match those read in initData, or studentUsrId stays 0 and the
     * activity finishes at once.
     */
    public static void start(Context from, long studentUsrId, long bookId, String bookName, int index) {
        Intent intent = new Intent(from, CharacterTotalActivity.class);
        intent.putExtra(CharacterUtils.STUDENT_USR_ID, studentUsrId);
        intent.putExtra(CharacterUtils.BOOK_ID, bookId);
        intent.putExtra(CharacterUtils.BOOK_NAME, bookName);
        intent.putExtra(INDEX, index);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_total);
        ViewUtils.inject(this);
        init();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(CharacterTotalFragment.newInstance(bookId, studentUsrId));
        fragments.add(CharacterStudyedFragment.newInstance(bookId, studentUsrId));
        // The adapter instance is not stored; only its construction with the pager and fragment
        // list is used.
        new TabBarFragmentAdapter(getSupportFragmentManager(), vpTotal, fragments);
        // Only two pages exist, so index 2 or more opens page 1; setSelectFragmentInfo treats
        // every non-zero index alike, e.g. index 3 opens page 1 with the second header
        // highlighted, so page and header agree.
        vpTotal.setCurrentItem(index > 1 ? 1 : index);
        setSelectFragmentInfo(index);
        // Header taps only change the page and rely on this listener to update the highlighting,
        // as swipes do.
        vpTotal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setSelectFragmentInfo(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The title drops everything from the first "(" on, so "Book A(2)" shows "Book A"; a name
        // without "(" is shown whole.
        int nameEnd = bookName.indexOf("(");
        text_title.setText(nameEnd >= 0 ? bookName.substring(0, nameEnd) : bookName);
    }

    /**
     * Page 0 highlights the total block; any other value highlights the second block, by swapping
     * text colours and showing one of the two indicator images.
     */
    private void setSelectFragmentInfo(int i) {
        if(i==0){
            tvTotalTips.setTextColor(ContextCompat.getColor(context, R.color.character_manage));
            tvStudiedTips.setTextColor(ContextCompat.getColor(context, R.color.white));
            ivStudyed.setVisibility(View.GONE);
            ivTotal.setVisibility(View.VISIBLE);
        }else{
            tvTotalTips.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvStudiedTips.setTextColor(ContextCompat.getColor(context, R.color.character_manage));
            ivStudyed.setVisibility(View.VISIBLE);
            ivTotal.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the hosted fragments when their data arrives; the count is shown as plain decimal
     * text.
     */
    public void setTotalCount(int count) {
        tvTotal.setText(count+"");
    }

    public void setStudyedCount(int count) {
        tvStudied.setText(count+"");
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        llStudied.setOnClickListener(this);
        llTotal.setOnClickListener(this);
        linear_title_close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The other extras are read only when the student id extra exists; otherwise every field
        // keeps its default of 0 or null.
        if (intent.hasExtra(CharacterUtils.STUDENT_USR_ID)) {
            studentUsrId = intent.getLongExtra(CharacterUtils.STUDENT_USR_ID, -1);
            bookId = intent.getLongExtra(CharacterUtils.BOOK_ID, -1);
            index = intent.getIntExtra(INDEX, 0);
            bookName=intent.getStringExtra(CharacterUtils.BOOK_NAME);
        }
        // A missing or non-positive id ends the screen before any fragment is created.
        if (studentUsrId <= 0) {
            finish();
        } else {
            initFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_title_close:
                finish();
                break;
            case R.id.ll_character_total_studied:
                // Each tap switches page only when needed; the page listener then updates the
                // header.
                if(vpTotal.getCurrentItem()==0)
                    vpTotal.setCurrentItem(1);
                break;
            case R.id.ll_character_total_total:
                if(vpTotal.getCurrentItem()==1)
                    vpTotal.setCurrentItem(0);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
