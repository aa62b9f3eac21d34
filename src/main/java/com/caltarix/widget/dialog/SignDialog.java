/*
 * Shows a weekly sign-in dialog: a three-column grid of seven days plus one of three action states
 * (sign, make-up sign, or no make-up left) chosen from a SignInSearchResult. The constructor
 * builds and shows everything and wires the sign and make-up buttons to sign() and resign(), which
 * call GameApi with the stored access token. A successful reply broadcasts UP_DATE_USER_GAME_INFO
 * on EventBus, rebuilds the grid from the returned days, opens a NoticeDialog with the reward text
 * and reapplies the same button rules. It then posts message 10 to the handler, which restarts a
 * six-second SignCountdown that closes that NoticeDialog.
 */
package com.caltarix.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.GameSignAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.SignInSearchResult;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.widget.dialog.NoticeDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SignDialog {
    private Context context;
    /**
     * Day numbers 1 to 7, filled once in the constructor and reused by every adapter this dialog
     * builds.
     */
    private List<Integer> weekDays;
    /**
     * Reward notice from the latest successful call; replaced on each success and closed by
     * SignCountdown.
     */
    private NoticeDialog noticeDialog;
    private AlertDialog dialog;
    private RecyclerView dayRecycler;
    private Button signButton;
    private TextView resignNumText;
    private Button resignButton;
    private Button noResignButton;
    private String accessToken;
    private long userId;
    /**
     * At most one countdown runs: handler case 10 cancels the held one before starting another.
     */
    private SignCountdown countdownTimer;
    /**
     * Only feeds the first label text; every later label text comes from the totals in signInfo or
     * a reply.
     */
    private long remainingSigns;
    /**
     * Callers must pass a result whose getData() is non-null; the constructor reads it directly.
     */
    private SignInSearchResult signInfo;

    public SignDialog(Context context, long userId, long remainingSigns, SignInSearchResult signInfo) {
        this.context = context;
        this.userId = userId;
        this.remainingSigns = remainingSigns;
        this.signInfo = signInfo;

        dialog = new AlertDialog.Builder(context).create();

        // Stores the marker "opensign" in shared preferences each time a dialog is built.
        SharedPreferencesUtils.put(context, "opensign", "opensign");

        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gamefragment_sign_dialog, null);

        weekDays = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            weekDays.add(i);
        }
        // Null when no token is stored; the value goes as is to both GameApi calls.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);

        signButton = (Button) view.findViewById(R.id.dialog_sign_button);
        resignButton = (Button) view.findViewById(R.id.dialog_resign_button);
        noResignButton = (Button) view.findViewById(R.id.dialog_resign_button_no);
        resignNumText = (TextView) view.findViewById(R.id.dialog_resign_ka_num);

        dayRecycler = (RecyclerView) view.findViewById(R.id.game_frag_sign_dialog_recycler);
        // Three columns over seven days gives rows of 3, 3 and 1.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        dayRecycler.setLayoutManager(manager);
        // The first grid is built with the user id; after a successful call it is rebuilt with the
        // returned days instead.
        GameSignAdapter adapter = new GameSignAdapter(context, weekDays, userId);
        dayRecycler.setAdapter(adapter);

        // This second builder replaces the dialog created above, so the instance shown and kept in
        // the field is this one.
        dialog = new AlertDialog.Builder(context).create();
        // Shown first so the custom view set next is not replaced by AlertDialog's own content.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Uses the caller's count; the state rules below overwrite this text in each branch that
        // keeps the label visible.
        resignNumText.setText("本月还有" + remainingSigns + "次补签机会");

        // signState 1 shows only the sign button and the remaining make-ups; signState 0 with
        // resignState 1 shows only the no-make-up button; signState 0 with resignState 0 shows the
        // make-up button and count when total minus used is above zero, else the no-make-up
        // button. For example total 3 and used 1 put 2 in the label. Other values leave the
        // inflated visibility untouched.
        if (signInfo.getData().getSignState() == 1) {
            signButton.setVisibility(View.VISIBLE);
            noResignButton.setVisibility(View.GONE);
            resignButton.setVisibility(View.GONE);
            resignNumText.setVisibility(View.VISIBLE);
            long resignNum = signInfo.getData().getResignTotal() - signInfo.getData().getResignUsed();
            resignNumText.setText("本月还有" + resignNum + "次补签机会");
        }
        if (signInfo.getData().getSignState() == 0) {
            if (signInfo.getData().getResignState() == 1) {
                noResignButton.setVisibility(View.VISIBLE);
                signButton.setVisibility(View.GONE);
                resignButton.setVisibility(View.GONE);
                resignNumText.setVisibility(View.GONE);
            }
            if (signInfo.getData().getResignState() == 0) {
                if ((signInfo.getData().getResignTotal() - signInfo.getData().getResignUsed()) == 0) {
                    noResignButton.setVisibility(View.VISIBLE);
                    resignButton.setVisibility(View.GONE);
                    signButton.setVisibility(View.GONE);
                    resignNumText.setVisibility(View.GONE);
                }
                if ((signInfo.getData().getResignTotal() - signInfo.getData().getResignUsed()) > 0) {
                    resignButton.setVisibility(View.VISIBLE);
                    noResignButton.setVisibility(View.GONE);
                    signButton.setVisibility(View.GONE);
                    resignNumText.setVisibility(View.VISIBLE);
                    long resignNum = signInfo.getData().getResignTotal() - signInfo.getData().getResignUsed();
                    resignNumText.setText("本月还有" + resignNum + "次补签机会");
                }
            }
        }
        // Only the sign and make-up buttons get listeners; the no-make-up button does nothing when
        // tapped.
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sign();
            }
        });
        resignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                resign();
            }
        });
    }

    /**
     * Requests a make-up sign; both callbacks cast the response to SignInSearchResult, so the API
     * must deliver that type.
     */
    private void resign() {
        GameApi.reSignWeek(accessToken).enqueue(new ResponseCallback() {
            @Override
            public void onFail(BaseResponse response) {
                handleError((SignInSearchResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((SignInSearchResult) response);
            }

            // Broadcasts the new state, rebuilds the grid with the returned days, opens the reward
            // notice, reapplies the constructor's state rules, then starts the close timer.
            public void handleSuccess(SignInSearchResult signInSearchResult) {
                EventBus.getInstance().dispatch(EventType.UP_DATE_USER_GAME_INFO, signInSearchResult);

                GameSignAdapter adapter1 = new GameSignAdapter(context, weekDays, signInSearchResult.getData().getDays());
                dayRecycler.setAdapter(adapter1);
                String notice = signInSearchResult.getData().getReward();

                noticeDialog = new NoticeDialog(context, signInSearchResult.getData().getDays(), notice);


                // Same rules as the constructor, now driven by the server's reply.
                if (signInSearchResult.getData().getSignState() == 1) {
                    signButton.setVisibility(View.VISIBLE);
                    noResignButton.setVisibility(View.GONE);
                    resignButton.setVisibility(View.GONE);
                    resignNumText.setVisibility(View.VISIBLE);
                    long resignNum = signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed();
                    resignNumText.setText("本月还有" + resignNum + "次补签机会");
                }
                if (signInSearchResult.getData().getSignState() == 0) {
                    if (signInSearchResult.getData().getResignState() == 1) {
                        noResignButton.setVisibility(View.VISIBLE);
                        signButton.setVisibility(View.GONE);
                        resignButton.setVisibility(View.GONE);
                        resignNumText.setVisibility(View.GONE);
                    }
                    if (signInSearchResult.getData().getResignState() == 0) {
                        if ((signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed()) == 0) {
                            noResignButton.setVisibility(View.VISIBLE);
                            resignButton.setVisibility(View.GONE);
                            signButton.setVisibility(View.GONE);
                            resignNumText.setVisibility(View.GONE);
                        }
                        if ((signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed()) > 0) {
                            resignButton.setVisibility(View.VISIBLE);
                            noResignButton.setVisibility(View.GONE);
                            signButton.setVisibility(View.GONE);
                            resignNumText.setVisibility(View.VISIBLE);
                            long resignNum = signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed();
                            resignNumText.setText("本月还有" + resignNum + "次补签机会");
                        }
                    }
                }
                // Goes through the handler so the countdown is created on the thread that built
                // the dialog.
                postMessage(10, "消失");

            }

            // After the shared error handling, an exact match on the used-up-cards message
            // switches to the no-make-up state so the make-up button can no longer be tapped.
            public void handleError(SignInSearchResult signInSearchResult) {
                AppUtils.handleErrorCode(context, signInSearchResult.getCode(), signInSearchResult.getMessage());
                String msg = signInSearchResult.getMessage();
                if (msg.equals("补签卡已经用完了")) {
                    noResignButton.setVisibility(View.VISIBLE);
                    resignButton.setVisibility(View.GONE);
                    signButton.setVisibility(View.GONE);
                    resignNumText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests today's sign; success runs the same refresh as resign(), but a failure is only
     * logged and leaves the buttons as they were.
     */
    private void sign() {
        GameApi.getSignWeek(accessToken).enqueue(new ResponseCallback() {
            @Override
            public void onFail(BaseResponse response) {
                handleError((SignInSearchResult) response);

            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((SignInSearchResult) response);
            }


            public void handleSuccess(SignInSearchResult signInSearchResult) {

                EventBus.getInstance().dispatch(EventType.UP_DATE_USER_GAME_INFO, signInSearchResult);

                Log.e("==========", "======sucess==");


                GameSignAdapter adapter1 = new GameSignAdapter(context, weekDays, signInSearchResult.getData().getDays());
                dayRecycler.setAdapter(adapter1);
                String notice = signInSearchResult.getData().getReward();

                noticeDialog = new NoticeDialog(context, signInSearchResult.getData().getDays(), notice);


                if (signInSearchResult.getData().getSignState() == 1) {
                    signButton.setVisibility(View.VISIBLE);
                    noResignButton.setVisibility(View.GONE);
                    resignButton.setVisibility(View.GONE);
                    resignNumText.setVisibility(View.VISIBLE);
                    long resignNum = signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed();
                    resignNumText.setText("本月还有" + resignNum + "次补签机会");
                }
                if (signInSearchResult.getData().getSignState() == 0) {
                    if (signInSearchResult.getData().getResignState() == 1) {
                        noResignButton.setVisibility(View.VISIBLE);
                        signButton.setVisibility(View.GONE);
                        resignButton.setVisibility(View.GONE);
                        resignNumText.setVisibility(View.GONE);
                    }
                    if (signInSearchResult.getData().getResignState() == 0) {
                        if ((signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed()) == 0) {
                            noResignButton.setVisibility(View.VISIBLE);
                            resignButton.setVisibility(View.GONE);
                            signButton.setVisibility(View.GONE);
                            resignNumText.setVisibility(View.GONE);
                        }
                        if ((signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed()) > 0) {
                            resignButton.setVisibility(View.VISIBLE);
                            noResignButton.setVisibility(View.GONE);
                            signButton.setVisibility(View.GONE);
                            resignNumText.setVisibility(View.VISIBLE);
                            long resignNum = signInSearchResult.getData().getResignTotal() - signInSearchResult.getData().getResignUsed();
                            resignNumText.setText("本月还有" + resignNum + "次补签机会");
                        }
                    }
                }

                postMessage(10, "消失");

            }

            public void handleError(SignInSearchResult signInSearchResult) {
                Log.e("==========", "======error==");

            }
        });
    }

    /**
     * Wraps type and payload in a Message for handler; only type 10 is acted on, and the payload
     * is ignored.
     */
    public void postMessage(int type, Object about) {
        Message message = new Message();
        message.what = type;
        message.obj = about;
        handler.sendMessage(message);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs SignDialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Restarts rather than stacks: a running countdown is cancelled first, so two
                // quick successes give one six-second close timed from the second.
                case 10:
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = new SignCountdown(6000, 1000);
                        countdownTimer.start();
                    } else {
                        countdownTimer = new SignCountdown(6000, 1000);
                        countdownTimer.start();
                    }
                    break;
            }
        }
    };

    /**
     * Runs six seconds with one-second ticks; only its finish has an effect.
     */
    class SignCountdown extends CountDownTimer {
        public SignCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }


        @Override
        public void onFinish() {
            // Closes whichever notice the field holds at finish; the field is null until a call
            // has succeeded.
            if (noticeDialog != null) {
                noticeDialog.dismiss();
            }
        }
    }
}
