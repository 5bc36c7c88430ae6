package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;

/**
 * The introduction of the app ("is_introduce"): its pages one after the other; the last page's
 * button closes the guide.
 */
public class WelcomeGuideActivity extends BaseActivity {

	private String[] pages;
	private int page;
	private TextView pageTv;
	private Button nextBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_welcome_guide);
		pages = getResources().getStringArray(R.array.welcome_guide_pages);
		pageTv = (TextView) findViewById(R.id.guide_page_tv);
		nextBt = (Button) findViewById(R.id.guide_next_bt);
		nextBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page + 1 < pages.length) {
					page++;
					showPage();
				} else {
					finish();
				}
			}
		});
		showPage();
	}

	private void showPage() {
		pageTv.setText(pages[page]);
		nextBt.setText(page + 1 < pages.length ? R.string.guide_next : R.string.guide_done);
	}
}
