/*
 * Binding class that connects the five about-screen link views to AboutActivity.onClick. The
 * constructor finds each view in the given root, keeps a reference to it and installs a debouncing
 * listener that casts the clicked view to Button before calling the target. unbind reverses this
 * exactly once, clearing the target, every listener and every view reference. The view fields
 * exist only so that unbind can reach the views it wired.
 */
package com.garroza.apps.hu_hub.about;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garroza.apps.hu_hub.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private AboutActivity target;

  private View developerSiteView;
  private View developerGithubView;
  private View developerTwitterView;
  private View developerLinkedinView;
  private View codeveloperLinkedinView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is missing from source; the description string names the
    // method that needed the view, for the error message.
    view = Utils.findRequiredView(source, R.id.url_developer_site, "method 'onClick'");
    developerSiteView = view;
    // The debouncing listener ignores further clicks until its re-enable has run on the main
    // thread, so a rapid double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam checks that the clicked view is a Button and, if it is not, reports the
        // listener and target method names and argument positions in the error.
        target.onClick(Utils.castParam(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.url_developer_github, "method 'onClick'");
    developerGithubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(Utils.castParam(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.url_developer_twitter, "method 'onClick'");
    developerTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(Utils.castParam(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.url_developer_linkedin, "method 'onClick'");
    developerLinkedinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(Utils.castParam(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.url_codeveloper_linkedin, "method 'onClick'");
    codeveloperLinkedinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(Utils.castParam(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of silently doing nothing, so a double release shows up as an
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks that reach the activity.
    developerSiteView.setOnClickListener(null);
    developerSiteView = null;
    developerGithubView.setOnClickListener(null);
    developerGithubView = null;
    developerTwitterView.setOnClickListener(null);
    developerTwitterView = null;
    developerLinkedinView.setOnClickListener(null);
    developerLinkedinView = null;
    codeveloperLinkedinView.setOnClickListener(null);
    codeveloperLinkedinView = null;
  }
}
