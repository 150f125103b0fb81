/*
 * Entry screen with two buttons: one opens registration, the other opens the password login form.
 * A single click listener sends each tap by view id to the matching activity. This screen stays on
 * the back stack, so pressing back from either one returns here.
 */
package com.torvelor.administrator.ibuild.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvelor.administrator.ibuild.R;

public class ChooseLoginActivity extends Activity{

    private Button login;

    private Button register;



    private Button wechat;
    private Button tenctenqq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooselogin);

        initView();
    }

    private void initView() {
        // One listener instance serves both buttons; the wechat and tenctenqq fields get no
        // listener here.
        Myclicklistener click = new Myclicklistener();
        findViewById(R.id.login).setOnClickListener(click);
        findViewById(R.id.register).setOnClickListener(click);

    }

    private class Myclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register:

                    startActivity(new Intent(ChooseLoginActivity.this, RegisterActivity.class));

                    break;
                case R.id.login:
                    Intent intent = new Intent(ChooseLoginActivity.this, PasswordActivity.class);
                    // With false, PasswordActivity shows the manual form instead of trying the
                    // saved login; a missing extra makes it default to true.
                    intent.putExtra("isauto", false);
                    startActivity(intent);


                    break;


            }

        }
    }
}
