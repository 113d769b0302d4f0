/*
 * Runs a four-step tip overlay: a pager whose pages are DieHardTipFragment children, with three
 * toolbar buttons dimmed so that only the one the current tip refers to stands out. Each child's
 * left and right buttons call setCurrentItemInViewPager with the child's page index. That method
 * fades the current page's arrow out and, when the fade-out ends, the neighbouring page's arrow
 * in. It then either moves the pager or, on the last page, tells the host activity to close the
 * tips. The page index and its texts live in fields kept in step by onPageSelected and carried
 * across recreation through the saved-state bundle. A FixedSpeedScroller is injected by reflection
 * so every programmatic page change takes the same 500 ms.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.NoSwipeViewPager;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DieHardFragment extends Fragment {

    /**
     * Fixes the adapter's page count, and the last index (3) is the page whose buttons read YES/NO
     * and close the overlay.
     */
    private final static int NUM_PAGES = 4;
    private static final String ARG_NUM_PAGE = "NUM_PAGE";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_DESCRIPTION = "ARG_DESC";
    private static final String ARG_LABEL_NEG_BUTTON = "ARG_LAB_NEG_BUT";
    private static final String ARG_LABEL_POS_BUTTON = "ARG_LAB_POS_BUT";
    private static final String ARG_POSITIONS_SETTINGS = "ARG_POS_SETTINGS";
    private static final String ARG_POSITIONS_MYTEAMS_MENU = "ARG_POS_BUTTON_MENU";
    private static final String ARG_POSITIONS_SEARCH = "ARG_POS_SEARCH";
    DieHardSliderAdapter mAdapter;
    NoSwipeViewPager viewPager;
    TextViewWithFont settingsButton;
    TextViewWithFont searchButton;
    View myTeamsButton;
    View fakeToolbar;
    /**
     * Index of the selected page, plus its texts and labels below; kept current by onPageSelected
     * so that onSaveInstanceState stores the visible page's values.
     */
    private int page;
    private String title;
    private String description;
    private String labelNegativeButton;
    private String labelPositiveButton;
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so the null checks before
     * closeDieHardTip skip the call while detached.
     */
    private OnFragmentDieHardInteractionListener mListener;

    public DieHardFragment() {
        // Required empty public constructor
    }


    public static DieHardFragment newInstance() {
        return new DieHardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the page and texts come back from the bundle written by
        // onSaveInstanceState; otherwise they start at page 0.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt(ARG_NUM_PAGE);
            title = savedInstanceState.getString(ARG_TITLE);
            description = savedInstanceState.getString(ARG_DESCRIPTION);
            labelNegativeButton = savedInstanceState.getString(ARG_LABEL_NEG_BUTTON);
            labelPositiveButton = savedInstanceState.getString(ARG_LABEL_POS_BUTTON);
        } else {
            page = 0;
            title = getTitleByPage(page);
            description = getDescriptionByPage(page);
            labelPositiveButton = getLabelButton("positive", page);
            labelNegativeButton = getLabelButton("negative", page);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_NUM_PAGE, page);
        outState.putString(ARG_TITLE, title);
        outState.putString(ARG_DESCRIPTION, description);
        outState.putString(ARG_LABEL_NEG_BUTTON, labelNegativeButton);
        outState.putString(ARG_LABEL_POS_BUTTON, labelPositiveButton);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.fragment_die_hard, container, false);
        // Passing null still makes the root clickable, so taps on the overlay are consumed rather
        // than reaching views beneath it.
        v.setOnClickListener(null);

        fakeToolbar = v.findViewById(R.id.fakeToolbar);

        fakeToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tw__transparent));

        settingsButton = (TextViewWithFont) v.findViewById(R.id.action_settings);
        myTeamsButton = v.findViewById(R.id.buttonTitle);
        searchButton = (TextViewWithFont) v.findViewById(R.id.action_search);


        viewPager = (NoSwipeViewPager) v.findViewById(R.id.ViewPager);
        // Swaps the pager's private mScroller for a fixed-duration scroller so setCurrentItem(...,
        // true) always animates over 500 ms with deceleration; if the field is missing or
        // inaccessible the exception is swallowed and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new DecelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), sInterpolator);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // Built here rather than in onCreate because its constructor reads string resources
        // through the attached activity for all four pages.
        mAdapter = new DieHardSliderAdapter(getChildFragmentManager());

        // Lifts the settings button above its siblings in the RelativeLayout's drawing order.
        settingsButton.bringToFront();


        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the saved state in step with the pager, e.g. moving from page 1 to 2 sets
                // page = 2, loads the page-2 strings and gives the settings button full opacity.
                page = position;
                title = getTitleByPage(page);
                description = getDescriptionByPage(page);
                labelNegativeButton = getLabelButton("negative", page);
                labelPositiveButton = getLabelButton("positive", page);
                highlightView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the initial highlight from the restored or default page, since onPageSelected
        // only fires on later changes.
        highlightView(page);
        return v;
    }

    /**
     * Gives one toolbar button full opacity and dims the other two to 0.2: page 0 the my-teams
     * button, page 1 search, pages 2 and 3 settings; any other value, or views not yet found,
     * leaves opacity unchanged.
     */
    private void highlightView(int page) {
        if (settingsButton != null && searchButton != null && myTeamsButton != null) {
            if (page == 0) {
                settingsButton.setAlpha(0.2f);
                searchButton.setAlpha(0.2f);
                myTeamsButton.setAlpha(1f);
            } else if (page == 1) {
                settingsButton.setAlpha(0.2f);
                searchButton.setAlpha(1f);
                myTeamsButton.setAlpha(0.2f);
            } else if (page == 2 || page == 3) {
                settingsButton.setAlpha(1f);
                searchButton.setAlpha(0.2f);
                myTeamsButton.setAlpha(0.2f);
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Only an Activity context is cast; a host activity that does not implement the listener
        // fails at once with a message naming it, while a non-Activity context leaves mListener
        // null.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            try {
                mListener = (OnFragmentDieHardInteractionListener) a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString()
                        + " must implement OnFragmentDieHardInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Returns the localized title for pages 0 to 3, or an empty string for any other index or when
     * the fragment has no activity.
     */
    public String getTitleByPage(int page) {
        String title;
        Context context;

        if (getActivity() != null) {
            context = getActivity();
            switch (page) {
                case 0:
                    title = context.getResources().getString(R.string.diehard_title_0);
                    break;
                case 1:
                    title = context.getResources().getString(R.string.diehard_title_1);
                    break;
                case 2:
                    title = context.getResources().getString(R.string.diehard_title_2);
                    break;
                case 3:
                    title = context.getResources().getString(R.string.diehard_title_3);
                    break;
                default:
                    title = "";
            }
        } else {
            title = "";
        }
        return title;
    }

    /**
     * Same lookup as getTitleByPage but for the description strings, with the same empty-string
     * fallbacks.
     */
    private String getDescriptionByPage(int page) {
        String description;
        Context context;
        if (getActivity() != null) {
            context = getActivity();
            switch (page) {
                case 0:
                    description = context.getResources().getString(R.string.diehard_desc_0);
                    break;
                case 1:
                    description = context.getResources().getString(R.string.diehard_desc_1);
                    break;
                case 2:
                    description = context.getResources().getString(R.string.diehard_desc_2);
                    break;
                case 3:
                    description = context.getResources().getString(R.string.diehard_desc_3);
                    break;
                default:
                    description = "";
            }
        } else {
            description = "";
        }

        return description;
    }

    /**
     * The type string is matched case-insensitively; on the last page the labels are literal
     * YES/NO, on other pages they are the left and right arrow icon strings, and any other type
     * yields an empty string.
     */
    private String getLabelButton(String type, int page) {
        String label = "";
        if (type.equalsIgnoreCase("positive") && page == NUM_PAGES - 1) {
            label = "YES";
        } else if (type.equalsIgnoreCase("negative") && page == NUM_PAGES - 1) {
            label = "NO";
        } else if (type.equalsIgnoreCase("negative")) {
            label = getContext().getResources().getString(R.string.icon_arror_left);
        } else if (type.equalsIgnoreCase("positive")) {
            label = getContext().getResources().getString(R.string.icon_arrow_right);
        }

        return label;
    }

    /**
     * Handles a tip's button press: the button id picks the direction, and page is the index of
     * the tip that was pressed, not necessarily the pager's own state.
     */
    public void setCurrentItemInViewPager(final int idButtonDialog, final int page) {
        // The left button does nothing on page 0, which the tip also disables in onResume.
        if (idButtonDialog == R.id.leftButton) {
            if (page != 0) {
                // getItem returns the instance the adapter created for this index, so this reaches
                // the tip fragment itself; its arrow is null on page 3, which skips the fade.
                DieHardTipFragment fr = (DieHardTipFragment) mAdapter.getItem(page);
                View arrowSelected = fr.getImageViewArrowSelected();
                if (arrowSelected != null) {
                    Animation fadeout = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                    fadeout.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The neighbour's arrow is faded in only after the current one has
                            // faded out, so two arrows never show at once.
                            if (mAdapter != null) {
                                DieHardTipFragment frs = (DieHardTipFragment) mAdapter.getItem(page - 1);
                                if (frs != null) {
                                    View arrowSelected = frs.getImageViewArrowSelected();
                                    if (arrowSelected != null) {
                                        Animation fadein = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                                        arrowSelected.startAnimation(fadein);
                                        arrowSelected.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    arrowSelected.startAnimation(fadeout);
                    // Visibility is set to the fade's end state so the arrow stays hidden after
                    // the animation finishes.
                    arrowSelected.setVisibility(View.INVISIBLE);
                }

                switch (page) {
                    case 0:
                        break;
                    default:
                        // On the last page the left button (labelled NO) closes the overlay just
                        // as the right one does, instead of going back.
                        if (page == NUM_PAGES - 1) {
                            if (mListener != null) {
                                mListener.closeDieHardTip();
                            }
                        } else if (page < NUM_PAGES - 1) {
                            viewPager.setCurrentItem(page - 1, true);
                        }
                        break;
                }
            }
        } else if (idButtonDialog == R.id.rightButton) {

            // The right button has no page-0 guard; page 0's arrow is the top one, which fades out
            // before page 1's right arrow fades in.
            DieHardTipFragment fr = (DieHardTipFragment) mAdapter.getItem(page);
            View arrowSelected = fr.getImageViewArrowSelected();
            if (arrowSelected != null) {
                Animation fadeout = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                fadeout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mAdapter != null) {
                            // From page 2 this fetches page 3, whose arrow is null, so nothing
                            // fades in there.
                            DieHardTipFragment frs = (DieHardTipFragment) mAdapter.getItem(page + 1);
                            if (frs != null) {
                                View arrowSelected = frs.getImageViewArrowSelected();
                                if (arrowSelected != null) {
                                    Animation fadein = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                                    arrowSelected.startAnimation(fadein);
                                    arrowSelected.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                arrowSelected.startAnimation(fadeout);
                arrowSelected.setVisibility(View.INVISIBLE);
            }

            // Example: right on page 0 or 1 scrolls to the next page, right on page 3 calls
            // closeDieHardTip, and the pager only moves between 0 and 3.
            switch (page) {
                case 0:
                    viewPager.setCurrentItem(page + 1, true);
                    break;
                default:
                    if (page == NUM_PAGES - 1) {
                        if (mListener != null) {
                            mListener.closeDieHardTip();
                        }
                    } else if (page < NUM_PAGES - 1) {
                        viewPager.setCurrentItem(page + 1, true);
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the host activity so the last tip can dismiss the whole overlay.
     */
    public interface OnFragmentDieHardInteractionListener {

        void closeDieHardTip();
    }

    /**
     * Supplies the four tip pages, built once with their texts and labels already resolved, so
     * each position always maps to the same fragment instance.
     */
    private class DieHardSliderAdapter extends FragmentStatePagerAdapter {

        List<DieHardTipFragment> listFragment = new ArrayList<>();

        public DieHardSliderAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < NUM_PAGES; i++) {
                listFragment.add(DieHardTipFragment.newInstance(i, getTitleByPage(i), getDescriptionByPage(i),
                        getLabelButton("negative", i), getLabelButton("positive", i)));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions give null, which the null check in the fade-in callbacks also
            // covers.
            return (position >= 0 && position < NUM_PAGES) ? listFragment.get(position) : null;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

    }

    /**
     * Scroller whose animation length is always mDuration, whatever duration the pager requests.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * Both overloads are overridden because callers may use either; the four-argument form
         * would otherwise use the platform's default duration.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

}
