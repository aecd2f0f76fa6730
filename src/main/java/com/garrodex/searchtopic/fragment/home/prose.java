/*
 * Shows one prose piece per request. afterViewCreated binds the text views, wires a "next" tap
 * that raises page and fetches again, wires a copy tap, then makes the first request. initSentence
 * builds the URL from Config.散文_url and page, fetches it with OneHttpUtil, and fills title,
 * content and an author and word-count line from the response's data object.
 */
package com.garrodex.searchtopic.fragment.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.CommonFragment;
import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.util.TextUtil;
import com.garrodex.searchtopic.util.Utils;
import com.garrodex.searchtopic.yyHttp.OneHttpUtil;

import java.util.HashMap;

public class prose extends CommonFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_prose,null);
    }

    private TextView tv_title,tv_content,tv_author,tv_in_other_words,tv_copy;
    /**
     * Page number used in the request URL; it starts at 1 and grows by one on each tap of
     * tv_in_other_words.
     */
    private int page=1;
    @Override
    public void afterViewCreated() {
        super.afterViewCreated();

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_content = (TextView)findViewById(R.id.tv_content);
        tv_author = (TextView)findViewById(R.id.tv_author);
        tv_in_other_words = (TextView)findViewById(R.id.tv_in_other_words);
        tv_in_other_words.setOnClickListener(v -> {
            page++;
            initSentence();
        });
        tv_copy = (TextView)findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(v -> {
            // Copies title, content and the author line exactly as shown, joined by "/"; an empty
            // view gives an empty segment.
            Utils.putTextIntoClip(getContext(),tv_title.getText().toString()+"/"+tv_content.getText().toString()+"/"+tv_author.getText().toString());
            Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
        });
        initSentence();
    }

    private static final String TAG = "prose";

    /**
     * 散文接口
     */
    private void initSentence() {
        // The configured template, the "{page}" token and the current page go to
        // TextUtil.filtration to form the address.
        String url = TextUtil.filtration(Config.散文_url, "{page}", String.valueOf(page));
        Log.d(TAG, "散文_url"+url);
        OneHttpUtil oneHttpUtil = new OneHttpUtil();
        oneHttpUtil.get(url,new OneHttpUtil.CallBack(){
            @Override
            public void onCallBack(String str, int code, HashMap<String, String> headers) {
                //json转对象
                if (str.isEmpty()) return;
                // An empty body has already returned above, leaving the previous piece on screen;
                // title, content, author and wc are read from the nested "data" object, not from
                // the top level.
                Object jsonObject = Json.newJSONObject(str);
                Log.d(TAG, "散文_url + json"+jsonObject);
                Object data = Json.getObj(jsonObject,"data");
                String title = Json.getString(data,"title");
                String content = Json.getString(data,"content");
                String author = Json.getString(data,"author");
                String wc = Json.getString(data,"wc");
                tv_title.setText(title);
                tv_content.setText(content);
                // Example: author "A" and wc "800" display as "作者:A | 字数:800".
                tv_author.setText("作者:"+author+" | 字数:"+wc);
            }
        });
    }
}
