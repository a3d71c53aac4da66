/*
 * Builds a home-screen button from an inflated layout. Its background, icon and label are set from
 * the ButtonHome XML attributes, and it starts with the tip marker hidden. After construction,
 * setTipVisible shows or hides the tip.
 */
package com.app.clceducation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.clceducation.R;

public class ButtonHomePage extends LinearLayout {

    /**
     * Container that receives the background read from the homeBackground attribute.
     */
    private LinearLayout layoutHome;

    private ImageView tipIcon;

    public ButtonHomePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonHomePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views as children of this button, so
        // the lookups below find them.
        View layoutView = inflate.inflate(R.layout.layout_custom_button_home, this);
        layoutHome = layoutView.findViewById(R.id.layout_home);
        ImageView icon = layoutView.findViewById(R.id.iv_home_icon);
        TextView homeText = layoutView.findViewById(R.id.text_home);
        tipIcon = layoutView.findViewById(R.id.iv_home_tip);

        // Any failure while reading attributes is printed and swallowed, so construction still
        // completes.
        try{
            //使引入系统或自定义属性（ 将 attr 绑定到styleable）
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonHome, defStyleAttr,0);
            //根据 attrubutes.xml文件中的属性值，用ta.getXXX()取出标签中的属性值
            Drawable iconImage = ta.getDrawable(R.styleable.ButtonHome_homeIcon);
            // Index 0 is read as the background, 1 as the icon and 2 as the label. These indices
            // must match the order of R.styleable.ButtonHome.
            Drawable backgroundImage = ta.getDrawable(R.styleable.ButtonHome_homeBackground);
            String text = ta.getString(R.styleable.ButtonHome_homeText);
            layoutHome.setBackground(backgroundImage);
            icon.setImageDrawable(iconImage);
            homeText.setText(text);
            // The tip starts hidden on every button.
            setTipVisible(false);
            ta.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setTipVisible(boolean visiable) {
        // Uses GONE rather than INVISIBLE, so a hidden tip takes no space.
        tipIcon.setVisibility(visiable?VISIBLE:GONE);
    }
}
