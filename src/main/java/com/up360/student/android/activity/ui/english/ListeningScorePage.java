/*
 * Shows the per-item results of one lesson's listening exercise: word fill, word dictation or
 * sentence dictation. It finds the lesson in the passed homework, pre-splits sentence texts into
 * tokens, and lists every item with a right or wrong mark under a header that shows the average
 * score. Tapping a dictation row plays its audio, and the redo button returns result code 1 to the
 * caller. Both the score header and the title bar switch between a low and a high look at a score
 * of 80.
 */
package com.up360.student.android.activity.ui.english;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.EnglishItem;
import com.up360.student.android.bean.EnglishLessonBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListeningScorePage extends BaseActivity implements View.OnClickListener {

    protected HomeworkBean mHomework;
    @ViewInject(R.id.title_bar_layout)
    private View mTitleBarLayout;
    private View mTopLayout;
    private TextView mTotalScoreText;
    private TextView mCommentText;
    @ViewInject(R.id.score_list)
    private ListView mScoreListView;
    private EnglishItem.Type mType = EnglishItem.Type.WORDFILL;

    private ScoreAdapter mScoreAdapter;
    private UPMediaPlayerManager mUPMediaPlayerManager;
    /**
     * Holds one token list per sentence-dictation item, in the same order as the lesson's sentence
     * list, so index i of this list pairs with row i in the adapter.
     */
    private ArrayList<ArrayList<String>> mSourceSentenceList = new ArrayList<>();
    /**
     * Matches, tried in this order: a closing bracket preceded by "!", "." or "?"; a run of
     * whitespace; a colon; a run of dots; a comma; a double quote; "!"; "?"; or a single bracket.
     * Text between matches becomes a word token, and matched punctuation is kept as its own token.
     */
    private Pattern pattern = Pattern.compile("\\!\\)|\\.\\)|\\?\\)|\\s+|:|\\.+|,|\"|!|\\?|\\)|\\(");
    /**
     * Also forced back to "2" in onCreate when the extra is empty. Together with homework status
     * "0", it decides whether the redo button appears and whether correct answers are revealed.
     */
    protected String mAppType = "2";
    private EnglishLessonBean mLesson;

    /**
     * The caller gets a result through its requestCode. The lesson is passed only as an id and is
     * looked up again inside the homework, so the id must belong to one of that homework's
     * lessons.
     */
    public static void start(Activity activity, HomeworkBean homework, EnglishItem.Type mType, String appType, long lessonId, int requestCode) {
        Intent intent = new Intent(activity, ListeningScorePage.class);
        intent.putExtra("homework", homework);
        intent.putExtra("type", mType);
        intent.putExtra("appType", appType);
        intent.putExtra("lessonId", lessonId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_english_listening_score);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mHomework = (HomeworkBean) bundle.getSerializable("homework");
            long lessonId = bundle.getLong("lessonId");
            // Takes the first lesson whose id matches the extra. If none matches, mLesson stays
            // null.
            for (int i = 0; i < mHomework.getLessons().size(); i++) {
                if (mHomework.getLessons().get(i).getLessonId() == lessonId) {
                    mLesson = mHomework.getLessons().get(i);
                    break;
                }
            }
            mType = (EnglishItem.Type) bundle.getSerializable("type");
            mAppType = bundle.getString("appType");
        }
        if (TextUtils.isEmpty(mAppType)) {
            mAppType = "2";
        }
        // Sentence tokens are built before the views exist, because the adapter reads both token
        // lists directly when it draws a row.
        if (mType == EnglishItem.Type.SENTENCEDICTATE) {
            initSourceSentence();
            setContentData();
        }

        // Binds the annotated title bar and list fields. The layout hooks below use those fields,
        // so this call runs before init().
        ViewUtils.inject(this);

        init();
    }

    @Override
    protected void loadViewLayout() {
        // The score panel is added as a list header, so it scrolls with the rows and takes list
        // position 0.
        mTopLayout = inflater.inflate(R.layout.activity_ui_english_score_page_top, null);
        mScoreListView.addHeaderView(mTopLayout);

        mTotalScoreText = (TextView) mTopLayout.findViewById(R.id.total_score);
        mCommentText = (TextView) mTopLayout.findViewById(R.id.comment);

        if (EnglishItem.Type.WORDFILL == mType) {
            setTitleText("单词补全");
            setScoreText(mLesson.getWordFillAvgScore());
        } else if (EnglishItem.Type.WORDDICTATE == mType) {
            setTitleText("听音拼词");
            setScoreText(mLesson.getWordDictateAvgScore());
        } else if (EnglishItem.Type.SENTENCEDICTATE == mType) {
            setTitleText("连词成句");
            setScoreText(mLesson.getSentenceDictateAvgScore());
        }
    }

    /**
     * Scores below 80 get the low background and all others the high one, for example 79 low and
     * 80 high. The scroll listener repeats the same split for the title bar.
     */
    private void setScoreText(int averageScore) {
        mTotalScoreText.setText(String.valueOf(averageScore));

        mCommentText.setText(EnglishEntity.getScoreComment(averageScore));

        if (averageScore < 80) {
            mTopLayout.setBackgroundResource(R.drawable.english_score_low_bg);
        } else {
            mTopLayout.setBackgroundResource(R.drawable.english_score_high_bg);
        }
    }

    @Override
    protected void setListener() {
        // Redo is offered unless the status is "0" and the app type is "2". A click returns result
        // code 1 with the exercise type and lesson id, then closes the page.
        if ("0".equals(mHomework.getStatus()) || !"2".equals(mAppType)) {
            getTabRightButton().setText("重做");
            getTabRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("english_speaking_type", mType);
                    intent.putExtra("lessonId", mLesson.getLessonId());
                    setResult(1, intent);
                    finish();
                }
            });
        }
        mUPMediaPlayerManager = new UPMediaPlayerManager(context);
        mScoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                // the list has a header view at position 0
                item--;
                if (item < 0) {
                    return;
                }
                // Any clip still playing is stopped first, so two rows never sound at once.
                if (mUPMediaPlayerManager.isPlaying()) {
                    mUPMediaPlayerManager.Stop();
                }
                // Only the two dictation types play audio. A non-empty local path is preferred,
                // otherwise the app audio value is used. Word-fill rows do nothing on click.
                if (mType == EnglishItem.Type.SENTENCEDICTATE) {
                    if (TextUtils.isEmpty(mLesson.getSentenceDictateList().get(item).getSysAudioMd5Local())) {
                        mUPMediaPlayerManager.playAsync(mLesson.getSentenceDictateList().get(item).getSysAudioApp());
                    } else {
                        mUPMediaPlayerManager.playAsync(mLesson.getSentenceDictateList().get(item).getSysAudioMd5Local());
                    }
                } else if (mType == EnglishItem.Type.WORDDICTATE) {
                    if (TextUtils.isEmpty(mLesson.getWordDictateList().get(item).getSysAudioMd5Local())) {
                        mUPMediaPlayerManager.playAsync(mLesson.getWordDictateList().get(item).getSysAudioApp());
                    } else {
                        mUPMediaPlayerManager.playAsync(mLesson.getWordDictateList().get(item).getSysAudioMd5Local());
                    }
                }
            }
        });

        mScoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int visible, int total) {
                // Reads the score back from the header text that setScoreText wrote, so that text
                // must stay a plain integer.
                int score = Integer.valueOf(mTotalScoreText.getText().toString());
                if (i == 0) { //头部可见
                    // The 0x66 alpha makes the bar partly see-through while the header shows. The
                    // 0xff variants below are fully opaque.
                    if (score < 80) {
                        mTitleBarLayout.setBackgroundColor(0x66fd6d63);
                    } else {
                        mTitleBarLayout.setBackgroundColor(0x6647cf5b);
                    }
                } else {  //头部不可见
                    if (score < 80) {
                        mTitleBarLayout.setBackgroundColor(0xfffd6d63);
                    } else {
                        mTitleBarLayout.setBackgroundColor(0xff47cf5b);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is attached only when homework came in through the intent extras.
        if (mHomework != null) {
            mScoreAdapter = new ScoreAdapter();
            mScoreListView.setAdapter(mScoreAdapter);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Example: "Hi, Tom." splits into "Hi", "" and "Tom", while the matches are ",", " " and ".".
     * Each piece is followed by the next match, so the result is Hi , Tom . and the empty piece
     * and the whitespace match are dropped.
     */
    private void initSourceSentence() {
        mSourceSentenceList.clear();
        for (int i = 0; i < mLesson.getSentenceDictateList().size(); i++) {
            String sourceSentence = mLesson.getSentenceDictateList().get(i).getText().toString();
            Matcher pm = pattern.matcher(sourceSentence);
            // split and find walk the same matches in the same order. Piece j is always followed
            // by match j, which is what keeps words and punctuation in their original order.
            String[] array = pattern.split(sourceSentence);
            ArrayList<String> resultList = new ArrayList<>();
            if (array.length > 0) {
                for (int j = 0; j < array.length; j++) {
                    if (!TextUtils.isEmpty(array[j].trim())) {
                        resultList.add(array[j]);
                    }
                    if (pm.find()) {
                        if (!TextUtils.isEmpty(pm.group().trim())) {
                            resultList.add(pm.group());
                        }
                    }
                }
            }
            mSourceSentenceList.add(resultList);
        }

    }

    /**
     * 将返回的答案进行分割
     */
    private void setContentData() {
        // Splits each student answer with the same pattern as initSourceSentence. Both sides are
        // then tokenised the same way, and getView can compare them position by position.
        for (int i = 0; i < mLesson.getSentenceDictateList().size(); i++) {
            String sourceSentence = mLesson.getSentenceDictateList().get(i).getContent().toString();
            Matcher pm = pattern.matcher(sourceSentence);
            String[] array = pattern.split(sourceSentence);
            ArrayList<String> resultList = new ArrayList<>();
            if (array.length > 0) {
                for (int j = 0; j < array.length; j++) {
                    if (!array[j].trim().equals("")) {
                        resultList.add(array[j].trim());
                    }
                    if (pm.find()) {
                        if (!TextUtils.isEmpty(pm.group().trim())) {
                            resultList.add(pm.group());
                        }
                    }
                }
            }
            // The tokens are stored on the sentence item itself. getView reads them back through
            // getContentWordArray.
            mLesson.getSentenceDictateList().get(i).setContentWordArray(resultList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is created in setListener, and playback is stopped whenever the page leaves
        // the foreground.
        if (mUPMediaPlayerManager.isPlaying()) {
            mUPMediaPlayerManager.Stop();
        }
    }

    class ScoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the list for the current type. Any other type gives an empty
            // list under the header.
            if (mType == EnglishItem.Type.WORDDICTATE) {
                return mLesson.getWordDictateList().size();
            } else if (mType == EnglishItem.Type.WORDFILL) {
                return mLesson.getWordFillList().size();
            } else if (mType == EnglishItem.Type.SENTENCEDICTATE) {
                return mLesson.getSentenceDictateList().size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (mType == EnglishItem.Type.WORDDICTATE) {
                return mLesson.getWordDictateList().get(i);
            } else if (mType == EnglishItem.Type.WORDFILL) {
                return mLesson.getWordFillList().get(i);
            } else if (mType == EnglishItem.Type.SENTENCEDICTATE) {
                return mLesson.getSentenceDictateList().get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // Both word types share one row layout. In each branch only the ViewHolder fields for
            // that layout are filled in.
            if (mType == EnglishItem.Type.WORDDICTATE || mType == EnglishItem.Type.WORDFILL) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.activity_ui_english_listening_score_item_word_fill, null);
                    viewHolder = new ViewHolder();

                    viewHolder.word = (TextView) view.findViewById(R.id.word);
                    viewHolder.chinese = (TextView) view.findViewById(R.id.chinese);
                    viewHolder.state = (ImageView) view.findViewById(R.id.state);

                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                // This new WordBean is replaced by one of the two branches, because the enclosing
                // condition has already limited mType to these two types.
                WordBean word = new WordBean();
                if (mType == EnglishItem.Type.WORDDICTATE) {
                    word = mLesson.getWordDictateList().get(i);
                } else if (mType == EnglishItem.Type.WORDFILL) {
                    word = mLesson.getWordFillList().get(i);
                }


                viewHolder.chinese.setText(word.getExplanation());
                // getText is compared with getContent. A mismatch shows getContent in red. Only
                // when status is not "0" or app type is not "2" is getText also shown in brackets
                // after it.
                if ("0".equals(mHomework.getStatus()) && "2".equals(mAppType)) {
                    if (word.getText().equals(word.getContent())) {
                        viewHolder.word.setText(word.getContent());
                        viewHolder.state.setImageResource(R.drawable.english_right);
                    } else {
                        viewHolder.word.setText(Html.fromHtml("<font color=\"#fc6156\">" + word.getContent() + "</font>"));
                        viewHolder.state.setImageResource(R.drawable.english_wrong);
                    }

                } else {
                    if (word.getText().equals(word.getContent())) {
                        viewHolder.word.setText(word.getContent());
                        viewHolder.state.setImageResource(R.drawable.english_right);
                    } else {
                        viewHolder.word.setText(Html.fromHtml("<font color=\"#fc6156\">" + word.getContent() + "</font>" + "(" + word.getText() + ")"));
                        viewHolder.state.setImageResource(R.drawable.english_wrong);
                    }
                }
                if (mType == EnglishItem.Type.WORDDICTATE) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.english_item_play);
                    ImageSpan imageSpan = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                    // Two spaces are used so that the span covers only the second one. The first
                    // stays as a gap between the text and the play icon.
                    SpannableString spannableString = new SpannableString("  ");
                    spannableString.setSpan(imageSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.word.append(spannableString);
                }

            } else if (mType == EnglishItem.Type.SENTENCEDICTATE) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.activity_ui_english_listening_score_item_sentence_dictate, null);
                    viewHolder = new ViewHolder();

                    viewHolder.sentence = (TextView) view.findViewById(R.id.sentence);
                    viewHolder.sentenceContent = (TextView) view.findViewById(R.id.sentence_content);
                    viewHolder.state = (ImageView) view.findViewById(R.id.state);
                    viewHolder.sourceLayout = view.findViewById(R.id.source_layout);

                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                // The row pairs the source tokens from mSourceSentenceList with the answer tokens
                // stored by setContentData, both at index i.
                ArrayList<String> sourceWordArray = mSourceSentenceList.get(i);
                ArrayList<String> contentWordArray = mLesson.getSentenceDictateList().get(i).getContentWordArray();

                boolean isRight = true;
                String sentence = "";
                String sentenceContent = "";
                // The answer is coloured token by token against the source. Example: source Hi ,
                // Tom . against answer Hi Tom gives Hi in grey, then Tom in red because it sits
                // where "," should be. Positions 2 and 3 have no answer token, so isRight becomes
                // false without adding anything to the answer line.
                for (int j = 0; j < sourceWordArray.size(); j++) {
                    // The source line is always built in full, whatever the answer holds, so it
                    // can be shown as the reference.
                    sentenceContent += " " + sourceWordArray.get(j);
                    if (j > contentWordArray.size() - 1) {
                        isRight = false;
                        continue;
                    }
                    if (sourceWordArray.get(j).equals(contentWordArray.get(j))) {
                        sentence += " <font color=\"#333333\">" + contentWordArray.get(j) + "</font>";
                    } else {
                        sentence += " <font color=\"#fc6156\">" + contentWordArray.get(j) + "</font>";
                        isRight = false;
                    }
                }
                // Answer tokens beyond the length of the source are all shown in red and make the
                // row wrong.
                for (int j = sourceWordArray.size(); j < contentWordArray.size(); j++) {
                    sentence += " <font color=\"#fc6156\">" + contentWordArray.get(j) + "</font>";
                    isRight = false;
                }

                viewHolder.sentence.setText(Html.fromHtml(sentence));
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.english_item_play);
                ImageSpan imageSpan = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                SpannableString spannableString = new SpannableString("  ");
                spannableString.setSpan(imageSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.sentence.append(spannableString);
                viewHolder.sentenceContent.setText(Html.fromHtml(sentenceContent));
                // With status "0" and app type "2", the reference sentence is hidden and no right
                // or wrong mark is set. Otherwise the reference is shown only for wrong rows.
                if ("0".equals(mHomework.getStatus()) && "2".equals(mAppType)) {
                    viewHolder.sourceLayout.setVisibility(View.GONE);
                } else {
                    if (isRight) {
                        viewHolder.state.setImageResource(R.drawable.english_right);
                        viewHolder.sourceLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.state.setImageResource(R.drawable.english_wrong);
                        viewHolder.sourceLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

            return view;
        }

        /**
         * A single holder serves both row layouts. The word fields are filled only for word rows,
         * and the sentence fields only for sentence rows.
         */
        class ViewHolder {
            private TextView word;
            private TextView chinese;
            private ImageView state;

            private TextView sentence;
            private TextView sentenceContent;
            private View sourceLayout;
        }
    }

}
