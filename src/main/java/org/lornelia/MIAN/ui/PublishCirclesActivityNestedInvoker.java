package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PublishCirclesActivityNestedInvoker
    extends AroundClosure {public PublishCirclesActivityNestedInvoker(Object[] state) { super(state); }
          /**
           * State index 0 is the RemoveTopicClickListener nested two levels deep, not the adapter
           * or activity; View at 1, join point 2.
           */
          @Override public Object run(Object[] args) { PublishCirclesActivity.TopicAdapter.RemoveTopicClickListener.removeTopicAtPosition(((PublishCirclesActivity.TopicAdapter.RemoveTopicClickListener)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
