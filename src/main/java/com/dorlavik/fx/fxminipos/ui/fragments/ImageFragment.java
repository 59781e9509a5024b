package com.dorlavik.fx.fxminipos.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.squareup.picasso.Picasso;

/**
 * Fragment that shows a single drawable resource in a full-size, centred ImageView.
 */
public class ImageFragment extends BaseFragment {
    private static final String ARG_ICON_RES = "icon_res";
    private int iconRes;

    public ImageFragment() {
    }

    /**
     * iconRes is also kept in the arguments, so a fragment recreated by the system through the
     * empty constructor still has it.
     */
    public static ImageFragment newInstance(int iconres) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_RES, iconres);
        fragment.setArguments(args);
        fragment.iconRes = iconres;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildImageView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is loaded only when it is the ImageView built in onCreateView. Picasso's fit()
        // waits for the view to be measured, which is why loading happens here rather than at
        // creation.
        if (getArguments() != null) {
            iconRes = getArguments().getInt(ARG_ICON_RES, iconRes);
        }
        if (view instanceof ImageView) {
            Picasso.with(getActivity()).load(iconRes).fit().into((ImageView) view);
        }
    }

    private ImageView buildImageView() {
        ImageView imageView = new ImageView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }
}
