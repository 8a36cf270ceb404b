/*
 * Shows a static help page for spoken-English practice. It renders three HTML strings, whose font
 * tags colour parts of the text, into three injected text views through Html.fromHtml. As in the
 * activity, ViewUtils.inject has to run before init() so that initData finds the views.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;

/**
 * 口语练习帮助
 */
public class SpokenEnglishHelp extends BaseActivity {
    /**
     * The font color attributes in these strings are what Html.fromHtml turns into coloured spans.
     * Plain text outside the tags keeps the TextView's own colour.
     */
    private String exerciseHelpText = "口语练习：每个单词或句子<font color=\"#FF683E\">首次</font>读到85分，可获2积分+10点成就；";
    private String correctHelpText = "口语纠正：每个单词或句子<font color=\"#FF683E\">首次</font>读到85分，可获2积分+10点成就；";
    private String englishText = "<font color=\"#ff683e\">Mr Jones.</font>This is Amy.<font color=\"#FF6200\">She\'s</font> a new student.";
    @ViewInject(R.id.text1)
    private TextView tvText1;
    @ViewInject(R.id.text2)
    private TextView tvText2;
    @ViewInject(R.id.english)
    private TextView tvEnglish;

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        tvText1.setText(Html.fromHtml(exerciseHelpText));
        tvText2.setText(Html.fromHtml(correctHelpText));
        tvEnglish.setText(Html.fromHtml(englishText));
        setTitleText("帮助");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_readingmachine_spoken_help);
        ViewUtils.inject(this);
        init();
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
