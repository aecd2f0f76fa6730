/*
 * Renders each recognized string as a row. Only the row at adapter position 0 shows the header
 * layout. When the serial-number flag is set, the number column in the header and in every row is
 * shown, with 1-based numbers.
 */
package com.garrodex.searchtopic.photograph;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.searchtopic.R;

public class CommonWordDetectResultAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Read at bind time, so it must be set before data is added, as initData does.
     */
    private boolean isShowSerialNumber = true;

    public CommonWordDetectResultAdapter() {
        super(R.layout.item_common_word_detect_result);
    }
    /**
     * Any other layout must still contain every id that convert touches.
     */
    public CommonWordDetectResultAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {

        try{

            int position = baseViewHolder.getBindingAdapterPosition();

            // Example: position 0 shows the header, and positions 1 and above hide it.
            if(position == 0){
                baseViewHolder.setGone(R.id.headerLayout, false);
            }else{
                baseViewHolder.setGone(R.id.headerLayout, true);
            }

            baseViewHolder.setGone(R.id.serialNumberHeader, !isShowSerialNumber);
            baseViewHolder.setGone(R.id.serialNumberBody, !isShowSerialNumber);
            if(isShowSerialNumber){
                // Position 2 displays "3".
                baseViewHolder.setText(R.id.serialNumberBody, (position +1) + "");
            }

            baseViewHolder.setText(R.id.content, item);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean isShowSerialNumber() {
        return isShowSerialNumber;
    }

    public void setShowSerialNumber(boolean showSerialNumber) {
        isShowSerialNumber = showSerialNumber;
    }

}
