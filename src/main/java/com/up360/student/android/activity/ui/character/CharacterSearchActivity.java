/*
 * Searches for characters by text within one book and lists the matches. start packs the book id,
 * press name and student id into the intent, and initData reads them back and creates the
 * presenter with aHomeworkView as its callback. The Enter key and the ensure button both trim the
 * input, reject an empty string with a toast, and call search; matches reach onSearchCharacter,
 * which fills or empties the list. Tapping a row opens CharacterPreviewActivity for that word.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.bean.CharacterBookBean;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.ToastUtil;

public class CharacterSearchActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.linear_pressName)
    private LinearLayout linear_pressName;
    @ViewInject(R.id.tv_character_search_press)
    private TextView tvPress;
    @ViewInject(R.id.rv_character_search)
    private RecyclerView rvSearch;
    @ViewInject(R.id.et_bar_character_search_input)
    private EditText etInput;
    @ViewInject(R.id.img_clear)
    private ImageView img_clear;
    @ViewInject(R.id.tv_bar_character_search_ensure)
    private TextView tvEnsrue;
    @ViewInject(R.id.linear_back)
    private LinearLayout linear_back;
    @ViewInject(R.id.v_character_search_line)
    private View vLine;
    @ViewInject(R.id.ev_character_search)
    private EmptyView evSearch;

    private long bookId;
    private String pressName;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private CharacterSearchInfoAdapter adapter;
    private long studentUsrId;

    /**
     * Receives search results. The adapter is cleared first so old rows never mix with new ones. A
     * null result or an empty list shows the empty view and hides the press header and divider;
     * any match hides the empty view and shows them.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onSearchCharacter(CharacterBookBean result) {
            super.onSearchCharacter(result);
            adapter.clear();
            if (result == null || result.getResult().size() == 0) {
                evSearch.setImg(R.drawable.icon_character_empty);
                evSearch.setContent("没有符合条件的结果");
                evSearch.getContent().setTextSize(15);
                evSearch.setVisibility(View.VISIBLE);
                linear_pressName.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                return;
            }
            // tvPress starts hidden in loadViewLayout and is hidden again by the clear button, so
            // it is shown here once matches exist.
            tvPress.setVisibility(View.VISIBLE);
            adapter.bindData(result.getResult());
            evSearch.setVisibility(View.GONE);
            linear_pressName.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The extra keys written here must match the ones read in initData.
     */
    public static void start(Context context, long studentUsrId, long bookId, String pressName) {
        Intent intent = new Intent(context, CharacterSearchActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("press_name", pressName);
        intent.putExtra("student_usr_id", studentUsrId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_search);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        rvSearch.setLayoutManager(new LinearLayoutManager(context));
        rvSearch.setItemAnimator(new DefaultItemAnimator());
        adapter = new CharacterSearchInfoAdapter(context);
        rvSearch.setAdapter(adapter);
        // A row click passes the student id from the intent and the clicked word's lesson word id
        // to the preview screen.
        adapter.setOnItemClickListener(new CharacterInfoManageAdapter.OnItemClickListener() {
            @Override
            public void onClick(CharacterDetailBean bean) {
                CharacterPreviewActivity.start(context, studentUsrId, bean.getLessonWordId());
            }
        });
        // Enter hides the soft keyboard first, then searches. An empty input returns true, which
        // consumes the key. After a search the method returns false, so the key event is not
        // marked as handled.
        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (getCurrentFocus() != null) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(
                                            getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        String input = etInput.getText().toString().trim();
                        if (TextUtils.isEmpty(input)) {
                            ToastUtil.show(context, "请输入搜索生字");
                            return true;
                        }
                        search(input);
                        break;
                }
                return false;
            }
        });
        tvPress.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        tvEnsrue.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The book id decides whether the screen can work; without it the activity is finished.
        // The student id falls back to -1 when its extra is absent.
        if (intent.hasExtra("book_id")) {
            bookId = intent.getLongExtra("book_id", -1);
            pressName = intent.getStringExtra("press_name");
            studentUsrId = intent.getLongExtra("student_usr_id", -1);
        } else {
            finish();
        }
        tvPress.setText(pressName);
        // The presenter is created here, so search depends on initData having run.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
    }

    /*搜索*/
    private void search(String key) {
        // Searches only within the book id read from the intent, using the trimmed key.
        mHomeworkPresenter.searchCharacter(bookId, key);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bar_character_search_ensure:
                String key = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    ToastUtil.show(context, "请输入搜索生字");
                    return;
                }
                search(key);
                break;
            case R.id.linear_back:
                finish();
                break;
            // Clearing empties the input and the list and hides the press header and divider, but
            // it leaves the empty view as it was.
            case R.id.img_clear:
                etInput.setText("");
                linear_pressName.setVisibility(View.GONE);
                tvPress.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                adapter.clear();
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
