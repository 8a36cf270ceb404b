/*
 * Shows a list of words with their translations and plays each word's audio, either one word on
 * tap or every word in turn. Playback is driven by a single index, currPlayPosition, where -1
 * means idle. Each state change calls notifyDataSetChanged, and it is setPlayInfo, run while
 * rebinding the row at that index, that actually starts the audio. Auto play sets the index to 0,
 * and each completion advances it and posts a delayed rebind until the last word. A tap plays only
 * its own row and turns auto play off, and the outside listener hears about each advance and each
 * end.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;

public class NewWord4AutoAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<WordBean> newWords;
    private autoPlayListener autoPlayListener;
    /**
     * Time of the last accepted speaker tap, used to ignore taps that come within 1000 ms of it.
     */
    private long lastClickTime;

    private static final int PLAY_DELAY_TIME = 200;

    /**
     * Index of the row whose next bind starts playback; -1 makes every bind reset its row to the
     * idle look.
     */
    private int currPlayPosition = -1;
    private static final int PLAY_TIME = 1;
    private int playTimes = 0;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * adapter.
     */
    private Handler playHandler = new Handler();
    private boolean isAutoPlaying = false;

    /**
     * Speaker view that is playing now, kept so stopPlay can stop it without a rebind; set and
     * cleared in setPlayInfo.
     */
    private NewwordVoicePlayerView currPlayView;
    private ImageView ivPlayAuto;

    /**
     * Rebinds all rows rather than playing directly; playback for the advanced index starts when
     * its row is bound again.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * Speaker taps are ignored until this is true; startAuto does not check it.
     */
    private boolean isGrantedPermission = false;

    public void setGrantedPermission(boolean grantedPermission) {
        isGrantedPermission = grantedPermission;
    }

    /**
     * Optional auto play button; when null, the play and pause icon updates are skipped.
     */
    public void setPlayViews(ImageView ivPlayAuto) {
        this.ivPlayAuto = ivPlayAuto;
    }

    public NewWord4AutoAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the given list itself and rebinds; a null list gives zero items.
     */
    public void bindData(ArrayList<WordBean> newWords) {
        this.newWords = newWords;
        notifyDataSetChanged();
    }

    public void setAutoPlayListener(NewWord4AutoAdapter.autoPlayListener autoPlayListener) {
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
        private LinearLayout llRoot;
        private NewwordVoicePlayerView ivSpeak;
        private ImageView ivDownload;

        public newWordVieHolder(View itemView) {
            super(itemView);
            tvNewWord = itemView.findViewById(R.id.tv_picture_book_newword);
            tvTranslate = itemView.findViewById(R.id.tv_picture_book_newword_translate);
            ivSpeak = itemView.findViewById(R.id.iv_picture_book_newword_voice);
            vLine = itemView.findViewById(R.id.v_picture_book_newword_line);
            vFree = itemView.findViewById(R.id.v_picture_book_newword_free);
            llRoot = itemView.findViewById(R.id.ll_picture_book_newword_root);
            ivDownload = itemView.findViewById(R.id.iv_picture_book_newword_download);
        }
    }

    /**
     * Clears the index first so the rebind resets every row, and removes pending posts so a
     * scheduled advance cannot restart playback. onPlayEnd fires even when nothing was playing.
     */
    public void stopPlay() {
        currPlayPosition = -1;
        playHandler.removeCallbacksAndMessages(null);

        if (autoPlayListener != null) {
            autoPlayListener.onPlayEnd();
        }

        if (currPlayView != null) {
            currPlayView.stop(true);
            currPlayView = null;
        }

        if (ivPlayAuto != null) {
            ivPlayAuto.setImageResource(R.drawable.picture_play);
        }
        isAutoPlaying = false;

        notifyDataSetChanged();
    }

    /**
     * Works as a toggle: if auto play is on it hands off to stopPlay, and an empty list does
     * nothing.
     */
    public void startAuto() {
        if (getItemCount() == 0) {
            return;
        }

        if (isAutoPlaying) {
            if (ivPlayAuto != null) {
                ivPlayAuto.setImageResource(R.drawable.picture_play);
            }
            isAutoPlaying = false;
            stopPlay();
            return;
        }

        if (ivPlayAuto != null) {
            ivPlayAuto.setImageResource(R.drawable.picture_pause);
        }
        // Row 0 starts playing when the rebind below reaches it.
        currPlayPosition = 0;
        isAutoPlaying = true;
        notifyDataSetChanged();
    }

    /**
     * Puts a bound row into one of three states: all idle, the playing row, or a row that is not
     * playing.
     */
    private void setPlayInfo(newWordVieHolder holder, int position, WordBean bean) {
        if (currPlayPosition < 0) {
            holder.ivSpeak.stop(true);
            holder.tvNewWord.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.ivSpeak.setImgResource(R.drawable.rm_word_list_play_0);
            holder.ivDownload.setVisibility(View.GONE);
            holder.ivSpeak.setDownloadListener(null);
            currPlayView = null;
            return;
        }

        if (position == currPlayPosition) {
            holder.ivSpeak.setImgResource(R.drawable.anim_rm_word_list_play);
            holder.tvNewWord.setTextColor(ContextCompat.getColor(context, R.color.reading_machine_main_color));
            // The animation starts only when the player reports a start, so a download delay does
            // not show a moving icon.
            holder.ivSpeak.setListener(new NewwordVoicePlayerView.Listener() {
                @Override
                public void onStart() {
                    Drawable drawable = holder.ivSpeak.getImageView().getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).start();
                    }
                }

                @Override
                public void onStop() {

                }

                @Override
                public void onStop(boolean notifyMediaPlayStop) {

                }
            });
            holder.ivSpeak.setCompleteListener(new UPMediaPlayerManager.IUPlayerCompleteListener() {
                @Override
                public void onPlayComplete() {
                    //结束动画
                    Drawable drawable = holder.ivSpeak.getImageView().getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                        holder.ivSpeak.setImgResource(R.drawable.rm_word_list_play_0);
                    }
                    holder.tvNewWord.setTextColor(ContextCompat.getColor(context, R.color.text_black));

                    // With 3 words, a completion at index 2 (2 >= 3 - 1) ends playback, while a
                    // completion at index 1 moves to 2 and rebinds 200 ms later. A tapped word has
                    // isAutoPlaying false, so it always ends here.
                    if (!isAutoPlaying || currPlayPosition >= getItemCount() - 1) {
                        currPlayPosition = -1;
                        if (ivPlayAuto != null) {
                            ivPlayAuto.setImageResource(R.drawable.picture_play);
                        }
                        if (autoPlayListener != null) {
                            autoPlayListener.onPlayEnd();
                        }
                        isAutoPlaying = false;
                    } else {
                        currPlayPosition++;
                        // The listener gets the new index at once, before that word's audio
                        // starts.
                        playHandler.postDelayed(runnable, PLAY_DELAY_TIME);
                        if (autoPlayListener != null) {
                            autoPlayListener.onPlayPosition(currPlayPosition);
                        }
                    }
                }
            });
            // Shows a spinner while the audio is being fetched; onStop removes this listener and
            // hides the spinner.
            holder.ivSpeak.setDownloadListener(new NewwordVoicePlayerView.DownloadListener() {
                @Override
                public void onStart() {
                    holder.ivDownload.setVisibility(View.VISIBLE);
                    holder.ivDownload.setImageResource(R.drawable.anim_h2_english_download);
                    ((AnimationDrawable) holder.ivDownload.getDrawable()).start();
                }

                @Override
                public void onStop() {
                    holder.ivSpeak.setDownloadListener(null);
                    holder.ivDownload.setVisibility(View.GONE);
                }
            });
            // Recorded before play so stopPlay can reach this view while it plays.
            currPlayView = holder.ivSpeak;
            holder.ivSpeak.play(context, bean.getAudio());
        } else {
            currPlayView = null;
            holder.tvNewWord.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.ivSpeak.setImgResource(R.drawable.rm_word_list_play_0);
            holder.ivSpeak.setDownloadListener(null);
            holder.ivDownload.setVisibility(View.GONE);
            holder.ivSpeak.stop(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((newWordVieHolder) holder, position);
    }

    /**
     * Fills text, background and divider, sets the tap handler, and then applies the play state
     * last.
     */
    private void bindHolder(newWordVieHolder holder, final int position) {

        final WordBean bean = newWords.get(position);
        holder.tvTranslate.setText(bean.getExplanation());
        holder.tvNewWord.setText(bean.getText());
        holder.ivSpeak.setTvNewWord(holder.tvNewWord);

        //圆角背景
        if (getItemCount() == 1) {
            // A single row is rounded on all corners, the first row on top and the last row at the
            // bottom; middle rows are plain white.
            holder.llRoot.setBackgroundResource(R.drawable.round_corner_white_round_7);
        } else if (position == 0) {
            holder.llRoot.setBackgroundResource(R.drawable.round_corner_white_top_round_7);
        } else if (position == getItemCount() - 1) {
            holder.llRoot.setBackgroundResource(R.drawable.round_corner_white_bottom_round_7);
        } else {
            holder.llRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        //分割线是否显示
        if (position == getItemCount() - 1) {
            holder.vLine.setVisibility(View.GONE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }
        holder.ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // lastClickTime changes only after both checks pass, so a tap refused for missing
                // permission does not start the 1 s block.
                if((System.currentTimeMillis() - lastClickTime) < 1000){
                    return;
                }
                if (!isGrantedPermission) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Setting the index to this row with auto play off makes the completion handler
                // end after this one word.
                isAutoPlaying = false;
                currPlayPosition = position;

                if (ivPlayAuto != null) {
                    ivPlayAuto.setImageResource(R.drawable.picture_play);
                }
                // Cancels a pending auto advance so it cannot rebind after the tap.
                playHandler.removeCallbacksAndMessages(null);
                if (autoPlayListener != null) {
                    autoPlayListener.onPlayEnd();
                }
                notifyDataSetChanged();
            }
        });

        setPlayInfo(holder, position, bean);
    }

    /**
     * onPlayPosition gets the next index when auto play advances; onPlayEnd fires when playback is
     * stopped, finishes, or is replaced by a tap.
     */
    public interface autoPlayListener {
        void onPlayPosition(int position);

        void onPlayEnd();
    }


    @Override
    public int getItemCount() {
        return newWords == null ? 0 : newWords.size();
    }

}
