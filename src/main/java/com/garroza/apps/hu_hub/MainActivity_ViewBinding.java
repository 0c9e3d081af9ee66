/*
 * Binds and unbinds MainActivity's container for ButterKnife. The constructor finds R.id.main_ll
 * as a ViewGroup and fails if it is missing; unbind clears the field.
 */
package com.garroza.apps.hu_hub;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}
