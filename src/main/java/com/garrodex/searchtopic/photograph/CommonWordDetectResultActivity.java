/*
 * Shows a captured image above a list of recognized text lines, and turns a tapped line or the
 * whole list into a search keyword. One of the two static start methods fills the intent: either a
 * raw JSON result or a ready-made string list with a serial-number flag. initData prefers the list
 * extra and otherwise parses the JSON's "words_result" array. The copy button and row taps both
 * store tag-stripped text in the static Config.Keyword, copy text to the clipboard and open
 * SearchTopicListActivity, whose intent carries no extras.
 */
package com.garrodex.searchtopic.photograph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.one.yfoo.host.utils.ClipboardUtils;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.activity.SearchTopicListActivity;
import com.garrodex.searchtopic.util.DelTagsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 通用文字识别的结果显示界面
 */
public class CommonWordDetectResultActivity extends AppCompatActivity implements OnItemClickListener, OnItemChildClickListener{

    /**
     * Created in initView and filled in initData, so both must run in that order after binding.
     */
    private CommonWordDetectResultAdapter mAdapter;

    private static final String INTENT_KEY_IN_IMAGE_PATH = "image_path";

    private static final String INTENT_KEY_IN_SHOW_SERIAL_NUMBER = "show_serial_number";

    @BindView(R.id.image)
    AutoScaleWidthImageView mImageView;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    private static final String INTENT_KEY_IN_DETECT_RESUL = "detect_result";

    private static final String INTENT_KEY_IN_DETECT_LIST_RESUL = "detect_list_result";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_word_detect_result);
        // Must run before initView, because mRecyclerView and mImageView are only injected here.
        ButterKnife.bind(this);
        initView();
        initData();

    }

    private void initView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonWordDetectResultAdapter();

        mAdapter.addChildClickViewIds(R.id.bodyLayout);

        mAdapter.setOnItemChildClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        try {
            mImageView.setVisibility(View.VISIBLE);

            // The image request is issued before any parsing, so the picture still loads when the
            // text result below fails to parse.
            Glide.with(this)
                    .load(getIntent().getStringExtra(INTENT_KEY_IN_IMAGE_PATH))
                    .transform(new MultiTransformation(new FitCenter(), new RoundedCorners((int) getResources().getDimension(R.dimen.dp_10))))
                    .into(mImageView);

            ArrayList<String> detectListResult = getIntent().getStringArrayListExtra(INTENT_KEY_IN_DETECT_LIST_RESUL);
            // The list extra wins whenever present; the JSON-only start method never sets it, so
            // those launches take the else branch. A missing flag defaults to no serial numbers.
            if(detectListResult != null){
                boolean showSerialNumber = getIntent().getBooleanExtra(INTENT_KEY_IN_SHOW_SERIAL_NUMBER, false);
                mAdapter.setShowSerialNumber(showSerialNumber);
                mAdapter.addData(detectListResult);
                mAdapter.notifyDataSetChanged();
            }else{
                String detectResult = getIntent().getStringExtra(INTENT_KEY_IN_DETECT_RESUL);

                Timber.d("detectResult :" + detectResult);

                // A null or malformed result throws here and is caught below, leaving the list
                // empty.
                JSONObject jsonObject = new JSONObject(detectResult);

                JSONArray jsonArray1 =  jsonObject.getJSONArray("words_result");

                List<String> resultList = new ArrayList<>();

                // Example: {"words_result":[{"words":"A"},{"words":"B"}]} yields ["A","B"]. An
                // entry without "words" throws mid-loop, and because data is only added after the
                // loop, no lines are shown at all.
                for(int i =0; i < jsonArray1.length(); i++){
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    resultList.add(jsonObject1.getString("words"));
                }

                // The JSON path always numbers the rows, unlike the list path.
                mAdapter.setShowSerialNumber(true);

                mAdapter.addData(resultList);
                mAdapter.notifyDataSetChanged();

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.copy)
    public void copy(){
        List<String> resultList = mAdapter.getData();

        StringBuilder stringBuilder = new StringBuilder();

        // Joins lines with newlines and no trailing one: ["A","B"] gives "A\nB", and an empty list
        // gives an empty text.
        for(int i = 0; i < resultList.size(); i++){
            if(i == resultList.size()-1){
                stringBuilder.append(resultList.get(i));
            }else{
                stringBuilder.append(resultList.get(i)).append("\n");
            }
        }

        // The clipboard first gets the raw joined text; the copy after startActivity replaces it
        // with the tag-stripped keyword.
        ClipboardUtils.copyText(this, stringBuilder.toString());
        Intent recognizeIntent = new Intent(this, SearchTopicListActivity.class);
        Config.Keyword = DelTagsUtil.delHtmlTags(stringBuilder.toString());
        startActivity(recognizeIntent);
        ClipboardUtils.copyText(this, Config.Keyword);
        Toast.makeText(this,"复制题目成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, since Android requires it to
     * start an activity from outside an activity.
     */
    public static void start(Context context, String imagePath, String detectResult){

        Intent intent = new Intent(context, CommonWordDetectResultActivity.class);

        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(INTENT_KEY_IN_IMAGE_PATH, imagePath);
        intent.putExtra(INTENT_KEY_IN_DETECT_RESUL, detectResult);

        context.startActivity(intent);
    }

    public static void start(Context context, String imagePath, ArrayList<String> detectListResult, boolean showSerialNumber){

        Intent intent = new Intent(context, CommonWordDetectResultActivity.class);

        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(INTENT_KEY_IN_IMAGE_PATH, imagePath);
        intent.putStringArrayListExtra(INTENT_KEY_IN_DETECT_LIST_RESUL, detectListResult);
        intent.putExtra(INTENT_KEY_IN_SHOW_SERIAL_NUMBER, showSerialNumber);

        context.startActivity(intent);
    }


    /**
     * Left empty; only the child-click listener is registered in initView, so whole-row clicks
     * arrive through onItemChildClick.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter data directly. The keyword is tag-stripped, but the
        // clipboard gets the unstripped line.
        if(view.getId() == R.id.bodyLayout){
            Intent recognizeIntent = new Intent(this, SearchTopicListActivity.class);
            Config.Keyword = DelTagsUtil.delHtmlTags(mAdapter.getData().get(position));
            startActivity(recognizeIntent);
            ClipboardUtils.copyText(this, mAdapter.getData().get(position));
            Toast.makeText(this,"复制题目成功", Toast.LENGTH_SHORT).show();
        }
    }

}
