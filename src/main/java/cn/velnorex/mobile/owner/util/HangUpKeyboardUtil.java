/*
 * Wires a keypad view to an EditText by walking the view tree once, at construction. Each text
 * view whose label is a key in KeyEvent_KEYCODE gets a click listener. showKeyboard and
 * hideKeyboard only toggle the keypad's visibility.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** In-call DTMF keypad: every button labelled 0-9, * or # in the keypad view appends its label to the EditText. */
public class HangUpKeyboardUtil {

	public static Map<String, Integer> KeyEvent_KEYCODE = new HashMap<String, Integer>();
	static {
		for (int i = 0; i <= 9; i++) {
			// KEYCODE_0 to KEYCODE_9 are consecutive, so "7" maps to KEYCODE_0 + 7, which is
			// KEYCODE_7.
			KeyEvent_KEYCODE.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
		}
		KeyEvent_KEYCODE.put("*", KeyEvent.KEYCODE_STAR);
		KeyEvent_KEYCODE.put("#", KeyEvent.KEYCODE_POUND);
	}

	private View keyboard;
	private EditText ed;

	public HangUpKeyboardUtil(View keyboard, Context ctx, EditText edit) {
		this.keyboard = keyboard;
		this.ed = edit;
		bindKeys(keyboard);
	}

	private void bindKeys(View v) {
		// Containers are searched recursively. A Button counts as a key because Button extends
		// TextView.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				bindKeys(g.getChildAt(i));
			}
		} else if (v instanceof TextView && KeyEvent_KEYCODE.containsKey(((TextView) v).getText().toString())) {
			// Labels are read when the listener is bound and must match exactly, so a key labelled
			// " 5" with a space gets no listener.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View key) {
					ed.append(((TextView) key).getText());
				}
			});
		}
	}

	public void showKeyboard() {
		keyboard.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboard.setVisibility(View.GONE);
	}
}
