/*
 * Stand-in for the map renderer's SupportMapFragment: a support-v4 Fragment whose view is a plain,
 * empty frame, holding one stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        if (map == null && getActivity() != null) map = new GoogleMap(getActivity());
        return map;
    }
}
