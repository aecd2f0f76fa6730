/*
 * Binds disk-search results to rows and decides what a tap on a row does. convert fills the source
 * button, title, time and source texts, and attaches a click listener that dispatches on the row's
 * ListData.i. For codes 1 and 2, up云搜详情 rewrites the page url, fetches it with an Origin header
 * and base64-decodes the body into JSON. It then reads result.res_url and starts
 * DiskSearchParticulars with that link. clear empties the adapter one item at a time.
 */
package com.garrodex.searchtopic.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.activity.DiskSearchParticulars;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;
import com.garrodex.searchtopic.util.EncodeUtils;
import com.garrodex.searchtopic.util.TextUtil;

import java.util.HashMap;

/**
 * Disk-search result rows. Tapping a row opens DiskSearchParticulars with that row's title, url
 * (for UP云搜, the disk link its page resolves to) and time.
 */
public class DiskLlistViewAdapter extends BaseQuickAdapter<DiskLlistViewAdapter.ListData, BaseViewHolder> implements View.OnClickListener {

    private static final String TAG = "DiskLlistViewAdapter";
    private final Context context;
    /**
     * These hold the views of whichever row was bound last; each convert call overwrites them.
     */
    private TextView tv_source, tv_title, tv_time, tv_source_button, tv_click;

    public DiskLlistViewAdapter(Context context) {
        super(R.layout.item_disk_list_view);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DiskLlistViewAdapter.ListData listData) {
        // A new listener is installed on every bind. It captures that bind's listData, so a
        // recycled view always acts on the row it currently shows.
        final LinearLayout ll_disk_list = helper.getView(R.id.ll_disk_list);
        ll_disk_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 and 2 (UP云搜) hold the upyunso page, which up云搜详情 turns into the disk
                // link before it opens the screen; 3 to 9 launch the screen with the row's own
                // link. Only 1 also logs the url. Any other value, including the default 0, makes
                // the tap do nothing.
                if (listData.getI() == 1) {
                    Log.d(TAG, "getUrl" + listData.getUrl());
                    up云搜详情(listData.getUrl(), listData.getTitle(), listData.getTime());
                    return;
                }
                if (listData.getI() == 2) {
                    up云搜详情(listData.getUrl(), listData.getTitle(), listData.getTime());
                    return;
                }
                if (listData.getI() == 3) {
                    Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                    intent.putExtra("title", listData.getTitle());
                    intent.putExtra("url", listData.getUrl());
                    intent.putExtra("time", listData.getTime());
                    getContext().startActivity(intent);
                    return;
                }
                if (listData.getI() == 4) {
                    Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                    intent.putExtra("title", listData.getTitle());
                    intent.putExtra("url", listData.getUrl());
                    intent.putExtra("time", listData.getTime());
                    getContext().startActivity(intent);
                    return;
                }
                if (listData.getI() == 5) {
                    Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                    intent.putExtra("title", listData.getTitle());
                    intent.putExtra("url", listData.getUrl());
                    intent.putExtra("time", listData.getTime());
                    getContext().startActivity(intent);
                    return;
                }
                if (listData.getI() == 6) {
                    Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                    intent.putExtra("title", listData.getTitle());
                    intent.putExtra("url", listData.getUrl());
                    intent.putExtra("time", listData.getTime());
                    getContext().startActivity(intent);
                    return;                    }
                if (listData.getI() == 7) {
                    Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                    intent.putExtra("title", listData.getTitle());
                    intent.putExtra("url", listData.getUrl());
                    intent.putExtra("time", listData.getTime());
                    getContext().startActivity(intent);
                    return;
                }
                if (listData.getI() == 8) {
                    Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                    intent.putExtra("title", listData.getTitle());
                    intent.putExtra("url", listData.getUrl());
                    intent.putExtra("time", listData.getTime());
                    getContext().startActivity(intent);
                    return;
                }
                if (listData.getI() == 9) {
                    Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                    intent.putExtra("title", listData.getTitle());
                    intent.putExtra("url", listData.getUrl());
                    intent.putExtra("time", listData.getTime());
                    getContext().startActivity(intent);
                    return;
                }
            }
        });
        // tv_click is looked up but never given text here. The other four views show the ListData
        // strings, which default to "".
        tv_source_button = helper.getView(R.id.tv_source_button);
        tv_title = helper.getView(R.id.tv_title);
        tv_time = helper.getView(R.id.tv_time);
        tv_source = helper.getView(R.id.tv_source);
        tv_click = helper.getView(R.id.tv_click);
        tv_source_button.setText(listData.getSource_button());
        tv_title.setText(listData.getTitle());
        tv_time.setText(listData.getTime());
        tv_source.setText(listData.getSource());
    }

    public void up云搜详情(String url, String title, String time) {


        String url1 = TextUtil.filtration(url, "www", "api");
        url1 = TextUtil.filtration(url1, ".html", "");
        Log.d(TAG, "url1 >>" + url1);
        HashMap<String, String> map = new HashMap<String, String>();
        // This request carries an Origin header. The map is sent through OkHttpUtil's header
        // overload of get.
        map.put("Origin", "https://upyunso.com");
        new OkHttpUtil().get(url1, map, new OkHttpUtil.CallBack() {
            @Override
            public void onCallBack(String json, int code) {
                // An empty body ends the handler, so the detail screen is not opened for that tap.
                if (json.isEmpty())
                    return;
                Log.d(TAG, "body >>" + json);
                // The body is base64 text. It is decoded to bytes and then to a string, and that
                // string is parsed as JSON. The disk link is in the "res_url" field of the nested
                // "result" object.
                String url = TextUtil.byteToString(EncodeUtils.base64Decode(json));
                Log.d(TAG, "parsingUrl >>" + url);
                Object jsonObject = Json.newJSONObject(url);
                Log.d(TAG, "json >>" + jsonObject);
                Object result = Json.getObj(jsonObject, "result");
                String res_url = Json.getString(result, "res_url");
                // Uses the adapter's context to start DiskSearchParticulars with the same three
                // extras as the direct branches, but "url" holds the resolved link.
                Intent intent = new Intent(getContext(), DiskSearchParticulars.class);
                intent.putExtra("title", title);
                intent.putExtra("url", res_url);
                intent.putExtra("time", time);
                getContext().startActivity(intent);
            }
        });
    }


    public void onClick(View v) {

    }


    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }


    /*清空适配器*/
    public void clear() {
        // Items are removed from the last index down to 0, so the index still to be removed stays
        // valid after each removal. An empty adapter returns at once. Any exception is printed and
        // ends the loop, which can leave some items in place.
        try {
            int count = getItemCount();
            if (count == 0) {
                return;
            }
            for (int i = count - 1; i >= 0; i--) {
                remove(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static class ListData {
        /**
         * Routing code that convert switches on. It defaults to 0, and only 1 to 9 make a tap do
         * anything.
         */
        int i;
        String url = "";
        String title = "";
        String time = "";
        String source = "";
        String source_button = "";

        public int getI() {
            return i;
        }

        public void setI(int i) {
            this.i = i;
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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource_button() {
            return source_button;
        }

        public void setSource_button(String source_button) {
            this.source_button = source_button;
        }


        @Override
        public String toString() {
            // Shows url, title, time and source. i and source_button are not included.
            return "ListData{" +
                    "url = " + url + '\'' +
                    "title = " + title + '\'' +
                    "time = " + time + '\'' +
                    "source = " + source + '\'' +
                    '}';
        }

    }

}
