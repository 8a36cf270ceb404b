/*
 * Hosts the spoken-English screen, a two-tab title bar that swaps between an exercise fragment and
 * a revise fragment in one container. initData reads the book id, child and a "goto_revise" flag
 * from the launching intent and opens the matching tab. Each tab tap goes through cutTabBar, which
 * restyles both tabs and then calls switchContent to hide every known fragment and show the chosen
 * one. Both fragments are created at most once and are found again by tag, so repeated switching
 * only toggles visibility. The back key and the title-bar back button both finish with RESULT_OK.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.UserInfoBean;

/**
 * 口语练习
 */
public class SpokenEnglishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab identifiers passed through cutTabBar into switchContent; any other value restyles both
     * tabs as unselected and shows no fragment.
     */
    private final int EXERCISE = 1;
    private final int REVISE = 2;
    /**
     * Filled only from the launching intent and handed to the exercise fragment when it is first
     * created.
     */
    private long mBookId;
    private UserInfoBean mChild;
    @ViewInject(R.id.title_center_left)
    private TextView tvTitleCenterLeft;
    @ViewInject(R.id.title_center_right)
    private TextView tvTitleCenterRight;
    @ViewInject(R.id.help)
    private TextView tvHelp;
    @ViewInject(R.id.title_bar_left_btn)
    private TextView tvBackBtn;
    /**
     * Cached fragment references, null until created or found again by tag in switchContent.
     */
    private SpokenEnglishFragment spokenEnglishFragment;
    private SpokenEnglishReviseFragment reviseFragment;

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        tvTitleCenterLeft.setOnClickListener(this);
        tvTitleCenterRight.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvBackBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras leave the book id at 0 and the child null.
            mBookId = bundle.getLong("book_id");
            mChild = (UserInfoBean) bundle.getSerializable("child");
            // The revise tab opens only when the flag is true; an absent flag reads as false, so
            // the exercise tab is the default.
            if (bundle.getBoolean("goto_revise")) {
                cutTabBar(REVISE);
                return;
            }
        }
        cutTabBar(EXERCISE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_readingmachine_spoken_english);
        // Injection has to run before init(), because initData and setListener use the @ViewInject
        // fields and those stay null until inject fills them.
        ViewUtils.inject(this);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_center_left:
                cutTabBar(EXERCISE);
                break;
            case R.id.title_center_right:
                cutTabBar(REVISE);
                break;
            case R.id.help:
                Intent helpIntent = new Intent(context, SpokenEnglishHelp.class);
                startActivity(helpIntent);
                break;
            case R.id.title_bar_left_btn:
                back();
                break;

        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * The selected tab gets the "white_solid" drawable and 0xFFFF683E text, and the other tab gets
     * the "red_solid" drawable and white text. For example, cutTabBar(REVISE) makes the left tab
     * red with white text and the right tab white with orange text.
     */
    private void cutTabBar(int what) {
        tvTitleCenterLeft.setBackgroundResource(what == EXERCISE ? R.drawable.round_corner_left_white_stroke_white_solid_radius_4 : R.drawable.round_corner_left_white_stroke_red_solid_radius_4);
        tvTitleCenterLeft.setTextColor(what == EXERCISE ? 0xFFFF683E : Color.WHITE);
        tvTitleCenterRight.setBackgroundResource(what == REVISE ? R.drawable.round_corner_right_white_stroke_white_solid_radius_4 : R.drawable.round_corner_right_white_stroke_red_solid_radius_4);
        tvTitleCenterRight.setTextColor(what == REVISE ? 0xFFFF683E : Color.WHITE);
        switchContent(what);
    }

    /**
     * Both exits report RESULT_OK, so the caller sees the same result whether the user pressed the
     * title-bar button or the back key.
     */
    private void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through back() so that it also sets RESULT_OK before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void switchContent(int what) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // When the activity is recreated, the FragmentManager restores fragments that were already
        // added but these fields start out null. Looking the fragments up by tag first reuses them
        // and avoids adding a second copy into the same container.
        if (spokenEnglishFragment == null) {
            spokenEnglishFragment = (SpokenEnglishFragment) getSupportFragmentManager().findFragmentByTag("spoken_english_exercise");
        }
        if (reviseFragment == null) {
            reviseFragment = (SpokenEnglishReviseFragment) getSupportFragmentManager().findFragmentByTag("spoken_english_revise");
        }
        // Every existing fragment is hidden first, so only the one shown below is visible once the
        // transaction commits.
        hideFragment(fragmentTransaction);

        switch (what) {
            case EXERCISE:
                if (spokenEnglishFragment == null) {
                    spokenEnglishFragment = SpokenEnglishFragment.newInstance(mChild, mBookId, widthScreen, density);
                    fragmentTransaction.add(R.id.main_fragment, spokenEnglishFragment, "spoken_english_exercise");
                }
                fragmentTransaction.show(spokenEnglishFragment);
                break;
            case REVISE:
                if (reviseFragment == null) {
                    reviseFragment = SpokenEnglishReviseFragment.newInstance(mChild);
                    fragmentTransaction.add(R.id.main_fragment, reviseFragment, "spoken_english_revise");
                }
                fragmentTransaction.show(reviseFragment);
                break;
        }
        // When the activity is already finishing, the transaction is dropped instead of committed.
        if (isFinishing()) {
            return;
        }
        // 提交事务
        fragmentTransaction.commit();
    }

    /**
     * Only fragments that already exist are hidden; a null reference is skipped.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (spokenEnglishFragment != null) {
            fragmentTransaction.hide(spokenEnglishFragment);
        }
        if (reviseFragment != null) {
            fragmentTransaction.hide(reviseFragment);
        }

    }
}
