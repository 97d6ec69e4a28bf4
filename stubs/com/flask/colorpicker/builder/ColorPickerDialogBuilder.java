// Part of a small working replacement for the colour picker library, which no registry here
// serves: only the members that AddTextActivity calls. The dialog lists the initial colour and then
// as many colours around the hue wheel as the density asks; the wheel type does not change it.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.flask.colorpicker.ColorPickerView;

import java.util.Locale;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private int density = 10;
    private int selected;
    private Integer[] colors;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    /**
     * The wheel type is ignored here, while the library uses it to choose how its colour wheel is
     * drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textId, final ColorPickerClickListener onClickListener) {
        // The listener gets colors[selected], the row last ticked, or 0 (the initial colour) if
        // none was ticked. The library instead passes the colour picked on its wheel.
        builder.setPositiveButton(textId, (dialog, which) -> onClickListener.onClick(dialog, colors[selected], colors));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(textId, onClickListener);
        return this;
    }

    public AlertDialog build() {
        colors = new Integer[density + 1];
        CharSequence[] labels = new CharSequence[colors.length];
        colors[0] = initialColor;
        for (int i = 1; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / density, 1f, 1f});
        }
        for (int i = 0; i < colors.length; i++) {
            SpannableString label = new SpannableString(String.format(Locale.US, "\u25A0 #%06X", colors[i] & 0xFFFFFF));
            label.setSpan(new ForegroundColorSpan(colors[i]), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labels[i] = label;
        }
        selected = 0;
        builder.setSingleChoiceItems(labels, 0, (dialog, which) -> selected = which);
        return builder.create();
    }
}
