/*
 * Builds its list, name field and add button in code; setPresetList keeps presets and the
 * adapter's names in the same order, so a list position picks the PresetInfo whose own preset
 * index goes to goPreset or delOnePreset. An add disables the button until changeAddStatus is
 * called, and nothing in this class calls it.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylato.bean.PresetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset panel of the live view: the camera's presets (tap to go to one, long tap to delete
 * it) and a name field with an add button. What the user picks goes to the PresetControl.
 */
public class PresetControlPanelDialog extends Dialog {
	public interface PresetControl {
		void addPreset(String name);

		void delOnePreset(int index);

		void goPreset(int index);

		void refreshPresetList();
	}

	private final PresetControl control;
	private final List<PresetInfo> presets = new ArrayList<>();
	private final ArrayAdapter<String> adapter;
	private final EditText nameEdit;
	private final Button addButton;
	/**
	 * True from an add until changeAddStatus; while it is set, further taps of the add button are
	 * ignored.
	 */
	private boolean adding;

	public PresetControlPanelDialog(Context context, PresetControl control) {
		super(context);
		this.control = control;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		// The adapter's list is filled only by setPresetList, in step with presets.
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the PresetInfo's getPresetIndex, which need not equal the list position.
				PresetControlPanelDialog.this.control.goPreset(presets.get(position).getPresetIndex());
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				PresetControlPanelDialog.this.control.delOnePreset(presets.get(position).getPresetIndex());
				// Returning true consumes the long tap, so no ordinary tap follows it.
				return true;
			}
		});
		nameEdit = new EditText(context);
		addButton = new Button(context);
		addButton.setText("+");
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				// A blank name, after trimming, does nothing, and the button stays enabled.
				if (name.length() > 0 && !adding) {
					adding = true;
					addButton.setEnabled(false);
					PresetControlPanelDialog.this.control.addPreset(name);
				}
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(nameEdit);
		root.addView(addButton);
		setContentView(root);
	}

	public void setPresetList(List<PresetInfo> list) {
		presets.clear();
		adapter.clear();
		// A null list leaves the panel empty.
		if (list != null) {
			presets.addAll(list);
			for (PresetInfo info : list) {
				adapter.add(info.getPresetName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** Ends a pending add, so the add button takes a new name again. */
	public void changeAddStatus() {
		adding = false;
		nameEdit.setText("");
		addButton.setEnabled(true);
	}
}
