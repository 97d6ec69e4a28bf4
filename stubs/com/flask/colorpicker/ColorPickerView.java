// Part of a small working replacement for the colour picker library, which no registry here
// serves: only the members that AddTextActivity calls.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
