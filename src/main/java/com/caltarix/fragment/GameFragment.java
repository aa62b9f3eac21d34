/*
 * Drives the game home screen: a list of games whose header holds a banner and four action
 * buttons, and whose footer holds a grid of recommended rooms. onActivityCreated reads the access
 * token, builds the views, then calls loadData, which fires several independent asynchronous
 * GameApi requests; each callback updates its own views and stops the pull-to-refresh spinner.
 * Pull-to-refresh, onResume, the two retry listeners and EventBus events repeat subsets of those
 * requests. Room entry paths other than game type 134 start a room activity with a "roomId" extra
 * and store the game type under "game_typeid", which onItemClick later reads back. The user info
 * and the game list are cached on disk, so the list can show before the network replies.
 */
package com.caltarix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.activity.GameHeroFightStart;
import com.caltarix.activity.GameReady;
import com.caltarix.activity.GameReadyPrivate;
import com.caltarix.activity.GameWorldActivity;
import com.caltarix.activity.MainActivity;
import com.caltarix.activity.TaskActivity;
import com.caltarix.adapter.GameListAdapter;
import com.caltarix.adapter.UserListAdapter;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.dialog.CustomDialog;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.model.CountResult;
import com.caltarix.lib.model.GameBanner2;
import com.caltarix.lib.model.GameFragmentData;
import com.caltarix.lib.model.GameFragmentResult;
import com.caltarix.lib.model.GameListResult;
import com.caltarix.lib.model.GameNooneRequest;
import com.caltarix.lib.model.GoRoomResult;
import com.caltarix.lib.model.SignInSearchResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.widget.dialog.LoadingDialog;
import com.caltarix.lib.widget.dialog.GoRoomDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.SlideShowView;
import com.caltarix.widget.dialog.SignDialog;
import com.hyphenate.easeui.utils.NetWorkUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏界面
 *
 */
public class GameFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, DataListener {

    private ListView gameListView;
    /**
     * Backs gameAdapter. The ListView header takes position 0, so a click at position p maps to
     * index p - 1 here.
     */
    private List<GameFragmentData.GameSummary> gameList;
    private GameListAdapter gameAdapter;
    private ChatConnection sessionManager;
    private BaseApplication application;
    private View rootView;
    private UserInfoResult userInfo;
    private SlideShowView bannerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout payButton, roomButton, signButton, taskButton;
    private ImageView taskIcon, signIcon;
    /**
     * Replaced by the banner list of each game-list response that has banners; left unchanged when
     * a response has none.
     */
    private List<GameBanner2> bannerItems;
    /**
     * Holds the most recent SignDialog built by either checkSignStatus or showSignDialog.
     */
    private SignDialog countdownDialog;
    private View headerView, footerView;
    /**
     * Set by showPayDialog; its three entries dismiss it before requesting a private room.
     */
    private Dialog roomDialog;
    private FrameLayout dataContainer, emptyContainer;
    private RelativeLayout reloadLayout, recommendPanel;
    private LinearLayout bannerContainer;
    /**
     * Read once in onActivityCreated and passed to every GameApi request here; reportLogin reads
     * its own copy from preferences instead.
     */
    private String accessToken;
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt on each room-button click and kept in a field so its listeners and joinRoomById's
     * callback can dismiss it.
     */
    private GoRoomDialog roomInputDialog;
    /**
     * Replaced wholesale by each successful recommendation response.
     */
    private List<GameListResult.GameListData.GamePlayer> recommendRooms;
    private RecyclerView recommendRecycler;
    private UserListAdapter recommendAdapter;
    /**
     * Paging cursors for recommendUsers. Refresh and reload reset both to 0; each successful
     * response overwrites them with its index and gameIndex, so the footer retry asks for the
     * batch that follows the last one shown.
     */
    private int offsetFirst, offsetSecond;
    private ChatConnection accountSession;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19. It is set on the host activity's window, so
        // it affects the whole activity, not only this fragment.
        if(Build.VERSION.SDK_INT >= 19){
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        // Inflated with a null parent, so layout_* attributes on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.game_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null when no token is stored; only a non-null token is copied into the second preference
        // store.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);

        if (null != accessToken) {
            SharedPreferencesUtils.put(getActivity(), "access_token_key_ease", accessToken);
        }
        gameList = new ArrayList<>();
        application = BaseApplication.getInstance();
        accountSession = application.getUserInfo();

        // Order matters: initViews creates every view and listener that bindClicks and loadData's
        // callbacks touch, so it must run first.
        initViews();
        bindClicks();
        loadData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The header carries the banner container and the four buttons; as a ListView header it
        // sits at item position 0.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragmen_game_headview, null);
        bannerContainer = (LinearLayout) headerView.findViewById(R.id.linniorgone);
        bannerView = (SlideShowView) headerView.findViewById(R.id.banner_view);

        dataContainer = (FrameLayout) rootView.findViewById(R.id.fl_sub_quanzidata);
        emptyContainer = (FrameLayout) rootView.findViewById(R.id.fl_sub_base_empty);
        reloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reload);

