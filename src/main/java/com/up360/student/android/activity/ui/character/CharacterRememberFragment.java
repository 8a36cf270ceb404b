/*
 * Shows the study details of one Chinese character: pinyin, radical, stroke count, structure,
 * phrases, example sentences, two extra lists, an animated stroke drawing and a button that plays
 * its pronunciation. The view fields are bound by ViewUtils.inject in onCreateView, and the two
 * list adapters are created in loadViewLayout. Only after both have run can setCharacterSingleBean
 * be called, because it fills the views and adapters through setCharacterDetail. autoPlay and
 * scrollToTop are public so callers can drive the drawing and the scroll position. Audio runs
 * through a UPMediaPlayerManager whose stop callback resets the speaker icon, and playback is
 * stopped in onPause.
 */
package com.up360.student.android.activity.ui.character;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.CharacterSingleBean;
import com.up360.student.android.bean.CharacterSingleDetailBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;

public class CharacterRememberFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.layout_linear_extra2)
    private LinearLayout layout_linear_extra2;
    @ViewInject(R.id.layout_linear_extra1)
    private LinearLayout layout_linear_extra1;
    @ViewInject(R.id.iv_character_pinyin_speak)
    private ImageView iv_character_pinyin_speak;
    @ViewInject(R.id.tv_character_pinyin_text)
    private TextView tvPinyin;
    @ViewInject(R.id.tv_character_remember_head)
    private TextView tvHead;
    @ViewInject(R.id.tv_character_remember_stroke)
    private TextView tvStroke;
    @ViewInject(R.id.tv_character_remember_structure)
    private TextView tvStructure;
    @ViewInject(R.id.tv_character_remember_phrases)
    private TextView tvPhrases;
    @ViewInject(R.id.tv_character_remember_sentence_lesson)
    private TextView tvSentenceLesson;
    @ViewInject(R.id.tv_character_remember_sentence_outer)
    private TextView tvSentenceOuter;
    @ViewInject(R.id.characterwrite_drawfont)
    private DrawFontView mDrawFontView;
    @ViewInject(R.id.nestedscrollview)
    private NestedScrollView nestedscrollview;
    @ViewInject(R.id.linear_character_remember_phrases)
    private LinearLayout linear_character_remember_phrases;
    @ViewInject(R.id.linear_character_remember_sentence)
    private LinearLayout linear_character_remember_sentence;
    @ViewInject(R.id.rv_character_remember_extra1)
    private RecyclerView rvExtra1;
    @ViewInject(R.id.rv_character_remember_extra2)
    private RecyclerView rvExtra2;
    @ViewInject(R.id.linear_construction)
    private LinearLayout linear_construction;

    private CharacterSingleBean characterSingleBean;
    private CharacterExtraAdapter extra1Adapter;
    private CharacterExtraAdapter extra2Adapter;

    /**
     * Holds the frame animation started on the speaker icon in onClick; the icon is swapped back
     * to a static image when the player reports a stop.
     */
    private AnimationDrawable animationDrawable;//播放动画

    private UPMediaPlayerManager mUPMediaPlayerManager = null;
    private CharacterSingleDetailBean mCharacterSingleDetailBean;

    /**
     * Only onStop reacts: it sets the speaker icon back to its static image, which replaces the
     * running speaking animation. The other callbacks are left empty.
     */
    private UPMediaPlayerManager.IUPPlayerListener mIUPPlayerListener = new UPMediaPlayerManager.IUPPlayerListener() {
        @Override
        public void onPrepared() {

        }

        @Override
        public void onPrepared(View playIcon) {

        }

        @Override
        public void onDownload() {

        }

        @Override
        public void onDownloadFinished() {

        }

        @Override
        public void onStop() {
            iv_character_pinyin_speak.setImageResource(R.drawable.icon_character_speak_follow);
        }

        @Override
        public void onStop(View playIcon) {

        }

        @Override
        public void updateCurrentPosition(int currentPosition) {

        }

        @Override
        public void updateSeekBarProgress(int mediaDuration, int currentPosition) {

        }

        @Override
        public void updatePlayTime(PlayerInfo playerInfo) {

        }
    };


    public CharacterRememberFragment() {
    }

    /**
     * Entry point for data. It keeps the whole detail bean for its domain and word rules, and
     * takes the word bean out of it before filling the views, so the views and adapters must
     * already exist when this is called.
     */
    public void setCharacterSingleBean(CharacterSingleDetailBean characterSingleDetailBean) {
        mCharacterSingleDetailBean = characterSingleDetailBean;
        this.characterSingleBean = characterSingleDetailBean.getWord();
        setCharacterDetail();
    }

    /**
     * Fills the screen from characterSingleBean. Sections with empty text or empty lists are set
     * to GONE so they take no space. Each visibility is set in both branches, so calling this
     * again for another character also resets sections left over from the previous one.
     */
    private void setCharacterDetail() {
        tvPinyin.setTypeface(ChineseUtil.getPinYinFont(context));
        tvPinyin.setText(characterSingleBean.getPinyin());
        tvHead.setText(characterSingleBean.getRadicals());
        // Appending an empty string passes a String to setText; if the count is an int, the int
        // overload would treat it as a resource id.
        tvStroke.setText(characterSingleBean.getStrokesNum() + "");
        tvStructure.setText(characterSingleBean.getStructureName());
        if (TextUtils.isEmpty(characterSingleBean.getPhrases())) {
            linear_character_remember_phrases.setVisibility(View.GONE);
            tvPhrases.setVisibility(View.GONE);
        } else {
            linear_character_remember_phrases.setVisibility(View.VISIBLE);
            tvPhrases.setVisibility(View.VISIBLE);
            tvPhrases.setText(characterSingleBean.getPhrases());
        }
        // Each of these two views is hidden when its sentence text is empty and shown otherwise.
        if (TextUtils.isEmpty(characterSingleBean.getSentencesClass())) {
            tvSentenceLesson.setVisibility(View.GONE);
        } else {
            tvSentenceLesson.setVisibility(View.VISIBLE);
            tvSentenceLesson.setText(characterSingleBean.getSentencesClass());
        }
        if (TextUtils.isEmpty(characterSingleBean.getSentencesExtra())) {
            tvSentenceOuter.setVisibility(View.GONE);
        } else {
            tvSentenceOuter.setVisibility(View.VISIBLE);
            tvSentenceOuter.setText(characterSingleBean.getSentencesExtra());
        }
        // The shared sentence container is hidden only when both sentence texts are empty; one
        // non-empty sentence keeps it visible.
        if (TextUtils.isEmpty(characterSingleBean.getSentencesExtra())
                && TextUtils.isEmpty(characterSingleBean.getSentencesClass())) {
            linear_character_remember_sentence.setVisibility(View.GONE);
        } else {
            linear_character_remember_sentence.setVisibility(View.VISIBLE);
        }

        //如果短语和造句都为空的话 那么就隐藏线
        if (linear_character_remember_phrases.getVisibility() == View.GONE
                && linear_character_remember_sentence.getVisibility() == View.GONE) {
            linear_construction.setVisibility(View.GONE);
        } else {
            linear_construction.setVisibility(View.VISIBLE);
        }
        // A null or empty list hides the section without rebinding the adapter, so the adapter
        // keeps whatever it held before.
        if (characterSingleBean.getExtList() != null && characterSingleBean.getExtList().size() > 0) {
            extra1Adapter.bindData(characterSingleBean.getExtList());
            layout_linear_extra1.setVisibility(View.VISIBLE);
        }else{
            layout_linear_extra1.setVisibility(View.GONE);
        }
        // Like extra list 1, the layout for this list is shown when it has items and hidden when
        // it is empty.
        if (characterSingleBean.getExtLessonList() != null && characterSingleBean.getExtLessonList().size() > 0) {
            extra2Adapter.bindData(characterSingleBean.getExtLessonList());
            layout_linear_extra2.setVisibility(View.VISIBLE);
        } else {
            layout_linear_extra2.setVisibility(View.GONE);
        }
        // The last argument is true only for the exact string "1"; null or any other flag value
        // gives false. setCanTouch(false) keeps the drawing display-only.
        mDrawFontView.initData(characterSingleBean.getStrokeData(),
                characterSingleBean.getMedianData(), null, false, false, false, "1".equals(characterSingleBean.getHandworkFlag()));
        mDrawFontView.setCanTouch(false);

        // strokeSpeed becomes a divisor of 100: a value of 50 gives setSpeed(2.0) and 200 gives
        // 0.5. Zero or negative values skip the call, which avoids dividing by zero and keeps the
        // view's own speed.
        float strokeSpeed = mCharacterSingleDetailBean.getWordRules().getStrokeSpeed();
        if (strokeSpeed > 0) {
            mDrawFontView.setSpeed(100 / strokeSpeed);
        }

        // A new player is created on every call and replaces the previous reference. The listener
        // is attached here so that the icon reset in onStop works.
        mUPMediaPlayerManager = new UPMediaPlayerManager(context);
        mUPMediaPlayerManager.setUPPlayerListener(mIUPPlayerListener);
        iv_character_pinyin_speak.setVisibility(View.VISIBLE);
        iv_character_pinyin_speak.setOnClickListener(this);
        // Both adapters get the same domain that playAudio puts in front of the audio path.
        extra1Adapter.setDomain(mCharacterSingleDetailBean.getDomain());
        extra2Adapter.setDomain(mCharacterSingleDetailBean.getDomain());
    }

    public void scrollToTop() {
        nestedscrollview.scrollTo(0, 0);
    }

    /**
     * If the drawing is already in auto-play mode, it is replayed with rePlay; otherwise auto-play
     * is switched on.
     */
    public void autoPlay() {
        if (mDrawFontView.isAutoPlay()) {
            mDrawFontView.rePlay();
        } else {
            mDrawFontView.autoPlay();
        }
    }

    /**
     * Any clip that is playing is stopped first so two clips never overlap. The URL is the detail
     * bean's domain joined directly to the word's audio path, with no separator added.
     */
    private void playAudio() {
        if (mUPMediaPlayerManager.isPlaying()) {
            mUPMediaPlayerManager.Stop();
        }
        mUPMediaPlayerManager.play(mCharacterSingleDetailBean.getDomain() + characterSingleBean.getAudio());
    }

    /**
     * The null check covers a pause that comes before setCharacterSingleBean has run, since the
     * player is only created there.
     */
    public void stopAudio() {
        if (null != mUPMediaPlayerManager && mUPMediaPlayerManager.isPlaying()) {
            mUPMediaPlayerManager.Stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudio();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject fills the @ViewInject fields from this view. It runs before init() so
        // that any setup code finds them non-null.
        View view = inflater.inflate(R.layout.fragment_character_remember, null);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadViewLayout() {
        extra1Adapter = new CharacterExtraAdapter(context);
        extra2Adapter = new CharacterExtraAdapter(context);
        rvExtra1.setLayoutManager(new LinearLayoutManager(context));
        rvExtra1.setItemAnimator(new DefaultItemAnimator());
        rvExtra1.setAdapter(extra1Adapter);
        rvExtra2.setLayoutManager(new LinearLayoutManager(context));
        rvExtra2.setItemAnimator(new DefaultItemAnimator());
        rvExtra2.setAdapter(extra2Adapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Auto-play is switched off on destroy so the drawing view is not left in auto-play mode.
        if (mDrawFontView.isAutoPlay()) {
            mDrawFontView.setAutoPlay(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_character_pinyin_speak:
                // An empty audio path shows a toast and leaves the icon unchanged. Otherwise the
                // icon is switched to the animation resource and its drawable is cast to
                // AnimationDrawable, so that resource must be a frame animation. The animation
                // runs until the player's onStop restores the static icon.
                if (TextUtils.isEmpty(characterSingleBean.getAudio())) {
                    ToastUtil.show(context, "音频不存在");
                } else {
                    iv_character_pinyin_speak.setImageResource(R.drawable.anim_speak_follow);
                    animationDrawable = (AnimationDrawable) iv_character_pinyin_speak.getDrawable();
                    animationDrawable.start();
                    playAudio();
                }
                break;
        }
    }

    /**
     * Returns false, so no message is treated as handled here.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
