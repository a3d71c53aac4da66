/*
 * Shows a small rounded count label, white bold 12dp text on a black background, that can be
 * attached to the top-end corner of another view. The count is stored as the view's own text, and
 * each text change passes through the setText override, which hides the badge when the text is
 * null or "0" while hideOnNull is set. setTargetView places the badge in the target's FrameLayout
 * parent, or wraps the target in a new FrameLayout first. The gravity and margin accessors then
 * work on the badge's FrameLayout.LayoutParams.
 */
package com.app.clceducation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class BadgeView extends AppCompatTextView {

    /**
     * Read by the setText override on each text change; when true, null or "0" text makes the
     * badge GONE.
     */
    private boolean hideOnNull = true;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating; at density
     * 1.5, 5dp gives 7.5 + 0.5 = 8px.
     */
    private int dpToPx(final float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init() {
        // 设置初始布局位置
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            // At construction the view has no layout params yet, so it gets FrameLayout params
            // with END|TOP gravity; the gravity and margin methods below cast to this type and
            // rely on it being kept.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END|Gravity.TOP);
            setLayoutParams(lp);
        }

        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        setPadding(dpToPx(5f), dpToPx(1f), dpToPx(5f), dpToPx(1f));


        // 25dp corners on a black fill, converted to pixels inside setBadgeBackground.
        setBadgeBackground(25, Color.parseColor("#000000"));

        // 设置文字居中
        setGravity(Gravity.CENTER);

        // Sets the flag and then a count of 0, so a new badge starts hidden.
        setHideOnNull(true);
        setBadgeCount(0);
    }

    /**
     * Parses the current text back to a number; text that isn't a plain integer, such as "99+",
     * gives null.
     */
    public Integer getBadgeCount() {
        if (getText() == null) return null;
        String badgeCount = getText().toString();
        Integer number = null;
        try {
            number = Integer.parseInt(badgeCount);
        } catch (NumberFormatException ignored) {
        }
        return number;
    }

    /**
     * Precondition: the layout params must still be FrameLayout.LayoutParams, or this cast throws
     * ClassCastException; the margin and gravity setters make the same cast.
     */
    public int getBadgeGravity() {
        return ((FrameLayout.LayoutParams) getLayoutParams()).gravity;
    }

    public int[] getBadgeMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Order is left, top, right, bottom, in pixels, the same order setBadgeMargins takes in
        // dp.
        return new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};

    }

    public boolean isHideOnNull() {
        return hideOnNull;
    }

    public void setBadgeBackground(int dpRadius, int badgeColor) {
        int pixelRadius = dpToPx(dpRadius);
        // RoundRectShape takes an x and a y radius for each of the four corners, so all eight
        // entries get the same value.
        float[] roundedCorners = new float[]{pixelRadius, pixelRadius, pixelRadius, pixelRadius, pixelRadius, pixelRadius, pixelRadius, pixelRadius};
        RoundRectShape rr = new RoundRectShape(roundedCorners, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(badgeColor);
        setBackground(drawable);
    }

    public void setBadgeMargins(int leftDp, int topDp, int rightDp, int bottomDp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = dpToPx(leftDp);
        params.topMargin = dpToPx(topDp);
        params.rightMargin = dpToPx(rightDp);
        params.bottomMargin = dpToPx(bottomDp);
        // Setting the params again makes the view request a new layout, so the new margins take
        // effect.
        setLayoutParams(params);
    }

    /**
     * 设置计数
     */
    public void setBadgeCount(int badgeCount) {
        setText(String.valueOf(badgeCount));
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    public void setBadgeMargin(int dpMargin) {
        setBadgeMargins(dpMargin, dpMargin, dpMargin, dpMargin);
    }

    /**
     * 计数为 0 时是否隐藏
     */
    public void setHideOnNull(boolean hideOnNull) {
        this.hideOnNull = hideOnNull;
        // Re-applies the current text so the setText override recomputes visibility with the new
        // flag at once.
        setText(getText());
    }

    /**
     * 设置具体图标目标
     */
    public void setTargetView(View target) {
        // The badge is first detached from its current parent, so calling with null just removes
        // it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) return;

        // A FrameLayout parent can hold the badge directly; it is added last, so it draws above
        // the target, placed by its own END|TOP gravity.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            // use a new FrameLayout container for adding badge
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            // Wrapping keeps the target's place: the container is inserted at the target's old
            // index with the target's old params, and the target then fills the container.
            int groupIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
            badgeContainer.addView(target);
            badgeContainer.addView(this);
        } else if (target.getParent() == null) {
            // A detached target has nowhere to host the badge, so nothing is added and only an
            // error is logged.
            Log.e(BadgeView.class.getSimpleName(), "ParentView is needed");
        }
    }

    /**
     * 设置内容
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // 如果文本为 null 或为 "0" 且隐藏选项为 true，则不显示
        setVisibility(isHideOnNull() && (text == null || text.toString().equalsIgnoreCase("0")) ? View.GONE : View.VISIBLE);
        super.setText(text, type);
    }
}
