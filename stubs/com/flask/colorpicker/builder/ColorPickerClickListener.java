// Part of a small working replacement for the colour picker library, which no registry here
// serves: only the members that AddTextActivity calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
