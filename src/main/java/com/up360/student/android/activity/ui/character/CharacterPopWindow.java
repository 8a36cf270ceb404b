/*
 * Drop-down popup that lists characters in a RecyclerView with a flow layout. The constructor
 * inflates the layout and sets up the window and adapter, so bindData, setIndex and setListener
 * can be called right away. Item clicks are forwarded from the adapter to this window's
 * characterListener, and a tap on the linear container dismisses the popup. On API 24 and later,
 * showAsDropDown limits the height to the space below the anchor.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.FlowLayoutManager;
import com.up360.student.android.activity.view.SpaceItemDecoration;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class CharacterPopWindow extends PopupWindow {
    private final Context mContext;
    private RecyclerView rvCharacter;
    private CharacterAdapter adapter;
    /**
     * May stay null; clicks are then dropped.
     */
    private characterListener listener;


    public CharacterPopWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * The homework flag is set before binding, so it is already in place when the data arrives.
     */
    public void bindData(ArrayList<CharacterDetailBean> data, boolean inHomework) {
        setInHomework(inHomework);
        adapter.bindData(data);
    }

    public void setListener(characterListener listener) {
        this.listener = listener;
    }

    public void setInHomework(boolean inHomework) {
        adapter.setInHomework(inHomework);
    }

    /**
     * setIndex and setSelectedIndex both forward to the adapter's selection.
     */
    public void setIndex(int index) {
        adapter.setSelectedIndex(index);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The height is the screen height minus the anchor's visible bottom minus yoff.
            // Example: a 1920 px screen, anchor bottom 300 and yoff 0 give 1620. Below API 24 the
            // MATCH_PARENT height from initView is kept.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom - yoff;

            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.popup_character, null);
        rvCharacter = (RecyclerView) view.findViewById(R.id.rv_character);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The transparent background, with outside-touchable and focusable set, lets outside
        // touches and the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.AnimationFadeUpDown);
        setOutsideTouchable(true);
        setFocusable(true);
        // Disabling clipping lets the window extend past the screen edges instead of being moved
        // inside them.
        setClippingEnabled(false);
        setContentView(view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        rvCharacter.setLayoutManager(flowLayoutManager);
        // Item spacing is 15 dp converted to pixels for this context.
        rvCharacter.addItemDecoration(new SpaceItemDecoration(DesUtils.dip2px(mContext, 15)));
        rvCharacter.setItemAnimator(new DefaultItemAnimator());

        adapter = new CharacterAdapter(mContext);
        adapter.setInPop(true);
        // The first item starts selected until setIndex or setSelectedIndex changes it.
        adapter.setSelectedIndex(0);
        rvCharacter.setAdapter(adapter);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter.setListener(new CharacterAdapter.characterListener() {
            @Override
            public void onClickCharacter(long position) {
                // listener is read at click time, so setListener may be called after the popup is
                // built.
                if (listener != null) {
                    listener.onClickCharacter(position);
                }
            }
        });
    }

    public void setSelectedIndex(int pinyinIndex) {
        adapter.setSelectedIndex(pinyinIndex);
    }


    public interface characterListener {
        void onClickCharacter(long position);
    }
}
