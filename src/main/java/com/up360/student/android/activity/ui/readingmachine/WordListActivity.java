/*
 * Shows the word list of one book unit for a child, fetches any missing word audio, plays a word
 * when its row is tapped, and runs a continuous read-through that plays every word in turn.
 * initData reads the intent extras and asks AutonomousStudyModelImpl for the word list and the
 * unit list. The autonomousStudyView callbacks fill mWordList and the unit popup, derive each
 * word's local audio path, and queue uncached files in AudioDownloadView. A read-through is a
 * loop: the bottom button posts MSG_PLAY, handleMessage plays a clip and advances
 * mPlayPos/mPlayCount, and the player's onStop posts the next MSG_PLAY after spInterval. mPlayPos,
 * mPlayCount, mPlayMode and mStatus are shared by these paths, and setBottomBtn keeps mStatus, the
 * button labels and the wake lock in step.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.popup.BaseDownloadPopup.PopupDownloadListener;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.activity.ui.readingmachine.WordListSettingsPopup.Listener;
import com.up360.student.android.activity.view.MyListView;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.bean.SpokenEnglishUnitsBean;
import com.up360.student.android.bean.UnitBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.bean.WordListBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPMediaPlayerManager.IUPPlayerListener;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class WordListActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.main_layout)
	private RelativeLayout rlMain;
	@ViewInject(R.id.title_bar_layout)
	private RelativeLayout rlTitleBar;
	@ViewInject(R.id.no_word_layout)
	private RelativeLayout rlNoWord;
	@ViewInject(R.id.restart_loading_layout)
	private RelativeLayout rlRestartLoading;
	@ViewInject(R.id.restart_loading)
	private TextView tvRestartLoading;
	@ViewInject(R.id.word_list)
	private MyListView lvWordList;
	@ViewInject(R.id.unit_name)
	private TextView tvUnitName;
	@ViewInject(R.id.unit_layout)
	private LinearLayout llUnitLayout;
	@ViewInject(R.id.arrow_img)
	private ImageView ivArrow;
	@ViewInject(R.id.gray_view)
	private View vGgray;
	@ViewInject(R.id.settings)
	private TextView tvSettings;
	@ViewInject(R.id.continuation_or_pause)
	private TextView tvCOP;

	/**
	 * Child views of the row that was last highlighted. Before another row is highlighted, and in
	 * the player's onStop, they are reset to the idle image and gray text.
	 */
	private ImageView ivSound;
	private TextView tvWord;

	private AudioDownloadView mAudioDownloadView;

	private UserInfoBean mChild;
	private long mBookId;

	/**
	 * Read-through status. STOP is idle, PLAY is running and PAUSE is held. Only setBottomBtn
	 * assigns mStatus.
	 */
	private final int PLAY = 2, STOP = 1, PAUSE = 3;
	private int mStatus = STOP;

	private WordListSettingsPopup mSettingsPopup;
	private PopupWindow mUnitPopup;
	private UPMediaPlayerManager mMediaPlayerManager;

	private WordAdapter mWordAdapter;
	private ArrayList<WordBean> mWordList = new ArrayList<WordBean>();
	/**
	 * sysAudio URLs whose local file has no record in EnglishSpeakDbHelper. They are handed to the
	 * download view, and the list is cleared when the download finishes.
	 */
	private ArrayList<String> mWaitDownloadlist = new ArrayList<String>();

	private long mUnitId;
	private ArrayList<UnitBean> mUnits;
	private UnitAdapter mUnitsAdapter;

	/**
	 * Index of the word being played, or -1 for none. In read-through, handleMessage advances it
	 * after spLoopCount plays, so when onStop runs it already points at the next word to play.
	 */
	private int mPlayPos = -1;

	/**
	 * NORMAL means a single tap plays one word. ORDERLY is the read-through driven by MSG_PLAY
	 * ticks.
	 */
	private final int PLAY_MODE_NORMAL = 1, PLAY_MODE_ORDERLY = 2;

	private int mPlayMode = PLAY_MODE_NORMAL;
	/**
	 * These defaults are replaced by the stored preferences in initData and again after the
	 * settings popup saves.
	 */
	private int spInterval = 1000;
	private int mPlayCount = 0;
	private int spLoopCount = 2;

	private PowerManager.WakeLock wakeLock;

	private AutonomousStudyModelImpl iPresenter;

	private final int MSG_PLAY = 1;

	/**
	 * One timestamp debounces both row taps and the read-through button, so a tap within a second
	 * of the button press is also dropped.
	 */
	private long mLastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ui_readingmachine_wordlist);
		ViewUtils.inject(this);
		init();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired by setBottomBtn(PLAY), and released on PAUSE and in onPause, which keeps the
		// screen lit only while reading through.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "reading_machine");
	}

	@Override
	protected void loadViewLayout() {
		setTitleText("单词表");
		addDownloadView();
	}

	@Override
	protected void setListener() {
		tvRestartLoading.setOnClickListener(this);
		llUnitLayout.setOnClickListener(this);
		tvSettings.setOnClickListener(this);
		tvCOP.setOnClickListener(this);
		lvWordList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap counts only if more than 1000 ms have passed since the last accepted tap
				// or button press. Faster taps are logged and ignored.
				long currentMs = Calendar.getInstance().getTimeInMillis();
				if (currentMs - mLastClickTime > 1000) {
					mLastClickTime = currentMs;
					mPlayPos = position;
					// Stops the previous row's animation and restores its idle image. A
					// BitmapDrawable is already idle, so it is left untouched.
					if (ivSound != null) {
						Drawable img = ivSound.getDrawable();
						if (!BitmapDrawable.class.isInstance(img)) {
							if (AnimationDrawable.class.isInstance(img)) {
								((AnimationDrawable) img).stop();
								ivSound.setImageResource(R.drawable.rm_word_list_play_0);
							}
						}
					}
					if (tvWord != null) {
						tvWord.setTextColor(0xff333333);
					}
					// Plays the local path worked out in onGetReadingMachineWordList. The tapped
					// row then becomes the tracked highlight so that onStop can reset it.
					mMediaPlayerManager.playAsync(mWordList.get(position).getSysAudioMd5LocalFull());
					tvWord = (TextView) view.findViewById(R.id.english_text);
					tvWord.setTextColor(0xffff683e);
					ivSound = (ImageView) view.findViewById(R.id.sound);
					ivSound.setImageResource(R.drawable.anim_rm_word_list_play);
					((AnimationDrawable) ivSound.getDrawable()).start();
				} else {
					UPUtility.loge("wordlist_dev", "why click so quickly?");
				}
			}
		});
	}

	@Override
	protected void initData() {
		setBottomBtn(STOP);
		iPresenter = new AutonomousStudyModelImpl(context, autonomousStudyView);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mBookId = bundle.getLong("book_id");
			mChild = (UserInfoBean) bundle.getSerializable("child");
			mUnitId = bundle.getLong("unitId", 0);
			iPresenter.getReadingMachineWordList(mChild.getUserId(), mBookId, mUnitId);
			iPresenter.getSpokenEnglishUnits(mBookId, mChild.getUserId());
		}

		mWordAdapter = new WordAdapter(context);
		lvWordList.setAdapter(mWordAdapter);

		// The preferences are stored zero-based. A stored count of 1 gives spLoopCount 2, and a
		// stored time of 2 gives (2+1)*1000 = 3000 ms between clips.
		spLoopCount = (int) mSPU.getLongValues("word_list_count" + mChild.getUserId()) + 1;
		spInterval = (int) mSPU.getLongValues("word_list_time" + mChild.getUserId()) + 1;
		spInterval *= 1000;
		tvUnitName.setTypeface(EnglishEntity.getNormalFont(context));
		initPopupWindow();
		mMediaPlayerManager = new UPMediaPlayerManager(context);
		mMediaPlayerManager.setUPPlayerListener(new IUPPlayerListener() {

			@Override
			public void onStop(View currentView) {

			}

			@Override
			public void onStop() {
				// In read-through, each finished clip clears the highlight. If mPlayPos is still
				// in range, the list scrolls to it and the next tick is posted after spInterval;
				// otherwise the list is exhausted and everything returns to STOP at the top. For
				// example, with 3 words and spLoopCount 2, the ticks play 0, 0, 1, 1, 2, 2, and
				// mPlayPos ends at 3, which equals the size and ends the run.
				if (mPlayMode == PLAY_MODE_ORDERLY) {
					if (ivSound != null) {
						Drawable img = ivSound.getDrawable();
						if (!BitmapDrawable.class.isInstance(img)) {
							if (AnimationDrawable.class.isInstance(img)) {
								((AnimationDrawable) img).stop();
								ivSound.setImageResource(R.drawable.rm_word_list_play_0);
							}
						}
					}
					if (tvWord != null) {
						tvWord.setTextColor(0xff333333);
					}
					if (mPlayPos >= 0 && mPlayPos < mWordList.size()) {
						lvWordList.setSelection(mPlayPos);
						handler.sendEmptyMessageDelayed(MSG_PLAY, spInterval);
					} else {
						lvWordList.setScrollEnable(true);
						mPlayMode = PLAY_MODE_NORMAL;
						mPlayPos = -1;
						mPlayCount = 0;
						setBottomBtn(STOP);
						lvWordList.setSelection(0);
						mWordAdapter.notifyDataSetChanged();
					}
				} else if (mPlayMode == PLAY_MODE_NORMAL) {
					// In normal mode only the highlight is cleared, and mPlayPos is reset so the
					// adapter no longer draws any row as playing.
					if (ivSound != null) {
						Drawable img = ivSound.getDrawable();
						if (!BitmapDrawable.class.isInstance(img)) {
							if (AnimationDrawable.class.isInstance(img)) {
								((AnimationDrawable) img).stop();
								ivSound.setImageResource(R.drawable.rm_word_list_play_0);
							}
						}
					}
					if (tvWord != null) {
						tvWord.setTextColor(0xff333333);
					}
					mPlayPos = -1;
				}
			}

			@Override
			public void onPrepared(View currentView) {
			}

			@Override
			public void onPrepared() {
			}

			@Override
			public void onDownload() {
			}

			@Override
			public void onDownloadFinished() {
			}

			@Override
			public void updateSeekBarProgress(int curPosition, int duration) {

			}

			@Override
			public void updateCurrentPosition(int curPosition) {

			}

			@Override
			public void updatePlayTime(PlayerInfo playerInfo) {
			}
		});
	}

	private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {

		@Override
		public void onGetReadingMachineWordList(WordListBean wordListBean) {
			if (wordListBean != null) {
				// The empty view is attached only once a response arrives, so the no-word layout
				// does not appear while loading.
				lvWordList.setEmptyView(rlNoWord);
				if (wordListBean.getWordList() != null && wordListBean.getWordList().size() > 0) {
					mWordList.clear();
					mWordList.addAll(wordListBean.getWordList());
					mWordAdapter.clearTo(mWordList);
					lvWordList.setSelection(0);
					mWaitDownloadlist.clear();
					// The local file name is the MD5 of the URL plus the URL's last four
					// characters, for example the ".mp3" extension. Audio strings of four
					// characters or fewer get no local path.
					for (int i = 0; i < mWordList.size(); i++) {
						String sysAudio = mWordList.get(i).getSysAudio();
						if (!TextUtils.isEmpty(sysAudio) && sysAudio.length() > 4) {
							String suffix = sysAudio.substring(sysAudio.length() - 4);
							String pathName = MD5Util.stringToMD5(sysAudio) + suffix;
							mWordList.get(i).setSysAudioMd5Local(pathName);
							mWordList.get(i).setSysAudioMd5LocalFull(EnglishEntity.getFullName(context, pathName));
							// Whether a file is present is decided by the database record, not by
							// checking the file system.
							boolean isExist = EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(pathName);
							if (!isExist) {
								mWaitDownloadlist.add(sysAudio);
							}
						}
					}
					// A download starts at index 0, and only when the download view is not already
					// showing.
					if (mWaitDownloadlist.size() > 0) {
						if (!mAudioDownloadView.isShowing()) {
							mAudioDownloadView.start(mWaitDownloadlist, 0);
						}
					}
				} else {
					// The server returned no words. Both mWordList and the adapter are cleared, so
					// the play button sees a size of zero.
					mWordList.clear();
					mWordAdapter.clearTo(wordListBean.getWordList());
				}
				// Both this callback and onGetSpokenEnglishUnits set tvUnitName, so whichever
				// response is handled later decides the label.
				tvUnitName.setText(wordListBean.getUnitName());
			}
		}

		@Override
		public void onGetSpokenEnglishUnits(SpokenEnglishUnitsBean spokenEnglishUnitsBean) {
			if (spokenEnglishUnitsBean != null) {
				mUnits = spokenEnglishUnitsBean.getUnits();
				if (mUnits != null && mUnits.size() > 0) {
					tvUnitName.setText(mUnits.get(0).getUnitName());
					mUnitsAdapter.clearTo(mUnits);
				}
			}
		}

		@Override
		public void onFail() {
			// The retry layout shown here is hidden by the restart_loading click, which reissues
			// both requests.
			rlRestartLoading.setVisibility(View.VISIBLE);
		}

	};

	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		View view = View.inflate(context, R.layout.popup_word_list_unit, null);
		ListView lvUnit = (ListView) view.findViewById(R.id.listview);
		mUnitPopup = new PopupWindow();
		mUnitPopup.setHeight(LayoutParams.WRAP_CONTENT);
		mUnitPopup.setWidth(LayoutParams.MATCH_PARENT);
		mUnitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mUnitPopup.setAnimationStyle(R.style.AnimationFadeUpDown);
		mUnitPopup.setOutsideTouchable(true);
		mUnitPopup.setFocusable(true);
		mUnitPopup.setClippingEnabled(false);
		mUnitsAdapter = new UnitAdapter(context);
		lvUnit.setAdapter(mUnitsAdapter);
		// measure(0, 0) uses unspecified specs so that heights are known before layout. For
		// example, screen 1920 minus title 144, minus unit bar 120, minus 80dp (240 px at density
		// 3) gives a list height of 1416 px.
		rlTitleBar.measure(0, 0);
		llUnitLayout.measure(0, 0);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = heightScreen - rlTitleBar.getMeasuredHeight() - llUnitLayout.getMeasuredHeight() - DesUtils.dip2px(context, 80);
		lvUnit.setLayoutParams(params);
		mUnitPopup.setContentView(view);
		mUnitPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				ivArrow.setImageResource(R.drawable.rm_arrow_down);
				vGgray.setVisibility(View.GONE);
			}
		});
		lvUnit.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Acts only once the book, child and units are known and the position is in range.
				// Choosing a unit refetches its words and drops the stale highlight index.
				if (mBookId != 0 && mChild != null && mUnits != null && mUnits.size() > position) {
					mUnitId = mUnits.get(position).getUnitId();
					iPresenter.getReadingMachineWordList(mChild.getUserId(), mBookId, mUnitId);
					tvUnitName.setText(mUnits.get(position).getUnitName());
					mPlayPos = -1;
					mUnitPopup.dismiss();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PLAY:
			// Runs once per scheduled tick. STOP or PAUSE drops the tick, and pausing also removes
			// queued ticks, so resuming schedules the only one.
			if (mStatus != STOP && mStatus != PAUSE && mPlayPos >= 0 && mPlayPos < mWordList.size()) {
				mMediaPlayerManager.playAsync(mWordList.get(mPlayPos).getSysAudioMd5LocalFull());
				// getChildAt indexes visible children, so the first visible position is
				// subtracted. An off-screen row returns null, and the clip then plays without a
				// highlight.
				View view = lvWordList.getChildAt(mPlayPos - lvWordList.getFirstVisiblePosition());
				if (view != null) {
					tvWord = (TextView) view.findViewById(R.id.english_text);
					tvWord.setTextColor(0xffff683e);
					ivSound = (ImageView) view.findViewById(R.id.sound);
					ivSound.setImageResource(R.drawable.anim_rm_word_list_play);
					((AnimationDrawable) ivSound.getDrawable()).start();
				}
				// With spLoopCount 2, the first tick leaves mPlayCount at 1 and the second reaches
				// 2, which resets it to 0 and moves on to the next word.
				mPlayCount++;
				if (mPlayCount >= spLoopCount) {
					mPlayCount = 0;
					mPlayPos++;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opening the unit popup ends any read-through and returns to STOP with the list at the
		// top, because choosing a unit replaces mWordList.
		case R.id.unit_layout:
			vGgray.setVisibility(View.VISIBLE);
			mUnitPopup.showAsDropDown(llUnitLayout, 0, 0);
			ivArrow.setImageResource(R.drawable.rm_arrow_up);
			if (mPlayMode == PLAY_MODE_ORDERLY) {
				lvWordList.setScrollEnable(true);
				mPlayMode = PLAY_MODE_NORMAL;
				mMediaPlayerManager.Stop();
				setBottomBtn(STOP);
				lvWordList.setSelection(0);
				mPlayCount = 0;
				mPlayPos = -1;
			}
			break;
		case R.id.settings:
			// The settings button doubles as exit. Its label, set by setBottomBtn, picks the
			// branch: the STOP label opens settings, and any other label stops the read-through.
			if ("设置".equals(tvSettings.getText().toString())) {
				if (mSettingsPopup == null) {
					mSettingsPopup = new WordListSettingsPopup(context, mChild);
					mSettingsPopup.setOnSaveListener(new Listener() {
						@Override
						public void onSaveClickListener(int loopCount, int time) {
							// The callback's arguments are ignored. The preferences are reread
							// with the same +1 and ×1000 conversion used in initData.
							spLoopCount = (int) mSPU.getLongValues("word_list_count" + mChild.getUserId()) + 1;
							spInterval = (int) mSPU.getLongValues("word_list_time" + mChild.getUserId()) + 1;
							spInterval *= 1000;
						}
					});
				}
				mSettingsPopup.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
			} else {
				if (mPlayMode == PLAY_MODE_ORDERLY) {
					lvWordList.setScrollEnable(true);
					mPlayMode = PLAY_MODE_NORMAL;
					mMediaPlayerManager.Stop();
					setBottomBtn(STOP);
					lvWordList.setSelection(0);
					mPlayCount = 0;
				}
			}
			break;
		case R.id.continuation_or_pause:
			long currentMs = Calendar.getInstance().getTimeInMillis();
			if (currentMs - mLastClickTime > 1000) {
				mLastClickTime = currentMs;
				// An empty list is ignored, but the click still uses up the one-second debounce
				// window.
				if (mWordList.size() == 0) {
					return;
				}
				if (mPlayMode == PLAY_MODE_ORDERLY) {
					if (mStatus == PLAY) {
						setBottomBtn(PAUSE);
						mMediaPlayerManager.Stop();
						handler.removeMessages(MSG_PLAY);
						// step back so the word just played is repeated on resume
						if (mPlayCount == 0) {
							if (mPlayPos > 0) {
								mPlayPos--;
							}
						} else {
							mPlayCount = 0;
						}
					} else if (mStatus == PAUSE) {
						setBottomBtn(PLAY);
						if (mPlayPos >= 0 && mPlayPos < mWordList.size()) {
							lvWordList.setSelection(mPlayPos);
						}
						// Resuming posts one tick after 50 ms. The list was scrolled first so the
						// row is visible when handleMessage looks it up.
						handler.sendEmptyMessageDelayed(MSG_PLAY, 50);
					}
				} else {
					// Starts the read-through from word 0 with list scrolling locked until the run
					// ends or is exited.
					lvWordList.setScrollEnable(false);
					setBottomBtn(PLAY);
					mPlayMode = PLAY_MODE_ORDERLY;
					mPlayPos = 0;
					mPlayCount = 0;
					if (mPlayPos >= 0 && mPlayPos < mWordList.size()) {
						lvWordList.setSelection(mPlayPos);
					}
					handler.sendEmptyMessageDelayed(MSG_PLAY, 50);
				}
			} else {
				UPUtility.loge("wordlist_dev", "why click so quickly?");
			}
			break;
		case R.id.restart_loading:
			rlRestartLoading.setVisibility(View.GONE);
			iPresenter.getReadingMachineWordList(mChild.getUserId(), mBookId, mUnitId);
			iPresenter.getSpokenEnglishUnits(mBookId, mChild.getUserId());
			break;
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen resets to STOP and normal mode. Any tick still queued is dropped by
		// handleMessage's STOP check, although mPlayPos and mPlayCount keep their values.
		lvWordList.setScrollEnable(true);
		setBottomBtn(STOP);
		mPlayMode = PLAY_MODE_NORMAL;
		mMediaPlayerManager.Stop();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onPause();
	}

	/**
	 * The only writer of mStatus. PLAY acquires the wake lock, PAUSE releases it, and STOP only
	 * changes the labels.
	 */
	private void setBottomBtn(int status) {
		mStatus = status;
		if (mStatus == STOP) {
			tvSettings.setText("设置");
			tvCOP.setText("连读");
		} else if (mStatus == PLAY) {
			tvSettings.setText("退出");
			tvCOP.setText("暂停");
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} else if (mStatus == PAUSE) {
			tvSettings.setText("退出");
			tvCOP.setText("播放");
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	/**
	 * The download view overlays rlMain. Finishing closes it and empties the queue, while
	 * cancelling closes the activity.
	 */
	private void addDownloadView() {
		mAudioDownloadView = new AudioDownloadView(context, rlMain);
		mAudioDownloadView.setTitle("下载音频文件");
		mAudioDownloadView.setPopupDownloadListener(new PopupDownloadListener() {

			@Override
			public void onDownloadFinish(int code) {
				if (mAudioDownloadView.isShowing()) {
					mAudioDownloadView.close();
				}
				mWaitDownloadlist.clear();
			}

			@Override
			public void onCancel(int code) {
				finish();
			}

		});
	}

	/**
	 * Fills the unit popup rows with unit names, caching the inflated TextView in a ViewHolder
	 * tag.
	 */
	class UnitAdapter extends AdapterBase<UnitBean> {

		public UnitAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_rm_word_list, null);
				holder.english = (TextView) convertView.findViewById(R.id.english);
				holder.english.setTypeface(EnglishEntity.getNormalFont(context));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UnitBean unitBean = (UnitBean) getItem(position);
			if (unitBean != null) {
				holder.english.setText(unitBean.getUnitName());
			}
			return convertView;
		}

		class ViewHolder {
			public TextView english;
		}
	}

	/**
	 * Binds word rows. The highlight state is recomputed from mPlayPos on every bind, so recycled
	 * rows never keep another word's colour.
	 */
	class WordAdapter extends AdapterBase<WordBean> {

		public WordAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_readingmachine_word, null);
				holder.english = (TextView) convertView.findViewById(R.id.english_text);
				holder.english.setTypeface(EnglishEntity.getNormalFont(context));
				holder.translate = (TextView) convertView.findViewById(R.id.translate);
				holder.sound = (ImageView) convertView.findViewById(R.id.sound);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The animated drawable is set here but not started. Only the tap handler and
			// handleMessage start the animation.
			if (mPlayPos == position) {
				holder.english.setTextColor(0xffff683e);
				holder.sound.setImageResource(R.drawable.anim_rm_word_list_play);
			} else {
				holder.english.setTextColor(0xff333333);
				holder.sound.setImageResource(R.drawable.rm_word_list_play_0);
			}

			WordBean wordBean = (WordBean) getItem(position);
			if (wordBean != null) {
				holder.english.setText(wordBean.getText());
				holder.translate.setText(wordBean.getExplanation());
			}
			// The divider is hidden on the last row only, so the list has no trailing line.
			if (position == getCount() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			public TextView english;
			public TextView translate;
			public ImageView sound;
			public View line;
		}
	}
}
