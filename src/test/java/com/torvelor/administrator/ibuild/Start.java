/*
 * Starts the backend server on the port of the app's configured address and builds the password
 * launcher screen under Robolectric. It then runs what the main looper has queued and prints the
 * screen's visible view tree as indented text before stopping the server.
 */
package com.torvelor.administrator.ibuild;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.login.PasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in server on the port of the app's address setting, then
 * the launcher screen under Robolectric, printing what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Uri.parse(AppUrl.getAddress("")).getPort());
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
        server.stop();
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE returns before its children, so its
     * whole subtree is skipped. A TextView prints its text, or its hint in brackets when the text
     * is empty, and each level adds two spaces of indent.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
