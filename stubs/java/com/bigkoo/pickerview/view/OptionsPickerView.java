// Stand-in for Android-PickerView's OptionsPickerView: written from this app's callers; three linked NumberPickers in a dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * Column 1 shows options1; columns 2 and 3 show the entries of options2 and options3 under the
 * current selection, and are refilled from their first entry whenever a column to their left
 * changes. Items show getPickerViewText() where they have it, else toString().
 */
public class OptionsPickerView {
    private final AlertDialog dialog;
    private final NumberPicker[] columns = new NumberPicker[3];
    private List<?> options1 = Collections.emptyList();
    private List<? extends List<?>> options2 = Collections.emptyList();
    private List<? extends List<? extends List<?>>> options3 = Collections.emptyList();

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, String title, int textColor, int textSizeSp) {
        LinearLayout row = new LinearLayout(context);
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
        for (int i = 0; i < 3; i++) {
            columns[i] = new NumberPicker(context);
            columns[i].setWrapSelectorWheel(false);
            columns[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Below API 29 the colour and size are ignored here, because NumberPicker only gained
            // setters for them then; Android-PickerView's own wheels apply them on any version.
            if (Build.VERSION.SDK_INT >= 29) {
                columns[i].setTextColor(textColor);
                columns[i].setTextSize(textSizePx);
            }
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn2();
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn3();
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(),
                                dialog.getButton(which));
                    }
                })
                .create();
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(columns[0], options1);
        fillColumn2();
    }

    public void show() {
        dialog.show();
    }

    private void fillColumn2() {
        // This stub reads options2 and options3 without a null check, unlike Android-PickerView,
        // which hides a column whose list is null.
        fill(columns[1], options2.get(columns[0].getValue()));
        fillColumn3();
    }

    private void fillColumn3() {
        fill(columns[2], options3.get(columns[0].getValue()).get(columns[1].getValue()));
    }

    private static void fill(NumberPicker column, List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = text(items.get(i));
        }
        // The old labels go first, so that a longer list never meets a too small range.
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setValue(0);
    }

    private static String text(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
