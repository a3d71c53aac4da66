/*
 * Login input row: an icon next to a text field whose hint, icon and keyboard type come from the
 * EditTextLoginInput XML attributes. getText and setText read and write the field's text.
 */
package com.app.clceducation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.clceducation.R;

public class EditTextLoginInput extends RelativeLayout {
    /**
     * The inflated input field, declared as TextView and set up for typing through its input type.
     */
    private TextView inputText;

    public EditTextLoginInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextLoginInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflate = LayoutInflater.from(context);
        View layoutInput = inflate.inflate(R.layout.layout_custom_edit_login, this);
        ImageView iconImage = layoutInput.findViewById(R.id.iv_login_input);
        inputText = layoutInput.findViewById(R.id.edit_login_input);

        // Errors while reading attributes are printed, not thrown, so inflating the screen
        // continues.
        try{
            //使引入系统或自定义属性（ 将 attr 绑定到styleable）
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextLoginInput, defStyleAttr,0);
            //根据 attrubutes.xml文件中的属性值，用ta.getXXX()取出标签中的属性值
            String hint = ta.getString(R.styleable.EditTextLoginInput_loginHint);
            // Read as a string: "pwd" gives a password field, "email" an email-address field, and
            // anything else, including a missing attribute, plain text.
            String inputType = ta.getString(R.styleable.EditTextLoginInput_loginInputType);
            Drawable icon = ta.getDrawable(R.styleable.EditTextLoginInput_loginIcon);

            inputText.setHint(hint);
            if ("pwd".equals(inputType)) {
                inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if ("email".equals(inputType)) {
                inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            iconImage.setImageDrawable(icon);

            ta.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getText() {
        // Converts the field's current text to a plain String.
        return inputText.getText().toString();
    }
    public void setText(String text) {
        inputText.setText(text);
    }
}
