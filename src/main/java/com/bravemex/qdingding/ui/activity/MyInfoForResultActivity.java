/*
 * Edits one profile value received in the extras value and update_title, and returns the outcome
 * to the caller. The save button strips spaces, rejects an empty text with a red prompt, and sends
 * a nickname update only when update_title is 昵称. On success the new nickname is stored as
 * USER_NAME and sent back with result code 1. The back key also returns result code 1, but with an
 * empty value.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.AppContext;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.UpdateNameResponse;
import com.bravemex.qdingding.ui.utils.TextFont;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

/**
 * 定义界面信息跳转传值界面
 */
public class MyInfoForResultActivity extends BaseLayoutActivity implements  View.OnClickListener {

	private String value = "";
	private EditText editor;
	private TextView prompt;
	private String update_title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMyContentView(R.layout.myinfo_editor);
		this.init();
	}
	
	private void init(){
		Intent intent = this.getIntent();
		value = intent.getStringExtra("value");
		update_title = intent.getStringExtra("update_title");
		// update_title appears in both the toolbar title and the prompt, where it is the format
		// argument of update_prompt.
		toolbarTitle.setText("修改"+update_title);
		toolbarLeft.setImageDrawable(this.getResources().getDrawable(R.drawable.left_icon));
		layoutLeft.setOnClickListener(this);

		toolbarRight.setImageDrawable(this.getResources().getDrawable(R.drawable.myinfo_save));
		toolbarRight.setPadding(0, 0, 20, 0);
		prompt = (TextView)findViewById(R.id.prompt);
		String promptString = this.getResources().getString(R.string.update_prompt);
		prompt.setText(String.format(promptString,update_title));
		editor = (EditText)findViewById(R.id.editor);
		editor.setText(value);
		toolbarRight.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_left:
			this.finish();
			break;
		case R.id.toolbar_right:
			// Removes every space character, e.g. " Tom Lee " becomes "TomLee", so a text of only
			// spaces counts as empty.
			String updateValue = editor.getText().toString().replaceAll(" ", "");//去除空格

			if (updateValue.contentEquals("")) {

				prompt.setText("温馨提示： " + update_title + "不可为空!");
				prompt.setTypeface(TextFont.founderFine(this));
				prompt.setTextColor(Color.parseColor("#FF0000"));

			}else{

				// Any other title passes the empty check but sends no request and leaves the
				// screen open.
				if (update_title.equals("昵称")) {
					this.requestUpdateNickName(updateValue);
				}

			}
			
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Answers the back key with an empty value, which MyInfoActivity treats as no change.
        if (keyCode == KeyEvent.KEYCODE_BACK) {                                   
            Intent intent=new Intent();
            intent.putExtra("value",""); 
            setResult(1,intent);   
            finish();
            }
        return super.onKeyDown(keyCode, event);
     }

	public void finish(View v){
		this.finish();
	}

	private void requestUpdateNickName(final String nickName){
		// The progress dialog is passed into the request call together with the parameters; this
		// method does not dismiss it itself.
		AlertDialog pd = MyLoading.getInstance().getProgressDialog(this, getString(R.string.waiting));
		ApiParameters params = new ApiParameters();
		params.addParam("userId", this.userId);
		params.addParam("nickname", nickName);
		CommonRequests.updateNickName(new ApiCallBack<UpdateNameResponse>() {
			@Override
			public void onSuccess(UpdateNameResponse responseInfo) {
				// Only error code 0 counts as success; then the server message is shown, USER_NAME
				// is saved and the screen closes with the new nickname.
				if (responseInfo != null && responseInfo.getError().getErrCode() == 0) {

					Toast.makeText(MyInfoForResultActivity.this, responseInfo.getError().getErrMsg(),
							Toast.LENGTH_SHORT).show();
					mConfig.setString("USER_NAME", nickName);
					Intent intent = new Intent();
					intent.putExtra("value", nickName);
					intent.putExtra("update_title", update_title);
					setResult(1, intent);
					finish();
				} else {

					Toast.makeText(getApplicationContext(), "更改昵称失败",
							Toast.LENGTH_LONG).show();

				}
			}
			@Override
			public void onFailure(Exception e) {
				// A network failure only shows a toast, so the screen stays open for another try.
				Toast.makeText(AppContext.getInstance().getApplicationContext(),
						MyInfoForResultActivity.this.getString(R.string.network_fails), Toast.LENGTH_LONG)
						.show();

			}

		}, params, pd);

	}

	
}
