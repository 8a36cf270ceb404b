/*
 * Shows the same word list but plays audio by driving cached row views directly instead of through
 * rebinds. bindHolder records each row's speaker and word views in maps keyed by position.
 * playVideoWithPosition then highlights and plays the view for one position and stops the others.
 * playAuto sets the index to 0 and posts runnable, which plays the current word; completeListener,
 * shared by every row, moves the index on and posts runnable again until the last word. A tap
 * plays its row once, cancels auto play and resets the auto button label.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.TwoSemiCircleView;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewWordAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<WordBean> newWords;
    /**
     * Filled in bindHolder and never cleared, so a recycled view can sit under its old key as well
     * as its new one. That is why the loops compare both the key and the view.
     */
    private HashMap<Integer, NewwordVoicePlayerView> playerViews;
    private HashMap<Integer, TextView> newWordView;
    private TwoSemiCircleView tscv;
    private wordPlayListener listener;
    private autoPlayListener autoPlayListener;
    private ImageView ivPlayAuto;

    private static final int PLAY_DELAY_TIME = 200;

    private int currPlayPosition = 0;
    private static final int PLAY_TIME = 1;
    /**
     * Times the current word has played; the completion handler advances only when it is 1 and
     * otherwise posts runnable to play again.
     */
    private int playTimes = 0;

    /**
     * Bound to the looper of the thread that creates the adapter; every runnable post and removal
     * goes through it.
     */
    private Handler playHandler = new Handler();
    private boolean isAutoPlaying = false;
    private AnimationDrawable animationDrawable;

    /**
     * Plays the current word after the delay, then marks auto play active. playAuto also sets the
     * flag when it schedules the first word.
     */
    private Runnable runnable = new Runnable() {

        // Plays the current word after the delay and then marks auto play as active; playAuto also
        // sets the flag when it schedules the first word.
        @Override
        public void run() {
            playTimes++;
            playVideoWithPosition(currPlayPosition);
            isAutoPlaying = true;
        }
    };

    /**
     * The icon update in this class checks only tscv, so both views are expected to be set
     * together.
     */
    public void setPlayViews(TwoSemiCircleView tscv, ImageView ivPlayAuto) {
        this.tscv = tscv;
        this.ivPlayAuto = ivPlayAuto;
    }

    public NewWordAdapter(Context context) {
        super();
        this.playerViews = new HashMap<Integer, NewwordVoicePlayerView>();
        this.newWordView = new HashMap<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    public void bindData(ArrayList<WordBean> newWords) {
        this.newWords = newWords;
        notifyDataSetChanged();
    }

    public void setListener(wordPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlayListener(NewWordAdapter.autoPlayListener autoPlayListener) {
        this.autoPlayListener = autoPlayListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_picture_book_newword, parent, false);
        newWordVieHolder holder = new newWordVieHolder(view);
        return holder;

    }

    private class newWordVieHolder extends RecyclerView.ViewHolder {
        private TextView tvNewWord, tvTranslate;
        private View vFree, vLine;
        private NewwordVoicePlayerView ivSpeak;

        public newWordVieHolder(View itemView) {
            super(itemView);
            tvNewWord = (TextView) itemView.findViewById(R.id.tv_picture_book_newword);
            tvTranslate = (TextView) itemView.findViewById(R.id.tv_picture_book_newword_translate);
            ivSpeak = (NewwordVoicePlayerView) itemView.findViewById(R.id.iv_picture_book_newword_voice);
            vLine = (View) itemView.findViewById(R.id.v_picture_book_newword_line);
            vFree = (View) itemView.findViewById(R.id.v_picture_book_newword_free);
        }
    }

    /**
     * Shared by every row. It resets the finished row's colour and icon, returns early for tapped
     * words, and otherwise either ends at the last word or advances. With 3 words, a completion at
     * index 0 moves to 1 and plays it 200 ms later.
     */
    private UPMediaPlayerManager.IUPlayerCompleteListener completeListener = new UPMediaPlayerManager.IUPlayerCompleteListener() {
        @Override
        public void onPlayComplete() {
            if (newWordView.containsKey(currPlayPosition) && playTimes == 1) {
                newWordView.get(currPlayPosition).setTextColor(ContextCompat.getColor(context, R.color.text_black));
            }
            if (playerViews.containsKey(currPlayPosition) && playTimes == 1) {
                playerViews.get(currPlayPosition).setImgResource(R.drawable.icon_picture_book_voice_off);
            }
            // Taps clear this flag, so a tapped word stops after its own reset above.
            if (!isAutoPlaying) {
                return;
            }
            if (playTimes == 1) {
                playTimes = 0;
                // At the last word it clears pending posts and restores the auto button's text and
                // icon.
                if (currPlayPosition == getItemCount() - 1) {
                    isAutoPlaying = false;
                    playHandler.removeCallbacksAndMessages(null);
                    if (tscv != null) {
                        tscv.setText("连读播放");
                        ivPlayAuto.setImageResource(R.drawable.picture_play);
                    }
                } else {
                    currPlayPosition++;
                    playHandler.postDelayed(runnable, PLAY_DELAY_TIME);
                    if (autoPlayListener != null) {
                        autoPlayListener.onPlayPosition(currPlayPosition);
                    }
                }
            } else {
                // A count other than 1 replays the same word after the delay.
                playHandler.postDelayed(runnable, PLAY_DELAY_TIME);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((newWordVieHolder) holder, position);
    }

    private void bindHolder(newWordVieHolder holder, final int position) {

        // Registered before anything else so playVideoWithPosition can find this row by position.
        playerViews.put(position, holder.ivSpeak);
        newWordView.put(position, holder.tvNewWord);

        final WordBean bean = newWords.get(position);
        holder.tvTranslate.setText(bean.getExplanation());
        holder.tvNewWord.setText(bean.getText());
        holder.ivSpeak.setTvNewWord(holder.tvNewWord);
        holder.ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // playVideoWithPosition toggles, so tapping a row that is playing stops it.
                // Setting playTimes to 1 lets the completion handler reset this row.
                playVideoWithPosition(position);
                isAutoPlaying = false;
                currPlayPosition = position;
                playTimes = 1;
                if (listener != null) {
                    listener.onPlay();
                }
                if (tscv != null) {
                    tscv.setText("连读播放");
                    ivPlayAuto.setImageResource(R.drawable.picture_play);
                }

                // Removes a pending auto step so auto play does not resume after the tap.
                playHandler.removeCallbacks(runnable);
            }
        });

        // The extra space is shown only under the last row.
        if (position == newWords.size() - 1) {
            holder.vFree.setVisibility(View.VISIBLE);
        } else {
            holder.vFree.setVisibility(View.GONE);
        }
        holder.ivSpeak.setCompleteListener(completeListener);
    }

    /**
     * Works as a toggle. Stopping passes -1, which stops every cached view and clears all
     * highlights; starting resets the index and count and schedules the first word.
     */
    public void playAuto() {
        if (getItemCount() == 0) {
            return;
        }

        if (isAutoPlaying) {
            ////暂停
            if (tscv != null) {
                tscv.setText("连续播放");
                ivPlayAuto.setImageResource(R.drawable.picture_play);
            }
            isAutoPlaying = false;
            playHandler.removeCallbacks(runnable);
            playVideoWithPosition(-1);
            return;
        }
        ////连续播放
        if (tscv != null) {
            tscv.setText("停止播放");
            ivPlayAuto.setImageResource(R.drawable.picture_pause);
        }
        currPlayPosition = 0;
        playTimes = 0;
        isAutoPlaying = true;
        playHandler.postDelayed(runnable, PLAY_DELAY_TIME);
    }

    /**
     * Colours the word view stored for this position and sets the others to black; a position with
     * no stored view, such as -1, turns all of them black.
     */
    private void setSelection(int position) {
        if (newWordView.containsKey(position)) {
            TextView selected = newWordView.get(position);
            for (Map.Entry<Integer, TextView> entry : newWordView.entrySet()) {
                int po = entry.getKey();
                TextView iv = entry.getValue();
                if (po != position && iv != selected) {
                    iv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                } else {
                    iv.setTextColor(ContextCompat.getColor(context, R.color.reading_machine_main_color));

                }
            }
        } else {
            for (Map.Entry<Integer, TextView> entry : newWordView.entrySet()) {
                TextView iv = entry.getValue();
                iv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            }
        }
    }

    /**
     * Receives the new index each time auto play advances.
     */
    public interface autoPlayListener {
        void onPlayPosition(int position);
    }

    /**
     * Plays or stops the cached view at this position and then stops every other cached view. A
     * negative position stops them all, while a positive position with no cached view only changes
     * the highlights.
     */
    public void playVideoWithPosition(int position) {
        setSelection(position);
        if (playerViews.containsKey(position)) {
            NewwordVoicePlayerView iv = playerViews.get(position);
            if (iv.isPlaying()) {
                iv.stop(true);
                iv.setImgResource(R.drawable.icon_picture_book_voice_off);
            } else {
                iv.setImgResource(R.drawable.anim_rm_word_list_play);
                // The cast relies on the image just set being an animation-list drawable.
                animationDrawable = (AnimationDrawable) iv.getImageView().getDrawable();
                animationDrawable.start();
                iv.play(context, newWords.get(position).getAudio());
            }

            for (Map.Entry<Integer, NewwordVoicePlayerView> entry : playerViews.entrySet()) {
                int po = entry.getKey();
                NewwordVoicePlayerView iv1 = entry.getValue();
                if (po != position && iv1 != iv) {
                    iv1.stop(true);
                    iv1.setImgResource(R.drawable.icon_picture_book_voice_off);
                }
            }
        } else {
            if (position < 0) {
                for (Map.Entry<Integer, NewwordVoicePlayerView> entry : playerViews.entrySet()) {
                    NewwordVoicePlayerView iv1 = entry.getValue();
                    iv1.stop(true);
                    iv1.setImgResource(R.drawable.icon_picture_book_voice_off);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return newWords == null ? 0 : newWords.size();
    }

    /**
     * onPlay fires only for taps, after the tapped word has started playing or been stopped.
     */
    public interface wordPlayListener {
        void onPlay();
    }
}
