package com.melsarel.child.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.melsarel.child.R;

import java.util.List;

/**
 * 解锁界面的自定义键盘：activity 布局中的 KeyboardView（id keyboard_view），
 * 字母键盘 xml/qwerty 与符号键盘 xml/symbols 之间用模式键切换，输入写入 editText。
 */
public class KeyBoardUtil {

	private KeyboardView keyboardView;
	private Keyboard keyboardLetter;
	private Keyboard keyboardSymbol;
	private EditText editText;

	/** 当前是否为符号键盘 */
	private boolean isSymbol = false;

	/** 字母是否为大写 */
	private boolean isUpper = false;

	public KeyBoardUtil(Activity activity, EditText editText) {
		this.editText = editText;
		keyboardLetter = new Keyboard(activity, R.xml.qwerty);
		keyboardSymbol = new Keyboard(activity, R.xml.symbols);
		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(keyboardLetter);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && editable.length() > 0 && start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				changeKey();
				keyboardView.setKeyboard(keyboardLetter);
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
				isSymbol = !isSymbol;
				keyboardView.setKeyboard(isSymbol ? keyboardSymbol : keyboardLetter);
			} else {
				if (start < 0) {
					start = editable.length();
				}
				editable.insert(start, Character.toString((char) primaryCode));
			}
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
	};

	/**
	 * 字母键盘大小写切换
	 */
	private void changeKey() {
		List<Keyboard.Key> keys = keyboardLetter.getKeys();
		for (Keyboard.Key key : keys) {
			if (key.label != null && key.label.length() == 1 && Character.isLetter(key.label.charAt(0))) {
				if (isUpper) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				} else {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
		isUpper = !isUpper;
	}

	public void showKeyboard() {
		if (keyboardView.getVisibility() != View.VISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	public void hideKeyboard() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
		}
	}

	public int getVisibility() {
		return keyboardView.getVisibility();
	}
}
