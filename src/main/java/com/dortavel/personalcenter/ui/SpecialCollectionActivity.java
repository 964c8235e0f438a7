/*
 * Shows a single SpecialFragment under a fixed title, with a back button that closes the page.
 * onCreate inflates the layout, bindViews looks up the header views, and setupContent fills them
 * and places the fragment into the container.
 */
package com.dortavel.personalcenter.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.personalcenter.fragment.SpecialFragment;
import com.dortavel.widget.FontTextView;

public class SpecialCollectionActivity extends BaseFragmentActivity {

	private ImageButton backButton;
	private FontTextView titleText;
	private FontTextView actionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_collection);
		bindViews();
		// setupContent needs titleText and actionText, which bindViews sets, so this order
		// matters.
		setupContent();
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		titleText = (FontTextView) findViewById(R.id.tv_title);
		actionText = (FontTextView) findViewById(R.id.tv_action);

		backButton.setOnClickListener(backClickListener);
	}

	private void setupContent() {
		titleText.setText("专题收藏");
		// INVISIBLE hides the action text but keeps its space in the header.
		actionText.setVisibility(View.INVISIBLE);

		SpecialFragment fragment = new SpecialFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replace removes any fragment already in the container before adding this one.
		transaction.replace(R.id.frly_container, fragment);
		transaction.commit();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
