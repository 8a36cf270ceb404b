/*
 * Runs one English spelling exercise for a single lesson, in one of two modes chosen by the launch
 * extras: dictation, where the learner hears a word and spells all of it, and fill-in, where one
 * to three randomly chosen letters of each word are blanked out. Each word's letters are kept as a
 * list of strings in wordList, with SPACE marking an unfilled slot; characterIndex points at the
 * slot that the on-screen keyboard writes into and is -1 once the word has no empty slot. The
 * prev, next and finish buttons move wordIndex between words, and next and finish refuse to
 * proceed while a slot is empty. On finish, every word is scored as exactly right or wrong, the
 * average is submitted through the presenter, and a successful submit opens the score page, whose
 * result either restarts the exercise or closes it.
 */
package com.up360.student.android.activity.ui.english;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.EnglishItem.Type;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class WordFillActivity extends BaseActivity implements View.OnClickListener{

	private TextView backBtn;
	protected RelativeLayout mainLayout;
	private EnglishLessonBean mLesson;
	private View fillLayout,dictateLayout;
	private AutoNewlineLinearLayout wordDictateLayout,wordFillLayout;
	private GridView keyboardGridView;
	private TextView mCleanBtn,prevBtn,nextBtn,finishBtn,translateText;
	private ImageView listenBtn,listenAnimView;
	private int keyWidth;
	private int keyboardWidth;
	private int spaceWidth;
	private AnimationDrawable animationDrawable;
	
	private UPMediaPlayerManager mMediaPlayerManager;
	protected ArrayList<WordBean> wordDictateList,wordFillList;
	
	private int wordIndex;//听音辨词或单词补全中用到的当前词索引
	private int characterIndex;//光标所在字母索引
	
	private PowerManager.WakeLock wakeLock;
	
	private KeyboardAdapter mKeyboardAdapter;
	private final int REQ_SCORE_PAGE = 1;
	protected HomeworkPresenterImpl homeworkPresenter;
	protected HomeworkBean mHomework;
	protected Long studentUserId;
	protected Long unitId;
	
	private GreenProgressBarLayout mProgressLayout;
	private PopupPromptView promptView;
    
	protected String mAppType = "2";
	
	/**
	 * One sorted list of blank positions per fill-in word, index-aligned with wordList; entries
	 * are created lazily and strictly in word order by getFillWordSpaces.
	 */
	private ArrayList<ArrayList<Integer>> spaceIndexList = new ArrayList<ArrayList<Integer>>();
	/**
	 * Keyboard contents, in grid order: a to z, then apostrophe, period and hyphen, 29 keys in
	 * all; a grid click position indexes straight into this list.
	 */
	private ArrayList<Character> keys = new ArrayList<Character>();
	private Type mType = Type.WORDDICTATE;
	/**
	 * Launches the exercise for a result. The homework must carry a lesson whose id equals
	 * lessonId, and type picks the exercise mode.
	 */
	public static void start(Activity fromActivity,long studentUserId, long unitId,long lessonId, HomeworkBean homework,Type type,String appType, int reqCode) {
		Intent intent = new Intent(fromActivity, WordFillActivity.class);
		intent.putExtra("studentUserId", studentUserId);
		intent.putExtra("unitId", unitId);
		intent.putExtra("lessonId", lessonId);
		intent.putExtra("homework", homework);
		intent.putExtra("type", type);
		intent.putExtra("appType", appType);
		fromActivity.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * 存放单词的字母
	 */
	private ArrayList<ArrayList<String>> wordList = new ArrayList<ArrayList<String>>();

	// 未填写的字母位置
	private final String SPACE = " ";
	/**
	 * Rebuilt from scratch on each finish, with one entry per word, and handed to the presenter
	 * with the score.
	 */
	protected ArrayList<AnswerBean> Answers = new ArrayList<AnswerBean>();
	// 单词中原有的空格
	private final String SOURCE_SPACE = "_";
	/**
	 * Set only by a successful score submit; back() returns the homework to the caller with
	 * RESULT_OK only when this is true.
	 */
	private boolean isScoreSubmitSuccess = false;
	
	/**
	 * Presenter callback: a successful score submit records the fact and opens the score page
	 * under REQ_SCORE_PAGE, so its outcome comes back through onActivityResult.
	 */
	private IHomeworkView iHomeworkView = new IHomeworkView() {
		
		@Override
		public void onHomeworkSubmitScoreSuccess() {
			isScoreSubmitSuccess = true;
			ListeningScorePage.start(WordFillActivity.this , mHomework, mType, mAppType, mLesson.getLessonId(), REQ_SCORE_PAGE );
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setLayout();
        //keep screen on
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "up360:homework");
        
		// The lesson is found by matching lessonId against the homework's lessons. If none
		// matches, mLesson stays null and later reads of its word lists fail.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mHomework = (HomeworkBean) bundle.getSerializable("homework");
			studentUserId = bundle.getLong("studentUserId");
			unitId = bundle.getLong("unitId");
			long lessonId = bundle.getLong("lessonId");
			for (int i = 0; i < mHomework.getLessons().size(); i++) {
				if(mHomework.getLessons().get(i).getLessonId() == lessonId){
					mLesson = (EnglishLessonBean) mHomework.getLessons().get(i);
					break;
				}
			}
			mType = (Type) bundle.getSerializable("type");
			mAppType = bundle.getString("appType");
		}
		// A missing or empty app type falls back to "2", which submitWordAndSentenceScore treats
		// as homework mode.
		if(TextUtils.isEmpty(mAppType)){
			mAppType = "2";
		}
		// mType, mLesson and mAppType are all set before init() is called. The prompt view is
		// added after init(), because the listener it installs depends on mType.
		init();
		addPromptView();
		if(mType == Type.WORDFILL){
			setTitleText("单词补全");
			fillLayout.setVisibility(View.VISIBLE);
		}else if (mType == Type.WORDDICTATE) {
			setTitleText("听音拼词");
			dictateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void setLayout() {
		setContentView(R.layout.activity_ui_english_word_fill);
		getTitleText().setTextColor(0xff666666);
		getLeftBtn().setCompoundDrawablesWithIntrinsicBounds(
				context.getResources().getDrawable(R.drawable.back_english),
				null, null, null);
	}
	
	@Override
	protected void loadViewLayout() {
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		dictateLayout = findViewById(R.id.dictate_layout);
		fillLayout = findViewById(R.id.fill_layout);
    	wordDictateLayout = (AutoNewlineLinearLayout) findViewById(R.id.word_dictate);
    	keyboardGridView = (GridView) findViewById(R.id.keyboard);
    	mCleanBtn = (TextView) findViewById(R.id.clean);
    	prevBtn = (TextView) findViewById(R.id.prev);
    	nextBtn = (TextView) findViewById(R.id.next);
    	backBtn = (TextView) findViewById(R.id.back);
    	finishBtn = (TextView) findViewById(R.id.finish);
    	listenBtn = (ImageView) findViewById(R.id.listen);
    	listenAnimView = (ImageView) findViewById(R.id.listen_anim);
		translateText = (TextView) findViewById(R.id.translate);
		wordFillLayout = (AutoNewlineLinearLayout) findViewById(R.id.word_fill);
		
		// The keyboard spans the screen width less 15dp on each side, and keyWidth is chosen so
		// that eight keys and seven 8dp gaps fill it. For example, a 1080px screen at density 3
		// gives keyboardWidth 990, spaceWidth 24 and keyWidth (1014 / 8) - 24 = 126 - 24 = 102.
		keyboardWidth = widthScreen-(int) (15 * density * 2);
		spaceWidth = (int) (8 * density);
		keyWidth = (keyboardWidth + spaceWidth) / 8 - spaceWidth;
		// The clean button is as wide as three keys plus the two gaps between them (306 + 48 =
		// 354px in the example above), and as tall as a key (4/3 of keyWidth).
		mCleanBtn.setWidth(keyWidth * 3 + spaceWidth * 2);
		mCleanBtn.setHeight(keyWidth * 4 / 3);
		mProgressLayout = (GreenProgressBarLayout) findViewById(R.id.progress);
	}
	
	@Override
	protected void setListener() {
		// A key press writes one letter into the current slot, then moves the cursor to the next
		// empty slot. The search runs forward first and then wraps round from the start; if no
		// empty slot is found, characterIndex stays -1, which unlocks next and finish.
		keyboardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// characterIndex is -1 when every slot is filled, so key presses are ignored until
				// a slot is tapped again.
				if(characterIndex < 0) return;
				int characterPos = 0;
				if(mType==Type.WORDDICTATE){
					char answerCharacter = wordDictateList.get(wordIndex).getText().charAt(characterIndex);
					Character c = keys.get(position);
					// A lowercase key is turned into uppercase when the correct letter at this
					// slot is uppercase, by subtracting the ASCII offset. For example, 'a' (97)
					// becomes 'A' (65). This keeps the exact, case-sensitive comparison made on
					// finish passable.
					if(c>='a' && c<='z' && answerCharacter>='A' && answerCharacter<='Z'){
						c = (char) (keys.get(position)-32);
					}
					((TextView)wordDictateLayout.getChildAt(characterIndex)).setText(String.valueOf(c));
					wordDictateLayout.getChildAt(characterIndex).setBackgroundResource(R.drawable.underline_gray);
					wordList.get(wordIndex).set(characterIndex, String.valueOf(c));
					wordDictateLayout.getChildAt(characterIndex).invalidate();
					
					//1.向后移动光标
					characterPos = characterIndex+1;
					// The cursor is cleared first, so that finding no empty slot in either pass
					// leaves it at -1. Original spaces (SOURCE_SPACE) are never cursor targets.
					characterIndex = -1;
					for (int i = characterPos; i < wordList.get(wordIndex).size(); i++) {
						if(wordList.get(wordIndex).get(i).equals(SOURCE_SPACE)){
							continue;
						}
						if(wordList.get(wordIndex).get(i).equals(" ")){
							characterIndex = i;
							wordDictateLayout.getChildAt(characterIndex).setBackgroundResource(R.drawable.underline_green);
							break;
						}
						
					}
					//2.如果没找到，向前移动光标
					if(characterIndex==-1){
						for (int i = 0; i < characterPos; i++) {
							if(wordList.get(wordIndex).get(i).equals(SOURCE_SPACE)){
								continue;
							}
							if(wordList.get(wordIndex).get(i).equals(" ")){
								characterIndex = i;
								wordDictateLayout.getChildAt(characterIndex).setBackgroundResource(R.drawable.underline_green);
								break;
							}
						}
					}
				}else if (mType==Type.WORDFILL) {
					char answerCharacter = wordFillList.get(wordIndex).getText().charAt(characterIndex);
					Character c = keys.get(position);
					if(c>='a' && c<='z' && answerCharacter>='A' && answerCharacter<='Z'){
						c = (char) (keys.get(position)-32);
					}
					((TextView)wordFillLayout.getChildAt(characterIndex)).setText(String.valueOf(c));
					wordFillLayout.getChildAt(characterIndex).setBackgroundResource(R.drawable.underline_gray);
					
					ArrayList<String> wordFill = wordList.get(wordIndex);
					wordFill.set(characterIndex, String.valueOf(c));
					wordFillLayout.getChildAt(characterIndex).invalidate();
					
					//向后移动光标
					ArrayList<Integer> list = spaceIndexList.get(wordIndex);
					//1.获取当前光标所在空格的位置
					characterPos = -1;
					for (int i = 0; i < list.size(); i++) {
						if(characterIndex == list.get(i)){
							characterPos = i;
							break;
						}
					}
					
					characterIndex = -1;
					for (int i = characterPos+1; i < list.size(); i++) {
						if(wordFill.get(list.get(i)).equals(SPACE)){
							characterIndex = list.get(i);
							break;
						}
					}
					//2.如果没找到，向前移动光标
					if(characterIndex==-1){
						for (int i = 0; i < characterPos; i++) {
							if(wordFill.get(list.get(i)).equals(SPACE)){
								characterIndex = list.get(i);
								break;
							}
						}
					}
					if(characterIndex>=0){
						wordFillLayout.getChildAt(characterIndex).setBackgroundResource(R.drawable.underline_green);
					}
				}
				
				// Any typed letter means the word now has input, so the clean button is styled as
				// active.
				mCleanBtn.setBackgroundResource(R.drawable.round_corner_green_solid);
				mCleanBtn.setTextColor(context.getResources().getColor(R.color.white));
			}
		});
		
		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		listenBtn.setOnClickListener(this);
		mCleanBtn.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
		mMediaPlayerManager = new UPMediaPlayerManager(context);
		mMediaPlayerManager.setUPPlayerListener(mMediaPlayerListener);
		
    	//初始化键盘
		for (int i = 97; i < 123; i++) {
			keys.add((char)i);
		}
		keys.add('\'');
		keys.add('.');
		keys.add('-');
		
		mKeyboardAdapter = new KeyboardAdapter(context);
		keyboardGridView.setAdapter(mKeyboardAdapter);
		mKeyboardAdapter.clearTo(keys);
		
		// The next button is shown only when there is more than one word. setDictateWord and
		// setFillWord then set the final button states for the current word.
		if (mType == Type.WORDDICTATE) {
			wordDictateList = mLesson.getWordDictateList();
			if (wordDictateList.size() > 1) {
				nextBtn.setVisibility(View.VISIBLE);
			}
			initDictateWord();
			mProgressLayout.setGreenNumber(wordDictateList.size());
		}else if (mType == Type.WORDFILL) {
			wordFillList = mLesson.getWordFillList();
			if(wordFillList.size() > 1){
				nextBtn.setVisibility(View.VISIBLE);
			}
			// Blanks for word 0 must be generated before setFillWord runs, because setFillWord
			// reads spaceIndexList.get(wordIndex).
			wordIndex = 0;
			getFillWordSpaces(wordIndex);
			prevBtn.setVisibility(View.GONE);
			setFillWord();
			mProgressLayout.setGreenNumber(wordFillList.size());
		}
	}

	/**
	 * 初始化单词（听音辨词）
	 */
	private void initDictateWord() {
		// Builds the slot list for every dictation word up front: whitespace in the answer becomes
		// SOURCE_SPACE and every other character becomes an empty SPACE slot. For example, "ice
		// cream" gives three SPACE, one SOURCE_SPACE and five SPACE.
		wordList.clear();
		for (int i = 0; i < wordDictateList.size(); i++) {
			ArrayList<String> fill = new ArrayList<String>();
			String wordStr = wordDictateList.get(i).getText().toString();
			for (int j = 0; j < wordStr.length(); j++) {
				if (String.valueOf(wordStr.charAt(j)).trim().equals("")) {
					fill.add(SOURCE_SPACE);
				} else {
					fill.add(SPACE);
				}
			}
			wordList.add(fill);
		}
		wordIndex = 0;
		characterIndex = 0;
		setDictateWord();
	}

	/**
	 * 显示正在听写的单词（听音辨词）
	 */
	private void setDictateWord() {
		// Rebuilds the letter views for the current dictation word from wordList, so answers typed
		// earlier survive moving between words.
		wordDictateLayout.removeAllViews();
		ArrayList<String> fill = wordList.get(wordIndex);
		boolean hasUserAnswer = false;
		// The cursor is placed on the first empty slot. If every slot already has a letter, it
		// stays -1.
		characterIndex = -1;
		for (int i = 0; i < fill.size(); i++) {
			TextView t = new TextView(context);
			t.setGravity(Gravity.CENTER);
			t.setPadding(0, 0, 0, (int) (2 * density));
			t.setTextSize(32);
			// Every character gets its own TextView, original spaces included, so that child index
			// always equals letter index for getChildAt(characterIndex).
			if (!fill.get(i).equals(SOURCE_SPACE)) {
				if(characterIndex==-1&&fill.get(i).trim().equals("")){
					t.setBackgroundResource(R.drawable.underline_green);
					characterIndex = i;
				}else{
					t.setBackgroundResource(R.drawable.underline_gray);
				}
				t.setMinWidth((int) (25 * density));
				Margin m = new Margin();
				m.setLeft(5);
				m.setRight(5);
				m.setIndex(i);
				t.setTag(m);
				// Tapping a slot moves the cursor there and clears its displayed text. The stored
				// letter in wordList stays until a key overwrites it.
				t.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (characterIndex >= 0) {
							wordDictateLayout.getChildAt(characterIndex)
									.setBackgroundResource(
											R.drawable.underline_gray);
						}
						characterIndex = ((Margin) v.getTag()).getIndex();
						wordDictateLayout.getChildAt(characterIndex)
								.setBackgroundResource(R.drawable.underline_green);
						((TextView) wordDictateLayout
								.getChildAt(characterIndex)).setText("");
					}
				});
				
				if(!fill.get(i).trim().equals("")){
					hasUserAnswer = true;
				}
			}
			else{
				// Original spaces are kept as invisible children, so they hold their place in the
				// layout without showing an underline.
				if(fill.get(i).equals(SOURCE_SPACE)){
					t.setVisibility(View.INVISIBLE);
				}
			}

			t.setText(fill.get(i));
			wordDictateLayout.addView(t);
		}
		
		// The clean button is styled as active only when at least one slot of this word already
		// holds a letter.
		if(hasUserAnswer){
			mCleanBtn.setBackgroundResource(R.drawable.round_corner_green_solid);
			mCleanBtn.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			mCleanBtn.setBackgroundResource(R.drawable.round_corner_e7_gray_solid);
			mCleanBtn.setTextColor(context.getResources().getColor(R.color.text_black));
		}
		
		// The last word shows finish instead of next, and the first word hides prev.
		if (wordIndex == wordDictateList.size() - 1) {
			finishBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.GONE);
		} else {
			nextBtn.setVisibility(View.VISIBLE);
			finishBtn.setVisibility(View.GONE);
		}
		if (wordIndex > 0) {
			prevBtn.setVisibility(View.VISIBLE);
		} else {
			prevBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示正在补全的单词
	 */
	private void setFillWord() {
		// Rebuilds the fill-in word from wordList. Letters at the positions in spaceIndexList are
		// drawn as blanks in the main colour; every other character is shown as fixed text.
		wordFillLayout.removeAllViews();
		ArrayList<String> wordFill = wordList.get(wordIndex);
		ArrayList<Integer> curSpaceIndexes = spaceIndexList.get(wordIndex);
		
		boolean hasUserAnswer = false;
		characterIndex = -1;
		for (int i = 0; i < wordFill.size(); i++) {
			TextView t = new TextView(context);
			t.setGravity(Gravity.CENTER);
			t.setPadding(0, 0, 0, (int) (2 * density));
			t.setTextSize(44);
			// A position is a blank only if it appears in this word's spaceIndexList entry. Only
			// blanks get an underline, a minimum width and a tap handler.
			boolean b = false;
			for (int j = 0; j < curSpaceIndexes.size(); j++) {
				if (curSpaceIndexes.get(j) == i) {
					b = true;
					break;
				}
			}
			if (b) {
				t.setTextColor(context.getResources().getColor(
						R.color.up360_main_color));
				t.setMinWidth((int) (25 * density));
				if(characterIndex==-1&&wordFill.get(i).trim().equals("")){
					t.setBackgroundResource(R.drawable.underline_green);
					characterIndex = i;
				}else{
					t.setBackgroundResource(R.drawable.underline_gray);
				}
				Margin m = new Margin();
				m.setLeft(5);
				m.setRight(5);
				m.setIndex(i);
				t.setTag(m);
				// Tapping a blank makes it the cursor and clears its displayed text, in the same
				// way as for dictation slots.
				t.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (characterIndex >= 0) {
							wordFillLayout.getChildAt(characterIndex)
									.setBackgroundResource(
											R.drawable.underline_gray);
						}
						characterIndex = ((Margin) v.getTag()).getIndex();
						((TextView) wordFillLayout.getChildAt(characterIndex))
								.setText("");
						wordFillLayout.getChildAt(characterIndex)
								.setBackgroundResource(R.drawable.underline_green);
					}
				});
				
				if(!wordFill.get(i).trim().equals("")){
					hasUserAnswer = true;
				}
				
			}
			t.setText(wordFill.get(i));
			wordFillLayout.addView(t);
		}
		
		if(hasUserAnswer){
			mCleanBtn.setBackgroundResource(R.drawable.round_corner_green_solid);
			mCleanBtn.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			mCleanBtn.setBackgroundResource(R.drawable.round_corner_e7_gray_solid);
			mCleanBtn.setTextColor(context.getResources().getColor(R.color.text_black));
		}
		
		// The word's explanation is shown as the only clue for what the missing letters should be.
		translateText.setText(wordFillList.get(wordIndex).getExplanation());
		if(wordIndex == wordFillList.size()-1){
			finishBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.GONE);
		}else{
			nextBtn.setVisibility(View.VISIBLE);
			finishBtn.setVisibility(View.GONE);
		}
		if(wordIndex>0){
			prevBtn.setVisibility(View.VISIBLE);
		}else{
			prevBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取单词补全中空格的位置
	 */
	private void getFillWordSpaces(int index) {
		// Blanks are generated only once per word. This relies on words being visited in order,
		// because the check compares the index with the list size rather than looking the index
		// up.
		if(index<spaceIndexList.size())return;
		char[] letters = wordFillList.get(index).getText().toString().toCharArray();
		ArrayList<Integer> allSpaceIndex = new ArrayList<Integer>();
		for (int i = 0; i < letters.length; i++) {
			// Spaces, periods, hyphens and apostrophes are never blanked; every other character is
			// a candidate.
			if(letters[i] == ' ' || letters[i] == '.' || letters[i] == '-' || letters[i] == '\''){
				continue;
			}
			allSpaceIndex.add(i);
		}
		int selectSpaceAmount = 0;
		int curSpaceAmount = allSpaceIndex.size();

		// The number of blanks grows with the number of candidates: up to 5 candidates give 1
		// blank, 6 to 10 give 2, and more than 10 give 3. For example, "ice-cream" has 8
		// candidates, so 2 blanks.
		if(curSpaceAmount <= 5){
			selectSpaceAmount = 1;
		}else if(curSpaceAmount > 5 && curSpaceAmount <= 10){
			selectSpaceAmount = 2;
		}else if(curSpaceAmount > 10){
			selectSpaceAmount = 3;
		}
		
		Random r = new Random();
		ArrayList<Integer> selectSpaceIndex = new ArrayList<Integer>();
		// Blanks are drawn without replacement: each chosen candidate is removed and the range
		// shrinks, so no position is picked twice.
		for (int i = 0; i < selectSpaceAmount; i++) {
			int a = r.nextInt(curSpaceAmount);
			Integer index1 = allSpaceIndex.get(a);
			selectSpaceIndex.add(index1);
			allSpaceIndex.remove(a);
			curSpaceAmount--;
		}
		// Sorting puts the blanks in word order, which the cursor search and the choice of the
		// first blank both rely on.
		Collections.sort(selectSpaceIndex);
		spaceIndexList.add(selectSpaceIndex);
		
		// The slot list copies the word and puts SPACE at each chosen position. It is inserted at
		// index, which equals the list's size because of the early return above.
		ArrayList<String> wordSplit = new ArrayList<String>();
		String wordStr = wordFillList.get(index).getText().toString();
		for (int j = 0; j < wordStr.length(); j++) {
			boolean b = false;
			for (int i = 0; i < selectSpaceIndex.size(); i++) {
				if (selectSpaceIndex.get(i) == j) {
					b = true;
					break;
				}
			}
			if (b) {
				wordSplit.add(SPACE);
			} else {
				wordSplit.add(String.valueOf(wordFillList.get(index).getText().charAt(j)));
			}
		}
		wordList.add(index, wordSplit);
		// The cursor starts on the word's first blank; setFillWord then recomputes it from which
		// blanks are still empty.
		characterIndex = spaceIndexList.get(index).get(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev:
			// Going back can never land on the last word, so finish is hidden straight away.
			finishBtn.setVisibility(View.GONE);
			if (mType == Type.WORDDICTATE) {
				if (wordIndex > 0) {
					if(mMediaPlayerManager.isPlaying()){
						mMediaPlayerManager.Stop();
					}
					wordIndex--;
					setDictateWord();
					mMediaPlayerManager.playAsync(wordDictateList.get(wordIndex).getSysAudioMd5Local());
				}
			}else if (mType == Type.WORDFILL) {
				if (wordIndex > 0) {
					wordIndex--;
					getFillWordSpaces(wordIndex);
					setFillWord();
				}
			}
			break;
		case R.id.next:
			if (mType == Type.WORDDICTATE) {
				if (wordIndex < wordDictateList.size() - 1) {
					// A cursor other than -1 means the word still has an empty slot. The word row
					// is shaken for 500ms on API 11 and above, and a toast asks the learner to
					// finish the question first on older versions.
					if(characterIndex!=-1){
						if(Build.VERSION.SDK_INT>=11){
							ObjectAnimator.ofFloat(wordDictateLayout, "translationX", new float[]{10F,-20F,20F,-20F,20F,3F}).setDuration(500).start();
						}else{
							ToastUtil.show(context, "请先完成本题");
						}
						return;
					}
					if(mMediaPlayerManager.isPlaying()){
						mMediaPlayerManager.Stop();
					}
					wordIndex++;
					setDictateWord();
					mMediaPlayerManager.playAsync(wordDictateList.get(wordIndex).getSysAudioMd5Local());
					mProgressLayout.start(wordIndex);
				}
			}else if (mType == Type.WORDFILL) {
				if (wordIndex < wordFillList.size() - 1) {
					if(characterIndex!=-1){
						if(Build.VERSION.SDK_INT>=11){
							ObjectAnimator.ofFloat(wordFillLayout, "translationX", new float[]{10F,-20F,20F,-20F,20F,3F}).setDuration(500).start();
						}else{
							ToastUtil.show(context, "请先完成本题");
						}
						return;
					}
					wordIndex++;
					getFillWordSpaces(wordIndex);
					setFillWord();
					mProgressLayout.start(wordIndex);
				}
			}
			break;
		case R.id.back:
			back();
			break;
		case R.id.finish:
			// The click is ignored unless finish is currently visible, which setDictateWord and
			// setFillWord allow only on the last word.
			if(finishBtn.getVisibility() == View.GONE || finishBtn.getVisibility() == View.INVISIBLE) return;
			if(mType.equals(Type.WORDFILL)){
				if(characterIndex!=-1){
					if(Build.VERSION.SDK_INT>=11){
						ObjectAnimator.ofFloat(wordFillLayout, "translationX", new float[]{10F,-20F,20F,-20F,20F,3F}).setDuration(500).start();
					}else{
						ToastUtil.show(context, "请先完成本题");
					}
					return;
				}
				
				if(mMediaPlayerManager.isPlaying()){
					mMediaPlayerManager.Stop();
				}
				
				// Each word's slots are joined into the answer text, stored on the word and
				// compared exactly with the correct text, giving a score of 1 or 0.
				Answers.clear();
				int count = 0;
				for (int j = 0; j < wordList.size(); j++) {
					String userAnswer = "";
					for (int i = 0; i < wordList.get(j).size(); i++) {
						userAnswer += wordList.get(j).get(i);
					}
					wordFillList.get(j).setContent(userAnswer);
					
					AnswerBean answerBean = new AnswerBean();
					answerBean.setId(getWordFillId(j));
					answerBean.setUserAnswer(wordFillList.get(j).getContent());
					
					int a = wordFillList.get(j).getText().equals(wordFillList.get(j).getContent())?1:0;
					if(a==1){
						count++;
					}
					wordFillList.get(j).setIntScore(a);
					answerBean.setResult(a);
					Answers.add(answerBean);
				}
				
				//获得平均分数并且提交过作业服务器
				int score = (int) (count*100f/wordFillList.size());
				mLesson.setWordFillAvgScore(score);
				submitWordAndSentenceScore(score,11);
			}else if (mType.equals(Type.WORDDICTATE)) {
				if(characterIndex!=-1){
					if(Build.VERSION.SDK_INT>=11){
						ObjectAnimator.ofFloat(wordDictateLayout, "translationX", new float[]{10F,-20F,20F,-20F,20F,3F}).setDuration(500).start();
					}else{
						ToastUtil.show(context, "请先完成本题");
					}
					return;
				}
				
				if(mMediaPlayerManager.isPlaying()){
					mMediaPlayerManager.Stop();
				}

				Answers.clear();
				int count = 0;
				for (int j = 0; j < wordList.size(); j++) {
					String userAnswer = "";
					for (int i = 0; i < wordList.get(j).size(); i++) {
						// Original spaces are turned back into a real space, so that the joined
						// answer can equal the correct text, which contains whitespace.
						if(wordList.get(j).get(i).equals(SOURCE_SPACE)){
							userAnswer +=" ";
						}else{
							userAnswer +=wordList.get(j).get(i);
						}
					}
					wordDictateList.get(j).setContent(userAnswer);
					
					AnswerBean answerBean = new AnswerBean();
					answerBean.setId(getWordDictateId(j));
					answerBean.setUserAnswer(wordDictateList.get(j).getContent());
					
					int a = wordDictateList.get(j).getText().equals(wordDictateList.get(j).getContent())?1:0;
					if(a==1){
						count++;
					}
					wordDictateList.get(j).setIntScore(a);
					answerBean.setResult(a);
					Answers.add(answerBean);
				}
				
				//获得平均分数并且提交过作业服务器
				int score = (int) (count*100f/wordDictateList.size());
				mLesson.setWordDictateAvgScore(score);
				submitWordAndSentenceScore(score,12);
			}
			break;
		case R.id.listen:
			if(mType == Type.WORDDICTATE){
				mMediaPlayerManager.playAsync(wordDictateList.get(wordIndex).getSysAudioMd5Local());
			}
			break;
		case R.id.clean:
			// Clears every non-space slot of the current word. The first one becomes the green
			// cursor and characterIndex is reset to 0.
			if(mType == Type.WORDDICTATE){
				ArrayList<String> answerList = wordList.get(wordIndex);
				int n = 0;
				for (int i = 0; i < answerList.size(); i++) {
					if(!answerList.get(i).equals(SOURCE_SPACE)){
						n++;
						if(n==1){
							wordDictateLayout.getChildAt(i).setBackgroundResource(R.drawable.underline_green);
						}else{
							wordDictateLayout.getChildAt(i).setBackgroundResource(R.drawable.underline_gray);
						}
						answerList.set(i, SPACE);
						((TextView)wordDictateLayout.getChildAt(i)).setText("");
					}
				}
				characterIndex = 0;
				wordDictateLayout.invalidate();
			}else if (mType == Type.WORDFILL) {
				// Only this word's blanks are reset; fixed letters are untouched. The cursor
				// returns to the first blank.
				for (int i = 0; i < spaceIndexList.get(wordIndex).size(); i++) {
					wordList.get(wordIndex).set(spaceIndexList.get(wordIndex).get(i), SPACE);
					((TextView)wordFillLayout.getChildAt(spaceIndexList.get(wordIndex).get(i))).setText("");
					((TextView)wordFillLayout.getChildAt(spaceIndexList.get(wordIndex).get(i))).setBackgroundResource(R.drawable.underline_gray);
				}
				characterIndex = spaceIndexList.get(wordIndex).get(0);
				wordFillLayout.getChildAt(characterIndex).setBackgroundResource(R.drawable.underline_green);
			}
			mCleanBtn.setBackgroundResource(R.drawable.round_corner_e7_gray_solid);
			mCleanBtn.setTextColor(context.getResources().getColor(R.color.text_black));
			break;
		}
	}
	
	protected long getWordFillId(int wordIndex) {
		return wordFillList.get(wordIndex).getId(mAppType);
	}

	protected long getWordDictateId(int wordIndex) {
		return wordDictateList.get(wordIndex).getId(mAppType);
	}
	/**
	 * The submitted id depends on the app type: the homework id for "2", the unit id for "1", and
	 * 0 otherwise. mAppType is also parsed as the integer app type.
	 */
	protected void submitWordAndSentenceScore(int totalScore,int type) {
		long id = 0;
		if ("2".equals(mAppType)) {
			id = mHomework.getHomeworkId();
		} else if ("1".equals(mAppType)) {
			id = unitId;
		}
		homeworkPresenter.submitWordAndSentenceScore(id, studentUserId, Integer.valueOf(mAppType), type, totalScore, Answers,mLesson.getLessonId());
	}
	
	/**
	 * Grid adapter for the key characters. Each key is sized from keyWidth, so that the grid
	 * matches the widths worked out in loadViewLayout.
	 */
	class KeyboardAdapter extends AdapterBase<Character> {
		public KeyboardAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled through a ViewHolder kept in the view's tag, so findViewById runs
			// only when a new key view is inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_gridview_keyboard, null);
				holder = new ViewHolder();
				holder.key = (TextView) convertView.findViewById(R.id.key);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.key.setText(getItem(position).toString());
			holder.key.setWidth(keyWidth);
			holder.key.setHeight(keyWidth * 4 / 3);
			return convertView;
		}

		class ViewHolder {
			private TextView key;
		}
	}
	
	
	/**
	 * Overlays a full-screen instruction prompt that matches the mode. Its confirm button starts
	 * the progress bar at word 0, and in dictation mode it also plays the first word's audio.
	 */
	private void addPromptView(){
		promptView = new PopupPromptView(context,null);
		if(mType == Type.WORDFILL){
			promptView.setPrompt("答题方法", "根据词义，把单词补完整", "开始答题");
			promptView.setListener(new PopupPromptView.Listener() {
				@Override
				public void ok() {
					mProgressLayout.start(0);
				}
			});
		}else if (mType == Type.WORDDICTATE) {
			promptView.setPrompt("答题方法", "听读音，拼出单词", "开始答题");
			promptView.setListener(new PopupPromptView.Listener() {
				@Override
				public void ok() {
					mMediaPlayerManager.playAsync(wordDictateList.get(wordIndex).getSysAudioMd5Local());
					mProgressLayout.start(0);
				}
			});
		}
		mainLayout.addView(promptView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Closes the exercise. The updated homework is returned with RESULT_OK only after a successful
	 * score submit; otherwise no result is set.
	 */
	private void back(){
		if(isScoreSubmitSuccess){
			Intent intent = new Intent();
			intent.putExtra("english_bean", mHomework);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void backBtnOnclick(View v) {
		back();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * The wake lock, which keeps the screen bright, is held only while the activity is in the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
		System.out.println("keep screen on");
	}
	/**
	 * Audio is stopped and the wake lock is released before pausing, so neither outlives the
	 * visible screen.
	 */
	@Override
	protected void onPause() {
		if(mMediaPlayerManager.isPlaying()){
			mMediaPlayerManager.Stop();
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
			System.out.println("do not keep screen on");
		}
		super.onPause();
	}
	
	/**
	 * Handles the score page's result. Result code 1 restarts the same exercise and
	 * RESULT_CANCELED leaves it; any other code leaves the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_SCORE_PAGE){
			if(resultCode == 1){
				if(mType == Type.WORDFILL){
					mProgressLayout.setGreenNumber(wordFillList.size());
					wordIndex=0;
					// A retry keeps the blank positions already chosen for each word and only
					// empties them again; dictation rebuilds all its slots through
					// initDictateWord.
					for (int i = 0; i < spaceIndexList.size(); i++) {
						for (int j = 0; j < spaceIndexList.get(i).size(); j++) {
							wordList.get(i).set(spaceIndexList.get(i).get(j),SPACE);
						}
					}
					characterIndex = spaceIndexList.get(wordIndex).get(0);
					setFillWord();
					promptView.setVisibility(View.VISIBLE);
				}else if (mType == Type.WORDDICTATE) {
					mProgressLayout.setGreenNumber(wordDictateList.size());
					initDictateWord();
					promptView.setVisibility(View.VISIBLE);
				}
			}else if (resultCode == RESULT_CANCELED) {
				back();
			}
		}
	}
	
	/**
	 * Drives the listen button's animation from the player's state. Only onPrepared() and onStop()
	 * do anything; the other callbacks are left empty.
	 */
	class MediaPlayerListener implements UPMediaPlayerManager.IUPPlayerListener{

		@Override
		public void onDownload() {
			
		}

		@Override
		public void updateSeekBarProgress(int time, int duration) {
			
		}

		@Override
		public void updatePlayTime(PlayerInfo playerInfo) {
			
		}

		@Override
		public void updateCurrentPosition(int position) {
			
		}

		@Override
		public void onStop() {
			// When playback stops, the animation is stopped and the static listen button is shown
			// again.
			animationDrawable = (AnimationDrawable) listenAnimView.getDrawable();
			animationDrawable.stop();
			listenAnimView.setVisibility(View.GONE);
			listenBtn.setVisibility(View.VISIBLE);
		}

		/**
		 * When playback is ready, the animated icon replaces the listen button and starts looping.
		 */
		@Override
		public void onPrepared() {
			listenAnimView.setVisibility(View.VISIBLE);
			listenBtn.setVisibility(View.INVISIBLE);
			animationDrawable = (AnimationDrawable) listenAnimView.getDrawable();
			animationDrawable.start();
		}

		@Override
		public void onDownloadFinished() {
			
		}

		@Override
		public void onPrepared(View view) {
			
		}

		@Override
		public void onStop(View view) {
			
		}
		
	}
	
	/**
	 * Created when the activity instance is built, so it already exists when initData registers it
	 * with the media player manager.
	 */
	private MediaPlayerListener mMediaPlayerListener = new MediaPlayerListener();
	
}
