/*
 * Adds nothing to BaseActivity yet; its onCreate only calls super.
 */
package com.pelravex.wn_platform;

import android.os.Bundle;

public class BaseHeadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
