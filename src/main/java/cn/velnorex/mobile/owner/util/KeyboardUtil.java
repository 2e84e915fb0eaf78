/*
 * Connects a KeyboardView to an EditText. The constructor loads the dial layout and registers
 * itself as the key listener. showKeyboard and hideKeyboard toggle both the keypad and its
 * container. Only onKey acts, editing the field at the cursor; the other listener callbacks are
 * empty.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.velnorex.emma.R;

/** In-app dial keypad (res/xml/keyboard_dial) typing into an EditText; the layout holds the keypad. */
public class KeyboardUtil implements KeyboardView.OnKeyboardActionListener {

	private KeyboardView keyboardView;
	private EditText ed;
	private LinearLayout layout;

	public KeyboardUtil(KeyboardView keyboardView, Context ctx, EditText edit, LinearLayout layout) {
		this.keyboardView = keyboardView;
		this.ed = edit;
		this.layout = layout;
		keyboardView.setKeyboard(new Keyboard(ctx, R.xml.keyboard_dial));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
	}

	public void showKeyboard() {
		layout.setVisibility(View.VISIBLE);
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable text = ed.getText();
		int start = ed.getSelectionStart();
		// With no selection getSelectionStart gives -1, so typing goes to the end of the text.
		if (start < 0) {
			start = text.length();
		}
		// Delete removes the one character before the cursor and does nothing at position 0. Any
		// other code is inserted as its char, e.g. code 55 inserts "7".
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			if (start > 0) {
				text.delete(start - 1, start);
			}
		} else {
			text.insert(start, String.valueOf((char) primaryCode));
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
