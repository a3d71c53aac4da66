/*
 * Mission button whose look is switched between preset states. The three review states use a blue
 * background and the goto arrow. The new-mission state uses a red background and shows either the
 * tip or the goto arrow. Each state method first hides all four status icons and then shows only
 * its own, so icons from an earlier state don't carry over.
 */
package com.app.clceducation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.clceducation.R;
import com.app.clceducation.util.AppUtils;

public class ButtonMissionPage extends LinearLayout {

    private ConstraintLayout layout;

    private ImageView iconView;
    private ImageView tipView;
    private ImageView gotoView;
    private ImageView doneView;
    private TextView contentText;
    private BadgeView badgeView;

    /**
     * Both backgrounds are loaded once in the constructor and reused by every state switch.
     */
    private Drawable redBackground;
    private Drawable blueBackground;

    private Context context;

    public ButtonMissionPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ButtonMissionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflate = LayoutInflater.from(context);
        View layoutView = inflate.inflate(R.layout.layout_custom_button_mission, this);
        // Kept for loading the two background drawables below.
        this.context = context;
        layout = layoutView.findViewById(R.id.layoutButtonMission);
        iconView = findViewById(R.id.iv_mission_icon);
        tipView = findViewById(R.id.iv_mission_tip);
        gotoView = findViewById(R.id.iv_mission_goto);
        contentText = findViewById(R.id.text_mission_content);
        badgeView = findViewById(R.id.badge_view_mission);
        doneView = findViewById(R.id.iv_mission_done);

        redBackground = AppUtils.getDrawable(this.context,R.drawable.bg_mission_red);
        blueBackground = AppUtils.getDrawable(this.context,R.drawable.bg_mission_blue);

    }

    /**
     * INVISIBLE keeps each icon's space, so the text doesn't shift between states; the main icon
     * is not touched here.
     */
    private void hideAllIcon(){
        doneView.setVisibility(View.INVISIBLE);
        gotoView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        badgeView.setVisibility(View.INVISIBLE);
    }

    public void showReviewB (){
        hideAllIcon();
        contentText.setText(R.string.mission_type_review_b);
        layout.setBackground(blueBackground);
        gotoView.setVisibility(View.VISIBLE);
    }
    public void showReviewC (){
        hideAllIcon();
        contentText.setText(R.string.mission_type_review_c);
        layout.setBackground(blueBackground);
        gotoView.setVisibility(View.VISIBLE);
    }
    public void showReview (){
        hideAllIcon();
        contentText.setText(R.string.mission_type_review);
        layout.setBackground(blueBackground);
        gotoView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the guide branch changes the main icon, and no method here changes it back, so once a
     * guide state has been shown the white light icon stays for later states.
     */
    public void setMissionButtonView(boolean isGuide){
        hideAllIcon();
        contentText.setText(R.string.mission_type_new);
        layout.setBackground(redBackground);
        if (isGuide) {
            iconView.setImageResource(R.drawable.icon_light_white);
            tipView.setVisibility(View.VISIBLE);
        } else {
            gotoView.setVisibility(View.VISIBLE);
        }
    }


}
