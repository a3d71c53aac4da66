/*
 * Flow layout that places children left to right and wraps them onto new rows, with horizontal and
 * vertical spacing taken from XML. onMeasure measures every child, sums the row heights and stores
 * the usable width in availableWidth. onLayout then reuses that field, so it depends on measuring
 * running first, as the view system does. A child whose tag is the string "changeLine" always
 * starts a new row, and GONE children are skipped in both passes.
 */
package com.app.clceducation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.clceducation.R;

public class MyAutoLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Set in onMeasure as the spec width minus start and end padding, then read in onLayout.
     */
    private int availableWidth; // 控件可以占用的宽度

    public MyAutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 用于取到自定义属性的值
        // TypedArray 保存了属性标签的值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoLineLayout);
        // 根据 attributes.xml文件中的属性值，用ta.getXXX()取出标签中的属性值
        horizontalSpacing = (int) Math.ceil(ta.getDimension(R.styleable.AutoLineLayout_horizontalSpacing, 0));
        // Dimensions are rounded up to whole pixels, so 4.2px of spacing becomes 5.
        verticalSpacing = (int) Math.ceil(ta.getDimension(R.styleable.AutoLineLayout_verticalSpacing, 0));
        // 最终一定要调用 ta.recycle()
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 水平偏移
        int xOffset = getPaddingStart();
        // 竖直偏移
        int yOffset = getPaddingTop();
        // 每行的高度
        int lineHeight = 0;
        // Each child is placed at its measured size at the current offset, and the offset then
        // moves past it by its width plus the horizontal spacing.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            int childW = v.getMeasuredWidth();
            int childH = v.getMeasuredHeight();
            // 是否需要换行
            boolean exceedsWidth = (xOffset + childW > availableWidth);
            boolean shouldNewLine = false;
            if (v.getTag() instanceof String) {
                String tag = (String) v.getTag();
                if (tag.equals("changeLine")) {
                    shouldNewLine = true;
                }
            }
            // On a wrap, yOffset moves down by the finished row's tallest height plus vertical
            // spacing, and lineHeight restarts at this child's height. A wrap on the very first
            // child adds only the vertical spacing, leaving a gap above it.
            if (shouldNewLine || exceedsWidth || xOffset + childW - horizontalSpacing > availableWidth) {
                // 重置水平偏移
                xOffset = getPaddingStart();
                // 自加竖直偏移，新的一行
                yOffset += lineHeight + verticalSpacing;
                v.layout(xOffset, yOffset, xOffset + childW, yOffset + childH);
                xOffset += (childW + horizontalSpacing);
                lineHeight = childH;
            } else {
                // 放置子view，需要注意的是该子view左右上下的位置参数是针对父view的布局位置
                v.layout(xOffset, yOffset, xOffset + childW, yOffset + childH);
                xOffset += (childW + horizontalSpacing);
                lineHeight = Math.max(childH, lineHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 初始化最终 viewGroup 控件宽度
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 处理高度模式
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 初始化最终 viewGroup 控件高度
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Running total of finished rows, each counted with the vertical spacing that follows it.
        int height = 0;
        // 当前行的宽度
        int currentLineWidth   = 0;
        // 真实控件可占用的宽度
        availableWidth = sizeWidth - getPaddingStart() - getPaddingEnd();
        // 交给子view去计算子view的大小，当子view计算完之后就会有相应的宽和高的值
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 当前行的高度
        int currentLineHeight = 0;
        /**
         * 将所有的测量好的子view根据流式布局将其放好并累加一起
         * 该view的gone不会被测量
         */
        for (int i = 0; i < getChildCount(); i++) {
            // measureChildren skips GONE children, so they take no room here either.
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            // 子view的高度
            int childV =  v.getMeasuredHeight();
            // 子view的宽度
            int childW = v.getMeasuredWidth();
            // 是否需要换行
            boolean exceedsWidth = (currentLineWidth + childW > availableWidth);
            boolean shouldNewLine = false;
            if (v.getTag() instanceof String) {
                String tag = (String) v.getTag();
                if (tag.equals("changeLine")) {
                    shouldNewLine = true;
                }
            }
            // Row width counts each placed child plus one spacing: with availableWidth 300,
            // spacing 10 and children 95 wide, the row reaches 105 then 210, and the third child
            // wraps because 210 + 95 = 305 exceeds 300.
            if (shouldNewLine || exceedsWidth || (currentLineWidth + childW - horizontalSpacing > availableWidth)) {
                // 换行
                // height 为所有子 item之和 + 上下padding + 每行之间的高度即 第一行+第二行+上下的padding+上下的间隙
                height += currentLineHeight + verticalSpacing;
                // The new row starts with this child and its trailing spacing.
                currentLineWidth = childW + horizontalSpacing;
                currentLineHeight = childV;
            } else {
                // 不需要换行
                // 上一个元素所占的长度先累加一个用于计算下一个元素是否换行的条件
                currentLineHeight = Math.max(currentLineHeight, childV);
                currentLineWidth += (childW + horizontalSpacing);
            }
        }
        // The last row is not followed by a wrap, so its height is added here.
        height += currentLineHeight;
        // Padding is added once for the whole block of rows.
        height += (getPaddingTop() + getPaddingBottom());
        // With an EXACTLY height spec the given height is kept; otherwise, including AT_MOST, the
        // summed content height is used even if it is larger than the spec size. Width always
        // takes the spec size, whatever its mode.
        if (modeHeight != MeasureSpec.EXACTLY){
            // 告诉最外面的控件我这里总共要占用的高度
            sizeHeight = height;
        }
        // 必须完成
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

}
