/*
 * Serves a fixed array of question fragments to a pager, one page per element in array order.
 * getTitleAt derives a page title from the fragment's question type.
 */
package com.app.clceducation.adapter;

import androidx.fragment.app.FragmentPagerAdapter;
import com.app.clceducation.fragment.ReviewFragment;
import com.app.clceducation.fragment.TestFragment;

public class ReviewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page positions index straight into this array, so its length sets the page count.
     */
    private androidx.fragment.app.Fragment[] questionFragments;
    public ReviewPagerAdapter(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment[] questionFragments) {
        super(fm);
        this.questionFragments = questionFragments;
    }
    @Override
    public int getCount() {
        return questionFragments.length;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        return questionFragments[position];
    }

    /**
     * Only TestFragment and ReviewFragment give a title, taken from their question type. Any other
     * fragment, or a null type, yields an empty string.
     */
    public String getTitleAt(int position) {
        androidx.fragment.app.Fragment questionFragment = questionFragments[position];
        String title = "";
        if (questionFragment instanceof TestFragment) {
            TestFragment fragment = (TestFragment) questionFragment;
            if (fragment.getQuestionType() != null) {
                title = fragment.getQuestionType();
            }
        } else if (questionFragment instanceof ReviewFragment) {
            ReviewFragment fragment = (ReviewFragment) questionFragment;
            if (fragment.getQuestionType() != null) {
                title = fragment.getQuestionType();
            }
        }
        return title;
    }
}
