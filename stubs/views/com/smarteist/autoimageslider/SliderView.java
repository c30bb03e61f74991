// Stand-in for the image slider library, which no registry here serves: a small working view with
// the members the app uses. Not the library's code.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time; with auto cycle on, startAutoCycle() starts turning to the next
 * page every scroll time, forwards for LAYOUT_DIRECTION_LTR and backwards otherwise.
 */
public class SliderView extends FrameLayout {
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int position = 0, direction = LAYOUT_DIRECTION_LTR, scrollTimeInSec = 2;
    private boolean autoCycle = false;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || adapter.getCount() == 0) return;
            int step = direction == LAYOUT_DIRECTION_LTR ? 1 : -1;
            show((position + step + adapter.getCount()) % adapter.getCount());
            if (autoCycle) postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        show(0);
    }

    public void setAutoCycleDirection(int autoCycleDirection) {
        direction = autoCycleDirection;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        if (autoCycle) postDelayed(next, scrollTimeInSec * 1000L);
    }

    /**
     * Pages change only here, from the adapter or the auto cycle; this stub handles no touches,
     * unlike the library's slider, which can be swiped.
     */
    private void show(int page) {
        position = page;
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) return;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, page);
        addView(holder.itemView);
    }
}
