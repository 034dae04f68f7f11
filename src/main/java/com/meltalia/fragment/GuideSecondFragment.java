/*
 * Shows the second guide page and, when its skip button is tapped, opens LoginActivity and closes
 * the hosting activity.
 */
package com.meltalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltalia.LoginActivity;
import com.meltalia.R;

/**
 * 导航页第二页
 */
public class GuideSecondFragment extends Fragment {

    private Button skipApp;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fgView = inflater.inflate(R.layout.guide_second_fg, container, false);
        initView(fgView);
        return fgView;
    }

    private void initView(View fgView) {
        skipApp = (Button) fgView.findViewById(R.id.skip_app);
        skipApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing after starting login removes the guide from the back stack, so Back
                // will not return to it.
                getActivity().finish();
            }
        });

    }

}
