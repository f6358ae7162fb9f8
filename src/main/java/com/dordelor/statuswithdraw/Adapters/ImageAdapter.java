/*
 * Feeds a RecyclerView grid from a list of file names. Each bound cell's ImageView gets the
 * picture that Glide loads from the folder path joined to that cell's name. The cell count follows
 * the size of the list.
 */
package com.dordelor.statuswithdraw.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordelor.statuswithdraw.R;

import java.util.ArrayList;

/**
 * One cell a status file: the file at folderPath + "/" + its name, shown through Glide.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> fileNames;
    private String folderPath;

    public ImageAdapter(Context context, ArrayList<String> fileNames, String folderPath) {
        this.context = context;
        this.fileNames = fileNames;
        this.folderPath = folderPath;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The path is built with one slash, so a folder "/s/.Statuses" and the name "a.jpg" load
        // "/s/.Statuses/a.jpg"; folderPath must not end in a slash.
        Glide.with(context).load(folderPath + "/" + fileNames.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast needs the root of image_item to be an ImageView itself; any other root
            // throws ClassCastException when the holder is created.
            imageView = (ImageView) itemView;
        }
    }
}
