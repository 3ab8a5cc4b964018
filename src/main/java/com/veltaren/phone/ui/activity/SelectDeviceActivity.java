/*
 * Shows every stored device in a two-column selectable grid and lets the user narrow it by area
 * through a popup. The static start entry runs through LogAspect: it builds a join point and an
 * around closure, and the advice proceeds into start_aroundBody0, which actually launches the
 * screen. initView wires the views and the adapter, initData fills the adapter from the device
 * database, and each area confirmation replaces the adapter's data and the header text. The
 * checkbox switches a filter inside the adapter instead of reloading data.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.DensityUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.adapter.ManagerDeviceAdapter;
import com.veltaren.phone.ui.dialog.AreaSelectDialog;
import com.lxj.xpopup.XPopup;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SelectDeviceActivity extends AppActivity {

    private static Annotation ajc$anno$0;
    /**
     * Static description of the start execution point, built once in the static initializer so
     * every start call can create its join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SelectDeviceActivity.java", SelectDeviceActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.SelectDeviceActivity",
                        "android.content.Context", "context", "", "void"), 38);
    }

    /**
     * 通过 LogAspect 环绕执行 start_aroundBody0
     */
    @Log
    public static void start(Context context) {
        try {
            // The join point has no this or target because start is static, and the context is its
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, context);
            LogAspect aspect = LogAspect.aspectOf();
            // Order matters: the closure's run reads index 0 as the Context and index 1 as the
            // join point.
            Object[] args = {context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SelectDeviceActivity$AjcClosure1(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$0;
            // Reflection runs only while the cache is empty; later calls reuse the stored
            // annotation.
            if (annotation == null) {
                annotation = SelectDeviceActivity.class.getDeclaredMethod("start", Context.class)
                        .getAnnotation(Log.class);
                ajc$anno$0 = annotation;
            }
            // The advice decides whether to proceed, and the activity is started only when it
            // does, through the closure's run.
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void start_aroundBody0(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, SelectDeviceActivity.class);
        // A non-Activity context has no task to join, so startActivity needs the new-task flag
        // when called from one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView selectArea;
    private RecyclerView mRecyclerView;
    private ManagerDeviceAdapter mManagerDeviceAdapter;
    private CheckBox checkbox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_device;
    }

    @Override
    protected void initView() {
        selectArea = findViewById(R.id.select_area);
        mRecyclerView = findViewById(R.id.recycler_view);
        checkbox = findViewById(R.id.checkbox);

        setOnClickListener(R.id.select_area, R.id.checkbox);

        // Two columns, so devices are laid out in pairs per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mManagerDeviceAdapter = new ManagerDeviceAdapter(this);
        mManagerDeviceAdapter.setSelectable(true);
        mRecyclerView.setAdapter(mManagerDeviceAdapter);
    }

    @Override
    protected void initData() {
        List<DeviceBean> deviceBeans = LLDeviceDBManager.getInstance(getContext()).getAll();
        mManagerDeviceAdapter.setTotalData(deviceBeans);
        // The header shows the total: 12 stored devices give 全部设备 (12). A later area choice
        // overwrites it with the dialog's title.
        selectArea.setText("全部设备 (" + deviceBeans.size() + ")");
    }


    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_area:
                showSelectAreaDialog(view);
                break;
            case R.id.btn_belong:
                startActivityForResult(SelectFloorRoomActivity.class, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String serialNo = data.getStringExtra("serialNo");
                        }
                    }
                });
                break;
            case R.id.checkbox:
                // Passes the checkbox's new state to the adapter, which applies the filter itself;
                // the device list is not reloaded here.
                mManagerDeviceAdapter.setOnlySeeCommonly(checkbox.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and kept, so the same popup is reused on each opening.
     */
    AreaSelectDialog selectDialog;

    /**
     * 选择区域
     *
     * @param view 弹窗依附的视图
     */
    private void showSelectAreaDialog(View view) {
        // Only the first call builds and configures the popup; later calls skip straight to
        // refreshing its floors.
        if (selectDialog == null) {
            selectDialog = new AreaSelectDialog(getContext(), 2) {
                @Override
                public void onConfirm(List<DeviceBean> selectedDeviceBeans, String title) {
                    // Confirming replaces the whole grid with the devices chosen in the dialog and
                    // labels the header with the dialog's title.
                    mManagerDeviceAdapter.setTotalData(selectedDeviceBeans);
                    selectArea.setText(title);
                }
            };

            // Anchors the popup to the tapped view, shifted 50dp upward and not sideways, and lets
            // the back key close it.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    // `view`是目标
                    .atView(view)
                    .offsetX(DensityUtils.dip2px(getContext(), 0))
                    .offsetY(-DensityUtils.dip2px(getContext(), 50))
                    .asCustom(selectDialog);

        }
        // Floors are reread on every opening, so floors added since the last opening appear.
        List<FloorBean> floorBeans = LLFloorDBManager.getInstance(getContext()).getAllDetail();
        selectDialog.setFloorBeans(floorBeans);
        selectDialog.show();
    }

    /**
     * Casting to the unchecked type parameter lets any Throwable, checked ones included, leave
     * start without being wrapped or declared; the RuntimeException return type exists only so
     * callers can write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
