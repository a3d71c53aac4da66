/*
 * Labelled user-profile field made of a title, an icon, a text field and an edit checkbox, all
 * styled from the EditTextUserInfo XML attributes. One stroke color tints the title, the divider
 * line and the borders of the icon and row backgrounds. The field starts disabled; callers can
 * watch the checkbox through setChangeListener and call setEditable to unlock it. The inputType
 * attribute read at construction also decides, in setText, whether values are shown masked.
 */
package com.app.clceducation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.clceducation.R;

public class EditTextUserInfo extends LinearLayout {

    /**
     * Holds the infoInputType attribute after construction, which is null when the attribute isn't
     * set; setText reads it to decide on masking.
     */
    private String inputType = "";

    private RelativeLayout layoutUserInfo;

    private TextView titleText;
    private EditText inputEdit;
    private ImageView iconView;
    private CheckBox editableCheck;
    private View lineView;

    private Context context;

    public EditTextUserInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextUserInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflate = LayoutInflater.from(context);
        View layout = inflate.inflate(R.layout.layout_custom_edit_user_info, this);
        this.context = context;

        titleText = layout.findViewById(R.id.text_user_info_title);
        inputEdit = layout.findViewById(R.id.edit_user_info_input);
        iconView = layout.findViewById(R.id.iv_user_info_icon);
        editableCheck = layout.findViewById(R.id.iv_user_info_editable);
        layoutUserInfo = layout.findViewById(R.id.layout_user_info);
        lineView = layout.findViewById(R.id.view_user_info_line);

        try{
            //使引入系统或自定义属性（ 将 attr 绑定到styleable）
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextUserInfo, defStyleAttr,0);
            //根据 attrubutes.xml文件中的属性值，用ta.getXXX()取出标签中的属性值
            Drawable iconImage = ta.getDrawable(R.styleable.EditTextUserInfo_infoIcon);
            // Defaults to 0 when unset, which is fully transparent, so the title, line and borders
            // would not show.
            int strokeColor = ta.getInt(R.styleable.EditTextUserInfo_infoStrokeColor,0);
            String title = ta.getString(R.styleable.EditTextUserInfo_infoTitle);
            boolean editabled = ta.getBoolean(R.styleable.EditTextUserInfo_infoEditable,false);
            inputType = ta.getString(R.styleable.EditTextUserInfo_infoInputType);


            titleText.setText(title);
            titleText.setTextColor(strokeColor);
            lineView.setBackgroundColor(strokeColor);

            iconView.setImageDrawable(iconImage);
            Drawable icondrawable = iconView.getBackground();
            // Only a GradientDrawable background, such as a shape from XML, can take a stroke,
            // here 5dp wide; any other background is left as it is.
            if (icondrawable instanceof GradientDrawable ){
                ((GradientDrawable) icondrawable).setStroke(dpToPx(5), strokeColor);
            }
            Drawable bgdrawable = layoutUserInfo.getBackground();
            if (bgdrawable instanceof GradientDrawable ){
                ((GradientDrawable) bgdrawable).setStroke(dpToPx(5), strokeColor);
            }
            // The checkbox hides as INVISIBLE, not GONE, so the row keeps the same layout either
            // way.
            if (editabled) {
                editableCheck.setVisibility(View.VISIBLE);
            } else {
                editableCheck.setVisibility(View.INVISIBLE);
            }
            if ("pwd".equals(inputType)) {
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if ("email".equals(inputType)) {
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // Every field starts locked whatever the editable attribute says; that attribute only
            // decides whether the checkbox is shown.
            setEditable(false);

            ta.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 5dp at density 2.75 gives 13.75 +
     * 0.5 = 14px.
     */
    private Integer dpToPx(Integer dpVale) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dpVale * displayMetrics.density + 0.5F);
    }
    public String getText() {
        return inputEdit.getText().toString();
    }

    /**
     * A null listener is ignored, so an existing listener can't be cleared through this method.
     */
    public void setChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (listener!=null) {
            editableCheck.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Unlocking enables the field, makes it focusable by touch and moves focus to it; locking
     * removes focusability and disables it, leaving the text in place.
     */
    public void setEditable(boolean canEdit) {
        if (canEdit) {
            inputEdit.setEnabled(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.setFocusable(true);
            inputEdit.requestFocus();
        } else {
            inputEdit.setFocusable(false);
            inputEdit.setEnabled(false);
        }
    }
    public void setIconBackground(Drawable drawable) {
        if (drawable!=null) {
            editableCheck.setButtonDrawable(drawable);
        }
    }

    public void setText(String text) {
        // For "pwd" the field shows one asterisk per character, so "abc" appears as "***" and
        // getText later returns the asterisks; text must not be null on this path, since its
        // length is read.
        if ("pwd".equals(inputType)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0;i<text.length();i++) {
                builder.append("*");
            }
            inputEdit.setText(builder.toString());
        } else {
            inputEdit.setText(text);
        }

    }
}
