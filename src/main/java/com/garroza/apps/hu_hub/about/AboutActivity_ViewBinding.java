package com.garroza.apps.hu_hub.about;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.garroza.apps.hu_hub.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View developerSiteView;
  private View developerGithubView;
  private View developerTwitterView;
  private View developerLinkedinView;
  private View codeveloperLinkedinView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    view = butterknife.a.b.a(source, R.id.url_developer_site, "method 'onClick'");
    developerSiteView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(butterknife.a.b.a(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = butterknife.a.b.a(source, R.id.url_developer_github, "method 'onClick'");
    developerGithubView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(butterknife.a.b.a(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = butterknife.a.b.a(source, R.id.url_developer_twitter, "method 'onClick'");
    developerTwitterView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(butterknife.a.b.a(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = butterknife.a.b.a(source, R.id.url_developer_linkedin, "method 'onClick'");
    developerLinkedinView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(butterknife.a.b.a(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = butterknife.a.b.a(source, R.id.url_codeveloper_linkedin, "method 'onClick'");
    codeveloperLinkedinView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(butterknife.a.b.a(clickedView, "doClick", 0, "onClick", 0, Button.class));
      }
    });
  }
}
