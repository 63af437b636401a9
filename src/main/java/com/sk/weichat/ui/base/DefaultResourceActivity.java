/*
 * Empty layer between VisibleActivity and SetActionBarActivity that adds no behavior.
 */
package com.sk.weichat.ui.base;

public abstract class DefaultResourceActivity extends VisibleActivity {
}
