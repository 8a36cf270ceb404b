/*
 * Shows the writing details of one Chinese character and lets the student trace it stroke by
 * stroke in a full-screen popup. The host calls setCharacterSingleBean once the view exists; it
 * fills the radical, stroke count, structure and tips, and loads the demonstration view. It also
 * parses the per-stroke audio and, when stroke names are present, builds the popup. Each stroke
 * written in the popup updates the stroke label and plays that stroke's audio through one
 * MediaPlayerManager, which onDestroy releases.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.alivcplayerexpand.util.DensityUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.common.manager.MediaPlayerManager;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.CharacterSingleBean;
import com.up360.student.android.bean.CharacterSingleDetailBean;
import com.up360.student.android.utils.ToastUtil;

import java.util.List;

public class CharacterWriteFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.img_retry)
    private ImageView img_retry;    //重写

    @ViewInject(R.id.iv_character_write_follow)
    private ImageView img_write;    //跟笔

    @ViewInject(R.id.characterwrite_drawfont)
    private DrawFontView mDrawFontView;     //演示view

    @ViewInject(R.id.tv_character_write_head)
    private TextView tvHead;    //部首

    @ViewInject(R.id.tv_character_write_strokes)
    private TextView tvStroke;  //笔数

    @ViewInject(R.id.tv_character_write_follow)
    private TextView tvSpeak;

    @ViewInject(R.id.tv_character_write_tips)
    private TextView tvWriteTips;

    @ViewInject(R.id.tv_character_write_structure)
    private TextView tvStructure;

    private DrawFontView popDrawFontView;   //跟笔view

    private CharacterSingleBean characterSingleBean; //汉字详情bean对象

    private CharacterSingleDetailBean mCharacterSingleDetailBean;

    private PopupWindow mPopupWindow;     //跟笔窗口

    private Button pop_btn_rewrite;     // 跟笔重写按钮

    private TextView pop_text_currentstroke;    //当前笔画文字名字

    private MediaPlayerManager mMediaPlayerManager;        //写字过程播放

    /**
     * Filled by splitting the stroke text on "、", so "横、竖" gives two names; entry k is labelled as
     * stroke k+1.
     */
    private String[] stroke;  // 汉字每一笔的名字

    /**
     * Entry k holds the audio for stroke index k and is played by playStrokeAudio.
     */
    private List<StrokeAudio> strokeAudios;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_character_write, null);
        ViewUtils.inject(this, v);
        init();
        return v;
    }

    /**
     * Must run after onCreateView, because the injected views are null until then; getWord() must
     * not return null.
     */
    public void setCharacterSingleBean(CharacterSingleDetailBean mCharacterSingleDetailBean) {
        characterSingleBean = mCharacterSingleDetailBean.getWord();
        this.mCharacterSingleDetailBean = mCharacterSingleDetailBean;

        tvHead.setText(characterSingleBean.getRadicals());
        tvStroke.setText(characterSingleBean.getStrokesNum()+"");
        tvStructure.setText(characterSingleBean.getStructureName());
        tvWriteTips.setText(characterSingleBean.getWritingTips());

        // Without stroke text, mDrawFontView.initData is not called, no click listeners are set
        // and the popup is never built, so the retry, tips and write views do nothing when tapped.
        if (!TextUtils.isEmpty(characterSingleBean.getStroke())) {
            stroke = characterSingleBean.getStroke().split("、");
            // "1" is the only value that enables the last flag; a missing flag leaves it off.
            mDrawFontView.initData(characterSingleBean.getStrokeData(), characterSingleBean.getMedianData(), null, false, false, false, "1".equals(characterSingleBean.getHandworkFlag()));
            // The demonstration view only plays; tracing happens in the popup's view.
            mDrawFontView.setCanTouch(false);
            img_retry.setOnClickListener(this);
            tvWriteTips.setOnClickListener(this);
            img_write.setOnClickListener(this);
            initPop();
        }
        // Parsed even without stroke text, though audio is only played from popup actions.
        strokeAudios = JSONObject.parseArray(characterSingleBean.getStrokeAudios(), StrokeAudio.class);
        mMediaPlayerManager = new MediaPlayerManager(context);
    }

    /**
     * Calling this while auto play is active restarts the demonstration instead of starting it a
     * second time.
     */
    public void autoPlay() {
        if (mDrawFontView.isAutoPlay()) {
            mDrawFontView.rePlay();
        } else {
            mDrawFontView.autoPlay();
        }
    }

    /**
     * Does nothing when there is no audio list or the index is past its end. The URL is the bean's
     * domain followed by the entry's audio path.
     */
    private void playStrokeAudio(int index) {
        if (strokeAudios != null && strokeAudios.size() > 0 && index < strokeAudios.size()) {
            mMediaPlayerManager.play(mCharacterSingleDetailBean.getDomain() + strokeAudios.get(index).getAudio());
        }
    }

    /**
     * 初始化跟笔界面，屏幕较小时调整关闭按钮的边距
     */
    private void initPop() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_pop_characterwrite, null);
        ImageView close = (ImageView) convertView.findViewById(R.id.close);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // Display.getSize reports pixels, so this threshold depends on screen resolution, not
        // density.
        if (point.y < 1000) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) close.getLayoutParams();
            lp.bottomMargin = DensityUtil.dip2px(context, 5);
            close.setLayoutParams(lp);
        }

        popDrawFontView = (DrawFontView) convertView.findViewById(R.id.characterwrite_drawfont);
        // The difficulty level from the word rules is passed to the popup view's setDeviations.
        int level = mCharacterSingleDetailBean.getWordRules().getDifficultyLevel();
        popDrawFontView.setDeviations(level);
        float speed = mCharacterSingleDetailBean.getWordRules().getStrokeSpeed();
        // A non-positive speed keeps the demonstration's default; otherwise the speed is set to
        // 100 / speed, e.g. 4 gives 25. Excluding 0 avoids a float division that yields infinity.
        if (speed > 0) {
            mDrawFontView.setSpeed(100 / speed);
        }
        pop_btn_rewrite = (Button) convertView.findViewById(R.id.btn_rewrite);
        TextView pop_text_totalstroke = (TextView) convertView.findViewById(R.id.text_strokenum);
        // The total stroke count is fixed; the label below it changes as strokes are written.
        pop_text_totalstroke.setText("共" + characterSingleBean.getStrokesNum() + "画，按正确笔顺书写");
        pop_text_currentstroke = (TextView) convertView.findViewById(R.id.text_currentstroke);
        pop_text_currentstroke.setText(Html.fromHtml("第1画：<font color='#FD6F52'>" + stroke[0] + "</font>"));
        popDrawFontView.setWriteCallBack(new DrawFontView.WriteCallBack() {
            @Override
            public void onWrite(int currentStroke, boolean isCurrentWriteLastStroke) {
                // The label and audio follow currentStroke only while it indexes an existing
                // stroke name: for a 3-stroke character index 2 shows the third name, and a higher
                // index leaves the label as it was.
                if (currentStroke < stroke.length) {
                    String showText = "第" + (currentStroke + 1) + "画：<font color='#FD6F52'>" + stroke[currentStroke] + "</font>";
                    pop_text_currentstroke.setText(Html.fromHtml(showText));
                    playStrokeAudio(currentStroke);
                }
                if (isCurrentWriteLastStroke) {
                    ToastUtil.show(context, "已经写完最后一笔");
                }
                // After every reported stroke the rewrite button is shown so the student can clear
                // the trace.
                pop_btn_rewrite.setVisibility(View.VISIBLE);
            }
        });
        pop_btn_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the popup to its first-stroke state by hiding the button, clearing the
                // trace and replaying stroke 1's audio and label.
                pop_btn_rewrite.setVisibility(View.INVISIBLE);
                popDrawFontView.clear();
                playStrokeAudio(0);
                pop_text_currentstroke.setText(Html.fromHtml("第1画：<font color='#FD6F52'>" + stroke[0] + "</font>"));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Audio is stopped before dismissing so a stroke sound does not go on after the
                // popup closes.
                mMediaPlayerManager.stop();
                mPopupWindow.dismiss();
            }
        });

        // The popup fills the whole window and is shown from onClick.
        mPopupWindow = new PopupWindow();
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(convertView);
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_retry:
                // Replays the demonstration on the page itself.
                mDrawFontView.rePlay();
                break;
            case R.id.iv_character_write_follow:
                pop_btn_rewrite.setVisibility(View.INVISIBLE);
                // Reloads the stroke data into the popup view on every open so an earlier trace
                // starts over; touch is enabled here, unlike on the demonstration view.
                popDrawFontView.initData(characterSingleBean.getStrokeData(), characterSingleBean.getMedianData(), null, false, false, false, "1".equals(characterSingleBean.getHandworkFlag()));
                popDrawFontView.setCanTouch(true);
                playStrokeAudio(0);

                pop_text_currentstroke.setText(Html.fromHtml("第1画：<font color='#FD6F52'>" + stroke[0] + "</font>"));
                // Centred over this fragment's root view.
                mPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the demonstration's auto play; the player is null when setCharacterSingleBean
        // never ran, hence the check.
        if (mDrawFontView.isAutoPlay()) {
            mDrawFontView.setAutoPlay(false);
        }
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.release();
        }
    }


    /**
     * Target type for fastjson when parsing strokeAudios; the JSON keys name and audio are filled
     * through the setters.
     */
    public static class StrokeAudio {

        private String name;

        private String audio;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }


    }
}
