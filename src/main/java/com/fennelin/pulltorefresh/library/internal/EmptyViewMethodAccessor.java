/*
 * Declares a public setter and an internal setter for attaching an empty-state view.
 */
package com.fennelin.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);

}
