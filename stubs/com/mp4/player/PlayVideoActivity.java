/*
 * Stand-in for the MP4 player library's screen (not served by any registry): a plain player. It
 * plays the file of the "item" extra in a VideoView and shows its name; "itemhead" (the folder),
 * "list" (the file names of that folder) and "position" let it step to the next file when one ends.
 */
package com.mp4.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

public class PlayVideoActivity extends Activity {
	private VideoView videoView;
	private TextView nameView;
	private String folder;
	private ArrayList<String> names;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		nameView = new TextView(this);
		videoView = new VideoView(this);
		root.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		Bundle extras = getIntent().getExtras();
		folder = extras.getString("itemhead");
		names = extras.getStringArrayList("list");
		position = extras.getInt("position");
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (names != null && folder != null && position + 1 < names.size()) {
					position++;
					play(folder + names.get(position));
				}
			}
		});
		play(extras.getString("item"));
	}

	private void play(String path) {
		nameView.setText(new File(path).getName());
		videoView.setVideoPath(path);
		videoView.start();
	}

}
