package com.dordelor.statuswithdraw.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordelor.statuswithdraw.Adapters.ImageAdapter;
import com.dordelor.statuswithdraw.ImageViewActivity;
import com.dordelor.statuswithdraw.Listener.RecyclerTouchListener;
import com.dordelor.statuswithdraw.R;
import com.dordelor.statuswithdraw.Utils.HelpperMethods;

import java.io.File;
import java.util.ArrayList;

/**
 * The images tab: the image statuses of the folder in a 3-column grid. A tap opens the file's
 * screen with its absolute path. VideoFragment changes which files are listed and which screen
 * opens.
 */
public class ImageFragment extends Fragment {
    RecyclerView recyclerView;
    File hiddenPath;
    ArrayList<String> files;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_status, container, false);
        hiddenPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/" + ".Statuses/");
        String[] names = hiddenPath.list();

        files = new ArrayList<>();
        // list() returns null when the folder is missing or not readable
        if (names != null) {
            for (String name : names) {
                if (isListed(name)) {
                    files.add(name);
                }
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new ImageAdapter(getActivity(), files, hiddenPath.getAbsolutePath()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getActivity(), viewer());
                intent.putExtra(pathExtra(), hiddenPath.getAbsolutePath() + "/" + files.get(position));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return recyclerView;
    }

    protected boolean isListed(String fileName) {
        return HelpperMethods.isImage(fileName);
    }

    protected Class<?> viewer() {
        return ImageViewActivity.class;
    }

    /** The extra that the viewer reads the path from. */
    protected String pathExtra() {
        return "imagePath";
    }
}
