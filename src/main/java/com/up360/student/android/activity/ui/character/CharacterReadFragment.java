/*
 * Read tab for one character: shows its pinyin and an animated stroke drawing with median parts,
 * and plays its pronunciation on tap. setCharacterSingleBean must be called after onCreateView has
 * injected the views; it fills them and creates the media player manager that playAudio needs.
 * isPlayingAudio is driven by the player's onPrepared and onStop callbacks and blocks overlapping
 * plays. onPause stops any playback that is still running.
 */
package com.up360.student.android.activity.ui.character;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.CharacterSingleBean;
import com.up360.student.android.bean.CharacterSingleDetailBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;

public class CharacterReadFragment extends BaseFragment implements View.OnClickListener {

    private MediaPlayerListener mMediaPlayerListener;
    @ViewInject(R.id.characterread_drawfont)
    private DrawFontView characterread_drawfont;
    @ViewInject(R.id.tv_character_pinyin_text)
    private TextView tvPinyin;
    @ViewInject(R.id.iv_character_read_speak)
    private ImageView ivSpeak;
    private CharacterSingleBean characterSingleBean;
    private CharacterSingleDetailBean mCharacterSingleDetailBean;
    private UPMediaPlayerManager mUPMediaPlayerManager;
    /**
     * Becomes true once the player reports prepared and false again on the no-argument onStop.
     * While it is true, taps on the speaker are ignored.
     */
    private boolean isPlayingAudio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character_read, null);
        ViewUtils.inject(CharacterReadFragment.this, view);
        init();
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setCharacterSingleBean(CharacterSingleDetailBean characterSingleBean2){
        characterSingleBean = characterSingleBean2.getWord();
        mCharacterSingleDetailBean = characterSingleBean2;
        tvPinyin.setTypeface(ChineseUtil.getPinYinFont(context));
        // When pinyin and pinyinSpell differ, both are shown joined by a right arrow; for example
        // "a" and "b" display as "a → b". A null pinyin would throw here.
        if (characterSingleBean.getPinyin().equals(characterSingleBean.getPinyinSpell())) {
            tvPinyin.setText(characterSingleBean.getPinyin());
        } else {
            tvPinyin.setText(characterSingleBean.getPinyin() + " \u2192 " + characterSingleBean.getPinyinSpell());
        }
        // Centres the pinyin label, whereas CharacterPreviewActivity aligns the same label left.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvPinyin.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        tvPinyin.setLayoutParams(layoutParams);
        // Unlike the preview screen, this passes the word's medianParts and turns on their
        // display. Touch is disabled, so the drawing is view-only.
        characterread_drawfont.initData(characterSingleBean.getStrokeData(), characterSingleBean.getMedianData(),characterSingleBean.getMedianParts(),true,false,false,"1".equals(characterSingleBean.getHandworkFlag()));
        characterread_drawfont.setCanTouch(false);
        characterread_drawfont.setShowMedianParts(true);
        // A new player manager and listener are created on every call.
        mUPMediaPlayerManager = new UPMediaPlayerManager(getContext());
        mMediaPlayerListener = new MediaPlayerListener();
        mUPMediaPlayerManager.setUPPlayerListener(mMediaPlayerListener);
    }

    @Override
    protected void setListener() {
        ivSpeak.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudio();
    }


    /**
     * Only the no-argument onStop and onPrepared change state; the other callbacks do nothing.
     */
    class MediaPlayerListener implements UPMediaPlayerManager.IUPPlayerListener {
        @Override
        public void updatePlayTime(PlayerInfo playerInfo) {

        }

        @Override
        public void updateSeekBarProgress(int currentPosition, int duration) {

        }

        @Override
        public void updateCurrentPosition(int currentPosition) {

        }

        @Override
        public void onPrepared(View view) {

        }

        @Override
        public void onStop(View view) {

        }

        @Override
        public void onStop() {
            isPlayingAudio = false;
            // Puts the static speaker icon back in place of the animation set by playAudio.
            ivSpeak.setImageResource(R.drawable.icon_character_speak_follow);
        }

        @Override
        public void onPrepared() {
            isPlayingAudio = true;
        }

        @Override
        public void onDownload() {

        }

        @Override
        public void onDownloadFinished() {

        }
    }

    public void playAudio(){
        if (isPlayingAudio) {
            return;
        }
        // Does nothing until setCharacterSingleBean has run.
        if (mCharacterSingleDetailBean == null){
            return;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        String domain = mCharacterSingleDetailBean.getDomain();
        // The loop runs once, so the playlist holds one URL: the domain followed by the word's
        // audio path.
        for (int i = 0; i < 1; i ++){
            arrayList.add(domain + characterSingleBean.getAudio());
        }
        mUPMediaPlayerManager.play(arrayList);
        ivSpeak.setImageResource(R.drawable.anim_speak_follow);
        // The cast requires anim_speak_follow to be an AnimationDrawable. The animation keeps
        // running until onStop swaps the icon back.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivSpeak.getDrawable();
        animationDrawable.start();
    }

    public void stopAudio(){
        // The null check lets onPause run safely before any character has been set.
        if (mUPMediaPlayerManager != null && mUPMediaPlayerManager.isPlaying()){
            mUPMediaPlayerManager.Stop();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_character_read_speak:
                playAudio();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled here.
        return false;
    }
}
