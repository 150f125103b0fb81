/*
 * Settings screen hosted by MainActivity. It reads the saved token, name, phone and login password
 * from the private "main" preferences, and routes taps on the back button and three rows through
 * one shared listener. Back and the relate row replace MainActivity's current content fragment.
 * The exit row opens a confirm dialog whose agree button logs out of iLive and then opens
 * PasswordActivity. The password row asks for the old password and checks it against the stored
 * one before moving to SetUserPasswordFragment. onAttach must run before any tap, because every
 * navigation goes through the main field it sets.
 */
package com.torvelor.administrator.ibuild.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.login.PasswordActivity;
import com.torvelor.administrator.ibuild.main.MycenterFragment;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * 设置
 */
public class SettingFragment extends Fragment {
	private View view;
	private MainActivity main;
	private RelativeLayout rl_change;
	private RelativeLayout rl_relate;//iBuild关联
	private RelativeLayout rl_exit;
	private String token;
	private String phone;
	private String name;
	private String password;//用户登入密码；
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to MainActivity; attaching it to any other activity throws
		// ClassCastException.
		main=(MainActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view must be set before initView, which looks up every row inside it; initData only
		// reads preferences and does not touch views.
		view = inflater.inflate(R.layout.fragment_setting, container,false);
		initView();
		initData();
		return view;
	}
	private void initView(){
		// One listener serves the back button and all three rows, and Myclick tells them apart by
		// view id.
		Myclick click=new Myclick();
		rl_change = (RelativeLayout) view.findViewById(R.id.rl_password);
		rl_relate = (RelativeLayout) view.findViewById(R.id.rl_relate);
		rl_exit = (RelativeLayout) view.findViewById(R.id.rl_exit);
		view.findViewById(R.id.back).setOnClickListener(click);
		rl_change.setOnClickListener(click);
		rl_exit.setOnClickListener(click);
		rl_relate.setOnClickListener(click);
		
	}
	private void initData(){
		SharedPreferences sp = getActivity()
				.getSharedPreferences("main", Activity.MODE_PRIVATE);
		token = sp.getString("token", "");
		name = sp.getString("name", "");
		phone = sp.getString("phone","");
        password=sp.getString("password","");
        

	}
	 class Myclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				main.switchFragment(main.mContent, new MycenterFragment());
				break;
			case  R.id.rl_exit:
				View exitView=View.inflate(getActivity(),R.layout.dialog_exit,null);
				final AlertDialog dialog = showCustomdialog(exitView);
				// show() is called before the findViewById lookups because the dialog's child
				// views exist only after it has been shown.
				dialog.show();
				dialog.findViewById(R.id.dialog_reject).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.dialog_agree).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// logout only starts the asynchronous iLive logout, so the dialog is
						// dismissed right away, before the logout callback runs.
						logout();
						dialog.dismiss();
					}
				});
				break;
			case R.id.rl_password:
				changePsw();
				break;
			case R.id.rl_relate:
				main.switchFragment(main.mContent, new WithiBuidFragment());
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * Wraps the given content view in a dialog with no padding that outside touches cannot cancel.
	 * It is returned unshown, so the caller must call show() before looking up its child views.
	 */
	public AlertDialog showCustomdialog(View contentView){
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		final AlertDialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.onBackPressed();
		dialog.setView(contentView,0,0,0,0);
		return dialog;
	}
	/**
	 * 退出登入
	 */
	 private void logout(){
		 // On success the host activity is replaced by PasswordActivity, started with the islogin
		 // extra and isauto set to false; on error the host activity is only finished and no new
		 // screen opens.
		 ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
				@Override
				public void onSuccess(Object data) {
					Intent intent =new Intent();
					intent.setClass(getActivity(),PasswordActivity.class);
					intent.putExtra("islogin","islogin");
					intent.putExtra("isauto",false);
					startActivity(intent);
					getActivity().finish();
				}
				@Override
				public void onError(String module, int errCode, String errMsg) {					
					getActivity().finish();
				}
			});
	 }
	 
	 /**
	  * 修改密碼的初始
	  */
	 private void changePsw() {
			final AlertDialog dialog = showAlertdialog();
			dialog.show();
			final  TextView dialog_title = (TextView) dialog
					.findViewById(R.id.dialog_title);
		final EditText et_oldPsw=(EditText) dialog.findViewById(R.id.et_newCode);
			dialog_title.setText("为了保障你的数据安全,修改密码前请填写原密码。");
			dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideInputKeyboard(v);
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.dialog_confirm).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The typed text is trimmed and must equal the stored password
							// exactly: a stored "abc123" matches an entry of " abc123 " but not
							// "ABC123". A mismatch closes the dialog with a toast, so the user has
							// to tap the row again.
							String oldPsw=et_oldPsw.getText().toString().trim();		
							if(oldPsw.equals(password)){
								setUserPassword();
								dialog.dismiss();
							}else{
								hideInputKeyboard(v);
								dialog.dismiss();
								Toast.makeText(getActivity(),"密码不一致",Toast.LENGTH_SHORT).show();
							}
							
						}
					});

		}
	 
	 /**
	  * 设置新密码
	  */
	 private void setUserPassword(){
		    main.switchFragment(main.mContent, new SetUserPasswordFragment());
		}
	 
		/**
		 * Same setup as showCustomdialog, but it inflates dialog_changepassword itself; changePsw
		 * depends on that layout holding dialog_title, et_newCode, dialog_cancel and
		 * dialog_confirm.
		 */
		public AlertDialog showAlertdialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			AlertDialog dialog = builder.create();
			View view = View.inflate(getActivity(), R.layout.dialog_changepassword, null);
			dialog.setCanceledOnTouchOutside(false);
			dialog.onBackPressed();
			dialog.setView(view, 0, 0, 0, 0);
			return dialog;
		}
		
	 /**
	     * 隐藏键盘
	     */
	    protected void hideInputKeyboard(View v) {
	        Log.i("AAA", " hideInputKeyboard 隐====藏软键盘 ");
	        // The token comes from the tapped view, so the keyboard is hidden for the window that
	        // view sits in, here the dialog's window.
	        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    }
}
