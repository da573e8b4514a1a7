/*
 * Binds the pager, toolbar and page indicator of an ImageViewActivity to their views by id, and
 * clears them again on unbind. Every lookup is optional, so a layout without one of these ids
 * leaves that field null instead of failing.
 */
package com.miretor.wingdriver.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.ViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public final class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  @UiThread
  public ImageViewActivity_ViewBinding(ImageViewActivity target) {
    // With no explicit root view, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewActivity_ViewBinding(ImageViewActivity target, View source) {
    this.target = target;

    target.pager = Utils.findOptionalViewAsType(source, R.id.advertImage, "field 'pager'", ViewPager.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    target.pageIndicator = Utils.findOptionalViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    // A second unbind throws because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.toolbar = null;
    target.pageIndicator = null;
  }
}
