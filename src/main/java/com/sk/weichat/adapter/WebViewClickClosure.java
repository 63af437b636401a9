/*
 * Carries a tapped row's listener, view and join point in state slots 0 to 2; when the advice
 * proceeds, run hands them to openWebView and returns null.
 */
package com.sk.weichat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the woven onClick body of TextImgManyAdapter's item listener.
public class WebViewClickClosure extends AroundClosure {
  public WebViewClickClosure(Object[] args) { super(args); }

  @Override
  public Object run(Object[] args) {
    TextImgManyAdapter.WebViewOnClickListener owner = (TextImgManyAdapter.WebViewOnClickListener) state[0];
    TextImgManyAdapter.WebViewOnClickListener.openWebView(owner, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
