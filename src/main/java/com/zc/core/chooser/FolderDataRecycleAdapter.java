/*
 * Binds a list of file entries to rows showing name, formatted size, modified time and a type
 * icon, and reports row taps to one listener as a position. onCreateViewHolder and
 * onBindViewHolder hand off to inflateViewHolder and populateViewHolder. The list is held by
 * reference from the constructor.
 */
package com.zc.core.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.core.R;
import com.zc.core.ImageLoader;
import com.zc.core.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class FolderDataRecycleAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Minute precision, year first, 24-hour clock. DateFormat.format accepts a Date or a Number of
     * milliseconds, which is what getTime is passed as.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private List<FileInfo> fileList;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns this adapter's ViewHolder for every
        // view type.
        populateViewHolder((ViewHolder) holder, position);
    }

    public FolderDataRecycleAdapter(Context context, List<FileInfo> folderInfos) {
        this.context = context;
        this.fileList = folderInfos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * viewType is not used, so every row has the same layout. attachToRoot is false because
     * RecyclerView adds the row to itself.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_folder_data_rv_item, parent,
                        false);

        return new ViewHolder(view);
    }

    public void populateViewHolder(ViewHolder holder, int pos) {

        holder.nameText.setText(fileList.get(pos).getFileName());
        holder.sizeText.setText(FileUtil.FormetFileSize(fileList.get(pos).getFileSize()));
        holder.timeText.setText(dateFormat.format(fileList.get(pos).getTime()));

        // FileUtil picks the icon resource from the file path, and ImageLoader draws it into the
        // cover image.
        ImageLoader.with(context).load(FileUtil.getFileTypeImageId(context, fileList.get(pos).getFilePath())).fitCenter().into(holder.coverImage);

    }

    @Override
    public int getItemCount() {

        return fileList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        TextView nameText;
        TextView sizeText;
        TextView timeText;
        ImageView coverImage;

        public ViewHolder(View v) {
            super(v);
            contentLayout = (RelativeLayout) v.findViewById(R.id.rl_main);
            nameText = (TextView) v.findViewById(R.id.tv_content);
            sizeText = (TextView) v.findViewById(R.id.tv_size);
            timeText = (TextView) v.findViewById(R.id.tv_time);
            coverImage = (ImageView) v.findViewById(R.id.iv_cover);

            // A tap anywhere on the row's main layout goes to onItemClicked.
            contentLayout.setOnClickListener(view -> onItemClicked(view));
        }


        /**
         * Nothing happens until a listener is set. getLayoutPosition gives the row's position as
         * currently laid out, and the listener uses it to index the same list.
         */
        private void onItemClicked(View view) {

            if (FolderDataRecycleAdapter.this.listener != null) {
                FolderDataRecycleAdapter.this.listener.onItemClick(getLayoutPosition());
            }
        }
    }
}
