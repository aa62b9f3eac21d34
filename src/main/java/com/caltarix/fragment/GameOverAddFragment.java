/*
 * Shows a panel whose tappable layout sends a GameApi.usePropItem request for the current game
 * room, using an access token and room id read from shared preferences. onCreateView runs its
 * setup steps in a fixed order: views and stored values first, then the click listener that reads
 * them, then two empty hooks. The request runs asynchronously. Success is only logged, while a
 * failure is logged and also shown as a toast if the fragment is still attached.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

public class GameOverAddFragment extends Fragment {

    private Button addButton;
    private LinearLayout addLayout;
    private String accessToken;
    private long gameRoomId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Inflated against the container without attaching to it, so the layout's root parameters
        // are resolved while the fragment manager still does the attaching.
        View contentView = inflater.inflate(R.layout.fragemen_gameover_add,
                container, false);
        initViews(contentView);
        setListeners();
        // initData and initExtra run last, after views and listeners exist, so an override can
        // rely on both.
        initData();
        initExtra();
        return contentView;
    }

    protected void initViews(View view) {
        addButton = (Button) view.findViewById(R.id.add_quiklybuttom);
        addLayout = (LinearLayout) view.findViewById(R.id.addlin);
        // Both values are read once per view creation, so later changes to the preferences are not
        // seen until the view is rebuilt. A missing token gives null and a missing room id gives
        // 0, and these are sent unchanged: with no stored room, the request carries room id 0.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        gameRoomId = PrefsUtils.getPrefs().getLong("game_rooid", 0L);
    }

    protected void setListeners() {
        // Each tap on addLayout starts its own request, so two taps send two requests.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               sendAddRequest(2,accessToken,1,gameRoomId);

            }
        });
    }

    private void sendAddRequest(int propkid, String access_token, int back, long game_room_id) {

        // enqueue returns at once. The callbacks run later, possibly after the fragment has been
        // detached.
        GameApi.usePropItem(propkid, access_token, 1, game_room_id).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse offlineModel) {
                Log.e("快进卡", offlineModel.toString());
            }

            @Override
            public void onError(BaseResponse baseResponse) {
                Log.e("快进卡", String.valueOf(baseResponse));
                // getActivity() returns null once the fragment is detached, so the toast is
                // skipped then rather than built with a null context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Left empty here. Being protected, it can be overridden by a subclass.
     */
    protected void initData() {

    }

    protected void initExtra() {

    }

}
