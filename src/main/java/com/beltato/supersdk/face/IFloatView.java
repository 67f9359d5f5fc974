/*
 * Shows and closes a floating view, each given the Context to act in.
 */
package com.beltato.supersdk.face;

import android.content.Context;

public interface IFloatView {
	void showFloatView(Context context);

	void closeFloatView(Context context);
}
