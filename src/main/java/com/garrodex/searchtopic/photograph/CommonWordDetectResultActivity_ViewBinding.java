/*
 * Connects the activity's annotated image and list fields and its copy handler to views in the
 * layout, and undoes those links on unbind.
 */
package com.garrodex.searchtopic.photograph;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrodex.searchtopic.R;

public class CommonWordDetectResultActivity_ViewBinding implements Unbinder {
  private CommonWordDetectResultActivity target;

  private View copyView;

  public CommonWordDetectResultActivity_ViewBinding(CommonWordDetectResultActivity target) {
    // Uses the window's decor view as the root, so every id must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public CommonWordDetectResultActivity_ViewBinding(final CommonWordDetectResultActivity target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing or the view is not of the expected type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", AutoScaleWidthImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.copy, "method 'copy'");
    copyView = view;
    // The debouncing listener drops rapid repeat taps, so copy does not open the search screen
    // twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copy();
      }
    });
  }

  @Override
  public void unbind() {
    CommonWordDetectResultActivity target = this.target;
    // Unbinding twice is rejected, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mRecyclerView = null;

    copyView.setOnClickListener(null);
    copyView = null;
  }
}
