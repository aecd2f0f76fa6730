/*
 * Shows one short quote per request. afterViewCreated binds the text views, wires a copy tap and a
 * refresh tap, then sends one request. initSentence fetches Config.一句话_url with OkHttpUtil and
 * fills the views from the hitokoto, from and creator fields of the top-level response object.
 */
package com.garrodex.searchtopic.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.CommonFragment;
import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;
import com.garrodex.searchtopic.util.Utils;

public class sentence extends CommonFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_sentence,null);
    }

    private TextView tv_copy,tv_in_other_words,tv_hitokoto,tv_from,tv_creator;
    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
        tv_hitokoto = (TextView)findViewById(R.id.hitokoto);
        tv_from = (TextView)findViewById(R.id.from);
        tv_creator = (TextView)findViewById(R.id.creator);
        tv_copy = (TextView)findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(v -> {
            // The copied text is the three views joined by "/", including the "来源 : " and
            // "----作者:" prefixes they display.
            Utils.putTextIntoClip(getContext(),tv_hitokoto.getText().toString()+"/"+tv_from.getText().toString()+"/"+tv_creator.getText().toString());
            Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
        });
        tv_in_other_words = (TextView)findViewById(R.id.tv_in_other_words);
        // Each tap sends the same fixed URL again; no page or other state is kept, so a different
        // quote depends only on what the server returns.
        tv_in_other_words.setOnClickListener(v->{
            initSentence();
        });

        initSentence();
    }


    /**
     * 一句话接口
     */
    private void initSentence() {
        OkHttpUtil okHttpUtil = new OkHttpUtil();
        okHttpUtil.get(Config.一句话_url,new OkHttpUtil.CallBack(){
            @Override
            public void onCallBack(String str,int code) {
                //json转对象
                if (str.isEmpty()) return;
                // An empty body has already returned above and left the current texts in place;
                // the fields are read straight from the top-level object.
                Object jsonObject = Json.newJSONObject(str);
                String hitokoto = Json.getString(jsonObject,"hitokoto");
                String from = Json.getString(jsonObject,"from");
                String creator = Json.getString(jsonObject,"creator");
                tv_hitokoto.setText(hitokoto);
                // Example: from "B" and creator "C" show as "来源 : B" and "----作者:C".
                tv_from.setText("来源 : " + from);
                tv_creator.setText("----作者:" + creator);
            }
        });
    }

}
