/*
 * Shows one tip page: the page index, title, description and two button labels come from the
 * argument bundle built by newInstance. The page's buttons forward their id and index to the
 * parent DieHardFragment, which moves the pager or closes the overlay. Three arrow images start
 * hidden, and the one matching the page is exposed through getImageViewArrowSelected so the parent
 * can fade it in and out. On page 0 the top arrow fades in once, 500 ms after the activity is
 * created, and a saved flag stops it from repeating after recreation.
 */
package com.caltavo.sportsmanias.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class DieHardTipFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_NUM_PAGE = "ARG_NUM_PAGE";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_DESCRIPTION = "ARG_DESCRIPTION";
    private static final String ARG_LABEL_NEG_BUTTON = "ARG_LABEL_NEG_BUTTON";
    private static final String ARG_LABEL_POS_BUTTON = "ARG_LABEL_POS_BUTTON";
    /**
     * Bundle key for the flag that records whether page 0's first fade-in still has to run.
     */
    private static final String ARG_ENABLED_ARROW_TOP = "ARG_ENABLED_ARROW_TOP";
    TextViewWithFont titleView;
    TextViewWithFont descView;
    TextViewWithFont leftButtonView;
    TextViewWithFont rightButtonView;
    ImageView imageViewArrowSelected;
    ImageView imageViewLeftArrow;
    ImageView imageViewRightArrow;
    ImageView imageViewTopArrow;
    int page;
    String title;
    String description;
    String labelNegativeButton;
    String labelPositiveButton;
    boolean enabledAnimateInitFirstPage;
    /**
     * Taken from getParentFragment in onCreate; the cast fails with ClassCastException if the tip
     * is nested in any other fragment type.
     */
    DieHardFragment parentFragment;

    public DieHardTipFragment() {
        // Required empty public constructor
    }

    public static DieHardTipFragment newInstance(int page, String title, String description, String labelNegativeButton, String labelPositiveButton) {
        DieHardTipFragment fragment = new DieHardTipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NUM_PAGE, page);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_LABEL_NEG_BUTTON, labelNegativeButton);
        args.putString(ARG_LABEL_POS_BUTTON, labelPositiveButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getInt(ARG_NUM_PAGE);
            title = getArguments().getString(ARG_TITLE);
            description = getArguments().getString(ARG_DESCRIPTION);
            labelNegativeButton = getArguments().getString(ARG_LABEL_NEG_BUTTON);
            labelPositiveButton = getArguments().getString(ARG_LABEL_POS_BUTTON);
        }
        // Each tip is created by DieHardFragment's child fragment manager, so the parent is the
        // fragment that receives the button presses.
        parentFragment = (DieHardFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_die_hard_tip, container, false);

        titleView = (TextViewWithFont) v.findViewById(R.id.title_view);
        descView = (TextViewWithFont) v.findViewById(R.id.des_view);
        leftButtonView = (TextViewWithFont) v.findViewById(R.id.leftButton);
        rightButtonView = (TextViewWithFont) v.findViewById(R.id.rightButton);
        imageViewLeftArrow = (ImageView) v.findViewById(R.id.imgArrowLeft);
        imageViewRightArrow = (ImageView) v.findViewById(R.id.imgArrowRight);
        imageViewTopArrow = (ImageView) v.findViewById(R.id.imgArrowTop);
        // All arrows start hidden; the selected one is revealed only by the parent's fade-in or by
        // the page-0 delayed fade below.
        imageViewLeftArrow.setVisibility(View.INVISIBLE);
        imageViewRightArrow.setVisibility(View.INVISIBLE);
        imageViewTopArrow.setVisibility(View.INVISIBLE);
        // Must run after the arrow views are found above, since getArrowSelected reads those
        // fields and would otherwise return null.
        imageViewArrowSelected = getArrowSelected();
        titleView.setText(title);
        descView.setText(description);
        leftButtonView.setText(labelNegativeButton);
        rightButtonView.setText(labelPositiveButton);
        leftButtonView.setOnClickListener(this);
        rightButtonView.setOnClickListener(this);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putBoolean(ARG_ENABLED_ARROW_TOP, enabledAnimateInitFirstPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The flag defaults to true when the key is absent, and becomes false once the fade
            // has run, so a recreated page 0 does not repeat it.
            enabledAnimateInitFirstPage = savedInstanceState.getBoolean(ARG_ENABLED_ARROW_TOP, true);
        } else {
            enabledAnimateInitFirstPage = true;
        }
        if (page == 0 && enabledAnimateInitFirstPage && imageViewArrowSelected != null && imageViewArrowSelected.getVisibility() != View.VISIBLE &&
                getActivity() != null) {
            // The delay lets the page appear before the top arrow fades in; the context check
            // stops the fade if the fragment detached during those 500 ms.
            imageViewArrowSelected.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    Animation fadein = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                    imageViewArrowSelected.startAnimation(fadein);
                    imageViewArrowSelected.setVisibility(View.VISIBLE);
                    enabledAnimateInitFirstPage = false;
                }
            }, 500);

        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Done on every resume so the back button is inactive on the first page and active on all
        // others.
        if (page == 0 && leftButtonView != null) {
            leftButtonView.setEnabled(false);
        } else if (leftButtonView != null) {
            leftButtonView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.leftButton) {
            // The parent decides the result from the button id and this page's index, e.g. right
            // on page 1 moves to page 2.
            parentFragment.setCurrentItemInViewPager(R.id.leftButton, page);
        } else if (v.getId() == R.id.rightButton) {
            parentFragment.setCurrentItemInViewPager(R.id.rightButton, page);
        }
    }

    /**
     * Maps the page to the arrow pointing at the highlighted toolbar item: 0 top, 1 right, 2 left;
     * page 3 and other indices have none and return null.
     */
    public ImageView getArrowSelected() {
        ImageView imageViewArrow = null;
        switch (page) {
            case 0:
                imageViewArrow = imageViewTopArrow;
                break;
            case 1:
                imageViewArrow = imageViewRightArrow;
                break;
            case 2:
                imageViewArrow = imageViewLeftArrow;
                break;
            default:
                imageViewArrow = null;

        }
        return imageViewArrow;
    }

    public ImageView getImageViewArrowSelected() {
        return imageViewArrowSelected;
    }

    public void setImageViewArrowSelected(ImageView imageViewArrowSelected) {
        this.imageViewArrowSelected = imageViewArrowSelected;
    }
}
