package com.app.clceducation.adapter;

import a.j.a.n;
import com.app.clceducation.fragment.ReviewFragment;
import com.app.clceducation.fragment.TestFragment;

public class ReviewPagerAdapter extends n {

    private a.j.a.d_2[] questionFragments;
    public ReviewPagerAdapter(a.j.a.i fm, a.j.a.d_2[] questionFragments) {
        super(fm);
        this.questionFragments = questionFragments;
    }
    @Override
    public int c() {
        return questionFragments.length;
    }

    @Override
    public a.j.a.d_2 p(int position) {
        return questionFragments[position];
    }

    /**
     * Returns the fragment's question type, or "" when it is null or the fragment is neither
     * TestFragment nor ReviewFragment. An out-of-range position throws.
     */
    public String getTitleAt(int position) {
        a.j.a.d_2 df = questionFragments[position];
        String title = "";
        if (df instanceof TestFragment) {
            TestFragment fragment = (TestFragment) df;
            if (fragment.getQuestionType() != null) {
                title = fragment.getQuestionType();
            }
        } else if (df instanceof ReviewFragment) {
            ReviewFragment fragment = (ReviewFragment) df;
            if (fragment.getQuestionType() != null) {
                title = fragment.getQuestionType();
            }
        }
        return title;
    }
}
