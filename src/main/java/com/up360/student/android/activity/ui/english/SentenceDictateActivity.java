/*
 * Runs a sentence-building exercise. Each sentence's text is split by a regex into word slots,
 * which start empty, and punctuation slots, which stay fixed. The words are shown as sorted chips
 * in a grid. Tapping a chip fills the current empty slot, and tapping a filled slot sends its word
 * back to the grid. Three parallel per-sentence lists hold the state: source, edited and chips.
 * Child i of sentenceDictateLayout always shows edited slot i. Finish compares every sentence slot
 * by slot and submits the answers and a percentage score. A success opens the score page, whose
 * result either restarts the exercise or closes it.
 */
package com.up360.student.android.activity.ui.english;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.EnglishItem;
import com.up360.student.android.activity.ui.homework.PopupPromptView;
import com.up360.student.android.activity.view.AutoNewlineLinearLayout;
import com.up360.student.android.bean.AnswerBean;
import com.up360.student.android.bean.EnglishLessonBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.Margin;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SentenceDictateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Switches the listen button and its frame animation while the sentence audio plays; the
     * callbacks not overridden with a body are left empty.
     */
    class MediaPlayerListener implements UPMediaPlayerManager.IUPPlayerListener {
        @Override
        public void updateSeekBarProgress(int sec, int total) {

        }

        @Override
        public void onPrepared(View view) {

        }

        @Override
        public void updateCurrentPosition(int second) {

        }

        @Override
        public void onPrepared() {
            listenAnimView.setVisibility(View.VISIBLE);
            listenBtn.setVisibility(View.INVISIBLE);


            animationDrawable = (AnimationDrawable) listenAnimView
                    .getDrawable();
            animationDrawable.start();
        }

        @Override
        public void onStop(View view) {

        }

        @Override
        public void onStop() {
            animationDrawable = (AnimationDrawable) listenAnimView
                    .getDrawable();
            animationDrawable.stop();
            listenAnimView.setVisibility(View.GONE);
            listenBtn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDownload() {

        }

        @Override
        public void onDownloadFinished() {

        }

        @Override
        public void updatePlayTime(PlayerInfo playerInfo) {

        }
    }

    /**
     * One selectable word chip; a sentence with a repeated word gets one chip per occurrence.
     */
    class SentenceWordBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String word;
        /**
         * True while this chip's word sits in one of the sentence slots, so it can't be placed
         * twice until that slot is cleared.
         */
        private boolean used;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

    }

    /**
     * Draws the chip grid, with used chips in the green style and unused ones in the gray style;
     * the activity refreshes it through clearTo after every change to the used flags.
     */
    class WordGridAdapter extends AdapterBase<SentenceWordBean> {

        public WordGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.item_gridview_listening_reading_word, null);
                holder = new ViewHolder();
                holder.word = (TextView) convertView.findViewById(R.id.word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SentenceWordBean bean = (SentenceWordBean) getItem(position);
            holder.word.setText(bean.getWord());

            // The style depends only on the used flag, so redrawing after clearTo is enough to
            // show which chips are still free.
            if (bean.isUsed()) {
                holder.word.setTextColor(context.getResources().getColor(
                        R.color.up360_main_color));
                holder.word
                        .setBackgroundResource(R.drawable.round_corner_light_green);

            } else {
                holder.word.setTextColor(context.getResources().getColor(
                        R.color.text_black));
                holder.word
                        .setBackgroundResource(R.drawable.round_corner_e7_gray_solid);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView word;
        }

    }

    private ImageView listenBtn;
    private ImageView listenAnimView;
    private UPMediaPlayerManager mMediaPlayerManager;
    private MediaPlayerListener mMediaPlayerListener;
    private AnimationDrawable animationDrawable;
    private GridView wordGridView;
    private AutoNewlineLinearLayout sentenceDictateLayout;
    private TextView nextBtn;
    private TextView prevBtn;
    private TextView cleanBtn;
    private TextView translateText;
    private GreenProgressBarLayout mProgressLayout;
    private TextView finishBtn;
    private WordGridAdapter wordGridAdapter;
    private HomeworkBean mHomework;
    private EnglishLessonBean mLesson;
    private Long studentUserId;
    private Long unitId;
    private final int REQ_SCORE_PAGE = 1;
    /**
     * Correct token sequence per sentence (words and punctuation), used only for grading in
     * finish.
     */
    private ArrayList<ArrayList<String>> mSourceSentenceList = new ArrayList<ArrayList<String>>();
    /**
     * User's current answer per sentence, index-aligned with the source list: word slots hold
     * SPACE until filled, and punctuation slots are copied from the source and never change.
     */
    private ArrayList<ArrayList<String>> mEditSentenceList = new ArrayList<ArrayList<String>>();
    /**
     * Chips per sentence, sorted; their used flags must agree with which words appear in the
     * matching edit list.
     */
    private ArrayList<ArrayList<SentenceWordBean>> forSelectWordSentenceList = new ArrayList<ArrayList<SentenceWordBean>>();
    protected HomeworkPresenterImpl homeworkPresenter;
    private ArrayList<WordBean> sentenceDictateList;
    private int sentenceIndex = 0;
    /**
     * Index in the current edit list of the slot that the next tapped chip fills; -1 means no
     * empty slot is left, which next and finish require.
     */
    private int wordIndex = 0;
    private ArrayList<AnswerBean> Answers = new ArrayList<AnswerBean>();
    /**
     * Decides which id submitWordAndSentenceScore reports ("2" homework, "1" unit); onCreate
     * resets an empty value to "2".
     */
    private String mAppType = "2";
    private RelativeLayout mainLayout;
    private PopupPromptView promptView;
    private PowerManager.WakeLock wakeLock;
    /**
     * Delimiters for tokenizing: the two-character forms such as "!)" come first in the
     * alternation, so they match as one token before "!" or ")" alone; whitespace runs are
     * delimiters too but are dropped later.
     */
    private Pattern pattern = Pattern
            .compile("\\!\\)|\\.\\)|\\?\\)|\\s+|:|\\.+|,|\"|!|\\?|\\)|\\(");
    /**
     * Marks an empty word slot; isPunctuation rejects it, so blanks are always treated as word
     * slots.
     */
    private final String SPACE = " ";
    /**
     * Set only by the submit callback; back() returns the homework with RESULT_OK only after a
     * successful submit.
     */
    private boolean isScoreSubmitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setLayout();
        // The screen-bright lock is only created here; onResume and onPause acquire and release
        // it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "up360:homework");

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mHomework = (HomeworkBean) bundle.getSerializable("homework");
            studentUserId = bundle.getLong("studentUserId");
            unitId = bundle.getLong("unitId");
            long lessonId = bundle.getLong("lessonId");
            // Finds the lesson whose id matches the passed lessonId and takes its sentence list;
            // if none matches, mLesson and sentenceDictateList stay null.
            for (int i = 0; i < mHomework.getLessons().size(); i++) {
                if (((EnglishLessonBean) mHomework.getLessons().get(i)).getLessonId() == lessonId) {
                    mLesson = (EnglishLessonBean) mHomework.getLessons().get(i);
                    sentenceDictateList = mLesson.getSentenceDictateList();
                    break;
                }
            }

            log("unitId " + unitId);
            mAppType = bundle.getString("appType");
        }
        // Falls back to "2" when the extra is missing, because submitWordAndSentenceScore parses
        // this string as an integer.
        if (TextUtils.isEmpty(mAppType)) {
            mAppType = "2";
        }
        init();
        addPromptView();
        setTitleText("连词成句");
    }

    private void setLayout() {
        setContentView(R.layout.activity_ui_english_sentence_dictate);
        getTitleText().setTextColor(0xFF666666);
        getLeftBtn().setCompoundDrawablesWithIntrinsicBounds(
                context.getResources().getDrawable(R.drawable.back_english),
                null, null, null);
    }

    private void log(String msg) {
    }

    /**
     * Packs the extras under the keys onCreate reads and starts for a result, so back() can hand
     * the updated homework to the caller.
     */
    public static void start(Activity activity, long studentUserId,
                             long unitId, long lessonId, HomeworkBean homework, String appType,
                             int requestCode) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, SentenceDictateActivity.class);
        bundle.putLong("studentUserId", studentUserId);
        bundle.putLong("unitId", unitId);
        bundle.putLong("lessonId", lessonId);
        bundle.putSerializable("homework", homework);
        bundle.putString("appType", appType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Accepts exactly the non-whitespace tokens that the pattern can produce, plus any run of dots
     * such as "..".
     */
    private boolean isPunctuation(String str) {
        if (str.equals(":") || str.equals("...") || str.equals("!)")
                || str.equals(".)") || str.equals("?)") || str.equals(".")
                || str.equals(",") || str.equals("\"") || str.equals("!")
                || str.equals("?") || str.equals("(") || str.equals(")")
                || str.matches("\\.+")) {
            return true;
        }
        return false;
    }

    private void initDictateSentence() {
        for (int i = 0; i < sentenceDictateList.size(); i++) {
            ArrayList<String> tempSource = new ArrayList<String>();
            ArrayList<String> tempEdit = new ArrayList<String>();
            ArrayList<SentenceWordBean> tempForSelect = new ArrayList<SentenceWordBean>();
            // 源句子
            String sentence = sentenceDictateList.get(i).getText().toString();

            // The matcher walks the delimiters in the same order as the split pieces, which keeps
            // words and punctuation in sentence order.
            Matcher m = pattern.matcher(sentence);
            String[] words = pattern.split(sentence);
            if (words.length > 0) {
                int j = 0;
                for (j = 0; j < words.length; j++) {
                    if (!TextUtils.isEmpty(words[j].trim())) {
                        tempSource.add(words[j]);
                        tempEdit.add(SPACE);
                    }
                    // Whitespace delimiters fail the trim test and are dropped, so only real
                    // punctuation becomes a fixed slot.
                    if (m.find()) {
                        if (!TextUtils.isEmpty(m.group().trim())) {
                            tempSource.add(m.group());
                            tempEdit.add(m.group());
                        }
                    }
                }
            }
            mSourceSentenceList.add(tempSource);// 添加源句子列表
            mEditSentenceList.add(tempEdit);// 添加填充句子列表

            // 待选句子
            Arrays.sort(words);
            if (words.length > 0) {
                for (int j = 0; j < words.length; j++) {
                    // Empty pieces, for example the one between "," and the following space,
                    // produce no chip.
                    if (words[j].trim().equals("")) {
                        continue;
                    }
                    SentenceWordBean word = new SentenceWordBean();
                    word.setWord(words[j]);
                    word.setUsed(false);
                    tempForSelect.add(word);
                }
            }
            forSelectWordSentenceList.add(tempForSelect);
        }
    }

    /**
     * Rebuilds the slot row for one sentence from its edit list, one TextView per slot so child
     * index equals slot index. It picks the first empty slot as wordIndex, or -1 if all are
     * filled. It then restyles the clean button, reloads the chips, shows the translation, and
     * shows finish on the last sentence, next otherwise, and prev after the first.
     */
    private synchronized boolean setDictateSentence(int sentenceIndex) {
        nextBtn.setVisibility(View.GONE);
        finishBtn.setVisibility(View.GONE);
        prevBtn.setVisibility(View.GONE);
        sentenceDictateLayout.removeAllViews();
        // 是否已有填入的单词，用于决定清空按钮的样式
        boolean hasFilledWord = false;
        ArrayList<String> sentenceList = mEditSentenceList.get(sentenceIndex);
        // Reset so that a fully filled sentence, such as one revisited with prev, ends with -1 and
        // lets next pass.
        wordIndex = -1;
        for (int i = 0; i < sentenceList.size(); i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(24);
            String word = sentenceList.get(i);
            // Punctuation slots get only padding and no click listener, so the user can't clear
            // them.
            if (isPunctuation(word)) {
                textView.setPadding(0, 0, 10, 0);
            } else {
                textView.setMinWidth((int) (45 * density));
                // Only the first empty slot gets the green underline that marks the insertion
                // point.
                if (wordIndex == -1 && word.trim().equals("")) {
                    wordIndex = i;
                    textView.setBackgroundResource(R.drawable.underline_green);
                } else {
                    textView.setBackgroundResource(R.drawable.underline_gray);
                }
                // The tag carries the slot index for the click handler; the margins are read
                // elsewhere.
                Margin lp = new Margin();
                lp.setLeft((int) (5 * density));
                lp.setRight((int) (5 * density));
                lp.setIndex(i);
                textView.setTag(lp);
                // Tapping a slot makes it the insertion point and empties it. The first used chip
                // with the same text is freed, so with duplicates either copy may be released.
                // Tapping an already empty slot only moves the insertion point, because no chip
                // has a blank word.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (wordIndex >= 0) {
                            sentenceDictateLayout.getChildAt(wordIndex)
                                    .setBackgroundResource(
                                            R.drawable.underline_gray);
                        }
                        // The field sentenceIndex is read at click time, not the method parameter,
                        // so the handler always acts on the sentence currently shown.
                        wordIndex = ((Margin) view.getTag()).getIndex();
                        mEditSentenceList.get(SentenceDictateActivity.this.sentenceIndex).set(wordIndex, SPACE);
                        for (int i = 0; i < forSelectWordSentenceList.get(SentenceDictateActivity.this.sentenceIndex).size(); i++) {
                            if (((TextView) view).getText().toString()
                                    .equals(forSelectWordSentenceList.get(SentenceDictateActivity.this.sentenceIndex).get(i).getWord())
                                    && forSelectWordSentenceList.get(SentenceDictateActivity.this.sentenceIndex).get(i)
                                    .isUsed()) {
                                forSelectWordSentenceList.get(SentenceDictateActivity.this.sentenceIndex).get(i).setUsed(false);
                                wordGridAdapter
                                        .clearTo(forSelectWordSentenceList.get(SentenceDictateActivity.this.sentenceIndex));
                                setListViewHeightBasedOnChildren(
                                        wordGridView, 3);
                                break;
                            }
                        }

                        view.setBackgroundResource(R.drawable.underline_green);
                        ((TextView) view).setText(" ");

                        // The clean button turns gray first and goes back to green only if some
                        // chip is still used.
                        cleanBtn.setTextColor(context.getResources().getColor(
                                R.color.text_black));
                        cleanBtn.setBackgroundResource(R.drawable.round_corner_e7_gray_solid);
                        for (int j = 0; j < forSelectWordSentenceList.get(SentenceDictateActivity.this.sentenceIndex).size(); j++) {
                            if (forSelectWordSentenceList.get(SentenceDictateActivity.this.sentenceIndex).get(j)
                                    .isUsed()) {
                                cleanBtn.setTextColor(Color.WHITE);
                                cleanBtn.setBackgroundResource(R.drawable.round_corner_green_solid);
                                break;
                            }
                        }
                    }
                });
                // Any word slot that isn't SPACE counts as filled and makes the clean button
                // active.
                if (!word.equals(SPACE)) {
                    hasFilledWord = true;
                }
            }
            textView.setText(word);
            sentenceDictateLayout.addView(textView);
        }
        Log.e("SentenceDictate", "setDictateSentence wordIndex " + wordIndex);
        if (hasFilledWord) {
            cleanBtn.setBackgroundResource(R.drawable.round_corner_green_solid);
            cleanBtn.setTextColor(context.getResources().getColor(
                    R.color.white));
        } else {
            cleanBtn.setBackgroundResource(R.drawable.round_corner_e7_gray_solid);
            cleanBtn.setTextColor(context.getResources().getColor(
                    R.color.text_black));
        }
        // Reloads the grid with this sentence's chips and resizes it so every row is visible.
        wordGridAdapter.clearTo(forSelectWordSentenceList.get(sentenceIndex));
        setListViewHeightBasedOnChildren(wordGridView, 3);
        translateText.setText(sentenceDictateList.get(sentenceIndex)
                .getExplanation());
        // The field and the parameter hold the same value for every caller, so the field decides
        // the navigation buttons.
        if (this.sentenceIndex == mEditSentenceList.size() - 1) {
            finishBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.GONE);
        } else {
            nextBtn.setVisibility(View.VISIBLE);
            finishBtn.setVisibility(View.GONE);
        }
        log("finishBtn is " + finishBtn.getVisibility());
        if (this.sentenceIndex > 0) {
            prevBtn.setVisibility(View.VISIBLE);
        } else {
            prevBtn.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Handles prev, next, finish, clean and listen. Navigation stops any audio first and then
     * plays the new sentence's audio.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                log("back");
                back();
                break;
            case R.id.prev:
                finishBtn.setVisibility(View.GONE);
                log("prev");
                // Going back needs no finished sentence; the progress bar is not updated here.
                if (sentenceIndex > 0) {
                    if (mMediaPlayerManager.isPlaying()){
                        mMediaPlayerManager.Stop();
                    }
                    setDictateSentence(--sentenceIndex);
                    mMediaPlayerManager.playAsync(sentenceDictateList.get(sentenceIndex)
                            .getSysAudioMd5Local());
                }
                break;
            case R.id.next:
                log("next");
                // An empty slot remains, so the slot row is shaken horizontally for 500 ms, or a
                // toast asking to finish the question is shown on API levels below 11, and the
                // move is refused.
                if (wordIndex != -1) {
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        ObjectAnimator
                                .ofFloat(sentenceDictateLayout,
                                        "translationX", 10, -20, 20, -20, 20, 3)
                                .setDuration(500).start();
                    } else {
                        ToastUtil.show(context, "请先完成本题");
                    }
                    return;
                }
                if (sentenceIndex < sentenceDictateList.size() - 1) {
                    if (mMediaPlayerManager.isPlaying()){
                        mMediaPlayerManager.Stop();
                    }
                    setDictateSentence(++sentenceIndex);
                    mMediaPlayerManager.playAsync(sentenceDictateList.get(sentenceIndex)
                            .getSysAudioMd5Local());
                    // Advances the progress bar to the new sentence index.
                    mProgressLayout.start(sentenceIndex);
                }
                break;
            case R.id.finish:
                // Ignores clicks while the button is hidden, for example after a submit.
                if (finishBtn.getVisibility() == View.GONE
                        || finishBtn.getVisibility() == View.INVISIBLE) {
                    return;
                }
                log("finish wordIndex " + wordIndex + " " + finishBtn.getVisibility());
                // Only the current sentence is checked here; each earlier one had to be complete
                // before next would leave it.
                if (wordIndex != -1) {
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        ObjectAnimator
                                .ofFloat(sentenceDictateLayout,
                                        "translationX", 10, -20, 20, -20, 20, 3)
                                .setDuration(500).start();
                    } else {
                        ToastUtil.show(context, "请先完成本题");
                    }
                    return;
                }

                if (mMediaPlayerManager.isPlaying()){
                    mMediaPlayerManager.Stop();
                }
                // Rebuilt from scratch so that a finish after a restart does not carry over old
                // answers.
                Answers.clear();

                int sentenceCount = this.mSourceSentenceList.size();

                for (int i = 0; i < sentenceCount; i++) {
                    ArrayList<String> source = this.mSourceSentenceList.get(i);
                    ArrayList<String> edit = this.mEditSentenceList.get(i);
                    AnswerBean bean = new AnswerBean();
                    bean.setId(getsentenceDictateId(i));
                    String str = "";

                    // A sentence scores 1 only if every slot, punctuation included, equals the
                    // source token at the same index; both lists have the same length by
                    // construction.
                    int judge = 1;
                    for (int j = 0; j < source.size(); j++) {
                        if (!source.get(j).equals(edit.get(j))) {
                            judge = 0;
                        }

                        if (isPunctuation(edit.get(j)) || j == 0) {
                            str += edit.get(j);
                        } else {
                            str += " " + edit.get(j);
                        }

                    }
                    bean.setResult(judge);
                    bean.setUserAnswer(str.trim());
                    Answers.add(bean);

                    sentenceDictateList.get(i).setIntScore(judge);
                    sentenceDictateList.get(i).setContent(str.trim());
                    sentenceDictateList.get(i).setContentWordArray(edit);
                }

                // The score is the share of fully correct sentences as a truncated percentage,
                // e.g. 2 of 3 correct gives 200f/3 = 66.67, stored as 66.
                int correctCount = 0;
                for (int m = 0; m < Answers.size(); m++) {
                    if (Answers.get(m).getResult() == 1) {
                        correctCount++;
                    }
                }

                // 保存
                int wordAvgScore = (int) (correctCount * 100f / sentenceCount);
                mLesson.setSentenceDictateAvgScore(wordAvgScore);

                // Submits asynchronously; onHomeworkSubmitScoreSuccess opens the score page when
                // the presenter reports success.
                submitWordAndSentenceScore(wordAvgScore);
                // Both buttons are hidden so the answers can't be submitted a second time from
                // this screen.
                finishBtn.setVisibility(View.GONE);
                prevBtn.setVisibility(View.GONE);
                break;
            case R.id.clean:
                // Frees every chip of the current sentence, then empties every word slot in both
                // the edit list and the views.
                for (int k = 0; k < forSelectWordSentenceList.get(sentenceIndex).size(); k++) {
                    forSelectWordSentenceList.get(sentenceIndex).get(k)
                            .setUsed(false);
                }

                // Counts the cleared slots so only the first one gets the green insertion
                // underline.
                int cleanFlag = 0;
                for (int i = 0; i < mEditSentenceList.get(sentenceIndex).size(); i++) {
                    if (!isPunctuation(mEditSentenceList.get(sentenceIndex).get(i))) {
                        mEditSentenceList.get(sentenceIndex).set(i, SPACE);
                        TextView childView = (TextView) (sentenceDictateLayout
                                .getChildAt(i));
                        if (childView == null) {
                            continue;
                        }
                        childView.setText(SPACE);

                        cleanFlag++;
                        if (cleanFlag == 1) {
                            childView.setBackgroundResource(R.drawable.underline_green);
                        } else {
                            childView.setBackgroundResource(R.drawable.underline_gray);
                        }
                    }
                }
                wordGridAdapter
                        .clearTo(forSelectWordSentenceList.get(sentenceIndex));
                setListViewHeightBasedOnChildren(wordGridView, 3);

                // With all word slots empty, the first SPACE is the first word slot, so wordIndex
                // points back at the start of the sentence.
                ArrayList<String> temp = mEditSentenceList.get(sentenceIndex);

                for (int i = 0; i < temp.size(); i++) {
                    if (temp.get(i).equals(SPACE)) {
                        wordIndex = i;
                        break;
                    }
                }
                cleanBtn.setTextColor(context.getResources().getColor(
                        R.color.text_black));
                cleanBtn.setBackgroundResource(R.drawable.round_corner_e7_gray_solid);
                break;

            // Replays the current sentence's audio; the listener toggles the animation.
            case R.id.listen:
                 mMediaPlayerManager.playAsync(sentenceDictateList.get(sentenceIndex)
                        .getSysAudioMd5Local());
                break;
        }
    }

    /**
     * The answer id depends on mAppType, so the same word entry can report different ids for the
     * homework and unit modes.
     */
    protected long getsentenceDictateId(int i) {
        return sentenceDictateList.get(i).getId(mAppType);
    }

    /**
     * Picks the reported id by mode: the homework id for "2", the unit id for "1", and 0 for any
     * other value.
     */
    protected void submitWordAndSentenceScore(int wordAvgScore) {
        long appId;
        if ("2".equals(mAppType)) {
            appId = mHomework.getHomeworkId();
        } else if ("1".equals(mAppType)) {
            appId = unitId;
        } else {
            appId = 0;
        }

        log("mAppType " + mAppType + " id = " + appId);
        homeworkPresenter.submitWordAndSentenceScore(appId, studentUserId,
                Integer.valueOf(mAppType), 13, wordAvgScore, Answers,
                mLesson.getLessonId());
    }

    /**
     * Looks up every view the other methods use, including mainLayout, which addPromptView
     * attaches the overlay to.
     */
    @Override
    protected void loadViewLayout() {
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        setBackground();
        sentenceDictateLayout = (AutoNewlineLinearLayout) findViewById(R.id.sentence_dictate);

        wordGridView = (GridView) findViewById(R.id.word_grid);
        prevBtn = (TextView) findViewById(R.id.prev);
        nextBtn = (TextView) findViewById(R.id.next);
        finishBtn = (TextView) findViewById(R.id.finish);
        listenBtn = (ImageView) findViewById(R.id.listen);
        listenAnimView = (ImageView) findViewById(R.id.listen_anim);

        cleanBtn = (TextView) findViewById(R.id.clean);

        translateText = (TextView) findViewById(R.id.translate);

        mProgressLayout = (GreenProgressBarLayout) findViewById(R.id.progress);

    }

    /**
     * Wires the buttons to onClick and the chip grid to the handler that fills the insertion slot.
     */
    @Override
    protected void setListener() {
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        listenBtn.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);
        wordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No empty slot is left, so chip taps are ignored until a slot is cleared.
                if (wordIndex < 0) {
                    return;
                }
                SentenceWordBean bean = forSelectWordSentenceList.get(sentenceIndex)
                        .get(position);
                // An already used chip places nothing, so a word can't be placed twice.
                if (!bean.isUsed()) {

                    TextView word = (TextView) sentenceDictateLayout
                            .getChildAt(wordIndex);
                    word.setText(bean.getWord());
                    sentenceDictateLayout.getChildAt(wordIndex)
                            .setBackgroundResource(R.drawable.underline_gray);
                    sentenceDictateLayout.getChildAt(wordIndex).invalidate();
                    ArrayList<String> list = mEditSentenceList.get(sentenceIndex);
                    list.set(wordIndex, bean.getWord());
                    bean.setUsed(true);

                    // Looks for the next empty slot after the one just filled, then wraps around
                    // to the start. Example: with edit [like, " ", " ", "."] after filling slot 0,
                    // the search from 1 sets wordIndex to 1.
                    int start = wordIndex + 1;
                    wordIndex = -1;
                    for (int i = start; i < list.size(); i++) {
                        if (!list.get(i).equals(SPACE)) {
                            continue;
                        }
                        wordIndex = i;
                        sentenceDictateLayout
                                .getChildAt(wordIndex)
                                .setBackgroundResource(
                                        R.drawable.underline_green);
                        break;
                    }
                    // The second pass covers slots before the filled one; if it finds none either,
                    // wordIndex stays -1 and the sentence counts as complete.
                    if (wordIndex == -1) {
                        for (int j = 0; j < start; j++) {
                            if (!list.get(j).equals(SPACE)) {
                                continue;
                            }
                            wordIndex = j;
                            sentenceDictateLayout
                                    .getChildAt(wordIndex)
                                    .setBackgroundResource(
                                            R.drawable.underline_green);
                            break;
                        }
                    }
                }
                // The tapped cell is restyled directly instead of reloading the whole adapter.
                TextView textView = (TextView) view.findViewById(R.id.word);
                textView.setTextColor(context.getResources().getColor(
                        R.color.up360_main_color));
                textView.setBackgroundResource(R.drawable.round_corner_light_green);
                cleanBtn.setTextColor(Color.WHITE);
                cleanBtn.setBackgroundResource(R.drawable.round_corner_green_solid);
            }
        });
    }

    /**
     * Creates the player, the adapter and the lists, then shows the first sentence. It reads
     * sentenceDictateList, so onCreate must have found the lesson first.
     */
    @Override
    protected void initData() {
        mMediaPlayerManager=new UPMediaPlayerManager(context);
        mMediaPlayerListener = new MediaPlayerListener();
        mMediaPlayerManager.setUPPlayerListener(mMediaPlayerListener);
        wordGridAdapter = new WordGridAdapter(context);
        wordGridView.setAdapter(wordGridAdapter);
        // Must run before setDictateSentence, which reads the edit and chip lists at index 0.
        initDictateSentence();
        sentenceIndex = 0;
        setDictateSentence(sentenceIndex);
        homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        mProgressLayout.setGreenNumber(sentenceDictateList.size());
    }

    /**
     * Full-screen instruction overlay; audio and progress start only when the user confirms it.
     */
    private void addPromptView() {
        promptView = new PopupPromptView(context, null);
        promptView.setPrompt("答题方法", "听声音，把单词组成句子", "开始答题");
        promptView.setListener(new PopupPromptView.Listener() {

            // Plays the sentence at sentenceIndex, which is 0 both at start and after a restart,
            // and starts the progress bar from 0.
            @Override
            public void ok() {

                mMediaPlayerManager.playAsync(sentenceDictateList.get(sentenceIndex)
                        .getSysAudioMd5Local());
                mProgressLayout.start(0);
            }
        });
        mainLayout.addView(promptView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Every exit route goes through here. The updated homework is returned as RESULT_OK only after
     * a successful submit; otherwise the activity just finishes without a result.
     */
    private void back() {
        if (isScoreSubmitSuccess) {
            Intent intent = new Intent();
            intent.putExtra("english_bean", mHomework);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void backBtnOnclick(View view) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Keeps the screen bright only while the activity is in the foreground; onPause releases the
     * lock again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    /**
     * Stops playback and releases the lock if held, which balances the acquire in onResume.
     */
    @Override
    protected void onPause() {
        if (mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    /**
     * Receives the submit result from the presenter, records the success for back(), and opens the
     * score page under REQ_SCORE_PAGE.
     */
    private IHomeworkView iHomeworkView = new IHomeworkView() {
        @Override
        public void onHomeworkSubmitScoreSuccess() {
            isScoreSubmitSuccess = true;
            ListeningScorePage.start(SentenceDictateActivity.this, mHomework,
                    EnglishItem.Type.SENTENCEDICTATE, mAppType, mLesson.getLessonId(),
                    REQ_SCORE_PAGE);
        }
    };

    /**
     * Sizes the grid to its full content so all chip rows show. It measures one freshly inflated
     * item per row by stepping through the adapter column by column, adds the vertical spacing
     * times (count - 1), and sets the height. Example: 7 chips in 3 columns measures items 0, 3
     * and 6.
     */
    private void setListViewHeightBasedOnChildren(GridView listView, int column) {
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i += column) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // getVerticalSpacing exists only from API 16, so older devices use a fixed 8 pixels.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            params.height = totalHeight
                    + (listView.getVerticalSpacing() * (listAdapter.getCount() - 1));
        } else {
            params.height = totalHeight
                    + (8 * (listAdapter.getCount() - 1));
        }
        listView.setLayoutParams(params);
    }

    /**
     * Handles the score page's result: 1 restarts the exercise, and RESULT_CANCELED leaves with
     * the updated homework.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_SCORE_PAGE:
                // Restart: resets the progress bar, empties every word slot of every sentence, and
                // frees every chip, so all three lists are back to their initial state.
                if (resultCode == 1) {
                    mProgressLayout.setGreenNumber(sentenceDictateList.size());
                    for (int i = 0; i < mEditSentenceList.size(); i++) {
                        for (int j = 0; j < mEditSentenceList.get(i).size(); j++) {
                            if (!isPunctuation(mEditSentenceList.get(i).get(j))) {
                                mEditSentenceList.get(i).set(j, SPACE);
                            }
                        }
                    }

                    // Redraws from the first sentence and shows the prompt again; its ok callback
                    // restarts the audio and the progress bar.
                    sentenceIndex = 0;
                    for (int i = 0; i < forSelectWordSentenceList.size(); i++) {
                        for (int j = 0; j < forSelectWordSentenceList.get(i)
                                .size(); j++) {
                            forSelectWordSentenceList.get(i).get(j)
                                    .setUsed(false);
                        }
                    }
                    setDictateSentence(sentenceIndex);
                    promptView.setVisibility(View.VISIBLE);

                } else if (resultCode == RESULT_CANCELED) {
                    // isScoreSubmitSuccess is already true here, so back() returns RESULT_OK with
                    // the homework.
                    back();
                }
                break;
        }
    }

    private void setBackground() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
