package com.dordelor.statuswithdraw.Fragments;

import com.dordelor.statuswithdraw.Utils.HelpperMethods;
import com.dordelor.statuswithdraw.VideoViewActivity;

/**
 * The videos tab: the grid of ImageFragment, listing the video statuses and opening
 * VideoViewActivity.
 */
public class VideoFragment extends ImageFragment {

    @Override
    protected boolean isListed(String fileName) {
        return HelpperMethods.isVideo(fileName);
    }

    @Override
    protected Class<?> viewer() {
        return VideoViewActivity.class;
    }

    @Override
    protected String pathExtra() {
        return "videoPath";
    }
}
