/*
 * A numeric password EditText capped at six characters by a length filter; a text watcher calls
 * the listener whenever the text becomes exactly six characters long.
 */
package com.sylato.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for a numeric password of six digits; when the sixth digit is typed the
 * OnPasswordInputFinish listener is told.
 */
public class PasswordView extends EditText {
	public interface OnPasswordInputFinish {
		void inputFinish();
	}

	public static final int LENGTH = 6;
	private OnPasswordInputFinish listener;

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Input past six characters is dropped by the filter, so the text never exceeds LENGTH.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, so the listener is called again after a delete and a
				// retype, or when setText puts in six digits; the empty text from clearPawword
				// does not call it.
				if (s.length() == LENGTH && listener != null) {
					listener.inputFinish();
				}
			}
		});
	}

	public void setOnFinishInput(OnPasswordInputFinish listener) {
		this.listener = listener;
	}

	public String getStrPassword() {
		return getText().toString();
	}

	public void clearPawword() {
		setText("");
	}
}
