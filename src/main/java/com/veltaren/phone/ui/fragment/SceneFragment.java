/*
 * Shows the locally stored scenes in a two-column grid and drives actions on them through the
 * server. Tapping a card runs that scene. The settings icon fetches the scene's detail and opens
 * the editor. Ticking checkboxes slides in a bottom panel whose three buttons move the selected
 * scenes to a room or set or clear their favourite flag. Every grid reload goes through initData,
 * which runs on activity resume, on each UpdateDBEvent, and after a room change or favourite
 * change has been saved. The two newInstance flags are kept in the arguments and handed to the
 * adapter when the view is built.
 */
package com.veltaren.phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.DensityUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.veltaren.api.db.HandleListener;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.db.entity.SceneDetailBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.AppFragment;
import com.veltaren.phone.event.UpdateDBEvent;
import com.veltaren.phone.ui.activity.CreateSceneActivity;
import com.veltaren.phone.ui.activity.SelectFloorRoomActivity;
import com.veltaren.phone.ui.adapter.RoomManagerSceneAdapter;
import com.veltaren.phone.ui.dialog.AreaSelectDialog;
import com.veltaren.phone.utils.TempDataHolder;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneFragment extends AppFragment<AppActivity> {

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String IS_SELECT_ACT = "isSelectAct";
    private static final String SHOW_FLOOR_ROOM = "showFloorRoom";

    /**
     * The flags go into the fragment arguments rather than fields, so a fragment rebuilt by the
     * system still gets them in onCreate.
     */
    public static SceneFragment newInstance(boolean isSelectAct, boolean showFloorRoom) {
        SceneFragment fragment = new SceneFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_SELECT_ACT, isSelectAct);
        args.putBoolean(SHOW_FLOOR_ROOM, showFloorRoom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both stay false when the fragment was created without arguments.
     */
    private boolean isSelectAct;
    private boolean showFloorRoom;

    private TextView selectArea;
    private CheckBox checkbox;
    private RecyclerView patternList;
    private View bottomOperate;
    private View bottomBtn1;
    private View bottomBtn2;
    private View bottomBtn3;

    private RoomManagerSceneAdapter sceneAdapter;

    /**
     * Holds the selection captured by setFavourite, because its success callback reads the same
     * list later.
     */
    private ArrayList<SceneBean> selectedScenes = null;
    /**
     * Reused between favourite requests and cleared before each fill.
     */
    private List<String> selectedSerialNos = new ArrayList<>();

    /**
     * Built lazily on the first area tap and reused afterwards.
     */
    AreaSelectDialog selectDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSelectAct = getArguments().getBoolean(IS_SELECT_ACT);
            showFloorRoom = getArguments().getBoolean(SHOW_FLOOR_ROOM);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pattern;
    }

    @Override
    protected void initView() {
        // Registering here is paired with the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this);
        selectArea = findViewById(R.id.select_area);
        checkbox = findViewById(R.id.checkbox);
        patternList = findViewById(R.id.pattern_list);
        bottomOperate = findViewById(R.id.bottom_operate);
        // The panel starts hidden, and the show and hide methods use its visibility as their
        // state.
        bottomOperate.setVisibility(View.GONE);
        bottomBtn1 = findViewById(R.id.btn_1);
        bottomBtn2 = findViewById(R.id.btn_2);
        bottomBtn3 = findViewById(R.id.btn_3);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        patternList.setLayoutManager(gridLayoutManager);

        sceneAdapter = new RoomManagerSceneAdapter(getContext())
                .setSelectAct(isSelectAct)
                .setShowFloorRoom(showFloorRoom);
        // After every checkbox tap the adapter's current selection decides the panel. For example,
        // unticking the only selected scene leaves size 0 and slides the panel out.
        sceneAdapter.setOnChildClickListener(R.id.checkbox, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                ArrayList<SceneBean> selectedScenes = sceneAdapter.getSelectedData();
                if (selectedScenes.size() > 0) {
                    showBottomOperateView();
                } else {
                    hideBottomOperateView();
                }
            }
        });
        sceneAdapter.setOnChildClickListener(R.id.setting, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // The first entry of the returned list is stored in TempDataHolder before
                // CreateSceneActivity starts, so the editor finds it there on launch.
                LLHttpManager.getSceneDetailInfo(getViewLifecycleOwner(), sceneAdapter.getData().get(position).getSerialNo(), new HttpCallback<HttpData<List<SceneDetailBean>>>((AppActivity) getActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<SceneDetailBean>> result) {
                        super.onSucceed(result);
                        TempDataHolder.setEditSceneDetailBean(result.getData().get(0));
                        startActivity(CreateSceneActivity.class);
                    }
                });
            }
        });
        sceneAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Running a scene only shows a toast on success. No local data changes.
                LLHttpManager.sceneOperation(getViewLifecycleOwner(), sceneAdapter.getData().get(position).getSerialNo(), new HttpCallback<HttpData<Void>>(SceneFragment.this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        toast(R.string.exe_success);
                    }
                });
            }
        });
        sceneAdapter.setHasStableIds(true);
        patternList.setAdapter(sceneAdapter);
        // Routes taps on these five views to onClick below.
        setOnClickListener(selectArea, checkbox, bottomBtn1, bottomBtn2, bottomBtn3);
    }

    @Override
    protected void initData() {
        // Replaces the adapter's whole data set with every stored scene. This drops any area
        // filter picked in the dialog, and the label below is reset to match.
        List<SceneBean> scenes = LLSceneDBManager.getInstance(getContext()).getAll();
        sceneAdapter.setTotalData(scenes);
        // The caption ends with the scene count in parentheses, for example 12 stored scenes give
        // "(12)".
        selectArea.setText("不限区域 ("+scenes.size()+")");
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        // Reloading on each resume picks up changes to the scene store made while another screen
        // was in front.
        initData();
    }

    @Override
    public void onClick(View view) {
        if (view == checkbox) {
            // The checkbox has already toggled by the time the click arrives, so isChecked gives
            // the new state.
            sceneAdapter.setOnlySeeCommonly(checkbox.isChecked());
        } else if (view == selectArea) {
            showSelectAreaDialog(selectArea);
        } else if (view == bottomBtn1) {
            Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
            // Only a RESULT_OK result carrying the serialNo and roomName extras leads to
            // changeRoom. A cancelled pick does nothing.
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        String serialNo = data.getStringExtra("serialNo");
                        String roomName = data.getStringExtra("roomName");
                        changeRoom(serialNo, roomName);
                    }
                }
            });
        } else if (view == bottomBtn2) {
            setFavourite(true);
        } else if (view == bottomBtn3) {
            setFavourite(false);
        }
    }

    /**
     * Sends the type, the target serial number and the selected scene serial numbers in one
     * request. On success it writes the new room fields into each selected entity, saves them one
     * by one, shows a toast and reloads the grid.
     */
    private void changeRoom(String serialNo, String roomName) {
        Map<String, Object> data = new HashMap<>();
        int linkType = 1;
        // A pick equal to this fixed constant gives type 2 with the current house's serial number
        // as target. Any other pick gives type 1 with the picked serial number itself.
        if ("00000000-0000-0000-0000-000000000000".equals(serialNo)) {
            linkType = 2;
            data.put("type", linkType);
            data.put("targetSerialNo", AppApplication.getInstance().getCurHouseInfo().getSerialNo());
        } else {
            linkType = 1;
            data.put("type", linkType);
            data.put("targetSerialNo", serialNo);
        }

        // The selection is read once here and captured by the callback, so later checkbox changes
        // do not alter what gets saved.
        List<SceneBean> selectedScenes = sceneAdapter.getSelectedData();
        List<String> selectedSerialNos = new ArrayList<>();
        for (SceneBean sceneBean : selectedScenes) {
            selectedSerialNos.add(sceneBean.getSerialNo());
        }

        // linkType is reassigned above, so an effectively final copy is needed before the
        // anonymous callback can read it.
        int finalLinkType = linkType;
        data.put("sceneSerialNoList", selectedSerialNos);
        LLHttpManager.sceneBelong(getViewLifecycleOwner(), data, new HttpCallback<HttpData<Void>>((OnHttpListener) getActivity()) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                if (selectedScenes != null && selectedScenes.size() > 0) {
                    for (SceneBean scene : selectedScenes) {
                        // The picked serial number is stored as the room serial in both branches,
                        // even when the request targeted the house.
                        scene.setRoomSerialNo(serialNo);
                        scene.setLinkType(finalLinkType);
                        scene.setRoomName(roomName);
                        LLSceneDBManager.getInstance(getContext()).put(scene);
                    }
                }
                toast(R.string.set_success);
                initData();
            }
        });
    }

    /**
     * Shared by the two lower buttons: btn_2 passes true and btn_3 passes false. The same
     * serial-number list is sent either way.
     */
    private void setFavourite(boolean isFavourite) {
        selectedScenes = sceneAdapter.getSelectedData();
        selectedSerialNos.clear();
        for (SceneBean sceneBean : selectedScenes) {
            selectedSerialNos.add(sceneBean.getSerialNo());
        }
        Map<String, Object> data = new HashMap<>();
        data.put("serialNoList", selectedSerialNos);
        data.put("isFavourite", isFavourite);
        LLHttpManager.sceneIsFavourite(this, data, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                if (selectedScenes != null && selectedScenes.size() > 0) {
                    for (SceneBean scene : selectedScenes) {
                        scene.setIsFavourite(isFavourite);
                    }
                    // The flags are saved in one transaction, and the grid reloads only once
                    // onCompleted fires, so it shows the saved values. With nothing selected,
                    // nothing is written locally and the grid is not reloaded.
                    LLSceneDBManager.getInstance(getContext()).putInTx(selectedScenes, new HandleListener() {
                        @Override
                        public void onCompleted() {
                            initData();
                        }
                    });
                }
            }
        });
    }

    /**
     * The first call builds the popup anchored at atView and lifted 50dp up. Later calls reuse it.
     * Floors are reloaded on every opening, so the dialog always lists the current floors.
     */
    private void showSelectAreaDialog(View atView) {
        if (null == selectDialog) {
            selectDialog = new AreaSelectDialog(getContext(),1) {
                @Override
                public void onSave(List<SceneBean> result, String title) {
                    // A save replaces the grid's data with the scenes the dialog returns and puts
                    // the dialog's title on the area label.
                    sceneAdapter.setTotalData(result);
                    selectArea.setText(title);
                }
            };
            // This only attaches the popup to its anchor and offsets. It becomes visible through
            // the show call below.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(atView)
                    .offsetX(DensityUtils.dip2px(getContext(), 0))
                    .offsetY(-DensityUtils.dip2px(getContext(), 50))
                    .asCustom(selectDialog);
        }
        List<FloorBean> floors = LLFloorDBManager.getInstance(getContext()).getAllDetail();

        selectDialog.setFloorBeans(floors);
        selectDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initView. Without it the bus would keep calling a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because initData writes to the adapter and the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDBEvent(UpdateDBEvent event) {
        initData();
    }

    // 底部位移动画
    private TranslateAnimation mShowTranslateAnimation, mHideTranslateAnimation;

    private void showBottomOperateView() {
        // Each checkbox tap calls this, so an already visible panel returns here instead of
        // restarting the slide, unless it is still sliding out.
        if (bottomOperate.getVisibility() == View.VISIBLE
                && (mHideTranslateAnimation == null || bottomOperate.getAnimation() != mHideTranslateAnimation)) {
            return;
        }
        if (mShowTranslateAnimation == null) {
            // The panel starts one full panel height below its place and moves up to it over
            // 300ms, with no horizontal movement.
            mShowTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f);
            mShowTranslateAnimation.setDuration(300);
            mShowTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        // The panel must be visible before the animation starts, or the slide would not be drawn.
        bottomOperate.setVisibility(View.VISIBLE);
        bottomOperate.startAnimation(mShowTranslateAnimation);
    }

    private void hideBottomOperateView() {
        // While sliding out, the panel is still VISIBLE, so a repeated hide call restarts the
        // slide rather than returning here.
        if (bottomOperate.getVisibility() == View.GONE) {
            return;
        }
        if (mHideTranslateAnimation == null) {
            // The reverse slide: from the panel's place down by one full panel height.
            mHideTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f);
            mHideTranslateAnimation.setDuration(300);
            mHideTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
            mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the slide finishes; hiding earlier would make the
                    // panel vanish before it moves. A slide-in started meanwhile keeps it shown.
                    if (bottomOperate.getAnimation() != mShowTranslateAnimation) {
                        bottomOperate.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // The panel stays VISIBLE during the slide. The listener above sets GONE at the end.
        bottomOperate.startAnimation(mHideTranslateAnimation);
    }

}
