/*
 * Connects ClassScheduleActivity's @BindView fields to the views in its inflated layout, and
 * clears them again on unbind. The constructor looks up each view by id in the source view and
 * casts it. unbind nulls the fields and can run only once.
 */
package com.garroza.apps.hu_hub.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garroza.apps.hu_hub.R;

public class ClassScheduleActivity_ViewBinding implements Unbinder {
  private ClassScheduleActivity target;

  public ClassScheduleActivity_ViewBinding(ClassScheduleActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing or has the wrong type, and names the field
    // in its message.
    target.contentView = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'contentView'", ViewGroup.class);
    target.coursesList = Utils.findRequiredViewAsType(source, R.id.courses_list, "field 'coursesList'", ListView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ClassScheduleActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.coursesList = null;
    target.spinner = null;
  }
}