        // Footer with the recommended-room grid, laid out four columns wide.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.horizontiol_reciview, null);
        recommendRecycler = (RecyclerView) footerView.findViewById(R.id.Recommend_RecyclerView);
        recommendPanel = (RelativeLayout) footerView.findViewById(R.id.rl_resh);
        recommendRecycler.setLayoutManager(new GridLayoutManager(recommendRecycler.getContext(), 4));

        payButton = (LinearLayout) headerView.findViewById(R.id.frg_game_head_bg_btn_pay);
        roomButton = (LinearLayout) headerView.findViewById(R.id.frg_game_head_bg_btn_room);
        taskButton = (LinearLayout) headerView.findViewById(R.id.frg_game_head_bg_btn_task);
        signButton = (LinearLayout) headerView.findViewById(R.id.frg_game_head_bg_btn_sign);
        taskIcon = (ImageView) headerView.findViewById(R.id.frg_game_head_button_task_bg);
        signIcon = (ImageView) headerView.findViewById(R.id.frg_game_head_button_sign_bg);
        gameListView = (ListView) rootView.findViewById(R.id.swipe_target);
        // Header and footer are added before setAdapter, which older Android releases require.
        gameListView.addHeaderView(headerView);
        gameListView.addFooterView(footerView);
        recommendPanel.setOnClickListener(new RecommendRetryListener());
        reloadLayout.setOnClickListener(new ReloadListener());
        gameAdapter = new GameListAdapter(getContext());
        gameListView.setAdapter(gameAdapter);
        gameListView.setOnItemClickListener(this);

        // Reassigns application from the activity; getUserInfo then supplies the session kept in
        // sessionManager.
        application = (BaseApplication) getActivity().getApplication();
        sessionManager = application.getUserInfo();
        bannerItems = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.gmaerecyclerviewswipeToLoadLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A refresh without network swaps in the empty view and sends no requests. With network,
        // each of the five requests clears the spinner in its own callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    dataContainer.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                } else {

