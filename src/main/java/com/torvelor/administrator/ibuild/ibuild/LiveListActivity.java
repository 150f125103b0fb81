/*
 * Lists live rooms in a two-column grid and opens the live page for a tapped room, asking for and
 * checking a password first when the room is marked encrypted. The room list comes from a JSON
 * POST to the roomlist endpoint; it runs on create, on pull-to-refresh and every 15 seconds, when
 * a background thread posts message 3 to a main-thread handler. The polling flag is shared by that
 * thread and the lifecycle methods: onPause clears it and onResume sets it and starts a new thread
 * if the old one has ended. A rightward swipe slides the whole window and, past a third of the
 * screen width, closes the page.
 */
package com.torvelor.administrator.ibuild.ibuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.LivelistAdapter;
import com.torvelor.administrator.ibuild.bean.live.CheckPswBean;
import com.torvelor.administrator.ibuild.bean.live.RoomListBean;
import com.torvelor.administrator.ibuild.ibuild.live.LiveActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LiveListActivity extends Activity {

    private RecyclerView rv_livelist;
    private LivelistAdapter adapter;
    /**
     * The adapter is given this same list object, so every refresh clears and refills it in place
     * rather than assigning a new list.
     */
    private List<RoomListBean.DataBean.RoomsBean> dataList = new ArrayList<>();
    private SharedPreferences sp;
    private String token, phone;
    /**
     * Built on each item click and kept in a field so that the password check's success callback
     * can start the same intent later.
     */
    private Intent intent;
    private String roomNum;
    private String psw;
    private Thread thread;
    private SwipeRefreshLayout mRefreshLayout;//加载
    /**
     * Written on the UI thread and read by the poll thread; when it is false, the loop ends after
     * its current sleep.
     */
    private boolean polling = true;
    private GridLayoutManager layoutManager;
    View decorView;
    /**
     * Touch positions and deltas for the swipe-to-close gesture, carried from ACTION_DOWN through
     * the MOVE and UP events.
     */
    float startX, endX, distanceX;
    float startY, endY, distanceY;
    /**
     * Screen width in pixels: the close threshold is a third of it and the closing slide ends at
     * it.
     */
    int screenWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        decorView = getWindow().getDecorView();
        DisplayMetrics dm = new DisplayMetrics();
        //得到屏幕宽度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
         screenWidth = dm.widthPixels;
        initView();
        // initData must run before initRequest and before the adapter is built, because both use
        // the token and phone it loads from preferences.
        initData();
        // The request is sent before the adapter exists; this works because its callback is
        // delivered on the main thread, after onCreate has returned.
        initRequest();
        layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        adapter = new LivelistAdapter(this, dataList, token, phone);
        rv_livelist.setLayoutManager(layoutManager);
        rv_livelist.setAdapter(adapter);
        adapter.setOnItemClickListener(new LivelistAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                intent = new Intent(LiveListActivity.this, LiveActivity.class);
                // roomNum is stored in a field because checkPassword sends it later, after the
                // dialog's save button is tapped.
                roomNum = dataList.get(position).getInfo().getRoomnum();
                intent.putExtra("roomid", roomNum);
                intent.putExtra("hostId", dataList.get(position).getUid());
                intent.putExtra("title", dataList.get(position).getInfo().getTitle());
                // Any value other than "1" opens the room directly and closes this list.
                if (dataList.get(position).getInfo().getIsencrypt().equals("1")) {//有密码
                    inputPsw();
                } else {
                    startActivity(intent);
                    LiveListActivity.this.finish();
                }

            }
        });
        // The polling thread runs until polling is false. It checks the flag only after each
        // 15-second sleep, so one more refresh can be posted after the flag is cleared.
        thread = new Thread(new getRoomlist());
        thread.start();


    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only rightward moves that are more horizontal than vertical drag the window; everything
        // else leaves it at or returns it to x = 0.
        switch (event.getAction()) {
            //手指按下起始X,Y
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //手指松开
                endX = event.getX();
                distanceX = endX - startX;
                endY = event.getY();
                distanceY = Math.abs(endY - startY);

                // With a 1080 px wide screen the threshold is 1080 / 3 = 360: a 400 px right swipe
                // with 50 px vertical drift slides out and closes, while a 200 px swipe springs
                // back.
                if (endX - startX > 0 && (distanceY < distanceX) && distanceX > screenWidth / 3) {//x轴距离大于1/3则返回上一页
                    moveOn(distanceX);

                } else if (endX - startX > 0 && (distanceY < distanceX)) {
                    backOrigin(distanceX);
                } else {
                    decorView.setX(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                distanceX = endX - startX;
                distanceY = Math.abs(endY - startY);
                if (endX - startX > 0 && (distanceY < distanceX)) {
                    // The window follows the finger horizontally while the drag stays mostly
                    // sideways.
                    decorView.setX(distanceX);
                }

                break;
            default:
                break;
        }
        // The event is always passed on, so taps and scrolls still reach the grid and buttons
        // during a swipe.
        return super.dispatchTouchEvent(event);
    }

    private void backOrigin(float distanceX) {
        // Animates the window's X from the release point back to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(decorView, "X", distanceX, 0);
        animator.setDuration(300).start();
    }

    private void moveOn(float distanceX) {

        // Slides the window from the release point to the right screen edge over 300 ms; the
        // update listener applies each value as the window's X.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(distanceX, screenWidth);
        valueAnimator.setDuration(300);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                decorView.setX((float) (animation.getAnimatedValue()));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The page closes only after the slide-out finishes, so the user sees the full
                // exit motion.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void inputPsw() {
        // The dialog is shown before its views are looked up, because an AlertDialog installs its
        // content view when it is shown.
        final AlertDialog dialog = showAlertdialog();
        dialog.show();
        final EditText et_psw = (EditText) dialog.findViewById(R.id.meettitle);
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed before the password is sent.
                psw = et_psw.getText().toString().trim();
                hideInputKeyboard(v);
                //验证network
                checkPassword();
                // The dialog closes at once; the result arrives later in checkPassword's callback,
                // as a Toast or by starting the room.
                dialog.dismiss();


            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyboard(v);
                dialog.dismiss();
            }
        });
    }

    //验证密码
    private void checkPassword() {
        // Posts the token, the last clicked room number and the entered password; it depends on
        // intent and roomNum having been set by an item click.
        String url = AppUrl.getAddress("index.php?svc=live&cmd=checkroompwd");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("roomnum", roomNum);
            json.put("pwd", psw);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", " 验证成功 " + result);
                Gson gson = new Gson();
                CheckPswBean bean = gson.fromJson(result, CheckPswBean.class);
                // Code 0 opens the room and closes this list, code 10086 shows a wrong-password
                // toast, and any other code does nothing.
                switch (bean.getErrorCode()) {
                    case 0:
                        startActivity(intent);
                        LiveListActivity.this.finish();
                        break;
                    case 10086:
                        Toast.makeText(LiveListActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Fetches the first page of live rooms (index 0, size 10). The list is replaced and the grid
     * told together, when the response arrives.
     */
    private void initRequest() {
        String url = AppUrl.getAddress("index.php?svc=live&cmd=roomlist");
        Log.i("AAA", " url " + url);
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("type", "live");
            json.put("index", 0);
            json.put("size", 10);
            json.put("appid", new Integer("0000000000"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RoomListBean bean = gson.fromJson(result, RoomListBean.class);
                // An empty room array clears the grid, so rooms that have ended disappear on the
                // next poll.
                if (bean.getData().getRooms().size() == 0) {
                    Log.i("AAA", "空  " + bean.getData().getRooms().size());
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    dataList.clear();
                    dataList.addAll(bean.getData().getRooms());
                    adapter.notifyDataSetChanged();

                }


                Log.i("AAA", "房间列表 " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initData() {
        // Missing keys give empty strings, which are then sent as the token and passed to the
        // adapter.
        sp = getSharedPreferences("main", MODE_PRIVATE);
        token = sp.getString("token", "");
        phone = sp.getString("phone", "");
    }

    private void initView() {
        Log.i("AAA", " initView ");
        rv_livelist = (RecyclerView) findViewById(R.id.vp_livelist);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("AAA", " onClick ");
                // Clearing polling stops the poll loop before the page closes.
                polling = false;
                finish();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 此处请求数据
                initRequest();
                // 设置为不刷新状态，将下拉进度收起来
                mRefreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * Created in a field initializer, so it runs on the main thread; the poll thread's messages
     * are therefore handled where the list and adapter may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    initRequest();
                    break;
            }
        }
    };

    /**
     * Posts message 3 every 15 seconds while polling is true.
     */
    public class getRoomlist implements Runnable {

        @Override
        public void run() {
            // Each pass sleeps first and then posts, so the first poll comes 15 seconds after the
            // thread starts; an interrupt skips that post and the loop checks the flag again.
            while (polling) {
                Log.i("AAA", " getRoomlist 获取房间信息  ");
                try {
                    Thread.sleep(15000);
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll as soon as the page leaves the foreground; onResume starts it again.
        polling = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        polling = true;
        // If the earlier thread is still sleeping it is not replaced; setting polling back to true
        // lets it keep looping.
        if (!thread.isAlive()) {
            thread = new Thread(new getRoomlist());
            thread.start();
        }
    }

    /**
     * Builds a dialog from dialog_checkpsw with zero spacing; a tap outside does not close it, so
     * the user must press save or cancel.
     */
    public AlertDialog showAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LiveListActivity.this);
        AlertDialog dialog = builder.create();
        View v = View.inflate(this, R.layout.dialog_checkpsw, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(v, 0, 0, 0, 0);//设置边距为0

        return dialog;
    }

    protected void hideInputKeyboard(View v) {// 隐藏输入键盘
        Log.i("AAA", " hideInputKeyboard 隐====藏软键盘 ");
        // Uses the tapped view's window token to hide the soft keyboard opened for the password
        // field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
