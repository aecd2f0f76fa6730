/*
 * Shows a list of entries, each with a title, a subtitle and an image loaded by Glide. Tapping a
 * row tries to launch the app whose package name is written in the click handler, then copies the
 * entry's title to the clipboard and shows it in a toast. clear empties the list one item at a
 * time from the end.
 */
package com.garrodex.searchtopic.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.util.Utils;

/**
 * 公众号列表的适配器，点击条目打开微信并复制公众号名称
 *
 */
public class UpdateListViewAdapter extends BaseQuickAdapter<UpdateListViewAdapter.ListData, BaseViewHolder> {

    private final Context context;

    public UpdateListViewAdapter(Context context) {
        super(R.layout.item_update_list);
        this.context = context;
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    /**
     * Removes from the last index down to 0, so each removal leaves the remaining indices
     * unchanged; with 2 items it removes 1, then 0. Exceptions are printed and swallowed.
     */
    public void clear() {
        try {
            int size = getItemCount();
            if (size != 0) {
                size--;
                for (int i = size; i >= 0; i--) {
                    remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ListData listData) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; nothing is started then, but the toast and clipboard copy still
        // happen.
        LinearLayout linearLayout = holder.getView(R.id.linearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开微信
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");

                if (intent != null) {
                    context.startActivity(intent);
                }
                Toast.makeText(getContext(), "已复制公众号:" + listData.getTitle(), Toast.LENGTH_SHORT).show();
                Utils.putTextIntoClip(getContext(), listData.getTitle());
            }
        });

        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        TextView subtitle = holder.getView(R.id.subtitle);

        title.setText(listData.getTitle());
        subtitle.setText(listData.getSubtitle());

        // Glide loads the img string into the view and shows ic_new_list_icon both while loading
        // and on failure. DiskCacheStrategy.ALL keeps both the source and the transformed image in
        // the disk cache.
        Glide.with(context)
                .load(listData.img)
                .placeholder(R.drawable.ic_new_list_icon)
                .error(R.drawable.ic_new_list_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
    }

    /**
     * Every string starts empty; getImage and setImage work on the img field, which convert reads
     * directly.
     */
    public static class ListData {


        String title = "";
        String img = "";
        String subtitle = "";
        String url = "";

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return img;
        }

        public void setImage(String img) {
            this.img = img;
        }

        @Override
        public String toString() {
            // The subtitle value is labelled "name" in this text.
            return "ListData{" +
                    "title='" + title + '\'' +
                    ", image='" + img + '\'' +
                    ", name='" + subtitle + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
