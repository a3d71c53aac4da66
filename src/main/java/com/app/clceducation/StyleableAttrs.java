package com.app.clceducation;

/**
 * Attribute arrays that the custom views in the view package read by index. Each one is the
 * matching declare-styleable of res/values/attrs.xml.
 */
public final class StyleableAttrs {
    public static final int[] ButtonHome = R.styleable.ButtonHome;
    public static final int[] EditTextLoginInput = R.styleable.EditTextLoginInput;
    public static final int[] EditTextUserInfo = R.styleable.EditTextUserInfo;
    public static final int[] AutoLineLayout = R.styleable.AutoLineLayout;
}
