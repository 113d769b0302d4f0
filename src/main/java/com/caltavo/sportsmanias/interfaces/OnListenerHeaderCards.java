/*
 * Callback contract for a header card view holder: refresh its score view, load its score bar,
 * show a count of new tweets, and handle the load-news button.
 */
package com.caltavo.sportsmanias.interfaces;

import android.view.View;

import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleHeader;
import com.caltavo.sportsmanias.util.CustomTextView;

public interface OnListenerHeaderCards {
    void updateHeaderScoreView(final VHCardStyleHeader vhCardStyleHeader);

   void loadScoreBar(VHCardStyleHeader holder);

    void updateNewTweetsCount(View rootView, CustomTextView countNews, int count);

    void onClickButtonLoadNews(VHCardStyleHeader holder);
}
