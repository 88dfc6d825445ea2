/*
 * Builds a fixed-size real-name verification form in code, with a name field, an ID-number field
 * and a confirm button, and shows it inside a non-cancelable AlertDialog. The constructor builds
 * the view tree once. The first show() creates the dialog, and later calls reuse it. On confirm,
 * the input is checked locally, then sent with the uid as an "idcardadd" request while a progress
 * dialog is shown. A successful response hands its real_name_status to the listener and closes the
 * dialog. Any failure only shows a toast, so the form stays open for another try.
 */
package com.s.core.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s.core.common.AppConfig;
import com.s.core.common.Logger;
import com.s.core.common.ProgressDialogHelper;
import com.s.core.model.AnalyticsResult;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;
import com.s.core.resource.ResourceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RealNameView extends FrameLayout {

	/**
	 * Must be an Activity, because show() casts it in order to set a theme before building the
	 * dialog.
	 */
	Context context;
	/**
	 * Stays null until the first show(), which creates it and keeps it for later calls.
	 */
	Dialog dialog;

	EditText nameEdit, idEdit;
	Button confirmButton;
	AntiAddictionListener callback;

	/**
	 * Sent as the "uid" entry of the verification request and logged on each confirm click.
	 */
	String uid;

	/**
	 * confirmClickListener is a field initializer, which Java runs after super(context) and before
	 * this body, so initView can already attach it to the button.
	 */
	public RealNameView(Context context, String uid,
			AntiAddictionListener realNameListener) {
		super(context);

		this.context = context;
		this.uid = uid;
		this.callback = realNameListener;

		initView();
	}

	/**
	 * The first call switches the host Activity to a fullscreen no-title theme, shows the dialog,
	 * and only then sets this view as its 340x240 dp content. Later calls just show the same
	 * dialog again with its existing content.
	 */
	public void show() {
		if (dialog == null) {
			((Activity) context)
					.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
			dialog.setContentView(this, new ViewGroup.LayoutParams(dpToPx(340),
					dpToPx(240)));

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialog.getWindow().setAttributes(lp);
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText fields raise the soft keyboard
			// inside the dialog window, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open
			// when the dialog appears.
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			dialog.show();
		}
	}

	/**
	 * Only hides the dialog and keeps it for a later show(). Before the first show() it does
	 * nothing.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		// A configured color of 0 counts as unset and falls back to the fixed pink, so fully
		// transparent black can never be chosen as the main color.
		int mainColor = 0;
		if(AppConfig.getInstance().getCertificateColor()!=0) {
			mainColor = AppConfig.getInstance().getCertificateColor();
		}else {
			mainColor = Color.rgb(253, 56, 112);
		}
		int bgColor = Color.rgb(242, 242, 242);
		int hintColor = Color.rgb(185, 185, 185);

		// The root card is 340x240 dp, the same size show() gives the dialog content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				dpToPx(340), dpToPx(240));
		lp.gravity = Gravity.CENTER;// 居中
		LinearLayout root = new LinearLayout(context);
		root.setLayoutParams(lp);
		root.setOrientation(LinearLayout.VERTICAL);
		setRoundBackground(root, Color.WHITE, 10);

		// 标题
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				dpToPx(40));
		lp.bottomMargin = dpToPx(5);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		TextView title = new TextView(context);
		title.setLayoutParams(lp);
		title.setGravity(Gravity.BOTTOM);
		title.setTextSize(20);
		title.setTextColor(mainColor);
		title.setText(ResourceManager.getInstance().getString("real_name_certificate"));
		root.addView(title);

		// Content
		RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tip1 = new TextView(context);
		tip1.setLayoutParams(tvLp);
		tip1.setGravity(Gravity.CENTER);
		tip1.setTextSize(12);
		tip1.setTextColor(hintColor);
		tip1.setText(ResourceManager.getInstance().getString("certification_tip1"));
		root.addView(tip1);
		TextView tip2 = new TextView(context);
		tip2.setLayoutParams(tvLp);
		tip2.setGravity(Gravity.CENTER);
		tip2.setTextSize(12);
		tip2.setTextColor(hintColor);
		tip2.setText(ResourceManager.getInstance().getString("certification_tip2"));
		root.addView(tip2);

		// View
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dpToPx(35);
		lp.rightMargin = dpToPx(35);
		LinearLayout view = new LinearLayout(context);
		view.setLayoutParams(lp);
		view.setOrientation(LinearLayout.VERTICAL);
		root.addView(view);

		// This single params object, 38 dp tall with a 10 dp top margin, is shared by both fields
		// and the button, so editing it changes all three.
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(38));
		lp.topMargin = dpToPx(10);
		// 真实姓名

		nameEdit = new EditText(context);
		nameEdit.setLayoutParams(lp);
		nameEdit.setHint(ResourceManager.getInstance().getString("real_name"));
		nameEdit.setHintTextColor(hintColor);
		nameEdit.setSingleLine();
		nameEdit.setTextSize(16);
		nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		nameEdit.setPadding(20, 10, 10, 10);
		setRoundBackground(nameEdit, bgColor, 5);
		view.addView(nameEdit);

		// 身份证号码
		idEdit = new EditText(context);
		idEdit.setLayoutParams(lp);
		idEdit.setHint(ResourceManager.getInstance().getString("id_number"));
		idEdit.setHintTextColor(hintColor);
		idEdit.setSingleLine();
		idEdit.setTextSize(16);
		idEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		idEdit.setPadding(20, 10, 10, 10);
		// Typing is limited to digits and uppercase X, and the length cap of 18 matches the
		// longest length isValidIdNumber accepts.
		idEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
		idEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		setRoundBackground(idEdit, bgColor, 5);
		view.addView(idEdit);

		confirmButton = new Button(context);
		confirmButton.setLayoutParams(lp);
		confirmButton.setBackgroundColor(mainColor);
		confirmButton.setText(ResourceManager.getInstance().getString("certificate_now"));
		confirmButton.setTextSize(16);
		confirmButton.setTextColor(Color.WHITE);
		// This rounded drawable replaces the flat color that setBackgroundColor set just above.
		setRoundBackground(confirmButton, mainColor, 10);
		confirmButton.setOnClickListener(confirmClickListener);
		view.addView(confirmButton);

		addView(root);
	}

	private void setRoundBackground(View view, int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		view.setBackground(drawable);
	}
	
	/**
	 * Checks run in order and stop at the first failure, each with its own toast: empty name, then
	 * empty ID, then a malformed ID. The request is sent only when all three checks pass.
	 */
	View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String name = nameEdit.getText().toString();
			String idNumber = idEdit.getText().toString();

			Logger.debug("uid=" + uid);

			if (name.isEmpty()) {
				Toast.makeText(context, ResourceManager.getInstance().getString("empty_real_name"), Toast.LENGTH_SHORT)
						.show();
			} else if (idNumber.isEmpty()) {
				Toast.makeText(context, ResourceManager.getInstance().getString("empty_id_number"), Toast.LENGTH_SHORT)
						.show();
			} else if (!isValidIdNumber(idNumber)) {
				Toast.makeText(context, ResourceManager.getInstance().getString("invalid_id_number"), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Both callbacks dismiss this progress dialog, so it closes whichever way the
				// request ends.
				final ProgressDialogHelper progressHelper = new ProgressDialogHelper(
						context);
				progressHelper.showProgressDialog(ResourceManager.getInstance().getString("loading"));

				Map<String, String> reqData = new HashMap<String, String>();
				reqData.put("uid", uid);
				reqData.put("name", name);
				reqData.put("idcard", idNumber);

				RequestFactory.create(context, 2, "idcardadd", reqData,
						new RequestCallback() {

							@Override
							public void onSuccess(String response) {
								progressHelper.dismissProgressDialog();
								AnalyticsResult res = new AnalyticsResult(
										response);
								if (res.success) {
									// Falls back to "1" when a successful response carries no
									// real_name_status field.
									String real_name_status = res.data.optString(
											"real_name_status", "1");
									callback.onRealNameStatus(real_name_status);

									// The form closes only on success; a server-side rejection
									// leaves it open with the message toasted.
									dismiss();
								} else {
									
									Toast.makeText(context, res.message, Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(int errCode, String error) {
								progressHelper.dismissProgressDialog();
								Toast.makeText(context, error, Toast.LENGTH_SHORT)
										.show();
							}
						});

			}
		}
	};

	/**
	 * Consumes every Back key event, so Back does nothing while this view has focus, in addition
	 * to the dialog being non-cancelable.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Only 15- or 18-character values get past the length test, and a 15-character value is
	 * accepted with no further checks. For 18 characters, the first 17 must be digits and the 18th
	 * may also be X. Characters 11-12 are then read as a month and 13-14 as a day: a leading 0
	 * accepts the pair outright, otherwise the month must be at most 12 and the day at most 31.
	 * For example, month "13" fails, while "07" passes on its leading 0.
	 */
	private boolean isValidIdNumber(String value) {

		if (15 == value.length() || 18 == value.length()) {
		} else {
			return false;
		}

		if (18 == value.length()) {
			if (isDigits(value.substring(0, 17))) {
			} else {
				return false;
			}

			// The digit check above has already run, so the parseInt calls here only ever see
			// digits.
			String birth_month = value.substring(10, 12);
			if (Integer.parseInt(birth_month.substring(0, 1)) == 0) {
			} else if (Integer.parseInt(birth_month) > 12) {
				return false;
			}

			String birth_day = value.substring(12, 14);
			if (Integer.parseInt(birth_day.substring(0, 1)) == 0) {
			} else if (Integer.parseInt(birth_day) > 31) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The pattern allows zero digits, so an empty string returns true.
	 */
	public static boolean isDigits(String str) {
		String reg = "[0-9]*";
		return Pattern.compile(reg).matcher(str).matches();
	}

	/**
	 * Uses the system display metrics rather than the context's; at density 2.0, dpToPx(340) gives
	 * 680 px, with any fraction truncated toward zero.
	 */
	public static int dpToPx(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, Resources.getSystem().getDisplayMetrics());
	}

}