                    loadGameList();
                    loadUserInfo();
                    loadTaskCount();
                    loadSignCount();
                    // Both offsets return to 0 so a refresh starts the recommendation list from
                    // its first batch.
                    offsetFirst = 0;
                    offsetSecond = 0;
                    loadRecommend(offsetFirst, offsetSecond);
                }

            }
        });


        // All four event types are registered on the shared EventBus and delivered to
        // onDataChanged.
        EventBus.getInstance().register(EventType.UP_DATE_USER_INFO, this);
        EventBus.getInstance().register(EventType.USENAME_Change, this);
        EventBus.getInstance().register(EventType.UP_DATE_USER_GAME_INFO, this);
        EventBus.getInstance().register(EventType.MY_FRAGMENT, this);


        recommendRooms = new ArrayList<>();

    }

    /**
     * 点击绑定
     */
    private void bindClicks() {
        payButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        taskButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four header buttons that bindClicks registered, by view id.
        switch (v.getId()) {
            case R.id.frg_game_head_bg_btn_pay:
                showPayDialog();
                break;
            case R.id.frg_game_head_bg_btn_room:
                // 点击进入房间
                roomInputDialog = new GoRoomDialog(getActivity());
                roomInputDialog.setExitListener(new GoRoomDialog.ExitListener() {
                    @Override
                    public void onExit(View view) {
                        roomInputDialog.dismiss();
                    }
                });
                roomInputDialog.setCheckListener(new GoRoomDialog.CheckListener() {
                    @Override
                    public void onCheck(View view) {
                        String text = roomInputDialog.getInputView().getText()
                                .toString();
                        // Only length is checked here. For example "12" shows the toast, while
                        // "123" goes to joinRoomById.
                        if (text.length() < 3) {
                            MessageUtils.showToast("\u6700\u5c11\u4e0d\u80fd\u5c0f\u4e8e3\u4f4d\u6570", Toast.LENGTH_SHORT);
                        } else {
                            joinRoomById(text);
                        }
                    }
                });


                break;
            case R.id.frg_game_head_bg_btn_task:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            case R.id.frg_game_head_bg_btn_sign:
                // Without network a toast is shown and no sign request is sent.
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                } else {
                    showSignDialog();
                }

                break;
        }
    }

    /**
     * Inflates the choice layout into a CustomDialog. Each of the three entries shows the loading
     * dialog, checks the network, and on success dismisses this dialog and requests a private room
     * with a fixed game type: 131, 130 or 132.
     */
    private void showPayDialog() {
        LinearLayout view1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_roomchoice, null);

        roomDialog = new CustomDialog(getActivity(),
                0, 0, view1, R.style.mydialog);
        roomDialog.show();
        // The content view is set again on the dialog's window after show().
        roomDialog.getWindow().setContentView(view1);
        view1.findViewById(R.id.nihuawocai_ll)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoading();
                        // Offline, the loading dialog is hidden again and the choice dialog stays
                        // open, so the user can pick again.
                        if (!NetWorkUtils.isNetworkConnected(getContext())) {
                            Toast.makeText(getContext(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                            hideLoading();

                        } else {
                            roomDialog.dismiss();
                            // The loading dialog stays up until joinPrivateRoom's callback hides
                            // it.
                            joinPrivateRoom(accessToken, 131);
                        }
                    }
                });
        view1.findViewById(R.id.shuishiwodi_ll)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoading();
                        if (!NetWorkUtils.isNetworkConnected(getContext())) {
                            Toast.makeText(getContext(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                            hideLoading();

                        } else {
                            roomDialog.dismiss();
                            joinPrivateRoom(accessToken, 130);
                        }
                    }
                });
        view1.findViewById(R.id.chuiniu_ll)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        if (!NetWorkUtils.isNetworkConnected(getContext())) {
                            Toast.makeText(getContext(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                            hideLoading();

                        } else {
                            roomDialog.dismiss();
                            joinPrivateRoom(accessToken, 132);
                        }
                    }
                });
    }

    /**
     * 进入私人房间
     */
    public void joinPrivateRoom(String accessToken, final int gameType) {
        // Asks the server to create a room of gameType. Both callback paths hide the loading
        // dialog that the choice entries showed.
        ResponseCallback callback =
                new ResponseCallback<GoRoomResult>() {
                    @Override
                    public void onSuccess(GoRoomResult response) {
                        handleSuccess(response);
                    }

                    @Override
                    public void onFailure(GoRoomResult response) {
                        handleFailure(response);
                    }

                    public void handleSuccess(final GoRoomResult response) {
                        hideLoading();
                        // Code 0 opens GameReadyPrivate with the new room's id. Any other code
                        // that reaches onSuccess shows a toast only, while onFailure hands the
                        // code and message to AppUtils.handleErrorCode.
                        if (response.getCode() == 0) {
                            Intent intent = new Intent(getContext(), GameReadyPrivate.class);
                            intent.putExtra("roomId", String.valueOf(response.getData()
                                    .getId()));

                            startActivity(intent);
                            // commit() writes synchronously. The stored type is what onItemClick
                            // later sends along with "game_rooid".
                            PrefsUtils.getPrefs().edit().putInt("game_typeid", gameType).commit();


                        } else {
                            MessageUtils.showToast("\u8fdb\u5165\u6e38\u620f\u5931\u8d25", Toast.LENGTH_SHORT);
                        }
                    }

                    public void handleFailure(GoRoomResult response) {
                        hideLoading();
                        AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMsg());
                    }
                };

        GameApi.createRoomByUser(accessToken, gameType).enqueue(callback);
    }

    /**
     * 签到逻辑判断
     */
    private void checkSignStatus() {
        // Runs on every onResume with network.
        ResponseCallback callback = new ResponseCallback<SignInSearchResult>() {
            @Override
            public void onSuccess(SignInSearchResult response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(SignInSearchResult response) {
                handleFailure(response);
            }

            public void handleSuccess(SignInSearchResult response) {
                // SignDialog gets the resign cards left: retroactive (total) minus reSignCnt (used).
                long times = response.getData().getRetroactive() - response.getData().getReSignCnt();
                // On resume the sign dialog is built only when todaySign is set and it has not
                // shown since the app started ("opensign": EntryActivity clears it, SignDialog sets
                // it); a failed lookup is ignored without a message. The sign button path in
                // showSignDialog builds it without this check.
                if (response.getData().getTodaySign() > 0 && "".equals(SharedPreferencesUtils.get(getActivity(), "opensign", ""))) {
                    countdownDialog = new SignDialog(getActivity(), response.getData().getDays(), times, response);
                }
            }

            public void handleFailure(SignInSearchResult response) {
            }
        };

        // Uses the same isSignWeek request as showSignDialog; only the handling of the result
        // differs.
        GameApi.isSignWeek(accessToken).enqueue(callback);
    }

    /**
     * 签到
     */
    private void showSignDialog() {
        // Called from the sign button. Unlike checkSignStatus it builds the dialog on every
        // success, with no todaySign or "opensign" check.
        ResponseCallback callback = new ResponseCallback<SignInSearchResult>() {
            @Override
            public void onSuccess(SignInSearchResult response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(SignInSearchResult response) {
                handleFailure(response);
            }

            public void handleSuccess(SignInSearchResult response) {
                // For example, retroactive 3 and reSignCnt 1 give the dialog 2 resign cards.
                long times = response.getData().getRetroactive() - response.getData().getReSignCnt();
                countdownDialog = new SignDialog(getActivity(), response.getData().getDays(), times, response);
            }

            public void handleFailure(SignInSearchResult response) {
                // A failure builds the dialog only when the server message equals this exact text;
                // it still reads days and counts from the failure's data. Any other failure is
                // silent.
                if (response.getMsg().equals("\u5df2\u7ecf\u7b7e\u5230")) {
                    long times = response.getData().getRetroactive() - response.getData().getReSignCnt();
                    countdownDialog = new SignDialog(getActivity(), response.getData().getDays(), times, response);
                }
            }
        };
        GameApi.isSignWeek(accessToken).enqueue(callback);

    }

    /**
     * 进入房间
     */
    private void joinRoomById(String id) {
        // Looks up the typed room number. Rooms of type 132 are entered only when status is 1; all
        // other types are entered whatever their status.
        ResponseCallback callback = new ResponseCallback<GoRoomResult>() {
            @Override
            public void onSuccess(GoRoomResult response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(GoRoomResult response) {
                handleFailure(response);
            }

            public void handleSuccess(GoRoomResult response) {
                // A non-zero code that reaches onSuccess shows nothing and leaves the input dialog
                // open.
                if (response.getCode() == 0) {
                    if(response.getData().getType() == 132){
                        if(response.getData().getStatus() == 1){
                            if (roomInputDialog != null) {
                                roomInputDialog.dismiss();
                            }
                            Intent intent;
                            // An owner uid of 0 opens GameReady and any other value opens
                            // GameReadyPrivate. The roomId extra is the text the user typed, not a
                            // value from the response.
                            if (response.getData().getUid() == 0) {
                                intent = new Intent(getContext(), GameReady.class);
                            } else {
                                intent = new Intent(getContext(), GameReadyPrivate.class);
                            }
                            intent.putExtra("roomId", id);
                            Log.e("\u623f\u95f4\u53f7", id + "   \u6e38\u620f\u7c7b\u578b" + response.getData().getType());
                            Log.e("\u623f\u95f4\u653e\u5047\u623f\u95f4\u623f\u95f4", response.toString());
                            startActivity(intent);
                            // Here the stored game type comes from the response, not from a value
                            // the fragment chose.
                            PrefsUtils.getPrefs().edit().putInt("game_typeid", response.getData().getType()).commit();
                        }else{
                            MessageUtils.showToast("\u5439\u725b\u6e38\u620f\u5df2\u5f00\u5c40,\u4e2d\u9014\u4e0d\u80fd\u8fdb\u5165\u54e6\uff01", Toast.LENGTH_SHORT);
                        }
                    }else{
                        if (roomInputDialog != null) {
                            roomInputDialog.dismiss();
                        }
                        Intent intent;
                        if (response.getData().getUid() == 0) {
                            intent = new Intent(getContext(), GameReady.class);
                        } else {
                            intent = new Intent(getContext(), GameReadyPrivate.class);
                        }
                        intent.putExtra("roomId", id);
                        Log.e("\u623f\u95f4\u53f7", id + "   \u6e38\u620f\u7c7b\u578b" + response.getData().getType());
                        Log.e("\u623f\u95f4\u653e\u5047\u623f\u95f4\u623f\u95f4", response.toString());
                        startActivity(intent);
                        PrefsUtils.getPrefs().edit().putInt("game_typeid", response.getData().getType()).commit();
                    }
                }
            }

            public void handleFailure(GoRoomResult response) {
                // Every failure shows the same toast, whatever the error code.
                MessageUtils.showToast("\u623f\u95f4\u53f7\u4e0d\u5b58\u5728\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT);
            }
        };

        // Long.valueOf throws NumberFormatException for text that is not a number, so such input
        // fails here before any request is sent.
        GameApi.searchRoom(accessToken, Long.valueOf(id)).enqueue(callback);
    }

    /**
     * 根据游戏类型进入游戏
     *
     * @param gameType
     */
    private void enterGameType(final int gameType) {
        // Three routes. Type 133 goes to enterHeroFight, whose callback hides the loading dialog.
        // Type 134 pauses the game world in MainActivity and opens GameWorldActivity directly,
        // with no roomId extra and no "game_typeid" write. Every other type asks the server for a
        // room number.
        if (gameType == 133) {
            enterHeroFight(gameType);
        } else if (gameType == 134) {
            hideLoading();
            MainActivity.pauseGameWorld();
            Intent warintent =new Intent(getContext(), GameWorldActivity.class);
            startActivity(warintent);
        } else {
            ResponseCallback callback = new ResponseCallback<CountResult>() {
                @Override
                public void onSuccess(CountResult response) {
                    handleSuccess(response);
                }

                @Override
                public void onFailure(CountResult response) {
                    handleFailure(response);
                }

                public void handleSuccess(CountResult response) {
                    hideLoading();
                    // On code 0, data is the room number to join. It is turned into the string
                    // "roomId" extra that GameReady receives.
                    if (response.getCode() == 0) {
                        Intent intent = new Intent(getContext(), GameReady.class);
                        intent.putExtra("roomId", String.valueOf(response.getData()));//根据返回的房间号，进入指定的游戏房间
                        Log.e("\u7528\u6237\u8fdb\u5165\u6e38\u620f\u623f\u95f4", "" + response.getData());
                        startActivity(intent);

                        PrefsUtils.getPrefs().edit().putInt("game_typeid", gameType).commit();
                    } else {
                        MessageUtils.showToast("\u8fdb\u5165\u6e38\u620f\u5931\u8d25", Toast.LENGTH_SHORT);
                    }
                }

                // Both callback paths hide the loading dialog that onItemClick showed before
                // calling here.
                public void handleFailure(CountResult response) {
                    hideLoading();
                    AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMsg());
                }
            };

            GameApi.getActivity(accessToken, gameType).enqueue(callback);
        }
    }

    /**
     * 进入英雄对战游戏
     *
     * @param gameType
     */
    private void enterHeroFight(final int gameType) {
        // Requests a room for the given type. Code 0 opens GameHeroFightStart with the returned
        // data as roomId. A non-zero code shows a toast, and a transport failure shows a different
        // one.
        ResponseCallback callback = new ResponseCallback<GameNooneRequest>() {
            @Override
            public void onSuccess(GameNooneRequest response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(GameNooneRequest response) {
                handleFailure(response);
            }

            public void handleSuccess(GameNooneRequest response) {
                hideLoading();
                if (response.getCode() == 0) {
                    Log.e("========\u623f\u95f4\u53f7" + response.getData(), "\u6e38\u620f\u7c7b\u578b" + gameType);
                    Intent intent = new Intent(getContext(), GameHeroFightStart.class);
                    intent.putExtra("roomId", String.valueOf(response.getData()));
                    Log.e("\u623f\u95f4\u653e\u5047\u623f\u95f4\u623f\u95f4", response.toString());
                    startActivity(intent);
                    // The type is stored only after a room was obtained, so a failed request
                    // leaves the previous "game_typeid" in place.
                    PrefsUtils.getPrefs().edit().putInt("game_typeid", gameType).commit();
                    Log.e("out==GameFragement", gameType + "");
                } else {
                    MessageUtils.showToast("\u623f\u95f4\u53f7\u4e0d\u5b58\u5728\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT);
                }
            }

            public void handleFailure(GameNooneRequest response) {
                hideLoading();
                MessageUtils.showToast("\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25\uff01\uff01\uff01", Toast.LENGTH_SHORT);

            }
        };

        GameApi.getActivityByType(accessToken, gameType).enqueue(callback);

    }

    /**
     * 加载页面数据
     */
    private void loadData() {
        // Offline, only a toast and the empty view are shown, and no request is sent. Online, this
        // starts both badge requests, the user info, the game list and the first recommendation
        // batch, each asynchronously.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();

            dataContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            loadTaskCount();
            loadSignCount();

            // A cached UserInfo is put into userInfo first, so onItemClick's level and vip checks
            // work before the fresh fetch returns. The fetch runs in both branches.
            if (CacheUtils.getDiskCache().contains("UserInfo")) {
                userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
                loadUserInfo();
            } else {
                loadUserInfo();
            }

            if (CacheUtils.getDiskCache().contains("game_info")) {//先从缓存中拿游戏列表信息,展示出来
                GameFragmentResult gameFragmentResults = CacheUtils.getDiskCache().get("game_info", null);
                // The cached games show immediately. A later successful loadGameList clears
                // gameList before refilling it.
                gameList.addAll(gameFragmentResults.getData().getGames());
                gameAdapter.setGames(gameList);

                loadGameList();
                Log.e("======\u7f13\u5b58===", "========\u7f13\u5b58=====");
            } else {//游戏列表没有缓存，通过网络请求，拿到游戏列表信息
                Log.e("======\u5b9e\u65f6===", "========\u5b9e\u65f6=====");
                loadGameList();
            }
            // Recommendations always start from offset 0 here.
            offsetFirst = 0;
            offsetSecond = 0;
            loadRecommend(offsetFirst, offsetSecond);

        }
    }

    /**
     * 获取任务红点
     */
    private void loadTaskCount() {
        // Sets the task button background: the badge drawable when the count is positive, the
        // plain one otherwise. Both callback paths stop the refresh spinner.
        ResponseCallback callback = new ResponseCallback<BlowResult>() {
            @Override
            public void onSuccess(BlowResult response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(BlowResult response) {
                handleFailure(response);
            }

            public void handleSuccess(BlowResult response) {
                // getData is parsed with Integer.valueOf. For example "3" picks the badge drawable
                // and "0" the plain one.
                if (Integer.valueOf(response.getData()) > 0) {
                    taskIcon.setBackgroundResource(R.drawable.frg_game_top_bg_btn_task_num);
                } else {
                    taskIcon.setBackgroundResource(R.drawable.frg_game_top_bg_btn_task);
                }
                refreshLayout.setRefreshing(false);
            }

            public void handleFailure(BlowResult response) {
                refreshLayout.setRefreshing(false);
            }
        };
        GameApi.getRedPoint(accessToken).enqueue(callback);
    }

    /**
     * 获取签到红点
     */
    private void loadSignCount() {
        // Same pattern as loadTaskCount, applied to the sign icon through the sign red-point
        // request.
        ResponseCallback callback = new ResponseCallback<BlowResult>() {
            @Override
            public void onSuccess(BlowResult response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(BlowResult response) {
                handleFailure(response);
            }

            public void handleSuccess(BlowResult response) {
                if (Integer.valueOf(response.getData()) > 0) {
                    signIcon.setBackgroundResource(R.drawable.frg_game_top_bg_btn_sign_num);
                } else {
                    signIcon.setBackgroundResource(R.drawable.frg_game_top_bg_btn_sign);
                }
                refreshLayout.setRefreshing(false);
            }

            public void handleFailure(BlowResult response) {
                refreshLayout.setRefreshing(false);
            }
        };
        GameApi.getSignRedPoint(accessToken).enqueue(callback);
    }

    /**
     * Fetches the game list and banners. Success shows the data view, caches the whole response
     * under "game_info" for loadData's next start, replaces gameList and updates the banner.
     * Failure reports the error and shows the empty view.
     */
    private void loadGameList() {
        ResponseCallback callback =
                new ResponseCallback<GameFragmentResult>() {
                    @Override
                    public void onSuccess(GameFragmentResult response) {
                        handleSuccess(response);
                    }

                    @Override
                    public void onFailure(GameFragmentResult response) {
                        handleFailure(response);
                    }

                    public void handleSuccess(GameFragmentResult response) {

                        dataContainer.setVisibility(View.VISIBLE);
                        emptyContainer.setVisibility(View.GONE);
                        Log.e("ssss", response.toString());
                        // The key must match the one loadData reads, or the cached first paint is
                        // lost.
                        CacheUtils.getDiskCache().put("game_info", response);//每次请求成功，将数据保存在缓存中
                        // Cleared before adding, so cached entries loaded earlier by loadData are
                        // replaced rather than duplicated.
                        gameList.clear();
                        gameList.addAll(response.getData().getGames());
                        gameAdapter.setGames(gameList);

                        Log.e("\u72c2\u50b2", gameListView.getHeight() + "");

                        // The banner block shows only for a non-null, non-empty list; otherwise
                        // the header collapses to the four buttons.
                        if (null != response.getData().getBanners() && !response.getData().getBanners().isEmpty()) {
                            Log.e("ssss1", "ssssssssssssssss1");
                            bannerItems = response.getData().getBanners();

                            bannerView.setData(response.getData().getBanners());
                            bannerContainer.setVisibility(View.VISIBLE);
                        } else {
                            Log.e("ssss2", "ssssssssssssssss2");
                            bannerContainer.setVisibility(View.GONE);
                        }

                        refreshLayout.setRefreshing(false);
                    }

                    public void handleFailure(GameFragmentResult response) {

                        AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMsg());
                        refreshLayout.setRefreshing(false);
                        dataContainer.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);

                    }
                };

        GameApi.getNewIndex(accessToken).enqueue(callback);

    }

    /**
     * Click handler for the footer panel. Offline it swaps in the empty view. Online it requests
     * recommendations with the current offsets, which the last successful response set.
     */
    class RecommendRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                dataContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
            } else {
                loadRecommend(offsetFirst, offsetSecond);
            }
        }
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // Only two of the four registered types act here; UP_DATE_USER_INFO and MY_FRAGMENT do
        // nothing. loadUserInfo itself dispatches UP_DATE_USER_INFO, so reloading user info on
        // that event would make every successful fetch start another.
        if (eventType.equals(EventType.USENAME_Change)) {
            loadUserInfo();
            loadSignCount();
            loadTaskCount();

        }
        if (eventType.equals(EventType.UP_DATE_USER_GAME_INFO)) {
            loadSignCount();
            loadTaskCount();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the four register calls in initViews, so the bus keeps no reference to a
        // destroyed fragment. The banner's loop is stopped as well.
        EventBus.getInstance().unregister(this);
        bannerView.stopLoopAdv();
    }

    /**
     * Fetches user details. userInfo is assigned before the code check, so any result replaces it.
     * Only code 0 caches it under "UserInfo", broadcasts it and stops the spinner; a transport
     * failure only stops the spinner.
     */
    public void loadUserInfo() {
        RequestUtils.fetchDetail(getContext(), accessToken,
                new UserInfoCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        userInfo = (UserInfoResult) result;
                        if (userInfo.getCode() == 0) {
                            CacheUtils.getDiskCache().put("UserInfo", userInfo);
                            EventBus.getInstance().dispatch(EventType.UP_DATE_USER_INFO, userInfo);
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        refreshLayout.setRefreshing(false);
                    }

                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first display right after
        // onActivityCreated, so loadData's user info and badge requests are sent again here.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
        } else {
            Log.e("===Resume====", "====Resume====");
            reportLogin();
            loadUserInfo();
            loadTaskCount();
            loadSignCount();
            checkSignStatus();
        }
    }

    /**
     * 登录上报
     */
    private void reportLogin() {
        // Reads the token from preferences, defaulting to an empty string. The openId is always
        // empty, and both callbacks ignore the result.
        String token = PrefsUtils.getPrefs().getString("access_token_key", "");
        String openId = "";
        GameApi.isLogin(token, openId).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFailure(BaseResponse response) {

            }
        });
    }

    /**
     * first and second are the paging cursors. A code 0 response stores the next cursors, replaces
     * the room list and builds a new adapter. An empty or null list hides the footer panel. A
     * non-zero code shows the empty view instead of the data.
     */
    private void loadRecommend(int first, int second) {
        ResponseCallback callback =
                new ResponseCallback<GameListResult>() {

                    @Override
                    public void onSuccess(GameListResult response) {
                        handleSuccess(response);
                    }

                    @Override
                    public void onFailure(GameListResult response) {
                        handleFailure(response);
                    }

                    public void handleSuccess(GameListResult response) {
                        if (response.getCode() == 0) {
                            dataContainer.setVisibility(View.VISIBLE);
                            emptyContainer.setVisibility(View.GONE);
                            // For example, a response with index 8 and gameIndex 2 makes the next
                            // footer retry send (8, 2).
                            offsetFirst = response.getData().getIndex();
                            offsetSecond = response.getData().getGameIndex();
                            recommendRooms = response.getData().getList();
                            if (null == recommendRooms || recommendRooms.size() == 0) {
                                recommendPanel.setVisibility(View.GONE);
                            } else {
                                recommendAdapter = new UserListAdapter(getActivity(), recommendRooms);
                                recommendRecycler.setAdapter(recommendAdapter);
                                recommendPanel.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dataContainer.setVisibility(View.GONE);
                            emptyContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only this path stops the refresh spinner; it also hides the footer panel and
                    // shows the empty view.
                    public void handleFailure(GameListResult response) {
                        refreshLayout.setRefreshing(false);
                        recommendPanel.setVisibility(View.GONE);
                        dataContainer.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);
                    }
                };

        GameApi.recommendUsers(first, second, accessToken).enqueue(callback);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // This runs before the position check, so a header or footer click also sends the room
        // payload. The payload is sent only when a non-zero room id is stored and a session
        // exists, and it carries the stored room id and "game_typeid".
        BaseApplication application = (BaseApplication) getActivity().getApplication();
        long currentRoomId = PrefsUtils.getPrefs().getLong("game_rooid", 0L);
        if (currentRoomId != 0 && application.getUserInfo() != null) {
            JSONObject object = MessageBuilder.roomTypePayload(
                    PrefsUtils.getPrefs().getLong("game_rooid", 0L),
                    PrefsUtils.getPrefs().getInt("game_typeid", 0));
            GameEventSender.send(application.getUserInfo(), ChannelConstants.ChannelType.ROOM.getValue(), getContext(), object);
        }

        // For five games, positions 1 to 5 map to indices 0 to 4. Position 0 is the header and
        // position 6 is the footer, and both are skipped.
        if (position >= 1 && position - 1 < gameList.size()) {//跳过列表头，并判断当前点击的位置是否小于总数
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
            } else {
                // With no user info yet, whether cached or fetched, a click does nothing.
                if (userInfo != null) {
                    int point = userInfo.getData().getPoint();
                    int vip = userInfo.getData().getVip();
                    // A game's getPoint is compared against the level derived from the user's
                    // points, and its getVip against the user's vip. Both toasts can show
                    // together. For example, a derived level of 3 against a required 5 shows the
                    // level toast.
                    if ((LevelUtils.toLevel(point)) < (gameList.get(position - 1).getPoint()) || (vip) < (gameList.get(position - 1).getVip())) {

                        if (vip < (gameList.get(position - 1).getVip())) {
                            MessageUtils.showToast("vip\u7b49\u7ea7\u4e0d\u8db3" + gameList.get(position - 1).getVip() + "\u7ea7,\u65e0\u6cd5\u8fdb\u5165\u6e38\u620f", Toast.LENGTH_SHORT);
                        }
                        if ((LevelUtils.toLevel(point)) < gameList.get(position - 1).getPoint()) {
                            MessageUtils.showToast("\u7b49\u7ea7\u4e0d\u8db3" + gameList.get(position - 1).getPoint() + "\u7ea7,\u65e0\u6cd5\u8fdb\u5165\u6e38\u620f", Toast.LENGTH_SHORT);
                        }

                    } else {
                        // The loading dialog shown here is hidden by enterGameType's type-134
                        // branch or by the request callbacks.
                        showLoading();
                        // The game's id is passed on as the game type that enterGameType
                        // dispatches on.
                        enterGameType(gameList.get(position - 1).getId());
                    }
                }
            }


        }
    }

    protected void showLoading() {
        // One dialog is created lazily and reused by every later call.
        if (null == loadingDialog) loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing if the dialog was never created.
        if (null != loadingDialog) loadingDialog.dismiss();
    }

    /**
     * Click handler for the reload area. Offline it keeps the empty view and shows a toast. Online
     * it reruns loadData and then requests recommendations from offset 0.
     */
    class ReloadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();

                dataContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                loadData();
                offsetFirst = 0;
                offsetSecond = 0;
                loadRecommend(offsetFirst, offsetSecond);
            }
        }
    }
}
