// Stand-in for Crossfader, which no registry serves: the first (wide) and the second (narrow) view
// stand beside the content, and one of them shows at a time, the second at first.
package com.mikepenz.crossfader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Crossfader<T> {
    private final LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(0, -1);
    private final LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(0, -1);
    private View content, first, second;

    public Crossfader<T> withContent(View content) {
        this.content = content;
        return this;
    }

    public Crossfader<T> withFirst(View first, int width) {
        this.first = first;
        firstParams.width = width;
        return this;
    }

    public Crossfader<T> withSecond(View second, int width) {
        this.second = second;
        secondParams.width = width;
        return this;
    }

    /**
     * Ignores the saved bundle, unlike the library, which restores from it whether the first view
     * was showing.
     */
    public Crossfader<T> withSavedInstance(Bundle savedInstance) {
        return this;
    }

    public Crossfader<T> build() {
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        parent.removeView(content);
        LinearLayout row = new LinearLayout(content.getContext());
        row.setLayoutParams(content.getLayoutParams());
        row.addView(first, firstParams);
        row.addView(second, secondParams);
        row.addView(content, new LinearLayout.LayoutParams(0, -1, 1));
        parent.addView(row, index);
        first.setVisibility(View.GONE);
        return this;
    }

    /**
     * Swaps visibility at once, where the library slides a pane between the views.
     */
    public void crossFade() {
        boolean crossFaded = isCrossFaded();
        first.setVisibility(crossFaded ? View.GONE : View.VISIBLE);
        second.setVisibility(crossFaded ? View.VISIBLE : View.GONE);
    }

    /** Whether the first view shows. */
    public boolean isCrossFaded() {
        return first.getVisibility() == View.VISIBLE;
    }
}
