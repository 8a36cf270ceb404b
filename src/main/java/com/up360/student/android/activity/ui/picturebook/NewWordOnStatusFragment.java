/*
 * Shows a picture book's new words in a list whose play button auto-plays them through
 * NewWord4AutoAdapter, scrolling the list to follow the word being played. The word list is passed
 * as a serializable argument by newInstance and read back in onCreate; onCreateView then injects
 * the views, runs init and asks for storage permission. The play button starts playback only after
 * grantedStoragePermission has recorded a granted result; until then a click just asks again.
 * Playback is stopped when the fragment is hidden, stopped or destroyed.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.PermissionBaseFragment;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

public class NewWordOnStatusFragment extends PermissionBaseFragment {

    @ViewInject(R.id.rv_picture_book_newword_in_status)
    private RecyclerView rvNewWord;
    @ViewInject(R.id.iv_piturere_book_newword_status_play)
    private ImageView ivPlay;
    @ViewInject(R.id.tv_picture_book_newword_count)
    private TextView tvCount;

    private NewWord4AutoAdapter newWordAdapter;

    private ArrayList<WordBean> wordBeans;
    private static final String PICTURE_NEW_WORD = "picture_new_word";
    private PowerManager.WakeLock wakeLock;
    private AutoScrollLinearLayoutManager linearLayoutManager;
    /**
     * MSG_PLAY and STOP share the value 1 but never meet: MSG_PLAY is compared with msg.what and
     * STOP with mStatus.
     */
    private final int MSG_PLAY = 1;
    private final int PLAY = 2;
    private final int STOP = 1;
    private final int PAUSE = 3;
    private int mStatus = STOP;
    private int spInterval = 1000;
    private int mPlayCount = 0;
    private final int PLAY_MODE_NORMAL = 1;
    private final int PLAY_MODE_ORDERLY = 2;
    private int mPlayMode = PLAY_MODE_NORMAL;

    private long mLastClickTime = 0;

    /**
     * Number of MSG_PLAY messages counted for one word before mPlayPos moves on to the next word.
     */
    private int spLoopCount = 2;
    private int mPlayPos = -1;
    private boolean isGrantedPermission = false;

    /**
     * The list is stored under PICTURE_NEW_WORD, and onCreate reads it back from the same key, so
     * both must keep using that key.
     */
    public static NewWordOnStatusFragment newInstance(ArrayList<WordBean> list) {
        NewWordOnStatusFragment fragment = new NewWordOnStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PICTURE_NEW_WORD, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picture_book_newword_in_status, null);
        ViewUtils.inject(this, rootView);
        // Set before init so that onHiddenChanged calls the adapter only once the views and the
        // adapter exist.
        mIsViewCreated = true;
        init();
        // The answer arrives later in grantedStoragePermission, which sets isGrantedPermission and
        // passes the result on to the adapter.
        requestStoragePermission();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            wordBeans = (ArrayList<WordBean>) bundle.getSerializable(PICTURE_NEW_WORD);
        }
    }

    private boolean mIsViewCreated = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!mIsViewCreated)
            return;
        if (hidden) {
            newWordAdapter.stopPlay();
        }
    }

    @Override
    protected void loadViewLayout() {
        newWordAdapter = new NewWord4AutoAdapter(context);
        newWordAdapter.setPlayViews(ivPlay);
        linearLayoutManager = new AutoScrollLinearLayoutManager(context);
        rvNewWord.setLayoutManager(linearLayoutManager);
        rvNewWord.setItemAnimator(new DefaultItemAnimator());
        rvNewWord.setNestedScrollingEnabled(false);
        rvNewWord.setAdapter(newWordAdapter);
        // While playing, the list follows the current word; when play ends it returns to the top
        // and lifts the scroll lock that the play click set.
        newWordAdapter.setAutoPlayListener(new NewWord4AutoAdapter.autoPlayListener() {
            @Override
            public void onPlayPosition(int position) {
                linearLayoutManager.scrollToPosition(position);
            }

            @Override
            public void onPlayEnd() {
                linearLayoutManager.scrollToPosition(0);
                linearLayoutManager.setCanScroll(true);
            }
        });
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "picture_book_newword");
    }

    @Override
    protected void initData() {
        newWordAdapter.bindData(wordBeans);
        // Builds the count label, e.g. a list of 12 words gives "共12个单词".
        tvCount.setText("共" + wordBeans.size() + "个单词");
    }

    @Override
    protected void setListener() {
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission a click only asks again, so playback cannot start before
                // storage access is granted.
                if (!isGrantedPermission) {
                    requestStoragePermission();
                    return;
                }

                // Jumps to the first word and locks manual scrolling, so the list follows only the
                // adapter's onPlayPosition calls until onPlayEnd unlocks it.
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
                linearLayoutManager.setCanScroll(false);
                newWordAdapter.startAuto();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        newWordAdapter.stopPlay();
    }

    /**
     * Advances one word per spLoopCount messages, and only while mStatus is neither PAUSE nor STOP
     * and mPlayPos is inside the list. With spLoopCount 2 and mPlayPos 0, the first message raises
     * mPlayCount to 1; the second raises it to 2, resets it to 0 and moves mPlayPos to 1. It
     * always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == MSG_PLAY) {
            if (mStatus == PAUSE || mStatus == STOP)
                return false;

            if (mPlayPos < 0 || mPlayPos >= wordBeans.size())
                return false;

            mPlayCount++;
            if (mPlayCount >= spLoopCount) {
                mPlayCount = 0;
                mPlayPos++;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newWordAdapter.stopPlay();
        mIsViewCreated = false;
    }

    private void requestStoragePermission() {
        storageTask();
    }

    @Override
    protected void grantedStoragePermission(int result) {
        super.grantedStoragePermission(result);
        // Only a result of 1 counts as granted; any other value is treated as denied and shows the
        // toast. The adapter is told the outcome either way.
        isGrantedPermission = result == 1;
        if (isGrantedPermission) {
            newWordAdapter.setGrantedPermission(true);
        } else {
            newWordAdapter.setGrantedPermission(false);
            ToastUtil.show(context, "请打开存储权限后再使用播放功能");
        }
    }
}
