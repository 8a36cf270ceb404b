// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, a wheel picker for
// option columns, not served under this package). Here one column of options is shown as single
// choices in an AlertDialog; 确定 hands the chosen position to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private final ArrayList<T> items = new ArrayList<T>();
    private String title;
    private int selected;
    // 列表没有可循环的滚轮，只记下调用方的设置
    private boolean cyclic;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> optionsItems) {
        items.clear();
        if (optionsItems != null) {
            items.addAll(optionsItems);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(items.get(i));
        }
        int checked = selected >= 0 && selected < labels.length ? selected : -1;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is skipped when nothing is checked and only the first index
                        // is filled, while the library's wheel always has a current item to report
                        // on confirm.
                        if (listener != null && selected >= 0 && selected < items.size()) {
                            listener.onOptionsSelect(selected, 0, 0);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 选项的显示文字：字符串本身、自己写了 toString 的对象，否则取第一个不是 id 的字符串属性
     */
    static String label(Object item) {
        if (item == null || item instanceof CharSequence) {
            return String.valueOf(item);
        }
        try {
            // When toString is not overridden, this stub labels an item by its first String getter
            // not ending in Id, unlike the library's wheel, which shows toString or the picker
            // text of IPickerViewData items.
            if (item.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
                return item.toString();
            }
            for (Method m : item.getClass().getMethods()) {
                String name = m.getName();
                if (name.startsWith("get") && m.getParameterTypes().length == 0 && m.getReturnType() == String.class
                        && !name.endsWith("Id") && !name.equals("getId")) {
                    Object v = m.invoke(item);
                    if (v != null) {
                        return (String) v;
                    }
                }
            }
        } catch (Exception e) {
            // 取不到时用 toString
        }
        return String.valueOf(item);
    }
}
