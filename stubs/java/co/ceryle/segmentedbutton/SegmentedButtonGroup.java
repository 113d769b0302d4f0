// Stand-in for ceryle's SegmentedButtonGroup: SegmentedButton is served by no registry.
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A horizontal row of segments (its child views). Tapping a segment selects it: that child is
 * set selected, the others not, and the listener hears the new position. Position -1 selects
 * none; -1 is also the starting position.
 */
public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener listener;
    private int position = -1;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    /** Selects the segment at position (-1 for none); the switch isn't animated, whatever the duration. */
    public void setPosition(int position, int duration) {
        if (position < -1 || position >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (position != this.position) {
            this.position = position;
            if (listener != null) {
                listener.onPositionChanged(position);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(indexOfChild(v), 0);
            }
        });
    }
}
