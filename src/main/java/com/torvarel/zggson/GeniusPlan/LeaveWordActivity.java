/*
 * Feedback screen that sends the typed message through ArticleControl.leaveWord and reports the
 * result with a toast. The progress overlay is shown before the request and hidden in the
 * callback. The back arrow and the Back key both return to a new MainActivity.
 */
package com.torvarel.zggson.GeniusPlan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.ArticleControl;

public class LeaveWordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private EditText etLeaveWord;
	private Button btCommit;
	private LinearLayout lyProgressBar;
	
	private ArticleControl articleControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_word);
		initview();
		initdata();
	}


	private void initdata() {
		articleControl=new ArticleControl(activity);
		
	}


	private void initview() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		
		etLeaveWord=(EditText)findViewById(R.id.etLeaveWord);
		btCommit=(Button)findViewById(R.id.btCommit);
		btCommit.setOnClickListener(this);
		
		lyProgressBar=(LinearLayout)findViewById(R.id.lyProgressBar);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			toMainActivity();
			break;
		case R.id.btCommit:
			// Shown before the call and hidden only inside httpRes, so it stays up until the
			// callback arrives.
			lyProgressBar.setVisibility(View.VISIBLE);
			articleControl.leaveWord(etLeaveWord.getText().toString(), new ArticleControl.BaseHttpCallBack() {				
				@Override
				public void httpRes(int code) {
					lyProgressBar.setVisibility(View.GONE);
					// Code 1 clears the input and thanks the user, and code 0 asks for a retry.
					// Any other code only hides the progress overlay.
					if( 1==code){
						etLeaveWord.setText("");
						Toast.makeText(activity, "提交成功，感谢您的支持", Toast.LENGTH_LONG).show();
					}else if(code==0){
						Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_LONG).show();
					}
				}
			});
			break;
		}
	}
	

	//跳转主界面
	private void toMainActivity(){
		// Finishing after starting MainActivity keeps this screen off the back stack.
		Intent intent=new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	//收起软键盘
	public boolean hideSoftBoard() {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes only the first key-down of Back; key-up events and repeats fall through to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() != KeyEvent.ACTION_UP&& event.getRepeatCount() == 0) {
			toMainActivity();
			return true;
		}
			return super.dispatchKeyEvent(event);
	}
	
}
