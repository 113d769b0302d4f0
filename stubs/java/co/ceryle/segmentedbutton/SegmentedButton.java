// Stand-in for ceryle's SegmentedButton: SegmentedButton is served by no registry.
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** One segment of a SegmentedButtonGroup, for layouts: a plain button. */
public class SegmentedButton extends Button {

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
