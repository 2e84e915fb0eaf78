/*
 * Builds a dialog from the dialog_custom layout. The Builder collects the title, the message, the
 * positive button text and two listeners, and create() inflates the layout, fills it and wires the
 * clicks. The setters return void, so they cannot be chained.
 */
package cn.velnorex.mobile.owner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.emma.R;

/**
 * 自定义提示框：标题、内容、确定按钮、关闭图标
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private int theme;
		/**
		 * This defaults to false, so unless setCancel(true) is called, neither back nor a touch
		 * outside closes the dialog.
		 */
		private boolean cancel;
		private String title, message, positiveText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		public void setCancel(boolean cancel) {
			this.cancel = cancel;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
		}

		public void setNegativeImageView(DialogInterface.OnClickListener listener) {
			negativeListener = listener;
		}

		public Dialog create() {
			final CustomDialog dialog = new CustomDialog(context, theme);
			dialog.setContentView(R.layout.dialog_custom);
			// setContentView must come before the findViewById calls below, which look up views in
			// this layout.
			dialog.setCancelable(cancel);
			((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
			Button positive = (Button) dialog.findViewById(R.id.btn_dialog_positive);
			positive.setText(positiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The positive button never dismisses the dialog by itself; the listener has
					// to do that if the dialog should close.
					if (positiveListener != null)
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a negative listener set, closing the dialog is left to that listener.
					if (negativeListener != null)
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					else
						dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
