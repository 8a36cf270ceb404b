/*
 * Pause overlay for oral calculation that describes the target time limit and score and the
 * remaining work, and offers continue and restart. setTimeAndScore fills the texts and stores the
 * answer bean; continue hands that bean to the Listener, while restart only signals. The base
 * class's start and setNote are overridden as empty, so this class starts no countdown.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.BaseCountDownView;
import com.up360.student.android.bean.CalculationAnswerInfoBean;
import com.up360.student.android.utils.OralCalculaUtils;

public class SOralCalcPopupPauseView extends BaseCountDownView implements View.OnClickListener {
    private Context mContext;
    public final int TYPE_WORD = 0;
    public final int TYPE_SENTENCE = 1;
    public final int TYPE_DIALOG = 2;
    private CalculationAnswerInfoBean answerInfoBean;

    public BitmapUtils bitmapUtils;
    Button btnContinue;
    Button btnRestart;
    TextView tvCount;
    TextView tvAnswerInfo;
    TextView tvSurplus;

    public Listener listener;

    /**
     * This constructor inflates the layout through the two-argument one; the three-argument one
     * does not, so the button and text fields stay null.
     */
    public SOralCalcPopupPauseView(Context context) {
        this(context, null);

    }

    public SOralCalcPopupPauseView(Context context,AttributeSet attrs) {
        super(context,attrs, 0);
        mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With a null root the inflated view has no layout params until addView assigns them, so
        // the cast and resize come after it; mParentView is the inherited field.
        mParentView = inflater.inflate(R.layout.popup_oc_require4pause, null);
        addView(mParentView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(layoutParams);
        loadViewLayout();
    }

    public SOralCalcPopupPauseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void loadViewLayout() {
        btnContinue = (Button) mParentView.findViewById(R.id.btn_pop_cal_continue);
        btnRestart = (Button) mParentView.findViewById(R.id.btn_pop_cal_restart);
        tvCount = (TextView) mParentView.findViewById(R.id.tv_pop_cal_count);
        tvAnswerInfo = (TextView)mParentView.findViewById(R.id.tv_pop_cal_require);
        tvSurplus = (TextView) mParentView.findViewById(R.id.tv_pop_cal_surplus);

        btnContinue.setOnClickListener(this);
        btnRestart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_cal_continue:
                // Continue is ignored until setTimeAndScore has stored a bean, and both buttons do
                // nothing without a listener.
                if (listener != null && answerInfoBean != null) {
                    listener.onContinue(answerInfoBean);
                }
                break;
            case R.id.btn_pop_cal_restart:
                if (listener != null) {
                    listener.onRestart();
                }
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {

    }

    /**
     * answerInfoBean must be non-null, since getSurplusTxt reads it before it is stored, and
     * secToTime's result must split on a space into at least two parts, read as minutes then
     * seconds. A score of 100 drops "以上". For example, parts "2 0" with score 90 give
     * "2分钟内完成并达到90分以上", "0 30" gives "30秒内…" and "1 30" gives "1分30秒内…".
     */
    public void setTimeAndScore(int time,int score,int count,CalculationAnswerInfoBean answerInfoBean) {
        String[] strings = OralCalculaUtils.secToTime(time).split(" ");
        tvCount.setText("共" + count + "道习题");
        tvSurplus.setText(getSurplusTxt(answerInfoBean));
        this.answerInfoBean = answerInfoBean;

        // Zero seconds prints minutes only and zero minutes prints seconds only; "0 0" takes this
        // first branch and prints "0分钟".
        if ("0".equals(strings[1])) {
            if (score == 100) {
                tvAnswerInfo.setText(strings[0] + "分钟内完成并达到" + score + "分");
            } else {
                tvAnswerInfo.setText(strings[0] + "分钟内完成并达到" + score + "分以上");
            }
        }else {
            if ("0".equals(strings[0])) {
                if (score == 100) {
                    tvAnswerInfo.setText(strings[1] + "秒内完成并达到" + score + "分");
                } else {
                    tvAnswerInfo.setText(strings[1] + "秒内完成并达到" + score + "分以上");
                }
            }else {
                if (score == 100) {
                    tvAnswerInfo.setText(strings[0] + "分" + strings[1] + "秒内完成并达到" + score + "分");
                } else {
                    tvAnswerInfo.setText(strings[0] + "分" + strings[1] + "秒内完成并达到" + score + "分以上");
                }
            }
        }

    }

    /**
     * Uses the same layout as the remaining text on the pause activity: under 60 seconds only
     * seconds, under 3600 minutes and seconds, otherwise hours, minutes and seconds; for example 4
     * questions and 60 seconds give "4题 / 1分0秒".
     */
    private String getSurplusTxt(CalculationAnswerInfoBean bean) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(bean.getRemainQuestion() + "题 / ");
        if (bean.getRemainTime() < 60) {
            stringBuilder.append(bean.getRemainTime() + "秒");
        } else if (bean.getRemainTime() < 3600) {
            stringBuilder.append((bean.getRemainTime() / 60) + "分" + (bean.getRemainTime() % 60) + "秒");
        } else {
            int hours = bean.getRemainTime() / 3600;
            stringBuilder.append((hours) + "小时" + ((bean.getRemainTime() - hours * 3600) / 60) + "分" + (bean.getRemainTime() % 60) + "秒");
        }

        return stringBuilder.toString();
    }

    @Override
    public void setNote(int score, int star, String note, String scoreTxt) {

    }

    /**
     * onContinue receives the bean last passed to setTimeAndScore; onRestart carries no data.
     */
    public interface Listener {
        void onContinue(CalculationAnswerInfoBean answerInfoBean);
        void onRestart();
    }
}
