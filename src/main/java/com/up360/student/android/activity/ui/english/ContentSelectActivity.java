/*
 * Shows a homework's English listening and speaking practice as a list of rows grouped by lesson,
 * and sends each tapped row to a practice screen or a score screen. The homework comes from the
 * launching intent or, when only an id is given, from the presenter, whose callback rebuilds
 * everything through initHomeworkData. That rebuild fills mTypeInfos with one row per lesson and
 * practice type, using -1 for an unscored average, then works out cache names for audio files and
 * queues the uncached ones in mWaitDownloadlist. Every successful child result refetches the
 * homework and repeats the rebuild; submitting needs every row scored.
 */
package com.up360.student.android.activity.ui.english;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.EnglishItem;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.EnglishLessonBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.HomeworkConversationBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.NoDoubleClickListener;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class ContentSelectActivity extends BaseActivity {

    /**
     * Request codes for the reading practice screens; when a reading score page asks for a redo,
     * type codes "1" to "4" map back to REQUEST_WORD, REQUEST_SENTENCE, REQUEST_DIALOG and
     * REQUEST_EXTRA_SENTENCE.
     */
    private final int REQUEST_WORD = 1;
    private final int REQUEST_SENTENCE = 2;
    private final int REQUEST_DIALOG = 3;
    private int unfinishTypeCount;//未完成项
    @ViewInject(R.id.main_layout)
    private RelativeLayout mainLayout;
    @ViewInject(R.id.english_content_listview)
    private ListView mListView;
    @ViewInject(R.id.english_content_score)
    private TextView mScoreNote;
    @ViewInject(R.id.english_content_commit)
    private TextView mCommitBtn;
    @ViewInject(R.id.english_content_bottom_layout)
    private View mBottomLayout;
    private EnglishContentAdapter mAdapter;
    /**
     * Current homework, replaced by server responses and by beans returned from child screens;
     * initHomeworkData, refresh and both submit dialogs read it, so it must be set before any of
     * them runs.
     */
    private HomeworkBean mHomework;
    /**
     * Taken from the launching extras; Bundle.getLong yields 0 when the key is missing.
     */
    private long mStudentUserId;
    /**
     * Download popup created in addPopupDownloadView; row taps go through it whenever
     * mWaitDownloadlist is not empty.
     */
    private AudioDownloadView mAudioDownloadView;
    /**
     * Request codes for the listening screens; REQUEST_SCORE and REQUEST_READ_SCORE come back from
     * the two score pages, whose results either refresh the homework or reopen practice.
     */
    private final int REQUEST_WORD_FILL = 4;
    private final int REQUEST_WORD_DICTATE = 5;
    private final int REQUEST_SENTENCE_DICTATE = 6;
    private final int REQUEST_EXTRA_SENTENCE = 7;
    private final int REQUEST_SCORE = 8;
    private final int REQUEST_READ_SCORE = 9;
    /**
     * Rows shown by the list: for each lesson, one entry per non-empty practice list, added in a
     * fixed order so a lesson's rows sit together. Positions in this list are what start, the
     * adapter and the download popup pass between them.
     */
    private ArrayList<EnglishItem> mTypeInfos = new ArrayList<EnglishItem>();
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Remote audio URLs whose cache name the database helper does not report as present; rebuilt
     * by initHomeworkData, handed whole to the download popup, and trimmed from the front when a
     * download is cancelled. The same URL can appear more than once if several items share it.
     */
    private ArrayList<String> mWaitDownloadlist = new ArrayList<String>();
    /**
     * Presenter callbacks; the presenter is built in initData with this object, so these run for
     * the first fetch and for every refresh.
     */
    private IHomeworkView iHomeworkView = new IHomeworkView() {
        @Override
        public void onErrorResponse() {

        }

        @Override
        public void setHomeworkSpokenDetail(HomeworkBean homework) {
            // The fresh bean replaces whatever a child screen returned, and the rebuild below
            // recomputes rows, scores and the download queue from it.
            mHomework = homework;
            // The channel is stored globally so the submit dialogs can later pass
            // UPUtility.getEnChannel() to the presenter.
            UPUtility.setEnChannel(homework.getChannel(), homework.getConf(), "ContentSelectActivity");
            initHomeworkData();
        }

        @Override
        public void onGetEnglishHomeworkSubmitSuccess() {
            ToastUtil.show(context, "提交成功");
            Intent intent = new Intent();
            intent.putExtra("close_detail", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_content);
        // Injection runs right after setContentView so the @ViewInject fields point at the
        // inflated views before init() runs.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // The download popup is attached to mainLayout, so it needs the injected views; it is
        // created once and reused for every row tap.
        addPopupDownloadView();

    }

    @Override
    protected void setListener() {
        // Only the commit button uses the no-double-click listener; row taps get plain listeners
        // in the adapter.
        mCommitBtn.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Opens the screen for row index. An average of 0 or more means every item in that row already
     * has a score, so the matching score page opens; -1 means unfinished and the practice screen
     * opens. Example: a WORD row with average 85 opens ReadingScorePage with type "1", while the
     * same row at -1 opens FollowReadSentenceList with REQUEST_WORD. A row of any type not listed
     * here does nothing.
     */
    private void start(int index) {
        if (mTypeInfos.get(index).getType() == EnglishItem.Type.WORD) {
            if (mTypeInfos.get(index).getAvgScore() >= 0) {
                ReadingScorePage.start(this, mHomework, mStudentUserId, mTypeInfos.get(index).getLessonId(), "1", "", 0, false, REQUEST_READ_SCORE);
            } else {
                FollowReadSentenceList.start(this, mStudentUserId, mTypeInfos.get(index).getLessonId(), "1", "", mHomework, REQUEST_WORD);
            }
        } else if (mTypeInfos.get(index).getType() == EnglishItem.Type.SENTENCE) {
            if (mTypeInfos.get(index).getAvgScore() >= 0) {
                ReadingScorePage.start(this, mHomework, mStudentUserId, mTypeInfos.get(index).getLessonId(), "2", "", 0, false, REQUEST_READ_SCORE);
            } else {
                FollowReadSentenceList.start(this, mStudentUserId, mTypeInfos.get(index).getLessonId(), "2", "", mHomework, REQUEST_SENTENCE);
            }
        } else if (mTypeInfos.get(index).getType() == EnglishItem.Type.DIALOG) {
            if (mTypeInfos.get(index).getAvgScore() >= 0) {
                ReadingScorePage.start(this, mHomework, mStudentUserId, mTypeInfos.get(index).getLessonId(), "3", "", 0, false, REQUEST_READ_SCORE);
            } else {
                FollowReadSentenceList.start(this, mStudentUserId, mTypeInfos.get(index).getLessonId(), "3", "", mHomework, REQUEST_DIALOG);
            }
        } else if (mTypeInfos.get(index).getType() == EnglishItem.Type.EXTRA_SENTENCE) {
            if (mTypeInfos.get(index).getAvgScore() >= 0) {
                ReadingScorePage.start(this, mHomework, mStudentUserId, mTypeInfos.get(index).getLessonId(), "4", "", 0, false, REQUEST_READ_SCORE);
            } else {
                FollowReadSentenceList.start(this, mStudentUserId, mTypeInfos.get(index).getLessonId(), "4", "", mHomework, REQUEST_EXTRA_SENTENCE);
            }
        } else if (mTypeInfos.get(index).getType() == EnglishItem.Type.WORDFILL) {
            // Listening types use ListeningScorePage, which is told the type by the enum rather
            // than by a string code, and all three report back under REQUEST_SCORE.
            if (mTypeInfos.get(index).getAvgScore() >= 0) {
                ListeningScorePage.start(this, mHomework, EnglishItem.Type.WORDFILL, "", mTypeInfos.get(index).getLessonId(), REQUEST_SCORE);
            } else {
                // Word fill and word dictation share WordFillActivity and differ only by the type
                // argument and the request code that reports back.
                WordFillActivity.start(this, mStudentUserId, 0l, mTypeInfos.get(index).getLessonId(), mHomework, EnglishItem.Type.WORDFILL, "", REQUEST_WORD_FILL);
            }
        } else if (mTypeInfos.get(index).getType() == EnglishItem.Type.WORDDICTATE) {
            if (mTypeInfos.get(index).getAvgScore() >= 0) {
                ListeningScorePage.start(this, mHomework, EnglishItem.Type.WORDDICTATE, "", mTypeInfos.get(index).getLessonId(), REQUEST_SCORE);
            } else {
                WordFillActivity.start(this, mStudentUserId, 0l, mTypeInfos.get(index).getLessonId(), mHomework, EnglishItem.Type.WORDDICTATE, "", REQUEST_WORD_DICTATE);
            }
        } else if (mTypeInfos.get(index).getType() == EnglishItem.Type.SENTENCEDICTATE) {
            if (mTypeInfos.get(index).getAvgScore() >= 0) {
                ListeningScorePage.start(this, mHomework, EnglishItem.Type.SENTENCEDICTATE, "", mTypeInfos.get(index).getLessonId(), REQUEST_SCORE);
            } else {
                SentenceDictateActivity.start(this, mStudentUserId, 0l, mTypeInfos.get(index).getLessonId(), mHomework, "", REQUEST_SENTENCE_DICTATE);
            }
        }
    }

    /**
     * The presenter is built first because either branch below may need it. With no extras nothing
     * is loaded and the list never gets an adapter.
     */
    @Override
    protected void initData() {
        mHomeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        setTitleText("听说练习");
        hideTitleBarBaseLine();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A serialized homework is used directly; without one, the homework is fetched by id
            // and setHomeworkSpokenDetail finishes the setup.
            mHomework = (HomeworkBean) bundle.getSerializable("homework");
            mStudentUserId = bundle.getLong("studentUserId");
            if (mHomework == null) {
                // Bundle.getLong returns 0 if homeworkId is missing, and that 0 is sent to the
                // presenter as is.
                long homeworkId = bundle.getLong("homeworkId");
                mHomeworkPresenter.getHomeworkSpokenEnglishDetail(2, mStudentUserId, homeworkId,
                        null, null, 0);
            } else {
                initHomeworkData();
            }
        }
    }

    /**
     * Rebuilds the rows and then gives every audio-bearing item its cache path. For each remote
     * path longer than four characters, the local name is the MD5 of the path plus its last four
     * characters, stored under getFilesDir(); a path ending in .mp3, for example, becomes the hash
     * followed by .mp3. Names the database helper does not report are queued for download. The
     * lesson's finished flags start true and are cleared per category as the loops find an item
     * without a usable path or with a negative score.
     */
    private void initHomeworkData() {
        initTypeInfoList();
        // Cleared before queuing so repeated rebuilds after refreshes do not pile up the same
        // URLs.
        mWaitDownloadlist.clear();
        if (mHomework.getLessons() != null) {
            for (int i = 0; i < mHomework.getLessons().size(); i++) {
                EnglishLessonBean homeworkLesson = mHomework.getLessons().get(i);
                ArrayList<WordBean> wordList = mHomework.getLessons().get(i).getWordList();
                ArrayList<WordBean> sentenceList = mHomework.getLessons().get(i).getSentenceList();
                ArrayList<WordBean> extraSentenceList = mHomework.getLessons().get(i).getExtraSentenceList();
                ArrayList<HomeworkConversationBean> dialogList = mHomework.getLessons().get(i).getDialogList();
                ArrayList<WordBean> wordFill = mHomework.getLessons().get(i).getWordFillList();
                ArrayList<WordBean> wordDictate = mHomework.getLessons().get(i).getWordDictateList();
                ArrayList<WordBean> sentenceDictate = mHomework.getLessons().get(i).getSentenceDictateList();
                // All seven flags start true, so a category whose list is null or empty stays
                // marked finished.
                homeworkLesson.setWordFinished(true);
                homeworkLesson.setSentenceFinished(true);
                homeworkLesson.setDialogFinished(true);
                homeworkLesson.setExtraSentenceFinished(true);
                homeworkLesson.setWordFillFinished(true);
                homeworkLesson.setWordDictateFinished(true);
                homeworkLesson.setSentenceDictateFinished(true);
                for (int j = 0; wordList != null && j < wordList.size(); j++) {
                    WordBean word = wordList.get(j);
                    String audioPath_sys = word.getSysAudioApp();
                    // Paths of four characters or fewer are skipped, so the suffix taken below
                    // always follows at least one other character.
                    if (!TextUtils.isEmpty(audioPath_sys) && audioPath_sys.length() > 4) {
                        String audioType_sys = audioPath_sys.substring(audioPath_sys.length() - 4);
                        String audioMd5_sys = MD5Util.stringToMD5(audioPath_sys) + audioType_sys;
                        word.setSysAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5_sys);
                        word.setSysAudioMd5LocalName(audioMd5_sys);
                        // The remote URL, not the cache name, is what goes on the queue.
                        if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5_sys)) {
                            mWaitDownloadlist.add(audioPath_sys);
                        }
                    }
                    // The second path gets the same cache handling, but unlike the system audio
                    // its absence also marks the lesson's words unfinished.
                    String audioPath = word.getAudioPath();
                    if (!TextUtils.isEmpty(audioPath) && audioPath.length() > 4) {
                        String audioType = audioPath.substring(audioPath.length() - 4);
                        String audioMd5 = MD5Util.stringToMD5(audioPath) + audioType;
                        word.setAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5);
                        word.setAudioMd5LocalName(audioMd5);
                        if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5)) {
                            mWaitDownloadlist.add(audioPath);
                        }
                    } else {
                        homeworkLesson.setWordFinished(false);
                    }
                }
                // Sentences follow the same two-path rules as words and clear the sentence flag
                // instead.
                for (int j = 0; sentenceList != null && j < sentenceList.size(); j++) {
                    WordBean sentence = sentenceList.get(j);
                    String audioPath_sys = sentence.getSysAudioApp();
                    if (!TextUtils.isEmpty(audioPath_sys) && audioPath_sys.length() > 4) {
                        String audioType_sys = audioPath_sys.substring(audioPath_sys.length() - 4);
                        String audioMd5_sys = MD5Util.stringToMD5(audioPath_sys) + audioType_sys;
                        sentence.setSysAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5_sys);
                        sentence.setSysAudioMd5LocalName(audioMd5_sys);
                        if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5_sys)) {
                            mWaitDownloadlist.add(audioPath_sys);
                        }
                    }
                    String audioPath = sentence.getAudioPath();
                    if (!TextUtils.isEmpty(audioPath) && audioPath.length() > 4) {
                        String audioType = audioPath.substring(audioPath.length() - 4);
                        String audioMd5 = MD5Util.stringToMD5(audioPath) + audioType;
                        sentence.setAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5);
                        sentence.setAudioMd5LocalName(audioMd5);
                        if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5)) {
                            mWaitDownloadlist.add(audioPath);
                        }
                    } else {
                        homeworkLesson.setSentenceFinished(false);
                    }
                }

                // Each dialog holds its own sentence list; every sentence in every dialog is
                // processed, and any missing path clears the lesson's single dialog flag.
                for (int j = 0; dialogList != null && j < dialogList.size(); j++) {
                    ArrayList<WordBean> dialog = dialogList.get(j).getSentenceList();
                    for (int k = 0; k < dialog.size(); k++) {
                        WordBean sentence = dialog.get(k);
                        String audioPath_sys = sentence.getSysAudioApp();
                        if (!TextUtils.isEmpty(audioPath_sys) && audioPath_sys.length() > 4) {
                            String audioType_sys = audioPath_sys.substring(audioPath_sys.length() - 4);
                            String audioMd5_sys = MD5Util.stringToMD5(audioPath_sys) + audioType_sys;
                            sentence.setSysAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5_sys);
                            sentence.setSysAudioMd5LocalName(audioMd5_sys);
                            if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5_sys)) {
                                mWaitDownloadlist.add(audioPath_sys);
                            }
                        }
                        String audioPath = sentence.getAudioPath();
                        if (!TextUtils.isEmpty(audioPath) && audioPath.length() > 4) {
                            String audioType = audioPath.substring(audioPath.length() - 4);
                            String audioMd5 = MD5Util.stringToMD5(audioPath) + audioType;
                            sentence.setAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5);
                            sentence.setAudioMd5LocalName(audioMd5);
                            if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5)) {
                                mWaitDownloadlist.add(audioPath);
                            }
                        } else {
                            homeworkLesson.setDialogFinished(false);
                        }
                    }
                }
                // Extra sentences carry only the one audio path here; no system audio is cached
                // for them.
                for (int j = 0; extraSentenceList != null && j < extraSentenceList.size(); j++) {
                    WordBean sentence = extraSentenceList.get(j);
                    String audioPath = sentence.getAudioPath();
                    if (!TextUtils.isEmpty(audioPath) && audioPath.length() > 4) {
                        String audioType = audioPath.substring(audioPath.length() - 4);
                        String audioMd5 = MD5Util.stringToMD5(audioPath) + audioType;
                        sentence.setAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5);
                        sentence.setAudioMd5LocalName(audioMd5);
                        if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5)) {
                            mWaitDownloadlist.add(audioPath);
                        }
                    } else {
                        homeworkLesson.setExtraSentenceFinished(false);
                    }
                }
                // These three lists may be null and are checked; the word, sentence, extra
                // sentence and dialog lists are checked in their loop conditions.
                if (wordFill != null) {
                    // Word fill has no audio to cache; the first item without a score clears the
                    // flag and ends the scan.
                    for (int j = 0; j < wordFill.size(); j++) {
                        WordBean word = wordFill.get(j);
                        if (word.getScore() < 0) {
                            homeworkLesson.setWordFillFinished(false);
                            break;
                        }
                    }
                }

                if (wordDictate != null) {
                    for (int j = 0; j < wordDictate.size(); j++) {
                        WordBean word = wordDictate.get(j);
                        String audioPath_sys = word.getSysAudioApp();
                        if (!TextUtils.isEmpty(audioPath_sys) && audioPath_sys.length() > 4) {
                            String audioType_sys = audioPath_sys.substring(audioPath_sys.length() - 4);
                            String audioMd5_sys = MD5Util.stringToMD5(audioPath_sys) + audioType_sys;
                            word.setSysAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5_sys);
                            word.setSysAudioMd5LocalName(audioMd5_sys);
                            if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5_sys)) {
                                mWaitDownloadlist.add(audioPath_sys);
                            }
                        }
                        // Unlike word fill, this loop does not stop at the first unscored item,
                        // because the system audio of every later item still has to be queued.
                        if (word.getScore() < 0) {
                            homeworkLesson.setWordDictateFinished(false);
                        }
                    }
                }

                if (sentenceDictate != null) {
                    for (int j = 0; j < sentenceDictate.size(); j++) {
                        WordBean word = sentenceDictate.get(j);
                        String audioPath_sys = word.getSysAudioApp();
                        if (!TextUtils.isEmpty(audioPath_sys) && audioPath_sys.length() > 4) {
                            String audioType_sys = audioPath_sys.substring(audioPath_sys.length() - 4);
                            String audioMd5_sys = MD5Util.stringToMD5(audioPath_sys) + audioType_sys;
                            word.setSysAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + audioMd5_sys);
                            word.setSysAudioMd5LocalName(audioMd5_sys);
                            if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(audioMd5_sys)) {
                                mWaitDownloadlist.add(audioPath_sys);
                            }
                        }
                        if (word.getScore() < 0) {
                            homeworkLesson.setSentenceDictateFinished(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when every score is 0 or above, and true for an empty list. Example: scores 80,
     * -1, 90 give false.
     */
    public boolean isFinished(ArrayList<WordBean> words) {
        boolean b = true;
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).getScore() < 0) {
                b = false;
            }
        }
        return b;
    }

    /**
     * Builds one row per non-empty practice list in each lesson, in the order extra sentence,
     * word, sentence, dialog, word fill, word dictation, sentence dictation. A row's title is unit
     * name plus lesson name, which the adapter uses to group rows under a header. Its average is
     * the lesson's stored average when isFinished holds, otherwise -1, which every other method
     * reads as unfinished. It ends by touching views, so it belongs on the main thread.
     */
    private void initTypeInfoList() {
        mTypeInfos.clear();
        if (mHomework.getLessons() != null) {
            for (int i = 0; i < mHomework.getLessons().size(); i++) {
                EnglishLessonBean homeworkLesson = mHomework.getLessons().get(i);
                if (homeworkLesson.getExtraSentenceList() != null && homeworkLesson.getExtraSentenceList().size() > 0) {
                    EnglishItem info_sentence = new EnglishItem();
                    info_sentence.setType(EnglishItem.Type.EXTRA_SENTENCE);
                    info_sentence.setCount(homeworkLesson.getExtraSentenceList().size());
                    info_sentence.setLessonId(homeworkLesson.getLessonId());
                    info_sentence.setTitleName(homeworkLesson.getUnitName() + " " + homeworkLesson.getLessonName());
                    if (isFinished(homeworkLesson.getExtraSentenceList())) {
                        info_sentence.setAvgScore(homeworkLesson.getExtraSentenceAvgScore());
                    } else {
                        info_sentence.setAvgScore(-1);
                    }
                    mTypeInfos.add(info_sentence);
                }
                if (homeworkLesson.getWordList() != null && homeworkLesson.getWordList().size() > 0) {
                    EnglishItem info_word = new EnglishItem();
                    info_word.setType(EnglishItem.Type.WORD);
                    info_word.setCount(homeworkLesson.getWordList().size());
                    info_word.setLessonId(homeworkLesson.getLessonId());
                    info_word.setTitleName(homeworkLesson.getUnitName() + " " + homeworkLesson.getLessonName());
                    if (isFinished(homeworkLesson.getWordList())) {
                        info_word.setAvgScore(homeworkLesson.getWordAvgScore());
                    } else {
                        info_word.setAvgScore(-1);
                    }
                    mTypeInfos.add(info_word);
                }
                if (homeworkLesson.getSentenceList() != null && homeworkLesson.getSentenceList().size() > 0) {
                    EnglishItem info_sentence = new EnglishItem();
                    info_sentence.setType(EnglishItem.Type.SENTENCE);
                    info_sentence.setCount(homeworkLesson.getSentenceList().size());
                    info_sentence.setLessonId(homeworkLesson.getLessonId());
                    info_sentence.setTitleName(homeworkLesson.getUnitName() + " " + homeworkLesson.getLessonName());
                    if (isFinished(homeworkLesson.getSentenceList())) {
                        info_sentence.setAvgScore(homeworkLesson.getSentenceAvgScore());
                    } else {
                        info_sentence.setAvgScore(-1);
                    }
                    mTypeInfos.add(info_sentence);
                }
                if (homeworkLesson.getDialogList() != null && homeworkLesson.getDialogList().size() > 0) {
                    EnglishItem info_dialog = new EnglishItem();
                    info_dialog.setType(EnglishItem.Type.DIALOG);
                    // All of a lesson's dialogs make up one row, and its finished state is judged
                    // from the first dialog's sentences only.
                    info_dialog.setCount(1);
                    info_dialog.setLessonId(homeworkLesson.getLessonId());
                    info_dialog.setTitleName(homeworkLesson.getUnitName() + " " + homeworkLesson.getLessonName());
                    if (isFinished(homeworkLesson.getDialogList().get(0).getSentenceList())) {
                        info_dialog.setAvgScore(homeworkLesson.getDialogAvgScore());
                    } else {
                        info_dialog.setAvgScore(-1);
                    }
                    mTypeInfos.add(info_dialog);
                }
                if (homeworkLesson.getWordFillList() != null && homeworkLesson.getWordFillList().size() > 0) {
                    EnglishItem info_dialog = new EnglishItem();
                    info_dialog.setType(EnglishItem.Type.WORDFILL);
                    info_dialog.setCount(homeworkLesson.getWordFillList().size());
                    info_dialog.setLessonId(homeworkLesson.getLessonId());
                    info_dialog.setTitleName(homeworkLesson.getUnitName() + " " + homeworkLesson.getLessonName());
                    if (isFinished(homeworkLesson.getWordFillList())) {
                        info_dialog.setAvgScore(homeworkLesson.getWordFillAvgScore());
                    } else {
                        info_dialog.setAvgScore(-1);
                    }
                    mTypeInfos.add(info_dialog);
                }
                if (homeworkLesson.getWordDictateList() != null && homeworkLesson.getWordDictateList().size() > 0) {
                    EnglishItem info_dialog = new EnglishItem();
                    info_dialog.setType(EnglishItem.Type.WORDDICTATE);
                    info_dialog.setCount(homeworkLesson.getWordDictateList().size());
                    info_dialog.setLessonId(homeworkLesson.getLessonId());
                    info_dialog.setTitleName(homeworkLesson.getUnitName() + " " + homeworkLesson.getLessonName());
                    if (isFinished(homeworkLesson.getWordDictateList())) {
                        info_dialog.setAvgScore(homeworkLesson.getWordDictateAvgScore());
                    } else {
                        info_dialog.setAvgScore(-1);
                    }
                    mTypeInfos.add(info_dialog);
                }
                if (homeworkLesson.getSentenceDictateList() != null && homeworkLesson.getSentenceDictateList().size() > 0) {
                    EnglishItem info_dialog = new EnglishItem();
                    info_dialog.setType(EnglishItem.Type.SENTENCEDICTATE);
                    info_dialog.setCount(homeworkLesson.getSentenceDictateList().size());
                    info_dialog.setLessonId(homeworkLesson.getLessonId());
                    info_dialog.setTitleName(homeworkLesson.getUnitName() + " " + homeworkLesson.getLessonName());
                    if (isFinished(homeworkLesson.getSentenceDictateList())) {
                        info_dialog.setAvgScore(homeworkLesson.getSentenceDictateAvgScore());
                    } else {
                        info_dialog.setAvgScore(-1);
                    }
                    mTypeInfos.add(info_dialog);
                }
            }
        }
        // The bottom bar is computed from the rows just built, and a fresh adapter replaces the
        // old one on each rebuild.
        setBottomLayout();
        mAdapter = new EnglishContentAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Counts unscored rows into unfinishTypeCount, which the commit click reads, and sums the
     * others. When all rows are scored the shown score is the mean of their averages, truncated to
     * int; for example 80, 90 and 95 give 265 / 3 = 88. The button is greyed while anything is
     * unfinished and green otherwise. The whole bar is hidden whenever the homework status is not
     * "0".
     */
    private void setBottomLayout() {
        unfinishTypeCount = 0;
        float totalScore = 0;
        for (int i = 0; i < mTypeInfos.size(); i++) {
            if (mTypeInfos.get(i).getAvgScore() < 0) {
                unfinishTypeCount++;
            } else {
                totalScore += mTypeInfos.get(i).getAvgScore();
            }
        }
        if (unfinishTypeCount > 0) {
            mScoreNote.setText(unfinishTypeCount + "项未完成");
            mCommitBtn.setBackgroundColor(0xffdddddd);
            mCommitBtn.setTextColor(0xff999999);
        } else {
            // With zero rows the float division gives NaN, which the int cast turns into 0.
            int avgScore = (int) (totalScore / (float) mTypeInfos.size());
            mScoreNote.setText(Html.fromHtml("综合分：<font color=\"#47cf5b\">" + avgScore + "</font>"));
            mCommitBtn.setBackgroundColor(0xff47cf5b);
            mCommitBtn.setTextColor(0xffffffff);
            // The truncated average is stored on the bean as its overall score.
            mHomework.setOverall(avgScore);
        }

        if (!"0".equals(mHomework.getStatus())) {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation for an ordinary submit. The positive slot only dismisses, while the negative
     * slot sends the submit, whose success callback closes this screen.
     */
    private void showCommitDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setMessage(Html.fromHtml("<font color=\"#47cf5b\">你确定要提交练习？</font>"));
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);
        builder.setNegativeButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHomeworkPresenter.getSubmitEnglishHomework(mHomework.getHomeworkId(), mStudentUserId, UPUtility.getEnChannel());
            }
        }, 1);
        PromptDialog dialog = builder.create();
        // Sizes are applied to the builder after create(). The dialog is shown only if the
        // activity is neither finishing nor, on API 17 and later where isDestroyed exists,
        // destroyed, since showing a dialog on a dead window throws.
        builder.setMessageHeight(0, DesUtils.dip2px(context, 65.5f), 0, DesUtils.dip2px(context, 65.5f))
                .setMessageSize(20)
                .setButtonSize(18)
                .setButtonHeight(0, DesUtils.dip2px(context, 5.0f), 0, DesUtils.dip2px(context, 5.0f));
        if (context.isFinishing()) {
            return;
        } else if (Build.VERSION.SDK_INT > 16) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * Same submit flow as showCommitDialog, but with a title and a suggestion message; the commit
     * click picks it when the average is under 70.
     */
    private void showHintDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle("分数较低");
        builder.setMessage(Html.fromHtml("<font color=\"#999999\">" + "建议你可重做评分低的内容" + "</font>"));

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);
        builder.setNegativeButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHomeworkPresenter.getSubmitEnglishHomework(mHomework.getHomeworkId(), mStudentUserId, UPUtility.getEnChannel());
            }
        }, 1);
        PromptDialog dialog = builder.create();
        builder.setTitleHeight(0, DesUtils.dip2px(context, 23f), 0, 0)
                .setTitleColor(0xff47cf5b)
                .setTitleSize(20)
                .setMessageHeight(0, DesUtils.dip2px(context, 5f), 0, DesUtils.dip2px(context, 59f))
                .setMessageSize(15)
                .setButtonSize(18)
                .setButtonHeight(0, DesUtils.dip2px(context, 5.0f), 0, DesUtils.dip2px(context, 5.0f));
        if (context.isFinishing()) {
            return;
        } else if (Build.VERSION.SDK_INT > 16) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * Creates the download popup and wires its results back to this screen. The position handed to
     * the popup on a tap comes back in onDownloadFinish, so the row opens only after its download
     * step ends.
     */
    private void addPopupDownloadView() {
        mAudioDownloadView = new AudioDownloadView(context, mainLayout);
        mAudioDownloadView.setPopupDownloadListener(new BaseDownloadPopup.PopupDownloadListener() {
            @Override
            public void onDownloadFinish(int position) {
                // The popup may already be gone, so it is dismissed only while showing.
                if (mAudioDownloadView.isShowing()) {
                    mAudioDownloadView.dismiss();
                }
                start(position);
            }

            @Override
            public void onCancel(int index) {
                // drop the entries that were already downloaded before cancelling
                for (int i = 0; i < index; i++) {
                    mWaitDownloadlist.remove(0);
                }
            }
        });
    }

    /**
     * Fetches the homework again by the current bean's id; the response arrives in
     * setHomeworkSpokenDetail, which rebuilds rows, scores and the download queue.
     */
    private void refresh(String type) {
        mHomeworkPresenter.getHomeworkSpokenEnglishDetail(2, mStudentUserId, mHomework.getHomeworkId(),
                null, null, 0);
    }

    /**
     * Child screens return an updated homework under a key that depends on the screen:
     * homeworkBean for reading practice, english_bean for listening practice, homework for the
     * reading score page. On RESULT_OK the bean is taken and a server refresh follows.
     * RESULT_FIRST_USER from a score page means redo and reopens that lesson's practice screen.
     * Any other result code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WORD) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("homeworkBean");
                refresh("1");
            }
        } else if (requestCode == REQUEST_SENTENCE) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("homeworkBean");
                refresh("2");
            }
        } else if (requestCode == REQUEST_DIALOG) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("homeworkBean");
                refresh("3");
            }
        } else if (requestCode == REQUEST_EXTRA_SENTENCE) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("homeworkBean");
                refresh("4");
            }
        } else if (requestCode == REQUEST_WORD_FILL) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("english_bean");
                refresh("5");
            }
        } else if (requestCode == REQUEST_WORD_DICTATE) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("english_bean");
                refresh("6");
            }
        } else if (requestCode == REQUEST_SENTENCE_DICTATE) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("english_bean");
                refresh("7");
            }
        } else if (requestCode == REQUEST_READ_SCORE) {
            if (resultCode == Activity.RESULT_OK) {
                mHomework = (HomeworkBean) data.getExtras().getSerializable("homework");
                refresh(data.getExtras().getString("type"));
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                String type = data.getExtras().getString("type");
                long id = data.getExtras().getLong("lessonId");
                int requestType = 0;
                if ("1".equals(type)) {
                    requestType = REQUEST_WORD;
                } else if ("2".equals(type)) {
                    requestType = REQUEST_SENTENCE;
                } else if ("3".equals(type)) {
                    requestType = REQUEST_DIALOG;
                } else if ("4".equals(type)) {
                    requestType = REQUEST_EXTRA_SENTENCE;
                }
                FollowReadSentenceList.start(this, mStudentUserId, id, type, "", mHomework, requestType);
            }
        } else if (requestCode == REQUEST_SCORE) {
            // Only a redo result is handled for listening scores; the enum type decides which
            // practice screen reopens, and an unknown type opens nothing.
            if (resultCode == Activity.RESULT_FIRST_USER) {
                EnglishItem.Type type = (EnglishItem.Type) data.getExtras().getSerializable("english_speaking_type");
                long id = data.getExtras().getLong("lessonId");
                if (type == EnglishItem.Type.WORDFILL) {
                    WordFillActivity.start(this, mStudentUserId, 0l, id, mHomework, type, "", REQUEST_WORD_FILL);
                } else if (type == EnglishItem.Type.WORDDICTATE) {
                    WordFillActivity.start(this, mStudentUserId, 0l, id, mHomework, type, "", REQUEST_WORD_DICTATE);
                } else if (type == EnglishItem.Type.SENTENCEDICTATE) {
                    SentenceDictateActivity.start(this, mStudentUserId, 0l, id, mHomework, "", REQUEST_SENTENCE_DICTATE);
                }
            }
        }
    }

    /**
     * Commit handler. While unfinishTypeCount is positive it only reports how many rows remain;
     * otherwise it averages the row averages and picks a dialog. Example: averages 60 and 75 sum
     * to 135, and 135 / 2 = 67.5 truncates to 67, which is under 70 and brings up the low-score
     * hint; 70 or more goes to the plain confirmation.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        protected void onNoDoubleClick(View v) {
            if (v.getId() == R.id.english_content_commit) {
                if (unfinishTypeCount > 0) {
                    ToastUtil.show(context, "还有" + unfinishTypeCount + "项未完成");
                } else {
                    int avgScore = 0;
                    for (int i = 0; i < mTypeInfos.size(); i++) {
                        avgScore += mTypeInfos.get(i).getAvgScore();
                    }
                    avgScore = (int) ((float) avgScore / (float) mTypeInfos.size());
                    if (avgScore < 70) {
                        showHintDialog();
                    } else {
                        showCommitDialog();
                    }
                }
            }
        }
    };

    /**
     * Holds a row's subviews so a recycled row does not look them up again; it is kept in the row
     * view's tag.
     */
    class ViewHolder {
        public RelativeLayout contentLayout;
        public View titleLayout;
        public View titleLine;
        public View baseLine;
        public TextView title;
        public TextView name;
        public TextView number;
        public TextView score;
        public TextView notDone;
    }

    /**
     * Adapter over mTypeInfos; item ids are simply positions.
     */
    class EnglishContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTypeInfos.size();
        }

        /**
         * Returns null for positions past the end instead of throwing.
         */
        @Override
        public Object getItem(int position) {
            if (mTypeInfos == null || position >= mTypeInfos.size()) {
                return null;
            } else {
                return mTypeInfos.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row. A lesson header appears on the first row and wherever a row's title
         * differs from the previous row's; otherwise a thin title line separates rows. Example:
         * titles A, A, B give headers at positions 0 and 2. Only the last row shows the base line.
         * Every visibility is set on each bind because recycled rows keep the state of their last
         * use.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_english_content, null);
                holder.titleLayout = convertView.findViewById(R.id.english_content_title_layout);
                holder.titleLine = convertView.findViewById(R.id.english_content_title_line);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.english_content_layout);
                holder.title = (TextView) convertView.findViewById(R.id.english_content_title);
                holder.name = (TextView) convertView.findViewById(R.id.english_content_name);
                holder.number = (TextView) convertView.findViewById(R.id.english_content_number);
                holder.score = (TextView) convertView.findViewById(R.id.english_content_score);
                holder.notDone = ((TextView) convertView.findViewById(R.id.not_done));
                holder.baseLine = convertView.findViewById(R.id.base_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EnglishItem info = (EnglishItem) getItem(position);
            boolean isTitleExist = false;
            if (position == 0) {
                isTitleExist = true;
            } else if (position > 0 && !mTypeInfos.get(position - 1).getTitleName().equals(info.getTitleName())) {
                isTitleExist = true;
            }
            if (position == mTypeInfos.size() - 1) {
                holder.baseLine.setVisibility(View.VISIBLE);
            } else {
                holder.baseLine.setVisibility(View.GONE);
            }
            holder.title.setVisibility(View.VISIBLE);
            if (isTitleExist) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleLine.setVisibility(View.GONE);
                holder.title.setText(info.getTitleName().trim());
                // A blank unit and lesson name joined by a space give a title that trims to empty,
                // which hides the text but keeps the header layout.
                if (TextUtils.isEmpty(info.getTitleName().trim())) {
                    holder.title.setVisibility(View.GONE);
                }
            } else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.titleLine.setVisibility(View.VISIBLE);
            }
            holder.name.setText(info.getTypeName2());
            holder.number.setText("(" + info.getCount() + ")");
            // A scored row shows its score through EnglishEntity; -1 shows the not-done marker
            // instead.
            if (info.getAvgScore() >= 0) {
                holder.score.setVisibility(View.VISIBLE);
                holder.score.setTextColor(0xffffffff);
                EnglishEntity.setScoreText(holder.score, info.getAvgScore());
                holder.notDone.setVisibility(View.GONE);
            } else {
                holder.score.setVisibility(View.GONE);
                holder.notDone.setVisibility(View.VISIBLE);
            }

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any pending download holds back every row, not just the one tapped: the
                    // whole queue goes to the popup together with this position, and start runs
                    // from onDownloadFinish.
                    if (mWaitDownloadlist.size() > 0) {
                        mAudioDownloadView.start(mWaitDownloadlist, position);
                    } else {
                        start(position);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Returns false for every message; this screen takes no action on handler messages.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    private void log(String msg) {
    }

}
