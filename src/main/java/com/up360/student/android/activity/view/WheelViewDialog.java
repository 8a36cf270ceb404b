/*
 * Builds and shows picker dialogs with one or two scrolling wheels, and reports the chosen
 * positions through a listener. Each create method puts the wheels into a LinearLayout whose width
 * is a share of widthScreen. It wraps that layout in a CustomDialog with one confirm button and
 * shows the dialog only while the activity is alive. The confirm handler passes the current wheel
 * indexes, plus the caller's id, to positveBtnOnclick. So setPositveBtnOnclick must be called
 * before the button is pressed, and the context must be an Activity because it is cast to one.
 */
package com.up360.student.android.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.up360.student.android.bean.WheelViewContentBean;

import java.util.ArrayList;

public class WheelViewDialog {
	private Context context;
	private int widthScreen;
	
	/**
	 * widthScreen is used directly as a pixel width for the layout params below.
	 */
	public WheelViewDialog(Context context,int widthScreen){
		this.context=context;
		this.widthScreen=widthScreen;
	}

	public void createWheelDialog(ArrayList<String> contentList,
			final String title, final int id) {

		LinearLayout ly = new LinearLayout(context);
		ly.setGravity(Gravity.CENTER_HORIZONTAL);
		// The wheel takes about 69% of widthScreen, truncated by the int cast, so a 720 px width
		// gives roughly 500 px.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				(int) (widthScreen * 0.6944444F), ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(0, 10, 0, 10);
		ly.setLayoutParams(contentParams);

		final WheelView wheelView1 = new WheelView(context);

		wheelView1.setVisibleItems(5);
		// Cyclic lets the wheel wrap from the last item back to the first.
		wheelView1.setCyclic(true);
		
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(contentList));
		ly.addView(wheelView1, contentParams);
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				positveBtnOnclick.onPositveBtnOnclick(wheelView1.getCurrentItem(),
						id);
				builder.dimiss();
			}
		});
		builder.setContentView(ly);
		CustomDialog dialog = builder.create();
		// Showing a dialog for a finishing or destroyed activity can throw. isDestroyed only
		// exists from API 17, hence the SDK check.
		if (((Activity)context).isFinishing())
			return;
		if (Build.VERSION.SDK_INT > 16) {
			if (((Activity)context).isDestroyed()) {
				return;
			}
		}
		dialog.show();
	}
	/**
	 * Same flow as createWheelDialog, but the wheel is not cyclic, so scrolling stops at the first
	 * and last items.
	 */
	public void createWheelDialogNoCyclic(ArrayList<String> contentList,
			final String title, final int id) {

		LinearLayout ly = new LinearLayout(context);
		ly.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				(int) (widthScreen * 0.6944444F), ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(0, 10, 0, 10);
		ly.setLayoutParams(contentParams);

		final WheelView wheelView1 = new WheelView(context);

		wheelView1.setVisibleItems(5);
		wheelView1.setCyclic(false);
		
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(contentList));
		ly.addView(wheelView1, contentParams);
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				positveBtnOnclick.onPositveBtnOnclick(wheelView1.getCurrentItem(),
						id);
				builder.dimiss();
			}
		});
		builder.setContentView(ly);
		CustomDialog dialog = builder.create();
		if (((Activity)context).isFinishing())
			return;
		if (Build.VERSION.SDK_INT > 16) {
			if (((Activity)context).isDestroyed()) {
				return;
			}
		}
		dialog.show();
	}
	/**
	 * Shows two linked wheels: the first lists each bean's getContent, the second lists the child
	 * strings of the bean picked in the first. cotentList must be non-empty, because get(0) seeds
	 * the second wheel.
	 */
	public void createWheelsDialog(final ArrayList<WheelViewContentBean> cotentList, String title,
			final int id) {
		ArrayList<String> groupValueList = new ArrayList<String>();
		for (int i = 0; i < cotentList.size(); i++) {
			groupValueList.add(cotentList.get(i).getContent());
		}
		LinearLayout ly = new LinearLayout(context);
		ly.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				(int) (widthScreen * 0.4861111F), ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(0, 10, 0, 10);
		ly.setLayoutParams(contentParams);

		final WheelView wheelView1 = new WheelView(context);
		wheelView1.setBackgroundColor(Color.BLACK);
		wheelView1.setVisibleItems(5);
		wheelView1.setCyclic(true);
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(groupValueList));


        final WheelView wheelView2 = new WheelView(context);
        wheelView2.setBackgroundColor(Color.BLACK);

        wheelView2.setVisibleItems(5);
        wheelView2.setCyclic(true);
        wheelView2.setAdapter(new ArrayWheelAdapter<String>(cotentList.get(0).getChildContentList()));
		ly.addView(wheelView1, contentParams);
		ly.addView(wheelView2, contentParams);
		// When the first wheel moves, the second wheel is rebuilt from the new group's children
		// and centred at size / 2. For example, a group with 7 children selects index 3.
		wheelView1
				.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView from, int oldValue,int newValue) {

                            wheelView2.setAdapter(new ArrayWheelAdapter<String>(
                                    cotentList.get(newValue).getChildContentList()));
                            wheelView2.setCurrentItem(cotentList.get(newValue)
                                    .getChildContentList().size() / 2);

                    }
                });
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // index2 counts within the child list of the group at index1, not across all
                // groups.
                positveBtnOnclick.onPositveBtnOnclick(wheelView1.getCurrentItem(),
                        wheelView2.getCurrentItem(), id);
                builder.dimiss();
            }
        });
        builder.setContentView(ly);
        CustomDialog dialog = builder.create();
        if (((Activity)context).isFinishing())
            return;
        if (Build.VERSION.SDK_INT > 16) {
            if (((Activity)context).isDestroyed()) {
                return;
            }
        }
        dialog.show();
	}

	/**
	 * Stays null until setPositveBtnOnclick is called, and every confirm handler dereferences it.
	 */
	public IPositveBtnOnclick positveBtnOnclick;

	/**
	 * The two-argument method serves the single-wheel dialogs, and the three-argument one serves
	 * the linked pair.
	 */
	public interface IPositveBtnOnclick {
		void onPositveBtnOnclick(int index, int requestTag);
		void onPositveBtnOnclick(int index1, int index2, int requestTag);
	}

	public void setPositveBtnOnclick(IPositveBtnOnclick positveBtnOnclick) {
		this.positveBtnOnclick = positveBtnOnclick;
	}
}
