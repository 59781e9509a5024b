/*
 * Shows a single full-size image from a resource id and, when hosted by SplashActivity, opens the
 * home screen on a tap. newInstance stores the id, onCreateView builds the ImageView and its click
 * handler, and onViewCreated loads the image with Picasso.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.SplashActivity;
import com.squareup.picasso.Picasso;

/**
 * The last guide page: the image, like ImageFragment, and a tap on it opens the home screen.
 */
public class ImageGoFragment extends BaseFragment {
    /**
     * A value of 0 means no image is loaded.
     */
    private int iconRes;

    /**
     * Android needs a public no-argument constructor to re-create the fragment.
     */
    public ImageGoFragment() {
    }

    public static ImageGoFragment newInstance(int iconres) {
        ImageGoFragment fragment = new ImageGoFragment();
        fragment.iconRes = iconres;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // fit() below makes Picasso wait until the view has been measured and resize the image to
        // the view's bounds. CENTER then places the result without scaling it further.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under any other host activity the tap does nothing.
                if (getActivity() instanceof SplashActivity) {
                    ((SplashActivity) getActivity()).goHomeActivity();
                }
            }
        });
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (iconRes != 0) {
            Picasso.with(getActivity()).load(iconRes).fit().into((ImageView) view);
        }
    }
}
